/*
 * Response payload exposing its content as an InputStream.
 */
package cn.bramevan.bramevan.network.response.data.interfaces;

import java.io.InputStream;

public interface IHttpResponseStreamData extends IHttpResponseData
{
    InputStream stream();
}
