/*
 * Handles trial lessons for a live room. Sign-up opens the payment page. getDuration returns the
 * trial's remaining minutes and starts a once-a-minute countdown on a Handler, which reports each
 * new remaining value. When the trial ends, zero is reported and the feedback page opens. Reports
 * use the context saved by getDuration, so nothing is reported before that call.
 */
package com.dralania.student.listener.impl;

import android.content.Context;
import android.os.Handler;

import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.dralania.student.api.LiveRoomApi;
import com.dralania.student.model.LiveRoomInfoModel;
import com.dralania.student.webview.MyWebViewActivity;

/**
 * 试听课的相关处理
 */


public class LiveRoomTrialClassListenerImpl implements LiveSDKWithUI.LPTrialClassListener {

    private static final int REPORT_INTERVAL = 60 * 1000;
    private LiveRoomInfoModel mRoomInfoModel;
    private Handler mHandler;
    private Context mContext;
    private int mMinute;

    public LiveRoomTrialClassListenerImpl(LiveRoomInfoModel model) {
        mRoomInfoModel = model;
        // Handler() binds to the constructing thread's Looper, so the countdown runs on that
        // thread.
        mHandler = new Handler();
    }

    @Override
    public void onSignUp(Context context) {
        if (mRoomInfoModel != null) {
            MyWebViewActivity.start(context, mRoomInfoModel.payUrl, false);
        }
    }

    @Override
    public int getDuration(Context context) {
        mContext = context;
        if (mRoomInfoModel != null && mRoomInfoModel.trialInfo != null) {
            mMinute = mRoomInfoModel.trialInfo.leftMinutes;
            startDownCount();
            return mMinute;
        }
        return 0;
    }

    @Override
    public void onTrialOver() {
        if (mContext != null) {
            LiveRoomApi.reportTrialMinute(mContext, mRoomInfoModel.liveParam.roomId, 0, null);
            MyWebViewActivity.start(mContext, mRoomInfoModel.trialInfo.trialFeedbackUrl, false);
        }
    }

    private void startDownCount() {
        mHandler.postDelayed(mDownCountRunnable, REPORT_INTERVAL);
    }

    private Runnable mDownCountRunnable = new Runnable() {
        @Override
        public void run() {
            mMinute--;
            if (mContext != null) {
                LiveRoomApi.reportTrialMinute(mContext, mRoomInfoModel.liveParam.roomId, mMinute, null);
            }
            // Example: leftMinutes 3 reports 2, 1 and 0 at one-minute steps, then stops
            // rescheduling.
            if (mMinute > 0) {
                mHandler.postDelayed(this, REPORT_INTERVAL);
            }
        }
    };
}
