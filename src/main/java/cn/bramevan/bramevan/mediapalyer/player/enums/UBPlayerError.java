/*
 * Lists player error kinds; each one carries a fixed user-facing message plus what/extra codes
 * that can be changed.
 */
package cn.bramevan.bramevan.mediapalyer.player.enums;

public enum UBPlayerError {
    ERROR_NO_PLAYLIST("播放列表还未生成"),
    ERROR_NO_NETWORK("呜~网络失联中"),
    ERROR_INERNAL("播放器内部错误"),
    ERROR_OTHER("无法处理的异常");

    public String errorMsg;
    public int what;
    public int extra;

    private UBPlayerError(String errorMsg){
        this.errorMsg = errorMsg;
    }

    /**
     * Writes the codes into the one shared ERROR_INERNAL constant, so each call overwrites the
     * codes seen by every holder of an earlier result.
     */
    public static UBPlayerError buildInternalError(int what, int extra){
        UBPlayerError error = ERROR_INERNAL;
        error.what = what;
        error.extra = extra;
        return error;
    }
}
