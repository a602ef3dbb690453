/*
 * Response payload exposing its content as a java.io.File.
 */
package cn.bramevan.bramevan.network.response.data.interfaces;

import java.io.File;

public interface IHttpResponseFileData extends IHttpResponseData
{
    File file();
}
