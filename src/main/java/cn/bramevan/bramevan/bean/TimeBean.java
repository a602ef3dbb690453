/*
 * Response wrapper: error code, TimeBeanData payload and message.
 */
package cn.bramevan.bramevan.bean;

public class TimeBean {


        public int err_code;

    public TimeBeanData data;
        public String message;

}
