/*
 * Runs one course request each time the service is started. It fetches future and in-progress
 * courses with the stored user's auto-auth value. On success it broadcasts the result's app_bell
 * under the extra "model" with the action "com.valravia.activity.modelService". It does not
 * support binding, and a failed request sends no broadcast.
 */
package com.dralania.student.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dralania.student.MyApplication;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;

/**
 * 轮询服务
 */
public class PollingService extends Service {
    @Override
    public IBinder onBind ( Intent intent ) {
        // Start-only service; binding returns no binder.
        return null;
    }

    public static final String ACTION = "com.valravia.service.PollingService";

    @Override
    public void onCreate () {
        super.onCreate();
    }

    @Override
    public void onStart ( Intent intent, int startId ) {
        super.onStart(intent, startId);

        // Every start sends a new request, and the result arrives later through the listener
        // rather than in onStart.
        StudentAppApi.getFutureAndProcessingCourses(MyApplication.getInstance(),
                UserHolderUtil.getUserHolder(getApplicationContext()).getAutoAuth(), new ApiListener() {

                    @Override
                    public void onSuccess ( Object dataObject, String rawResult ) {

                        // 从接口接收到的数据模型
                        ResultModel model = ( ResultModel ) dataObject;
                        Intent i = new Intent();
                        // Only the app_bell part of the result is sent on; receivers of this
                        // action read it from the "model" extra.
                        i.putExtra("model", model.result.app_bell);
                        i.setAction("com.valravia.activity.modelService");
                        sendBroadcast(i);
                    }

                    // A failed request sends no broadcast, so receivers get nothing for that
                    // start.
                    @Override
                    public void onFailed ( int httpCode, String rawResult ) {

                    }
                });

    }

    @Override
    public void onDestroy () {
        super.onDestroy();
    }

}
