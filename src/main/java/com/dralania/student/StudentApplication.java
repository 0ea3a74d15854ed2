/*
 * Application class for the student app: onCreate stores the singleton, applies URL configuration
 * and hands the rest of start-up to StudentAppStartManager. Its public setup methods install
 * process-wide pieces. A process lifecycle observer tracks foreground state and refetches remote
 * config after a long background stay, and a file logger is tied to the logged-in user. Activity
 * callbacks share state across screens to report page timing, leave breadcrumbs, update the
 * cashier screen and request NPS feedback after a playback or live room closes.
 */
package com.dralania.student;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.alibaba.fastjson.JSONObject;
import com.baijiahulian.live.ui.activity.LiveRoomActivity;
import com.valravia.pay.ui.activity.CashierDeskHKActivity;
import com.dralania.student.aop.hook.HookManager;
import com.dralania.student.common.StudentAppStartManager;
import com.hk.module.bizbase.api.BizBaseUrlConstant;
import com.hk.module.bizbase.ui.nps.NPSCommentModel;
import com.hk.module.bizbase.ui.nps.NPSScoreDialog;
import com.hk.module.playback.HKPlaybackActivity;
import com.hk.sdk.common.applaction.BaseApplication;
import com.hk.sdk.common.constant.AppParam;
import com.hk.sdk.common.constant.UrlConstant;
import com.hk.sdk.common.manager.switcher.ConfigManager;
import com.hk.sdk.common.manager.switcher.SwitcherManager;
import com.hk.sdk.common.network.ApiListener;
import com.hk.sdk.common.network.HttpParams;
import com.hk.sdk.common.network.Request;
import com.hk.sdk.common.util.HubbleUtil;
import com.hk.sdk.common.util.UserHolderUtil;
import com.networkbench.agent.impl.NBSAppAgent;
import com.wenzai.log.DeployType;
import com.wenzai.log.WenZaiFileLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentApplication extends BaseApplication {
    /**
     * Set only in onCreate, so getInstance returns null before the application has been created.
     */
    private static StudentApplication mApplication;

    /**
     * When isInitializationNBS is false, reportLifeCycle drops every breadcrumb.
     */
    public boolean isInitializationNBS;
    public boolean isInitializationPush;
    public boolean isInitializationBugly;
    public boolean isInitializationShare;
    public static final String HAO_KE_LIVE_PARTNER_ID = "YOUR_PARTNER_ID";

    public static StudentApplication getInstance() {
        return mApplication;
    }

    private boolean mIsAppForeground;

    /**
     * Time of the last ON_STOP in milliseconds; it stays zero until the process first goes to the
     * background, which lets the ON_START branch skip the very first start.
     */
    private long mAppForegroundTime;

    private void initConfig() {
        UrlConstant.initConfig(a);
        com.hk.module.poetry.util.UrlConstant.initConfig(a);
    }

    private void reportLifeCycle(String breadcrumb){
        if (isInitializationNBS){
            // Breadcrumbs are the class name followed directly by the callback name, with no
            // separator, for example com.x.MainActivityonCreate.
            NBSAppAgent.leaveBreadcrumb(breadcrumb);
        }
    }

    public void init() {
        initAppResource();
        initConfig();
    }

    public void initPrecessObserver() {
        // ProcessLifecycleOwner reports process-wide ON_START and ON_STOP rather than per-activity
        // events, so the flag tells whether any activity of the app is visible.
        ProcessLifecycleOwner.get().getLifecycle().addObserver((LifecycleEventObserver) (lifecycleOwner, event) -> {
            if (event == Lifecycle.Event.ON_STOP) {
                mIsAppForeground = false;
                mAppForegroundTime = System.currentTimeMillis();
            } else if (event == Lifecycle.Event.ON_START) {
                mIsAppForeground = true;
                if (mAppForegroundTime != 0) {
                    long currentTimeMillis = System.currentTimeMillis() - mAppForegroundTime;
                    // Refetch only after more than 300000 ms (five minutes) in the background;
                    // stopped at 10000 and started at 400000 gives 390000, so config is fetched if
                    // the syncConfig switch allows it.
                    if (currentTimeMillis > 300000) {
                        if (SwitcherManager.isToggleSwitch("syncConfig", true)) {
                            ConfigManager.fetchConfig();
                        }
                    }
                }
            }
        });
    }

    public void initWenZaiLogger() {
        // Nothing is set up for a logged-out user, because the logger is initialised with the
        // user's number.
        if (UserHolderUtil.getUserHolder().checkLogin()) {
            WenZaiFileLogger.getInstance().init(this,
                    HAO_KE_LIVE_PARTNER_ID, UserHolderUtil.getUserHolder().getUser().number);
            DeployType deployType;
            // Maps the app's configuration status to a log environment: 2 gives BETA, 3 and 4 give
            // TEST, and every other value falls back to PROD.
            switch (AppParam.APP_CONFIG_STATUS) {
                case 2:
                    deployType = DeployType.BETA;
                    break;
                case 3:
                case 4:
                    deployType = DeployType.TEST;
                    break;
                default:
                    deployType = DeployType.PROD;
                    break;
            }
            WenZaiFileLogger.getInstance().setEnvironment(deployType);
            WenZaiFileLogger.getInstance().checkAndUpload();
        }
    }

    public boolean isAppForeground() {
        return mIsAppForeground;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        initConfig();
        StudentAppStartManager.getInstance().initDataInApplication();
    }

    public void registerActivityCallback() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Activities already resumed once; membership limits the timing reports to each
            // instance's first resume and is cleared on destroy.
            private List<Activity> mResumedActivities = new ArrayList<>();
            // Creation timestamp for each activity that has not been destroyed, read on its first
            // resume to compute the create-to-resume time.
            private Map<Activity, Long> mCreateRecord = new HashMap<>(16);
            // Set by the resume of any screen other than playback or live room and cleared on
            // every handleNps call; while it is true, destroying a playback or live room sends one
            // NPS request.
            private boolean shouldHandleNPS;
            // Last resumed activity, used as the request context and as the host of the NPS
            // dialog.
            private Activity currentActivity;
            // Weak so that the callback object does not keep a closed cashier screen alive while
            // the config request is pending.
            private WeakReference<Activity> mCashierActivityWeak;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                long time = System.currentTimeMillis();
                mCreateRecord.put(activity, time);

                reportLifeCycle(activity.getClass().getName() + "onCreate");

                if (activity instanceof HKPlaybackActivity){
                    HookManager.hookWindowSession(activity);
                }

                if (activity instanceof CashierDeskHKActivity) {
                    // 监听阿里支付减免活动
                    mCashierActivityWeak = new WeakReference<>(activity);
                    handleAliReduce();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                reportLifeCycle(activity.getClass().getName() + "onDestroy");
                mCreateRecord.remove(activity);
                mResumedActivities.remove(activity);

                if (activity instanceof HKPlaybackActivity || activity instanceof LiveRoomActivity) {
                    // When a playback or live room is destroyed, the activity beneath it has
                    // normally resumed already, so currentActivity and the flag refer to that
                    // screen.
                    handleNps();
                }
            }

            private void handleAliReduce() {
                // Skips the config request entirely when the aliReduce switch is off.
                if (!SwitcherManager.isToggleSwitch("aliReduce", true)) {
                    return;
                }
                ConfigManager.fetchDetailConfig("aliReduceToggle", new ConfigManager.SimpleCallback() {
                    @Override
                    public void fetchDetailSuccess(JSONObject jsonObject) {
                        if (jsonObject == null) {
                            return;
                        }
                        String aliReduce = jsonObject.getString("aliReduce");
                        // TextUtils.equals accepts null, so a missing key or any value other than
                        // exactly "true" stops here.
                        if (!TextUtils.equals(aliReduce, "true")) {
                            return;
                        }
                        if (mCashierActivityWeak == null) {
                            return;
                        }
                        Activity activity = mCashierActivityWeak.get();
                        // instanceof also rejects null, which covers a cashier activity that has
                        // already been collected.
                        if (!(activity instanceof CashierDeskHKActivity)) {
                            return;
                        }
                        ((CashierDeskHKActivity) activity).notifyAliReduce(true);
                    }
                });
            }

            private void handleNps() {
                if (shouldHandleNPS) {
                    HttpParams params = new HttpParams();
                    params.add("scene", "dropOutCourse");
                    Request.get(currentActivity, BizBaseUrlConstant.getNpsDataUrl(), params, NPSCommentModel.class
                            , new ApiListener<NPSCommentModel>() {
                                @Override
                                public void onSuccess(NPSCommentModel resp, String reqId, String rawData) {
                                    // currentActivity is read when the response arrives, so the
                                    // dialog goes to whichever activity resumed last by then, and
                                    // only if it is a FragmentActivity.
                                    if (resp != null && currentActivity instanceof FragmentActivity) {
                                        if (resp.needNps) {
                                            NPSScoreDialog.newInstance(resp).showAllowingStateLoss(((FragmentActivity) currentActivity).getSupportFragmentManager(), "NPSScoreDialog");
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(int status, String msg) {
                                }
                            });
                }
                // Cleared whether or not a request was sent, so each arming of the flag leads to
                // at most one request.
                shouldHandleNPS = false;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                reportLifeCycle(activity.getClass().getName() + "onStart");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (!mResumedActivities.contains(activity)) {
                    long resumeTime = System.currentTimeMillis();
                    Long createTime = mCreateRecord.get(activity);
                    // One map serves both events. The first carries the create-to-resume time,
                    // then the posted task overwrites time with the delay until the decor view
                    // runs it; created at 1000 and resumed at 1250 sends "250" first.
                    final HashMap<String, String> createResumeMap = new HashMap<>(5);
                    // Without a creation record the first event is skipped and the posted event is
                    // sent with only the time entry.
                    if (createTime != null) {
                        createResumeMap.put("page_name", activity.getClass().getName());
                        createResumeMap.put("time", String.valueOf(resumeTime - createTime));
                        HubbleUtil.onShowEvent(StudentApplication.getInstance(), "7415526785837056", createResumeMap);
                    }
                    activity.getWindow().getDecorView().post(() -> {
                        createResumeMap.put("time", String.valueOf((System.currentTimeMillis() - resumeTime)));
                        HubbleUtil.onShowEvent(StudentApplication.getInstance(), "7415532214839296", createResumeMap);
                    });
                    mResumedActivities.add(activity);
                }
                currentActivity = activity;

                reportLifeCycle(activity.getClass().getName() + "onResume");
                if (!(activity instanceof HKPlaybackActivity) && !(activity instanceof LiveRoomActivity)) {
                    shouldHandleNPS = true;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                reportLifeCycle(activity.getClass().getName() + "onPause");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                reportLifeCycle(activity.getClass().getName() + "onStop");
            }
        });
    }

    public void registerNetworkConnectionReceiver() {
        a();
    }

    private boolean mForceClosed;

    public void setTipForceClosed(boolean mForceClosed) {
        this.mForceClosed = mForceClosed;
    }
}
