package com.valravia.common.http;

import com.squareup.okhttp.Call;

/**
 * A request on its way, as AbstractHttpApi hands it back: cancel() drops it, and its listener hears nothing more.
 */
public class HttpCall {

    private final Call call;

    HttpCall(Call call) {
        this.call = call;
    }

    public void cancel() {
        call.cancel();
    }

    public boolean isCanceled() {
        return call.isCanceled();
    }
}
