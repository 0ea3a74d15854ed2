/*
 * Registers the device's push identifiers with the server through one signed POST, then turns the
 * JSON answer into a success or failure on the listener.
 */
package com.dralania.student.api;

import android.content.Context;
import android.os.Build;

import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.MyGson;

import org.apache.http.Header;

public class PushApi {
    private static final String SET_PUSH_INFO = "user/setPushInfo";
    /**
     * Builds the full address on each call by joining Constants.BASE_URL and the relative path.
     */
    public static String SET_PUSH_INFO(){
        return Constants.BASE_URL+SET_PUSH_INFO;
    }
    public static void setPushInfo(final Context context, String authToken, String pushUid, String pushCid, String pushChannel, String develop_status, final ApiListener listener){

        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("push_uid", pushUid);
        params.add("push_cid", pushCid);
        params.add("push_channel", pushChannel);
        // The two values are joined with an underscore, so maker "A" and model "B" are sent as
        // "A_B".
        params.add("phone_model", Build.MANUFACTURER + "_" + Build.MODEL);
        params.add("develop_status", develop_status);
        params.configSignatrue(SET_PUSH_INFO(), authToken);
        ClientHolder.client.post(context, SET_PUSH_INFO(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                BaseResultModel model = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);
                // Only code 1 counts as success and passes the model with the raw text. Any other
                // code goes to onFailed with the server's own code and message.
                if(model.code == 1){
                    listener.onSuccess(model, result);
                }else{
                    listener.onFailed(model.code, model.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Transport failures use -1 and pass the error body's text when there is one,
                // otherwise a fixed message.
                listener.onFailed(-1, (responseBody == null ? "连接失败，请检查网络" : new String(responseBody)));
            }
        });
    }
}
