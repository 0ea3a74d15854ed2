// Stand-in for the pay SDK's HTTP error (com.baijiahulian.pay.sdk), which no registry serves.
package com.baijiahulian.pay.sdk.api.utils;

public class HttpResponseError {
    private final int code;
    private final String reason;

    public HttpResponseError(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }
}
