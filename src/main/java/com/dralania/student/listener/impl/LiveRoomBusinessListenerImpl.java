/*
 * Handles live-room business events from the live SDK using the room info passed in: login,
 * sign-up, and the room activity's start and finish. A successful login closes the current room
 * and reopens it by room id. Sign-up opens the payment URL in a web view. Start and finish keep
 * the application singleton's reference to the open room activity in step.
 */
package com.dralania.student.listener.impl;

import android.app.Activity;
import android.content.Context;

import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.baijiahulian.live.ui.activity.LiveRoomActivity;
import com.dralania.student.MyApplication;
import com.dralania.student.NativeLivingManager;
import com.dralania.student.activity.EnterRoomActivity;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.LiveRoomInfoModel;
import com.dralania.student.webview.MyWebViewActivity;

/**
 * 各种与业务相关的事件
 */


public class LiveRoomBusinessListenerImpl implements LiveSDKWithUI.LPBusinessListener {
    private LiveRoomInfoModel mRoomInfoModel;

    public LiveRoomBusinessListenerImpl(LiveRoomInfoModel model) {
        mRoomInfoModel = model;
    }


    @Override
    public void doLogin(final Context context) {
        NewLoginActivity.start(context, new NativeLivingManager.OnNativeLivingLoginListener() {
            @Override
            public void onSuccess() {
                // Only an Activity context is handled; the current room is finished first, then
                // entered again with its numeric room id converted to a string.
                if (context instanceof Activity) {
                    ((LiveRoomActivity) context).superFinish();
                    EnterRoomActivity.start(context, String.valueOf(mRoomInfoModel.liveParam.roomId));
                }
            }
        });
    }

    @Override
    public void doSignUp(Context context) {
        if (mRoomInfoModel != null) {
            MyWebViewActivity.start(context, mRoomInfoModel.payUrl, false);
        }
    }

    @Override
    public void onStarted(Activity activity) {
        MyApplication.getInstance().setRoomActivity(activity);
    }

    @Override
    public void onSuperFinish(Activity activity) {
        MyApplication.getInstance().setRoomActivity(null);
    }
}
