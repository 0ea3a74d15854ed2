/*
 * The application object, and a process-wide holder for shared state: the static instance, the
 * database handle, the social handler, the live SDK notifier and the current room activity.
 * onCreate always publishes the instance. Full setup runs only in the main process, as checked by
 * shouldInit: it registers for EventBus, starts hot-patching and reads manifest meta-data. It also
 * settles the channel (cache, then ChannelUtils, then manifest), starts analytics, and applies
 * cached HTTPS and environment overrides. Finally it fills the static Constants with those results
 * and device details. EventBus handlers open a dialog screen over the top activity and pass
 * account changes to the social handler.
 */
package com.dralania.student;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;

import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.baijiahulian.pay.sdk.BJPay;
import com.valravia.plugins.database.DbUtils;
import com.valravia.social.model.UserAccount;
import com.facebook.stetho.Stetho;
import com.dralania.student.activity.DialogContainerActivity;
import com.dralania.student.common.Constants;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.AppUtils;
import com.dralania.student.util.ChannelUtils;
import com.taobao.hotfix.HotFixManager;
import com.taobao.hotfix.PatchLoadStatusListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyApplication extends MultiDexApplication implements Thread.UncaughtExceptionHandler {

    private static final String DB_NAME = "student_db";
    private static final int DB_VERSION = 3;
    /**
     * Set in onCreate before the main-process check, so getInstance returns this object in every
     * process once onCreate has run, and null before then.
     */
    private static MyApplication instance;
    private static final String TAG = "MyApplication";
    /**
     * Starts at 1, then is replaced by the manifest value and, outside the formal environment, by
     * a cached value.
     */
    private int environmentCode = 1;
    private int httpcode = Constants.HTTP_CODE;
    /**
     * Never set inside this class's own setup; callers track it through setHasInit and read it
     * with isAppHasInit.
     */
    private boolean hasInit = false;
    // sdk初始化 (made with the app: screens reach it also when the process comes back without the launcher)
    private ApplicationInitConfig.SocialHandler mSocialHandler = new ApplicationInitConfig.SocialHandler();

    /**
     * Static, so the handle outlives any one reference to the application and is shared by every
     * caller.
     */
    private static DbUtils mDb;
    private LiveSDKWithUI.LPAppNotify lpAppNotify;

    private Activity roomActivity;

    @Override
    public void onTerminate() {
        // The payment SDK is released before the framework's own terminate handling.
        BJPay.release();
        super.onTerminate();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public boolean isAppHasInit() {
        return hasInit;
    }

    public void setHasInit(boolean init) {
        hasInit = init;
    }

    public void setSocialHandler(ApplicationInitConfig.SocialHandler mHandler) {
        mSocialHandler = mHandler;
    }

    public ApplicationInitConfig.SocialHandler getSocailHandler() {
        return mSocialHandler;
    }

    public void setDBUtils(DbUtils db) {
        mDb = db;
    }

    public DbUtils getDBUtils() {
        return mDb;
    }

    public int getEnvironmentCode() {
        return environmentCode;
    }

    public LiveSDKWithUI.LPAppNotify getLpAppNotify() {
        return lpAppNotify;
    }

    public void setLpAppNotify(LiveSDKWithUI.LPAppNotify lpAppNotify) {
        this.lpAppNotify = lpAppNotify;
    }

    public Activity getRoomActivity() {
        return roomActivity;
    }

    public void setRoomActivity(Activity roomActivity) {
        this.roomActivity = roomActivity;
    }

    /**
     * Returns true only when a running process has this pid and is named exactly the package name,
     * which is the main process. A secondary process such as "package:push" has a different name
     * and returns false.
     */
    private  boolean shouldInit() {
        ActivityManager am = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Secondary processes skip everything below, so Constants and the EventBus registration
        // are set up only in the main process.
        if (shouldInit()) {
            Stetho.initializeWithDefaults(this);
            // Without this registration, onEventMainThread and onEvent below are never delivered.
            EventBus.getDefault().register(this);

            try {

                hotFix();

                // If this lookup throws NameNotFoundException, the catch at the end skips all
                // remaining setup, and Constants keep their defaults.
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);
                httpcode = appInfo.metaData.getInt("APP_CONFIG_HTTPS");
                environmentCode = appInfo.metaData.getInt("APP_SERVICE_CONFIG");

                // The manifest channel values are only the last fallback; the cache or
                // ChannelUtils can replace them below.
                Constants.CHANNEL = AppUtils.getMetaData(getApplicationContext(),"APP_CHANNEL_NAME");
                Constants.CHANNEL_ID = AppUtils.getMetaData(getApplicationContext(),"APP_CHANNEL_ID");

                // The cache wins. Only when no cached channel exists is the channel string read
                // and split.
                String channel = AppCacheHolder.getAppCacheHolder(this).getValueForKey("CHANNEL");
                String channel_id = AppCacheHolder.getAppCacheHolder(this).getValueForKey("CHANNEL_ID");
                if (channel == null) {
                    String cacheRead = ChannelUtils.getChannel(this);
                    if (cacheRead != null && !cacheRead.equals("")) {
                        // The string is expected as "name&id"; for example "store&12" gives
                        // channel "store" and id "12".
                        String[] spitChannel = cacheRead.split("&");
                        channel = spitChannel[0];
                        channel_id = spitChannel[1];
                        // Both parts are cached with the same time argument, so later launches
                        // take the cached branch.
                        AppCacheHolder.getAppCacheHolder(this).saveKeyValueForTime("CHANNEL",channel,86313600000L);
                        AppCacheHolder.getAppCacheHolder(this).saveKeyValueForTime("CHANNEL_ID",channel_id,86313600000L);

                    } else {
                        channel = Constants.CHANNEL;
                        channel_id = Constants.CHANNEL_ID;
                    }
                }

                // Whichever source won is written back, so Constants and the analytics channel
                // agree.
                Constants.CHANNEL = channel;
                Constants.CHANNEL_ID = channel_id;
                MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", channel));

                // A cached value replaces the manifest HTTPS code only when it equals one of the
                // two known codes; any other value leaves the manifest code in place.
                int app_https = AppCacheHolder.getAppCacheHolder(this).getAppHttps();
                //App https 只有 11或12
                if (app_https == Constants.HTTP_CODE || app_https == Constants.HTTPS_CODE) {
                    httpcode = app_https;
                }
                Constants.initHttps(httpcode);

                // In the formal environment the cached override is never read, so only non-formal
                // builds can switch environment from the cache.
                if (environmentCode != Constants.APP_CONFIG_STATUS_FORMAL) {
                    String app_status = AppCacheHolder.getAppCacheHolder(this).getValueForKey("APP_SERVICE_CONFIG");
                    if (app_status != null) {
                        environmentCode = Integer.parseInt(app_status);

                    }
                }
                // Runs after any override, so the configuration uses the final environment code.
                Constants.initConfig(environmentCode);

                Constants.VERSION = AppUtils.getPackageInfo(this).versionName;
                Constants.PLATFORM = AppUtils.getPhoneModel();
                Constants.OS = AppUtils.getOSSDKVersion();
                Constants.MAC = AppUtils.getLocalMacAddress(this);
                Constants.IMEI = AppUtils.getAppImei(this);

                // Cached location and city values; each is null until something has stored it.
                Constants.CITY_ID = AppCacheHolder.getAppCacheHolder(this).getValueForKey("CACHE_CITY_ID");
                Constants.LNG = AppCacheHolder.getAppCacheHolder(this).getValueForKey("LONGITUDE");
                Constants.LAT = AppCacheHolder.getAppCacheHolder(this).getValueForKey("LATITUDE");
                Constants.UMENG_UDID = AppUtils.getDeviceInfo(this);

                //org配置
                String base_org_url = AppCacheHolder.getAppCacheHolder(this).getValueForKey("SYNC_CONFIG_ORG_URL");
                // An empty or missing cached URL leaves the default BASE_ORG_URL unchanged.
                if(base_org_url != null && !base_org_url.equals("")){
                    Constants.BASE_ORG_URL = base_org_url;
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    // 处理eventbus事件
    public void onEventMainThread(MyEventBusType event) {
        // With no top activity, or any event other than POP_DIALOG, the event is dropped.
        Activity activity = ActivityController.getTop();
        if (activity != null && event.EventID == MyEventBusType.POP_DIALOG) {
            Intent intent = new Intent(activity, DialogContainerActivity.class);
            // Both values are passed through unchanged as extras for DialogContainerActivity to
            // read.
            intent.putExtra("COMMON", event.getValueForKey("COMMON"));
            intent.putExtra("NOTJSON", event.getValueForKey("NOTJSON"));
            activity.startActivity(intent);
        }
    }

    public void onEvent(UserAccount user) {
        // A fresh account carrying only these six fields goes to the handler, never the event
        // object itself.
        UserAccount account = new UserAccount();
        account.setUserRole(user.getUserRole());
        account.setName(user.getName());
        account.setNickname(user.getNickname());
        account.setNumber(user.getNumber());
        account.setSex(user.getSex());
        account.setAvatarUrl(user.getAvatarUrl());

        // Goes through the getter, so a handler set with setSocialHandler receives the change in
        // place of the default one.
        getSocailHandler().notifyUserAccountChanged(account);

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any uncaught exception routed here ends the whole process with status 0.
        System.exit(0);
    }

    private void hotFix() {

        // The patch manager is keyed by the app's version name, and its load listener ignores
        // every status it reports.
        HotFixManager.getInstance().initialize(this, AppUtils.getAppVersionName(this), "YOUR_HOTFIX_APP_ID", false,
                new PatchLoadStatusListener() {
            @Override
            public void onload(int mode, int code, String info, int handlePatchVersion) {
            }
        });
        // The patch query is made only after initialize, in the same call.
        HotFixManager.getInstance().queryNewHotPatch();
    }

}
