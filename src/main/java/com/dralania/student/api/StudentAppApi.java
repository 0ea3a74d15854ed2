package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.StudentUrlConstant;
import com.hk.sdk.common.model.BaseResultModel;
import com.hk.sdk.common.model.ResultModel;
import com.hk.sdk.common.network.ApiListener;
import com.hk.sdk.common.network.AsyncHttpResponseHandler;
import com.hk.sdk.common.network.ClientHolder;
import com.hk.sdk.common.network.HttpParams;
import com.hk.sdk.common.util.MyGson;

public class StudentAppApi {
    public static void getStudentInfo(final Context context, String authToken, final ApiListener listener){
        HttpParams params = new HttpParams();
        params.add("auth_token", authToken);
        // The signature covers the same URL that is posted and the token; changing one without the
        // other breaks signing.
        params.configSignatrue(StudentUrlConstant.STUDENT_CENTER_INFO(), authToken);
        ClientHolder.client.post(context, StudentUrlConstant.STUDENT_CENTER_INFO(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                String result = new String(responseBody);
                BaseResultModel model = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);
                // A server code of 1 is success; other codes are reported with the server's
                // message.
                if (model.code == 1) {
                    listener.onSuccess(model, result, "");
                } else {
                    listener.onFailed(model.code, model.message);
                }
            }
            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                // A transport failure uses code -1, and the message is the body text or a fixed
                // network error.
                listener.onFailed(-1, (responseBody == null ? "连接失败，请检查网络" : new String(responseBody)));
            }
        });
    }
}
