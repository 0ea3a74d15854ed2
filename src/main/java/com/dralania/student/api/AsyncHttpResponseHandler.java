/*
 * Raw HTTP callback that ApiManager calls with the body bytes or a failure status.
 */
package com.dralania.student.api;

import org.apache.http.Header;

public interface AsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
