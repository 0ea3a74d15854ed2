/*
 * Base activity that the app's screens extend to share lifecycle work. onCreate fills the static
 * device fields in Constants while any of them is null, reloads the cached city and coordinates on
 * every create, and registers the activity with ActivityController until onDestroy removes it.
 * onStart checks a static logout flag in MyGson and, when it is set, signs the user out and shows
 * a notice. onResume re-enables sharing in TeacherInfoShareView. Push payloads are turned into a
 * system notification that opens BaiduPushJumpActivity.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.dralania.student.ActivityController;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.QuestionPushModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.AppUtils;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustemToast;
import com.dralania.student.view.TeacherInfoShareView;

/**
 * 统一组件的基础类
 */
public class BaseActivity extends Activity {
    /**
     * Custom result code, kept apart from the platform's RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_NOTHING = 1101;

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared before signing out, so only the first activity to start after it is
        // set logs the user out and shows the notice; later activities see 0.
        if (MyGson.CANCEL_LOGIN == 1) {
            MyGson.CANCEL_LOGIN = 0;
            UserHolderUtil.getUserHolder(this).cancelUser();
            showDialog("账号在其它客户端登录，已为您注销，如有问题请重启App");
        }
    }

    /**
     * Despite its name this shows a short Toast, not a dialog; showDialogLong is the long-duration
     * variant.
     */
    public void showDialog(String info) {
        Toast.makeText(BaseActivity.this, info, Toast.LENGTH_SHORT).show();
    }

    public void showDialogLong(String info) {
        Toast.makeText(BaseActivity.this, info, Toast.LENGTH_LONG).show();
    }

    /**
     * 自定义短时间的Toast
     *
     * @param info 提示信息
     */
    public void showCustemShortToast(String info) {
        CustemToast.makeBottomToast(BaseActivity.this, info, Toast.LENGTH_SHORT);
    }

    /**
     * 自定义长时间的Toast
     *
     * @param info 提示信息
     */
    public void showCustemLongToast(String info) {
        CustemToast.makeBottomToast(BaseActivity.this, info, Toast.LENGTH_LONG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets a static flag shared with TeacherInfoShareView each time any subclass resumes, so
        // it is true again whenever a screen comes to the front.
        TeacherInfoShareView.shareClickable = true;
    }

    // 处理百度推送
    public void onBaiduPushReceive(QuestionPushModel questionmessage) {

        NotificationCompat.Builder mBuilder3 =
                new NotificationCompat.Builder(BaseActivity.this)
                        .setSmallIcon(R.drawable.ic_launcher).setContentText(questionmessage.getDescription());
        // A null or empty title falls back to a fixed default title; the description is used for
        // both the content text and the ticker.
        if (questionmessage.getTitle() == null || questionmessage.getTitle().equals("")) {
            mBuilder3.setContentTitle("新消息通知");
        } else {
            mBuilder3.setContentTitle(questionmessage.getTitle());
        }
        mBuilder3.setTicker(questionmessage.getDescription());
        // 使用默认的提示音
        mBuilder3.setDefaults(Notification.DEFAULT_SOUND);
        // 设置其的状态：点击之后可以消失
        mBuilder3.setAutoCancel(true);
        // NEW_TASK is set because the intent is started from the notification, outside this
        // activity's task; the URL comes from custom_content.s, and cc is passed under its own
        // key.
        Intent receiverIntent3 = new Intent(BaseActivity.this, BaiduPushJumpActivity.class);
        receiverIntent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        receiverIntent3.putExtra("url", questionmessage.getCustom_content().s);
        receiverIntent3.putExtra("cc", questionmessage.getCustom_content().cc);

        // custom_content.t is both the request code and the notification id. A push with the same
        // t replaces the earlier notification, and FLAG_UPDATE_CURRENT gives the existing
        // PendingIntent the new extras; different t values stack as separate notifications.
        PendingIntent resultPendingIntent3 = PendingIntent.getActivity(BaseActivity.this,
                questionmessage.custom_content.t, receiverIntent3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder3.setContentIntent(resultPendingIntent3);
        NotificationManager mNotificationManager3 = (NotificationManager) BaseActivity.this
                .getSystemService(Activity.NOTIFICATION_SERVICE);

        mNotificationManager3.notify(questionmessage.custom_content.t, mBuilder3.build());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The six device fields are refilled together whenever any one is null, so a partly
        // cleared set is rebuilt in full; when all are set the lookups are skipped.
        if (Constants.IMEI == null || Constants.PLATFORM == null
                || Constants.CHANNEL == null || Constants.VERSION == null
                || Constants.OS == null || Constants.MAC == null) {
            Constants.IMEI = AppUtils.getAppImei(BaseActivity.this);
            Constants.CHANNEL = AppUtils.getMetaData(BaseActivity.this.getApplicationContext(),
                    "UMENG_CHANNEL");
            Constants.MAC = AppUtils.getLocalMacAddress(BaseActivity.this);
            Constants.VERSION = AppUtils.getAppVersionName(BaseActivity.this);
            Constants.PLATFORM = AppUtils.getPhoneModel();
            Constants.OS = AppUtils.getOSSDKVersion();
        }
        // Unlike the device fields, city and coordinates are reread from the cache on every
        // create, so a changed cached value appears when the next activity is created.
        Constants.CITY_ID =
                AppCacheHolder.getAppCacheHolder(BaseActivity.this).getValueForKey(
                        "CACHE_CITY_ID");
        Constants.LNG =
                AppCacheHolder.getAppCacheHolder(BaseActivity.this).getValueForKey(
                        "LONGITUDE");
        Constants.LAT =
                AppCacheHolder.getAppCacheHolder(BaseActivity.this).getValueForKey(
                        "LATITUDE");
        Constants.UMENG_UDID = AppUtils.getDeviceInfo(BaseActivity.this);
        // Pairs with remove in onDestroy, so ActivityController holds only activities that are
        // still alive.
        ActivityController.add(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, mirroring the add in onCreate.
        ActivityController.remove(this);
        super.onDestroy();
    }

}
