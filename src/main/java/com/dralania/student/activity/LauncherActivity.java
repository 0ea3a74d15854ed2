/*
 * Runs the splash screen and decides where the app opens. onCreate records storage and cache
 * defaults, registers for EventBus and starts location. If the app is not yet initialized, it
 * schedules ApplicationInitConfig and waits for a FINISH_LAUNCHER event; otherwise it calls
 * intentToNext after 500 ms. intentToNext counts app opens, then tries the cached special
 * start-page list and, failing that, the normal list. An entry whose image is already stored is
 * shown with a countdown. Otherwise the plain screen shows and checkAuth obtains an anonymous
 * token when none is stored. Both paths end in intentToMainOrGuide, which opens the main screen or
 * a guide and forwards any incoming link.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.ApplicationInitConfig;
import com.dralania.student.BaseActivity;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.common.Constants;
import com.dralania.student.filesystem.FileManager;
import com.dralania.student.main.MainActivity;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.StartPageModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.setting.CacheDefinitionSettingActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.AppUtils;
import com.dralania.student.util.IndexCounter;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.sdkclass.XXTTProvideMethod;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LauncherActivity extends BaseActivity {

    private ImageView imgWelcome;
    private Button btnSecond;
    private String longitude;
    private String latitude;
    private RelativeLayout llNormalContainer;
    private RelativeLayout rlActiveContainer;
    /**
     * Drives the ad countdown. It is set only in setActiveVisible and cancelled in onDestroy or
     * when the ad is clicked.
     */
    private IndexCounter timer;
    /**
     * Holds the start-page entry chosen for display. It is null when none was picked or its image
     * file is missing, and intentToNext checks it to decide whether the normal list is tried.
     */
    private StartPageModel adModel;
    /**
     * Collects the entries whose time window covers now. handleSpecailUrl and handleNormalUrl both
     * add to this same list without clearing it.
     */
    private List<StartPageModel> effectList = new ArrayList<StartPageModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        llNormalContainer = (RelativeLayout) findViewById(R.id.activity_welcome_ll_normalContainer);
        rlActiveContainer = (RelativeLayout) findViewById(R.id.activity_welcome_rl_activeContainer);
        imgWelcome = (ImageView) findViewById(R.id.activity_welcome_active_img);
        btnSecond = (Button) findViewById(R.id.activity_welcome_active_btnSecond);

        // When no cache definition is stored yet, the first entry of
        // CacheDefinitionSettingActivity.cacheDefinitionArray becomes the default.
        if (AppCacheHolder.getAppCacheHolder(this).getCacheDefinitionSetting() == null) {
            AppCacheHolder.getAppCacheHolder(this).setCacheDefinitionSetting(CacheDefinitionSettingActivity.cacheDefinitionArray[0][0]);
        }

        // Tells FileManager whether external storage is mounted at launch.
        FileManager.getInstance().setSdMount(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED));

        EventBus.getDefault().register(this);

        //  异步初始化
        if (!MyApplication.getInstance().isAppHasInit()) {
            // Before initialization the app runs ApplicationInitConfig after one second and does
            // not navigate from here. Moving on then depends on a FINISH_LAUNCHER event reaching
            // onEventMainThread. The created object's reference is not kept.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            new ApplicationInitConfig(MyApplication.getInstance());
                        }
                    }
                    , 1000);
        } else {
            // When the app is already initialized, the next step runs after a 500 ms pause.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            intentToNext();
                        }
                    }
                    , 500);
        }
        // The anonymous login sends the position that the location listener has reported by then.
        startLocation();
    }

    @Override
    protected boolean isCheckLivingWord() {
        return false;
    }


    /**
     * Under EventBus's onEventMainThread naming, this is delivered on the main thread.
     * FINISH_LAUNCHER leads to the same intentToNext path as the already-initialized case.
     */
    public void onEventMainThread(MyEventBusType event) {
        switch (event.EventID) {
            case MyEventBusType.FINISH_LAUNCHER:
                intentToNext();

                break;
        }
    }

    /**
     * The open count is bumped first. The special list gets the first chance to set adModel, and
     * the normal list runs only when that left adModel null.
     */
    private void intentToNext() {
        checkHasCommentUs();
        handleSpecailUrl();
        if (adModel == null) {
            handleNormalUrl();
        }
    }

    private void setNormalVisible() {
        rlActiveContainer.setVisibility(View.GONE);
        llNormalContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Opening the ad link goes straight to MainActivity with flag "Addervise" plus the entry's url
     * and title. This skips checkAuth and the guide choice.
     */
    private void intentToMainForWeb(StartPageModel model) {
        Intent intent = new Intent();
        intent.setClass(LauncherActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("flag", "Addervise");
        intent.putExtra("URL", model.url);
        intent.putExtra("NAME", model.title);
        startActivity(intent);
        finish();
    }

    /**
     * Loads the stored image as the splash background and starts the countdown. With an ad shown,
     * checkAuth is not called from this path; the countdown leads directly to intentToMainOrGuide.
     */
    private void setActiveVisible(File file) {

        Drawable drawble = Drawable.createFromPath(file.getAbsolutePath());
        imgWelcome.setBackgroundDrawable(drawble);

        // seconds is a numeric string: "3" gives a 3000 ms run with a 1000 ms interval, tied to
        // btnSecond. Its onFinished then navigates with no extra delay.
        timer = new IndexCounter(Integer.valueOf(adModel.seconds) * 1000, 1000, btnSecond);
        timer.setIndexCounterListener(new IndexCounter.IndexCounterListener() {
            @Override
            public void onFinished() {
                intentToMainOrGuide(0);
            }
        });
        timer.start();
        // The image is clickable only when the entry has a url. The click cancels the timer first
        // so onFinished cannot start a second navigation.
        if (!StringUtils.isEmpty(adModel.url)) {
            imgWelcome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timer.cancel();
                    intentToMainForWeb(adModel);
                }
            });
        }
        rlActiveContainer.setVisibility(View.VISIBLE);
        llNormalContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Unregistering, cancelling the timer and stopping location make sure no event, countdown
        // or location callback reaches this finished screen.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * Reads the special start-page list only when the "START_PAGE_SPECIAL_URL" key holds a
     * non-empty value. If no entry is current, or the chosen image is missing, adModel stays or
     * becomes null and intentToNext falls back to handleNormalUrl.
     */
    private void handleSpecailUrl() {
        String spetial_url = AppCacheHolder.getAppCacheHolder(LauncherActivity.this).getValueForKey("START_PAGE_SPECIAL_URL");
        if (!StringUtils.isEmpty(spetial_url)) {
            String spetial_list = AppCacheHolder.getAppCacheHolder(LauncherActivity.this).getValueForKey("START_PAGE_SPECIAL_LIST");
            if (!StringUtils.isEmpty(spetial_list)) {
                List<StartPageModel> spm_list = MyGson.gson.fromJson(spetial_list, new TypeToken<List<StartPageModel>>() {
                }.getType());
                for (StartPageModel e : spm_list) {
                    // start_time and end_time are in seconds, so they are scaled to compare with
                    // the millisecond clock. An entry with start 100 and end 200 counts only while
                    // now is strictly between 100000 and 200000 ms.
                    if (System.currentTimeMillis() > Long.valueOf(e.start_time) * 1000 && System.currentTimeMillis() < Long.valueOf(e.end_time) * 1000) {
                        effectList.add(e);
                    }
                }
                if (effectList.size() > 0) {
                    // Picks a random current entry: Math.random() is below 1, so with three
                    // entries 0.7 gives 2.1 and index 2, and the index never reaches the size.
                    adModel = effectList.get((int) (Math.random() * effectList.size()));
                    // The image is looked up by the thumb's hashCode plus ".jpg" in the splash
                    // folder. Only a file already stored under that name is shown.
                    File file = new File(initSplashFile(), adModel.thumb.hashCode() + ".jpg");
                    if (!file.exists()) {
                        adModel = null;
                    } else {
                        setActiveVisible(file);
                    }
                }
            }
        }
    }

    private void handleNormalUrl() {
        // With no cached list, checkAuth runs without calling setNormalVisible, so the containers
        // keep the visibility the layout gives them.
        if (AppCacheHolder.getAppCacheHolder(this).getStartPageList() != null) {
            List<StartPageModel> retList = new Gson().fromJson(AppCacheHolder.getAppCacheHolder(this).getStartPageList(), new TypeToken<List<StartPageModel>>() {
            }.getType());
            for (StartPageModel e : retList) {
                if (System.currentTimeMillis() > Long.valueOf(e.start_time) * 1000 && System.currentTimeMillis() < Long.valueOf(e.end_time) * 1000) {
                    effectList.add(e);
                }
            }
            if (effectList.size() > 0) {
                adModel = effectList.get((int) (Math.random() * effectList.size()));

                File file = new File(initSplashFile(), adModel.thumb.hashCode() + ".jpg");
                // A chosen entry without its stored image is dropped: the plain screen shows and
                // the anonymous-login check runs as if nothing were current.
                if (!file.exists()) {
                    adModel = null;
                    setNormalVisible();
                    checkAuth();
                } else {
                    setActiveVisible(file);
                }
            } else {
                setNormalVisible();
                checkAuth();
            }
        } else {
            checkAuth();
        }
    }

    private File initSplashFile() {
        // The string join adds no separator, so the folder's path is the files directory path with
        // "splash" appended to its last name.
        File file = new File(getFilesDir() + "splash");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Returns the data URI the app was opened with, or null.
     */
    private String getWebIntent() {
        return getIntent().getDataString();
    }

    /**
     * Returns the "data" string extra, or null when the intent has no extras.
     */
    private String getKfIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString("data");
        }
        return null;
    }

    /**
     * Every branch forwards an incoming link as WEB_INTENT whenever one is present, preferring the
     * data URI over the "data" extra. Every path to MainActivity sets FLAG_ACTIVITY_CLEAR_TOP.
     * giveTime is the delay in milliseconds before the screen starts and this one finishes.
     */
    private void intentToMainOrGuide(int giveTime) {
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        // When getUserProperties() returns true, the current version code is
                        // saved. The app then opens the main screen if a link came in, or
                        // NewGuideActivity if not.
                        if (AppCacheHolder.getAppCacheHolder(LauncherActivity.this).getUserProperties()) {
                            AppCacheHolder.getAppCacheHolder(LauncherActivity.this).saveUserProperties(String.valueOf(AppUtils.getAppVersionCode(MyApplication.getInstance())));
                            if (getWebIntent() != null || !TextUtils.isEmpty(getKfIntent())) {
                                intent.putExtra("WEB_INTENT", getWebIntent() != null ? getWebIntent() : getKfIntent());
                                intent.setClass(LauncherActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else {
                                intent.setClass(LauncherActivity.this, NewGuideActivity.class);
                            }
                        } else {
                            // onUpdateGuide is a local set to true, so readGuideFlag alone decides
                            // this branch. When it is true, the flag is saved, and without an
                            // incoming link OldGuideActivity opens.
                            boolean onUpdateGuide = true;
                            if (AppCacheHolder.getAppCacheHolder(LauncherActivity.this).readGuideFlag() && onUpdateGuide) {
                                AppCacheHolder.getAppCacheHolder(LauncherActivity.this).saveGuideFlag();
                                if (getWebIntent() != null || !TextUtils.isEmpty(getKfIntent())) {
                                    intent.putExtra("WEB_INTENT", getWebIntent() != null ? getWebIntent() : getKfIntent());
                                    intent.setClass(LauncherActivity.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                } else {
                                    intent.setClass(LauncherActivity.this, OldGuideActivity.class);
                                }
                            } else {
                                // The remaining case always opens the main screen, adding
                                // WEB_INTENT only when a link is present.
                                if (getWebIntent() != null || !TextUtils.isEmpty(getKfIntent())) {
                                    intent.putExtra("WEB_INTENT", getWebIntent() != null ? getWebIntent() : getKfIntent());

                                }
                                intent.setClass(LauncherActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }
                        }
                        startActivity(intent);
                        finish();
                    }
                }
                , giveTime);
    }

    /**
     * With no stored auth token, it logs in anonymously using the device's ANDROID_ID. It moves on
     * after 500 ms whether the login succeeds or fails, so a failed login does not block startup.
     * With a token already stored, it waits 1000 ms instead.
     */
    private void checkAuth() {
        if (UserHolderUtil.getUserHolder(this).getAutoAuth() == null) {
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            AuthApi.anonyMouseLoginAuth(this, null, longitude, latitude, android_id, new ApiListener() {
                @Override
                public void onSuccess(Object obj, String require) {
                    ResultModel resultModel = (ResultModel) obj;
                    // The returned auth_token is saved as the anonymous auth. The
                    // XXTTProvideMethod.niMingLogin call below then reads the token back from
                    // UserHolderUtil.
                    String auth = resultModel.result.auth_token;
                    UserHolderUtil.getUserHolder(LauncherActivity.this).saveAnonymousAuth(auth);
                    intentToMainOrGuide(500);
                    /**
                     *  头条  匿名登录成功后 关联
                     */
                    XXTTProvideMethod.niMingLogin(
                            getApplicationContext(),
                            UserHolderUtil.getUserHolder(getApplicationContext()).getAutoAuth(),
                            new ToutiaoApplication.GetVisitorIdSuccess() {
                                @Override
                                public void onSuccess() {

                                }
                            }
                    );
                }

                @Override
                public void onFailed(int code, String message) {
                    showToast(message);
                    intentToMainOrGuide(500);
                    // Failure also records the "anonyAuthFailed" analytics event.
                    UmengAgent.onEvent(LauncherActivity.this, "anonyAuthFailed");
                }
            });
        } else {
            intentToMainOrGuide(1000);
        }
    }

    /**
     * While the comment flag is unset, the stored open count goes up by one on each launch, for
     * example "4" is saved back as "5".
     */
    private void checkHasCommentUs() {
        if (!AppCacheHolder.getAppCacheHolder(this).getCommentFlag(this)) {
            int number = Integer.valueOf(AppCacheHolder.getAppCacheHolder(this).getCountAppOpen(this));
            number++;
            AppCacheHolder.getAppCacheHolder(LauncherActivity.this).countAppOpen(this, String.valueOf(number));
        }
    }

    /**
     * Stops the client on the first report, so only one position is taken per launch.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            mLocationClient.stop();
            switch (location.getLocType()) {
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeNetWorkLocation:
                case BDLocation.TypeOffLineLocation:
                case BDLocation.TypeCacheLocation:
                case BDLocation.TypeOffLineLocationNetworkFail:
                    // For these location types, the coordinates are kept as decimal strings for
                    // the anonymous login and passed to HubbleStatisticsSDK.
                    longitude = "" + location.getLongitude();
                    latitude = "" + location.getLatitude();
                    HubbleStatisticsSDK.setLongitude(longitude);
                    HubbleStatisticsSDK.setLatitude(latitude);
                    break;
                default:
                    showToast("定位失败");
                    // For any other type, it shows a failure toast and falls back to the cached
                    // "LONGITUDE" and "LATITUDE" values. When those are absent it uses the
                    // defaults from Constants.
                    longitude = AppCacheHolder.getAppCacheHolder(LauncherActivity.this).getValueForKey("LONGITUDE");
                    if (longitude == null) {
                        longitude = Constants.DEFAULT_LNG;
                    }
                    latitude = AppCacheHolder.getAppCacheHolder(LauncherActivity.this).getValueForKey("LATITUDE");
                    if (latitude == null) {
                        latitude = Constants.DEFAULT_LAT;
                    }
            }
        }
    }

    /**
     * Stays null until startLocation runs, which is why onDestroy checks it first.
     */
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    private void startLocation() {
        mLocationClient = new LocationClient(this); //声明LocationClient类
        LocationClientOption option = new LocationClientOption();
        // Battery-saving mode without an address request is used. The listener is registered
        // before start so the first report is not missed.
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setIsNeedAddress(false);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener); //注册监听函数
        mLocationClient.start();
    }
}
