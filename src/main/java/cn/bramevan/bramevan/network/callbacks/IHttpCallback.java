/*
 * Failure hook shared by every callback interface here, receiving the HTTP status code and an
 * error message.
 */
package cn.bramevan.bramevan.network.callbacks;

public interface IHttpCallback<T> {

    void onFailure(int httpStatusCode, String errorMsg);

}
