/*
 * A small working replacement for the Ximalaya open SDK's IDataCallBack (not served on Maven
 * Central), not the SDK itself: the answer of a CommonRequest call, given on the main thread.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {

    void onSuccess(T object);

    /**
     * @param code    the HTTP status, the answer's non-zero "code", or -1 when the server could
     *                not be reached or its answer not read
     * @param message what went wrong
     */
    void onError(int code, String message);
}
