/*
 * Public fields with no accessors; the user record arrives whole in data.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

import cn.bramevan.bramevan.bean.UserInfo;

/**
 * 登录、注册、修改用户信息、有赞登录的返回。err_code "0" 为成功，data 是完整的用户信息。
 */
public class NewUserInfo {
    public String err_code;
    public String message;
    public UserInfo data;
}
