/*
 * Fetches a course's material list and a single material preview using an auth token the caller
 * supplies. Both methods add their fields to MyDebugParams, call configSignatrue with the endpoint
 * and token, and post through ClientHolder.client. Each deserializes the whole reply with MyGson
 * into the class the caller passes. Code 1 goes to onSuccess; other codes go to onFailed with the
 * server's message, and transport failures go to onFailed with -1.
 */
package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.MyGson;

import org.apache.http.Header;

public class MaterialApi {
    /**
     * T and mClass are tied together only by the caller: mClass should be T or a subclass of it,
     * since the model built from it is cast to T.
     */
    public static <T extends BaseResultModel> void getMaterialList(final Context context, String auth_token,
        String course_number, String course_type, final Class mClass, final ApiListener<T> listener) {
        // The token comes from the caller rather than from UserHolderUtil; it is sent as
        // auth_token and also used for the signature.
        MyDebugParams param = new MyDebugParams();
        param.add("auth_token", auth_token);
        param.add("course_number", course_number);
        param.add("course_type", course_type);
        param.configSignatrue(Constants.MATERIAL_LIST(), auth_token);
        ClientHolder.client.post(context, Constants.MATERIAL_LIST(), param, new AsyncHttpResponseHandler() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                // Because of erasure, this cast is not checked here; a mismatched mClass fails
                // only where the listener uses the model as T.
                T baseModel = (T) MyGson.fromJson(context, result, mClass);
                if (baseModel.code == 1) {
                    listener.onSuccess(baseModel, result);
                } else {
                    listener.onFailed(baseModel.code, baseModel.message);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    public static <T extends BaseResultModel> void getSingleMaterialPreview(final Context context, String auth_token,
        String fid, String course_number, String course_type, final Class mClass, final ApiListener<T> listener) {
        MyDebugParams param = new MyDebugParams();
        param.add("auth_token", auth_token);
        // fid is sent together with the same course_number and course_type fields the list call
        // uses.
        param.add("fid", fid);
        param.add("course_number", course_number);
        param.add("course_type", course_type);
        param.configSignatrue(Constants.SINGLE_MATERIAL_PREVIEW(), auth_token);
        ClientHolder.client.post(context, Constants.SINGLE_MATERIAL_PREVIEW(), param, new AsyncHttpResponseHandler() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                // The same unchecked cast as in getMaterialList applies, so mClass must again
                // match the listener's T.
                T baseModel = (T) MyGson.fromJson(context, result, mClass);
                if (baseModel.code == 1) {
                    listener.onSuccess(baseModel, result);
                } else {
                    listener.onFailed(baseModel.code, baseModel.message);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }
}
