/*
 * Callback interface with separate success, failure and error methods, used by AddComment.
 */
package com.talrolor.api;

import com.talrolor.model.reuslt.ResultModel;

public interface XXTT_ApiListener<T> {
    public void onSuccess(ResultModel resultModel, String jsonStr);
    public void onFailed(int code, String result);
    public void onError(int code, String result);
}
