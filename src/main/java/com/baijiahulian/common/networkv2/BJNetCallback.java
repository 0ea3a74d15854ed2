package com.baijiahulian.common.networkv2;

/**
 * Result of an asynchronous call. Called on OkHttp's thread.
 */
public interface BJNetCallback {

    void onFailure(HttpException e);

    void onResponse(BJResponse response);
}
