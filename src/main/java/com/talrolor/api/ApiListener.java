package com.talrolor.api;

/**
 * Callback of the TouTiaoApi requests and of BaseApi DoPost/DoGet: onSuccess gets the parsed
 * reply (typed T) and a text, onFailed a code and a message.
 */
public interface ApiListener<T> {
    public void onSuccess(T result, String info);

    public void onFailed(int code, String info);
}
