package com.valravia.common.http;

/**
 * Answer of a JSON request (AbstractHttpApi.executeDefaultRequest), told on the main thread.
 */
public interface HttpListener {

    void onSuccess(HttpResponse result, RequestParams params);

    /**
     * @param errCode the server's code, the HTTP status when the server answered no JSON, or -1 when it could
     *                not be reached
     */
    void onFailure(int errCode, String msg, RequestParams params);
}
