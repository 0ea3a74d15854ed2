package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyGson;

import org.apache.http.Header;

/**
 * The answer of a plain post of StudentAppApi, IMApi, PayForApi and JiFenApi: code 1 gives the listener the
 * ResultModel and the raw body; other codes the server's code and message; no answer -1.
 */
class ResultHandler implements AsyncHttpResponseHandler {

    private final Context context;
    private final ApiListener listener;

    ResultHandler(Context context, ApiListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String result = new String(responseBody);
        BaseResultModel model = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);
        if (model.code == 1) {
            listener.onSuccess(model, result);
        } else {
            listener.onFailed(model.code, model.message);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
    }
}
