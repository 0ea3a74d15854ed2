/*
 * Receives API outcomes: the parsed model with its raw JSON, or a failure code and message.
 */
package com.baijiahulian.api;

public interface ApiListener {
    public void onSuccess(Object response,String json);
    public void onFailed(int code, String info);
}
