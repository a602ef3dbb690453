/*
 * Pairs each failure case with a numeric code and a message. The two factory methods return a
 * shared enum constant after overwriting its fields with the caller's values.
 */
package cn.bramevan.bramevan.network.enums;

public enum HttpError {
    ERROR_NO_NETWORK(-9, "呜~网络失联中"),
    ERROR_IO(-10, "IO exception occured."),
    ERROR_INVALID_JSON(-11, "Invalid json exception"),
    ERROR_INVALID_RESPONSE_BODY(-12, "Invalid http response body from server"),
    ERROR_INVALID_HTTP_STATUS_CODE(-1, "Invalid http status code"),
    ERROR_UNKNOWN(-2, "Unknown error"),
    ERROR_REPEAT_BUY_ERROR(501, "已购买,不能重复购买"),
    ERROR_USER_NOT_LOGIN(5001, "用户未登录"),
    ERROR_RESOURCE(5002, "资源不需要购买"),
    ERROR_PAY_UNKNOWN(-3, "提交订单失败,请稍后重试!"),
    ERROR_UNHANDLE(-4, "服务器拥挤，请稍后再试");

    private int errorCode;
    private String errorMessage;

    private HttpError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns the single shared constant with its code set to statusCode. For example,
     * invalidHttpStatusCode(404).getErrorCode() gives 404 until the next overwrite.
     */
    public static HttpError invalidHttpStatusCode(int statusCode) {
        HttpError error = HttpError.ERROR_INVALID_HTTP_STATUS_CODE;
        error.errorCode = statusCode;
        return error;
    }

    public static HttpError unknownError(int errorCode, String errorMessage) {
        HttpError error = HttpError.ERROR_UNKNOWN;
        error.errorCode = errorCode;
        error.errorMessage = errorMessage;
        return error;
    }
}
