/*
 * Response wrapper: error code, NewClassBeanData payload and message.
 */
package cn.bramevan.bramevan.bean;

public class NewClassBean {

    public int err_code;
    public NewClassBeanData data;
    public String message;


}
