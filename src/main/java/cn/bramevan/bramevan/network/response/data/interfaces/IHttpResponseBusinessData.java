/*
 * Response payload exposing a parsed business object of type T.
 */
package cn.bramevan.bramevan.network.response.data.interfaces;

public interface IHttpResponseBusinessData<T> extends IHttpResponseData
{
    T businessData();
}
