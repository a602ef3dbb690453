package cn.bramevan.bramevan.bean.postjsonconstant;

/**
* @Description: 未读消息实体类
* @线程安全: 否
* @注意事项: 无
*/
public class NewMyMessage {

    /**
     * Public fields with no accessors; both start null.
     */
    public String err_code;
    public String message;
}
