// Stand-in for the maker's HTTP library com.baijiahulian.common.networkv2 (no registry serves it): a
// small working version on OkHttp 2.7, with only the members the project calls.
package com.baijiahulian.common.networkv2;

import java.io.File;

/**
 * Result and progress of a download call. Called on OkHttp's thread.
 */
public abstract class BJDownloadCallback {

    public abstract void onDownloadFinish(BJResponse response, File file);

    public abstract void onProgress(long progress, long total);

    public abstract void onFailure(HttpException e);
}
