/*
 * Response shape with an error code, a message and a NewFavouriteData payload.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

public class NewFavourite {
    public String err_code;//错误信息;
    public String message;//错误信息;
    public NewFavouriteData data;
}
