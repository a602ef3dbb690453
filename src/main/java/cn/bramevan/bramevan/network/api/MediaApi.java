/*
 * Declares an interface with no methods, so Retrofit gets no endpoints from it.
 */
package cn.bramevan.bramevan.network.api;

public interface MediaApi {

}
