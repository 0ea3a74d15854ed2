package com.baijiahulian.common.networkv2;

/**
 * A failed call: the HTTP status code, or -1 when no response arrived (the message then tells
 * why).
 */
public class HttpException extends Exception {

    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
