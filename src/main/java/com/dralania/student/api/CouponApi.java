/*
 * Posts a serial number with the auth token to the GET_COUPON_TRIAL endpoint and reports the
 * parsed ResultModel to an ApiListener. Code 1 counts as success, and any transport failure is
 * reported as -1 with a fixed message.
 */
package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;

import org.apache.http.Header;

public class CouponApi {

    /**
     * serialNum is sent unchecked as serial_num, and the request waits in ApiManager if no
     * anonymous auth is stored yet.
     */
    public static void getCoupon(final Context context, String authToken, String serialNum, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("serial_num", serialNum);
        params.configSignatrue(Constants.GET_COUPON_TRIAL(), authToken);
        ClientHolder.client.post(context, Constants.GET_COUPON_TRIAL(), params, new AsyncHttpResponseHandler() {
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
}
