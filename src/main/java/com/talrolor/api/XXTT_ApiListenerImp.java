package com.talrolor.api;

import com.google.gson.JsonSyntaxException;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.utils.MyGson;
import com.talrolor.utils.MyLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * XXTT_ApiListener that hands on the reply's "data" already parsed into T, T being the type
 * argument the subclass gives (XXTT_ApiListenerImp&lt;XXTT_ChannelModel&gt;): a ResultModel T gets
 * the whole reply, a raw or Object T the "data" JSON text. The text passed with it is the
 * status message. onFailed and onError only log; onAlreadGo is called by XXTT_NEWAPi once a
 * request has ended, whatever the outcome.
 */
public class XXTT_ApiListenerImp<T> implements XXTT_ApiListener<T> {
    private static final String TAG = "XXTT_ApiListenerImp";

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(ResultModel resultModel, String jsonStr) {
        String msg = resultModel != null && resultModel.getStatus() != null ? resultModel.getStatus().getMsg() : null;
        Type type = dataType();
        T data;
        try {
            if (type instanceof Class && ResultModel.class.isAssignableFrom((Class<?>) type)) {
                data = (T) resultModel;
            } else if (type == Object.class || type == String.class) {
                data = (T) jsonStr;
            } else {
                data = jsonStr == null ? null : (T) MyGson.gson.fromJson(jsonStr, type);
            }
        } catch (JsonSyntaxException e) {
            onFailed(-1, "数据解析异常");
            return;
        }
        onSuccess(data, msg);
    }

    public void onSuccess(T data, String info) {
    }

    @Override
    public void onFailed(int code, String result) {
        MyLog.e(TAG, "onFailed " + code + " " + result);
    }

    @Override
    public void onError(int code, String result) {
        MyLog.e(TAG, "onError " + code + " " + result);
    }

    /**
     * Called after onSuccess, onFailed or onError of a request sent by XXTT_NEWAPi.
     */
    public void onAlreadGo() {
    }

    private Type dataType() {
        Class<?> c = getClass();
        while (c != null && c.getSuperclass() != XXTT_ApiListenerImp.class) {
            c = c.getSuperclass();
        }
        if (c != null && c.getGenericSuperclass() instanceof ParameterizedType) {
            return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
