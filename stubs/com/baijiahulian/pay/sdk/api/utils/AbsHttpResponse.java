// Stand-in for the pay SDK's response callback (com.baijiahulian.pay.sdk), which no registry serves.
package com.baijiahulian.pay.sdk.api.utils;

public abstract class AbsHttpResponse<T> {

    public abstract void onSuccess(T model, int code);

    public abstract void onFailed(HttpResponseError error, int code);
}
