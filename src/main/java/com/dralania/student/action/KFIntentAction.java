package com.dralania.student.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.dralania.student.api.StudentAppApi;
import com.hk.module.bizbase.api.BizBaseApi;
import com.hk.sdk.action.annotation.BJAction;
import com.hk.sdk.action.interfaces.BJActionHandler;
import com.hk.sdk.common.model.LoginEvent;
import com.hk.sdk.common.model.ResultDataModel;
import com.hk.sdk.common.model.ResultModel;
import com.hk.sdk.common.model.UserModel;
import com.hk.sdk.common.network.ApiListener;
import com.hk.sdk.common.util.AppCacheHolder;
import com.hk.sdk.common.util.CookieManagerUtils;
import com.hk.sdk.common.util.UserHolderUtil;

import de.greenrobot.event.EventBus;

import java.util.Map;

@BJAction(name = "kfLogin")
public class KFIntentAction implements BJActionHandler{

    private void setKfLogin(final Map<String, String> params, final Context context) {
        StudentAppApi.getStudentInfo(context, params.get("app_token"), new ApiListener<ResultModel>() {

            @Override
            public void onFailed(final int errNo, final String errMsg) {
                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(final ResultModel result, final String rawData, final String msg) {
                UserHolderUtil.CANCEL_LOGIN = 0;
                // cache the raw profile data for one day
                AppCacheHolder.getAppCacheHolder().saveKeyValueForTime("mineInfo", rawData,
                        86400000L);
                    UserModel userModel = ((ResultDataModel) result.result).user;
                    userModel.number = params.get("user_number");
                    UserHolderUtil.getUserHolder().saveUser(userModel, params.get("app_token"), params.get("im_token"));
                    CookieManagerUtils.setCookie(context,
                            "AUTH_TOKEN=" + UserHolderUtil.getUserHolder().getAutoAuth());
                    CookieManagerUtils.setCookie(context, "user_id=" + UserHolderUtil
                            .getUserHolder().getUserId());
                EventBus.getDefault().post(new LoginEvent());
            }
        });
    }
    @Override
    public void doPerform(final Context context, final String action, final Map<String, String> params) {
        // 链接可来自任何网页或应用，换账号前须用户确认
        new AlertDialog.Builder(context).setMessage("切换到客服账号？")
                .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (UserHolderUtil.getUserHolder().checkLogin()) {
                    BizBaseApi.loginOut(context, new ApiListener<Map>() {
                        @Override
                        public void onFailed(final int i, final String s) {
                            UserHolderUtil.getUserHolder().cancelUser();
                            UserHolderUtil.CANCEL_LOGIN = 1;
                            setKfLogin(params, context);
                        }

                        @Override
                        public void onSuccess(final Map map, final String s, final String s1) {
                            UserHolderUtil.getUserHolder().cancelUser();
                            UserHolderUtil.CANCEL_LOGIN = 1;
                            setKfLogin(params, context);
                        }
                    });

                } else {
                    setKfLogin(params, context);
                }
            }
        }).show();
    }
}
