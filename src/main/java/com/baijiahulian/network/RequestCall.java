package com.baijiahulian.network;

import com.squareup.okhttp.Call;

/**
 * A request under way (an OkHttp call, or a download task) that can be cancelled.
 */
public class RequestCall {

    private Call call;
    private HttpAsyncTask task;

    public RequestCall(Call call) {
        this.call = call;
    }

    RequestCall(HttpAsyncTask task) {
        this.task = task;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
        if (task != null) {
            task.setCancel();
        }
    }
}
