/*
 * Response shape that pairs an error code and a message with a single BabyModel payload.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

import cn.bramevan.bramevan.bean.BabyModel;

public class DeviceBaby {
    public String err_code;//错误信息;
    public String message;//错误信息;
    public BabyModel data;
}
