package com.baijiahulian.network;

import com.baijiahulian.network.model.IBaseModel;

import java.util.Map;

/**
 * Answer of a request sent through BJNetworkUtil, called on the main thread.
 */
public interface INetRequestListener<T extends IBaseModel> {

    void onSuccess(T result, Map<String, String> responseHeaders, RequestParams params);

    void onFailure(NetResponseError error, RequestParams params);
}
