/*
 * Low-level callback that ApiManager invokes with the raw response body or the failing HTTP status
 * code.
 */
package com.baijiahulian.api;

import org.apache.http.Header;

public interface AsyncHttpResponseHandler {
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
