/*
 * Response payload exposing its content as a byte array.
 */
package cn.bramevan.bramevan.network.response.data.interfaces;

public interface IHttpResponseRawData extends IHttpResponseData
{
    byte[] rawData();
}
