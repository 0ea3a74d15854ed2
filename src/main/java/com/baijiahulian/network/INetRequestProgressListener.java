package com.baijiahulian.network;

import com.baijiahulian.network.model.IBaseModel;

/**
 * A request listener that also hears how far a download has come (bytes so far, bytes in all).
 */
public interface INetRequestProgressListener<T extends IBaseModel> extends INetRequestListener<T> {

    void onProgress(long downloaded, long target);
}
