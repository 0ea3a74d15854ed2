/*
 * Splash screen that holds startup until privacy-policy consent, fills shared device parameters,
 * counts app opens and then routes. First-time users go to VideoGuideActivity; others either see a
 * cached splash banner that is in its time window, with a countdown, or go straight to
 * MainActivity. A launch link from the incoming intent is passed on to MainActivity as WEB_INTENT:
 * a data URI, a push_intent extra on OPPO or VIVO push, or a data extra. Both paths to
 * MainActivity check isFinishing, so only the first one starts it.
 */
package com.dralania.student.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.xg.push.BJPlatformType;
import com.valravia.xg.push.BJPushManager;
import com.dralania.student.R;
import com.dralania.student.StudentApplication;
import com.dralania.student.common.StudentAppStartManager;
import com.dralania.student.common.StudentCacheHolder;
import com.dralania.student.ui.dialog.PrivacyPolicyDialog;
import com.dralania.student.ui.main.MainActivity;
import com.dralania.student.util.CountDownUtil;
import com.hk.module.bizbase.manager.IndexDataManager;
import com.hk.module.bizbase.ui.index.model.BannerModel;
import com.hk.sdk.common.constant.AppParam;
import com.hk.sdk.common.util.AppCacheHolder;
import com.hk.sdk.common.util.AppUtils;
import com.hk.sdk.common.util.HubbleUtil;
import com.hk.sdk.common.util.ImageLoader;
import com.hk.sdk.common.util.Md5Util;
import com.hk.sdk.common.util.TimeUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 开屏页
 */
public class LauncherActivity extends Activity {

    private ViewStub mViewStub;

    /**
     * True when consent was already stored at launch. It is not updated when the dialog is
     * confirmed, so a user who has just agreed is sent on to VideoGuideActivity by intentToNext.
     */
    private boolean mIsGuideShowed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        hideSystemUI();
        super.onCreate(savedInstanceState);

        mIsGuideShowed = StudentCacheHolder.getInstance().getPrivacyPolicy("4.30.0");
        if (mIsGuideShowed) {
            goContinue();
        } else {
            PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(this, R.style.MyTheme_Dialog);
            privacyPolicyDialog.show();
            // Confirm continues startup first and stores consent afterwards; cancel only closes
            // the screen and leaves consent unsaved.
            privacyPolicyDialog.setConfirmClickListener(() -> {
                privacyPolicyDialog.dismiss();
                goContinue();
                StudentCacheHolder.getInstance().savePrivacyPolicy("4.30.0");
            });
            privacyPolicyDialog.setOnCancelClickListener(() -> {
                privacyPolicyDialog.dismiss();
                finish();
            });
        }
    }

    /**
     * Runs start-up data, then device parameters, then routing, so the next screen starts after
     * the AppParam fields are filled (OAID and DID excepted, see below).
     */
    private void goContinue() {
        StudentAppStartManager.getInstance().initDataInLauncher();
        initDeviceArg();
        intentToNext();
    }

    //初始化imei、aid、oaid、did、手机型号等设备参数
    private void initDeviceArg() {
        // Each AppParam field is filled only while empty, so a value set earlier in the process is
        // kept.
        if (TextUtils.isEmpty(AppParam.IMEI)) {
            AppParam.IMEI = AppUtils.getAppImei(this);
        }

        if (TextUtils.isEmpty(AppParam.PLATFORM)) {
            AppParam.PLATFORM = AppUtils.getPhoneModel();
        }

        if (TextUtils.isEmpty(AppParam.VERSION_2)) {
            AppParam.VERSION_2 = AppUtils.getAppVersionName(this);
        }

        if (TextUtils.isEmpty(AppParam.OS)) {
            AppParam.OS = AppUtils.getOSSDKVersion();
        }

        if (TextUtils.isEmpty(AppParam.AID)) {
            AppParam.AID = HubbleStatisticsSDK.getAid();
        }

        // OAID and DID are written inside SDK callbacks, so they are set only when the SDK calls
        // back.
        if (TextUtils.isEmpty(AppParam.OAID)) {
            HubbleStatisticsSDK.getOaid((i, s) -> AppParam.OAID = s);
        }

        if (TextUtils.isEmpty(AppParam.DID)) {
            HubbleStatisticsSDK.getDid(s -> AppParam.DID = s);
        }
    }

    private void checkAuth() {
        intentToMain();
    }

    //记录应用打开次数
    private void checkHasCommentUs() {
        String countAppOpen = AppCacheHolder.getAppCacheHolder().getCountAppOpen(LauncherActivity.this);
        // The stored count must parse as an integer; the new value is written back as a string,
        // for example "4" becomes "5".
        int number = Integer.valueOf(countAppOpen) + 1;
        AppCacheHolder.getAppCacheHolder().countAppOpenApply(LauncherActivity.this, String.valueOf(number));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void intentToNext() {
        checkHasCommentUs();
        // Returning users may see the splash banner; first-time users get the video guide, and
        // this screen closes.
        if (mIsGuideShowed) {
            handleNormalUrl();
        } else {
            startActivity(new Intent(this, VideoGuideActivity.class));
            finish();
        }
    }

    private String getWebIntent() {
        // For BJPlatformType.OPPO and VIVO push, a non-empty push_intent extra wins. Otherwise,
        // and for every other type, the intent's data URI string is used, which is null when there
        // is none.
        if (BJPushManager.getInstance().getCurrentType(this) == BJPlatformType.OPPO ||
                BJPushManager.getInstance().getCurrentType(this) == BJPlatformType.VIVO) {

            if (!TextUtils.isEmpty(getIntent().getStringExtra("push_intent"))) {
                return getIntent().getStringExtra("push_intent");
            }
        }
        return getIntent().getDataString();
    }

    private String getKfIntent() {
        // Returns the data extra, or null when the intent has no extras.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString("data");
        }
        return null;
    }

    private void handleNormalUrl() {
        // With no cached banners the app goes straight on to MainActivity.
        List<BannerModel.Banner> mStageSpreadBanner = StudentCacheHolder.getInstance().getStageSpreadBanner();
        if (mStageSpreadBanner == null || mStageSpreadBanner.isEmpty())
            checkAuth();
        else {
            List<BannerModel.Banner> mainTabList = mStageSpreadBanner;

            BannerModel.Banner b = null;
            long now = System.currentTimeMillis();
            // Picks the first banner that has a begin time, end time and image, whose window
            // (TimeUtils.dateStart of each end, inclusive) holds now, and whose image file is
            // already on disk. Nothing is downloaded here, so a banner whose image is not cached
            // is skipped.
            for (BannerModel.Banner banner : mainTabList) {
                if (TextUtils.isEmpty(banner.beginTime) || TextUtils.isEmpty(banner.endTime) || TextUtils.isEmpty(banner.image)) {
                    continue;
                }
                if (now >= TimeUtils.dateStart(banner.beginTime) && now <= TimeUtils.dateStart(banner.endTime)) {
                    String subfix;
                    // The suffix follows the image address without regard to case: one ending in
                    // .GIF gives .gif, anything else gives .jpg.
                    if (banner.image.toLowerCase().endsWith(".gif")) {
                        subfix = ".gif";
                    } else {
                        subfix = ".jpg";
                    }
                    // The file name is the MD5 of the image address plus the suffix. path is set
                    // on every in-window banner that is checked, not only on the one chosen.
                    banner.path = initSplashFile() + File.separator + Md5Util.getMD5Str(banner.image) + subfix;
                    File img = new File(banner.path);
                    if (img.exists()) {
                        b = banner;
                        break;
                    }
                }
            }

            if (b == null) {
                checkAuth();
            } else {
                setActiveVisible(b);
            }
        }
    }

    private void hideSystemUI() {
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        if (Build.VERSION.SDK_INT >= 19) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private File initSplashFile() {
        // The name is getFilesDir() with splash appended directly and no separator, so a directory
        // named files gives filessplash; the folder is created if missing.
        File splash = new File(getFilesDir() + "splash");
        if (!splash.exists()) {
            splash.mkdirs();
        }
        return splash;
    }

    private void intentToMainForWeb(BannerModel.Banner banner) {
        // isFinishing stops a second start once a tap or the countdown has already left this
        // screen.
        if (!isFinishing()) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // An app schema takes precedence over the web URL; with neither, only flag and name
            // are sent.
            intent.putExtra("flag", "Addervise");
            if (!TextUtils.isEmpty(banner.appSchema)) {
                intent.putExtra("scheme", banner.appSchema);
            } else if (!TextUtils.isEmpty(banner.webUrl)) {
                intent.putExtra("url", banner.webUrl);
            }
            intent.putExtra("name", banner.name);
            startActivity(intent);
            finish();
        }
    }

    private void intentToMain() {
        if (!isFinishing()) {
            Intent intent = new Intent();
            // WEB_INTENT carries the web intent when present, else the data extra; nothing is
            // added when the first is null and the second is empty.
            if (getWebIntent() != null || !TextUtils.isEmpty(getKfIntent())) {
                intent.putExtra("WEB_INTENT", getWebIntent() != null ? getWebIntent() : getKfIntent());
            }
            intent.setClass(this, MainActivity.class);
            // CLEAR_TOP reuses a MainActivity already in the task and closes the screens above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private void setActiveVisible(final BannerModel.Banner activeFirstPageList) {
        // Only the first call builds the layout; later calls find mViewStub set and do nothing.
        if (mViewStub == null) {
            setContentView(R.layout.student_activity_welcome);
            IndexDataManager.getInstance().startPreload();
            mViewStub = findViewById(R.id.welcome);

            if (mViewStub != null) {
                mViewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        ImageView ivActive = inflated.findViewById(R.id.activity_welcome_active_img);
                        final AppCompatTextView tv_ad = inflated.findViewById(R.id.activity_student_welcome_btn_ad);
                        Button btnSecond = inflated.findViewById(R.id.activity_welcome_active_btnSecond);
                        // Four seconds in total (3,000 + 1,000 ms) with one-second ticks; when it
                        // ends, the app goes to MainActivity.
                        CountDownUtil countDownUtil = new CountDownUtil(3000 + 1000, 1000);
                        countDownUtil.setListener(new CountDownUtil.CountDownListener() {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                if (btnSecond != null)
                                    btnSecond.setEnabled(false);
                                intentToMain();
                            }
                        });
                        final HashMap<String, String> params = new HashMap<>();
                        params.put("source", "开屏广告");
                        params.put("page_version", activeFirstPageList.name);
                        params.put("element_type", activeFirstPageList.number);
                        HubbleUtil.onShowEvent(StudentApplication.getInstance(), "6194855872194560", params);
                        ImageLoader imageLoader = ImageLoader.with(ivActive.getContext());
                        // A banner saved with the .gif suffix is loaded as an animation.
                        if (activeFirstPageList.path.endsWith(".gif"))
                            imageLoader.asGif();
                        imageLoader.load(activeFirstPageList.path, ivActive);
                        // Skip cancels the countdown, so its finish does not fire a second
                        // navigation.
                        btnSecond.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (countDownUtil != null) {
                                    countDownUtil.cancel();
                                }
                                intentToMain();
                            }
                        });

                        // The detail button appears only when the banner has an image and a
                        // target, either a web URL or an app schema. Otherwise it is hidden, and
                        // only the countdown or skip leaves the screen.
                        boolean hasAd = !TextUtils.isEmpty(activeFirstPageList.image)
                                && (!TextUtils.isEmpty(activeFirstPageList.webUrl) || !TextUtils.isEmpty(activeFirstPageList.appSchema));

                        if (hasAd) {
                            tv_ad.setVisibility(View.VISIBLE);
                            tv_ad.setText(!TextUtils.isEmpty(activeFirstPageList.buttonText) ? activeFirstPageList.buttonText : "点击了解详情");
                            tv_ad.setOnClickListener(v -> {
                                HubbleUtil.onShowEvent(StudentApplication.getInstance(), "6194859119241216", params);
                                if (countDownUtil != null) {
                                    countDownUtil.cancel();
                                }
                                intentToMainForWeb(activeFirstPageList);
                            });
                        } else {
                            tv_ad.setVisibility(View.GONE);
                        }
                        countDownUtil.start();
                    }
                });
                mViewStub.inflate();
            }
        }
    }

}
