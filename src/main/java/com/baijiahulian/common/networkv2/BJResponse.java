package com.baijiahulian.common.networkv2;

import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * A received HTTP response.
 */
public class BJResponse {

    private final Response response;

    public BJResponse(Response response) {
        this.response = response;
    }

    public int code() {
        return response.code();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    /** Reads the whole body as text; the body can be read once. */
    public String getResponseString() throws IOException {
        return response.body().string();
    }
}
