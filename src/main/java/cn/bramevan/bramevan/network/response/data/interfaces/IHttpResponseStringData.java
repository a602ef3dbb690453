/*
 * Response payload exposing its content as text through two accessors, getData and string.
 */
package cn.bramevan.bramevan.network.response.data.interfaces;

public interface IHttpResponseStringData extends IHttpResponseData
{
    String getData();

    String string();
}
