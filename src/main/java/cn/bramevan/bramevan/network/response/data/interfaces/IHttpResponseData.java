/*
 * Empty marker supertype extended by the business, file, raw, stream and string payload
 * interfaces.
 */
package cn.bramevan.bramevan.network.response.data.interfaces;

public interface IHttpResponseData
{
}
