// Stand-in for the maker's HTTP library com.baijiahulian.common.networkv2 (no registry serves it): a
// small working version on OkHttp 2.7, with only the members the project calls.
package com.baijiahulian.common.networkv2;

/**
 * Result of an asynchronous call. Called on OkHttp's thread.
 */
public interface BJNetCallback {

    void onFailure(HttpException e);

    void onResponse(BJResponse response);
}
