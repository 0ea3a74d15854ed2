/*
 * Wraps three boot endpoints, one static method each, that post the auth token through the shared
 * ApiManager and report to an ApiListener. getPrefer parses the reply into a ResultModel and
 * passes on the whole model. setPrefer and getRole parse with a TypeToken into a typed
 * BaseResultModel and pass on only its result field. Each method treats code 1 as success and maps
 * any transport failure to -1 with a fixed message.
 */
package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.CircleModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SetPreferResultModel;
import com.dralania.student.util.MyDebugParams;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.http.Header;

public class BootApi {

    /**
     * Unlike the typed methods below, this one gives the listener's onSuccess the whole parsed
     * model, so callers read its fields themselves.
     */
    public static void getPrefer(final Context context, String authToken,final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.configSignatrue(Constants.BOOT_GET_PREFER(), authToken);
        params.add("auth_token", authToken);
        ClientHolder.client.post(context, Constants.BOOT_GET_PREFER(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                BaseResultModel result = ClientHolder.gson.fromJson(context, content, ResultModel.class);
                if(result.code == 1)
                    listener.onSuccess(result, content);
                else
                    listener.onFailed(result.code, result.message);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
            }
        });
    }


    /**
     * userRole is posted as user_role. The listener receives result.result, the
     * SetPreferResultModel part of the reply, typed through the generic ApiListener.
     */
    public static void setPrefer(final Context context, String authToken, String userRole, final ApiListener<SetPreferResultModel> listener) {
        MyDebugParams params = new MyDebugParams();
        params.configSignatrue(Constants.BOOT_SET_PREFER(), authToken);
        params.add("auth_token", authToken);
        params.add("user_role", userRole);
        ClientHolder.client.post(context, Constants.BOOT_SET_PREFER(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                // The anonymous TypeToken subclass keeps the generic argument at runtime, so the
                // full BaseResultModel<SetPreferResultModel> type reaches the parser.
                BaseResultModel<SetPreferResultModel> result = ClientHolder.gson.fromJson(context, content, new TypeToken<BaseResultModel<SetPreferResultModel>>() {
                }.getType());
                if (result.code == 1)
                    listener.onSuccess(result.result, content);
                else
                    listener.onFailed(result.code, result.message);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
            }
        });
    }


    /**
     * Same flow as setPrefer, but the result field is a list of CircleModel and no param besides
     * the token is sent.
     */
    public static void getRole(final Context context, String authToken, final ApiListener<List<CircleModel>> listener) {
        MyDebugParams params = new MyDebugParams();
        params.configSignatrue(Constants.BOOT_GET_ROLE(), authToken);
        params.add("auth_token",authToken);
        ClientHolder.client.post(context, Constants.BOOT_GET_ROLE(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                BaseResultModel<List<CircleModel>> result = ClientHolder.gson.fromJson(context, content, new TypeToken<BaseResultModel<List<CircleModel>>>() {
                }.getType());
                // A null or empty list is passed on unchanged; no check is made here.
                if (result.code == 1)
                    listener.onSuccess(result.result, content);
                else
                    listener.onFailed(result.code, result.message);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The HTTP status i is ignored, as in the other methods here.
                listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
            }
        });
    }


}
