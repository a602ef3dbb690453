/*
 * Names the two HTTP request methods, GET and POST.
 */
package cn.bramevan.bramevan.network.enums;

public enum RequestMethod {
    GET, POST
}
