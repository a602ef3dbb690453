/*
 * Mirrors Retrofit's Call operations so API methods can return this type instead.
 */
package cn.bramevan.bramevan.network.base;

import retrofit2.Response;

public interface ServerCall<T> {


    void cancel();

    void enqueue(ServerCallBack<T> ServerCallBack);

    Response<T> execute();

    ServerCall<T> clone();
}
