/*
 * Maps the two POST body kinds to the media type strings that requests parse into an OkHttp
 * MediaType.
 */
package cn.bramevan.bramevan.network.enums;

public enum HttpPostRequestBodyType {
    JSON("application/json; charset=UTF-8"), FORM("multipart/form-data");

    private String mediaTypeName;

    private HttpPostRequestBodyType(String mediaTypeName) {
        this.mediaTypeName = mediaTypeName;
    }

    public String getMediaTypeName() {
        return mediaTypeName;
    }
}
