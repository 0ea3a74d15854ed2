/*
 * Binds a third-party account by passing an authorization code to ThirdLoginAPI.WXBind. When the
 * returned status code is 0, it shows a non-repeating toast and logs the status.
 */
package com.talrolor.utils;

import android.content.Context;

import com.talrolor.api.ApiListener;
import com.talrolor.api.ThirdLoginAPI;
import com.talrolor.model.reuslt.ResultModel;

public class WXLogin {

    public static void WXLogin(String code,Context context){
    }

    public static void WXBind(String code,final Context context){
        new ThirdLoginAPI().WXBind(code, context, new ApiListener() {
            @Override
            public void onSuccess(Object data, String info) {

                ResultModel result= (ResultModel) data;
                // Only status code 0 counts as success. The cast assumes the API always delivers a
                // ResultModel as data.
                if(result.getStatus().getCode() == 0){
                    CustomeToast.showToastNoRepeat(context,"绑定微信成功");
                    MyLog.d(result.getStatus().toString());
                }

            }

            @Override
            public void onFailed(int result, String info) {

            }
        });
    }

}
