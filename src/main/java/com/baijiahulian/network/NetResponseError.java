/*
 * Holds a failed request's code, a reason text and, when available, the raw response body. The
 * constants mix real HTTP codes with internal ones, such as 0 for cancelled.
 */
package com.baijiahulian.network;

/**
 * 网络请求错误
 */
public class NetResponseError {

    //成功
    public static final int SUCCESS = 200;
    // 请求被取消
    public static final int ERROR_CANCELLED = 0;
    // 未知错误
    public static final int ERROR_UNKNOWN = 404;
    // 超时
    public static final int ERROR_TIMEOUT = 408;
    // 权限验证失败
    public static final int ERROR_AUTH = 403;
    // 服务器错误
    public static final int ERROR_SERVER_ERROR = 501;

    private int httpCode;
    private String reason;
    //记录请求返回的响应
    private String responseContent;

    public NetResponseError(int httpCode) {
        this(httpCode, "");
    }

    public NetResponseError(int httpCode, String reason) {
        this(httpCode, reason, null);
    }

    /**
     * responseContent is set only where raw text exists, such as a parse failure. Otherwise it is
     * null.
     */
    public NetResponseError(int httpCode, String reason, String responseContent) {
        this.httpCode = httpCode;
        this.reason = reason;
        this.responseContent = responseContent;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public String getReason() {
        // A null reason becomes an empty string, so callers never get null.
        if (reason == null) {
            reason = "";
        }
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setResponseContent(String responseContent) {
        this.responseContent = responseContent;
    }

    public String getResponseContent() {
        return responseContent;
    }
}
