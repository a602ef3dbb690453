/*
 * Response wrapper for home data: an error code, a HomenBeanData payload and a message.
 */
package cn.bramevan.bramevan.bean;

public class HomeMoreBean {

    /**
     * err_code : 0
     * data : {"hasMore":0,"list":[{"title":"new","desc":"2016-07-04","show_bigimg":1,"list_each":[{"name":"..."}]}]}
     * message :
     */

        public int err_code;
        public HomenBeanData data;
        public String message;

}
