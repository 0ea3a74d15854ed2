// Stand-in for the maker's HTTP library com.baijiahulian.common.networkv2 (no registry serves it): a
// small working version on OkHttp 2.7, with only the members the project calls.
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
