package com.valravia.common.http;

import java.io.InputStream;

/**
 * Answer of a file request (AbstractHttpApi.executeFileRequest). onResponse runs on the request's own thread, so
 * the body can be read there; the stream is closed when onResponse returns. onFailure runs on the main thread.
 */
public interface HttpFileListener {

    void onResponse(long contentLength, InputStream is, RequestParams params);

    void onFailure(int errCode, String msg, RequestParams params);
}
