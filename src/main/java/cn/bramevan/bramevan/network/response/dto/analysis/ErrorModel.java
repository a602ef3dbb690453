/*
 * Carries one failed request's error in three fields with plain accessors and no checks: an int
 * HTTP status, a server code kept as a String rather than a number, and a message. A status never
 * set reads 0.
 */
package cn.bramevan.bramevan.network.response.dto.analysis;

/**
 * 请求失败时的错误信息：HTTP 状态码，服务端错误码和错误描述。
 */
public class ErrorModel {
    private int httpStatusCode;
    private String errorCode;
    private String errorMessage;

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
