// Stand-in for the maker's HTTP library com.baijiahulian.common.networkv2 (no registry serves it): a
// small working version on OkHttp 2.7, with only the members the project calls.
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
