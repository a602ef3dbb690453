/*
 * Event pairing an error message with an integer code. The three constants are negative codes a
 * sender can pass, and the constructor always overwrites errCode's default of 0.
 */
package cn.bramevan.bramevan.transaction.event;

/**
 * 播放出错事件
 */
public class PlayErrorEvent {
    public static final int NETWORK_ERROR = -1;                 // 错误来自网络
    public static final int LOCAL_FILE_NOT_EXIST = -2;          // 错误来自本地缓存音频文件丢失
    public static final int ONLINE_FILE_INVALID = -10000;            // 错误来自服务器音频资源失效

    public String errMsg;       //错误信息
    public int errCode = 0;    //错误代码

    public PlayErrorEvent(String errMsg, int errCode) {
        super();
        this.errMsg = errMsg;
        this.errCode = errCode;
    }


}
