/*
 * Hosts the app's four bottom tabs: one fragment container holds a fragment per tab, found or
 * created by its tag string, and each switch restyles the tab icons and labels. initData creates
 * the presenter, restores or defaults the selected tab, registers for sticky EventBus events and
 * starts the presenter checks, whose results come back through the MainContract.View callbacks.
 * Launch extras are routed to login, a web page, a scheme target or a short-link lookup, at start
 * only when the stored learning-target preference is set, and again on every onNewIntent. EventBus
 * handlers react to login, logout, forced re-login and badge events. The static nowPosition is
 * shared state that the selection, styling and fragment lookup all compare against.
 */
package com.dralania.student.ui.main;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.baijiahulian.common.utils.StringUtils;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.R;
import com.dralania.student.StudentApplication;
import com.dralania.student.common.StudentEvent;
import com.dralania.student.push.BJSPushManager;
import com.dralania.student.ui.dialog.ToCommentAppDialog;
import com.dralania.student.util.FileUtil;
import com.growingio.android.sdk.collection.AbstractGrowingIO;
import com.gyf.immersionbar.ImmersionBar;
import com.hk.module.bizbase.common.BizBaseSpHolder;
import com.hk.module.bizbase.ui.discovery.DiscoveryFragment;
import com.hk.module.bizbase.ui.index.fragment.IndexFragment;
import com.hk.module.bizbase.ui.mine.MineFragment;
import com.hk.module.bizbase.ui.update.UpdateVersionModel;
import com.hk.module.dialog.DialogFactory;
import com.hk.module.dialog.interfaces.OnButtonClickListener;
import com.hk.module.study.ui.course.MyCourseFragment;
import com.hk.sdk.common.model.CommonEvent;
import com.hk.sdk.common.model.LoginEvent;
import com.hk.sdk.common.model.LogoutEvent;
import com.hk.sdk.common.model.OtherLoginEvent;
import com.hk.sdk.common.model.StartPageModel;
import com.hk.sdk.common.router.CommonJumper;
import com.hk.sdk.common.ui.activity.ActivityController;
import com.hk.sdk.common.ui.activity.StudentBaseActivity;
import com.hk.sdk.common.util.BJActionUtil;
import com.hk.sdk.common.util.BJUrl;
import com.hk.sdk.common.util.MyLog;
import com.hk.sdk.common.util.UserHolderUtil;
import com.hk.sdk.common.util.ViewQuery;
import com.hk.sdk.common.util.log.BJRemoteLog;
import com.hk.sdk.common.web.WebPageParams;
import com.networkbench.agent.impl.NBSAppAgent;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.event.EventBus;

import java.io.File;

public class MainActivity extends StudentBaseActivity implements MainContract.View, View.OnClickListener {

    public static final String FRAGMENT_INDEX = "goodCourse";
    public static final String FRAGMENT_MY_COURSE = "myCourse";
    public static final String FRAGMENT_DISCOVERY = "discovery";
    public static final String FRAGMENT_MINE = "mine";
    /**
     * Tag of the tab now shown, or null before the first switch. It is static, so it outlives this
     * instance. changeFragment writes it, and the click guards, state saving and onKeyDown read
     * it.
     */
    public static String nowPosition;
    private MainPresenter presenter;
    private DialogFragment mOtherLoginDialog;
    /**
     * Time of the last back press in milliseconds. It starts at zero, so the first back press
     * always counts as outside the two-second window.
     */
    private long mExitTime;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 10:
                    new ToCommentAppDialog().showAllowingStateLoss(getSupportFragmentManager(), "commentAppDialog");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 处理来自外部的跳转
     */
    private void checkInApp() {
        // An empty WEB_INTENT falls back to the "action" extra, where only "login" does anything.
        // Otherwise the string is parsed as a URL. For http or https, only links on the two
        // short-link hosts named below are looked up, and other web links are ignored. Any other
        // protocol is handed to BJActionUtil as an in-app scheme. Parse failures are caught and
        // printed.
        String webIntentStr = getIntent().getStringExtra("WEB_INTENT");
        MyLog.e("WEB_INTENTmain", "" + webIntentStr);
        if (TextUtils.isEmpty(webIntentStr)) {
            // An empty or null action returns here. Without this check, switching on a null string
            // would throw a NullPointerException.
            if (TextUtils.isEmpty(getIntent().getStringExtra("action"))) {
                return;
            }
            String action = getIntent().getStringExtra("action");
            switch (action) {
                case "login":
                    CommonJumper.login();
                    break;
                default:
                    break;
            }
        } else {
            try {
                BJUrl bjUrl = BJUrl.parse(webIntentStr);
                if ("https".equalsIgnoreCase(bjUrl.getProtocol())
                        || "http".equalsIgnoreCase(bjUrl.getProtocol())) {
                    // presenter stays null until initData creates it, so the lookup is skipped if
                    // this runs before then.
                    if ((webIntentStr.contains("gsx5.cn") || webIntentStr.contains("gsx6.cn")) && presenter != null) {
                        presenter.getShortUrl(webIntentStr.substring(webIntentStr.lastIndexOf("/") + 1));
                    }
                } else {
                    BJActionUtil.sendToTarget(MainActivity.this, webIntentStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理欢迎页传入的跳转
     */
    private void handleWelcomeForWeb() {
        // Acts only when the "flag" extra is non-empty. A scheme takes priority over a url, and a
        // url opens a web page titled with the "name" extra.
        if (StringUtils.isEmpty(getIntent().getStringExtra("flag"))) {
            return;
        }

        String scheme = getIntent().getStringExtra("scheme");
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(scheme)) {
            BJActionUtil.sendToTarget(this, scheme);
        } else if (!TextUtils.isEmpty(url)) {
            CommonJumper.toWebPage(WebPageParams.newBuilder().url(url).title(getIntent().getStringExtra("name")).build());
        }
    }

    /**
     * Runs only when Discovery is not already current. It logs one statistics event, resets the
     * other three Lottie icons to frame 0 with the grey label colour, plays the Discovery
     * animation and turns its label orange. Callers run it before changeFragment, so nowPosition
     * still holds the previous tab.
     */
    private void onDiscoveryClick() {
        //发现点击
        if (!FRAGMENT_DISCOVERY.equals(nowPosition)) {
            HubbleStatisticsSDK.onEventV2(this, "2", "40856306", null);
            d.id(R.id.student_activity_main_home_page_icon).view(LottieAnimationView.class).cancelAnimation();
            d.id(R.id.student_activity_main_home_page_icon).view(LottieAnimationView.class).setFrame(0);

            d.id(R.id.student_activity_main_home_page_text).textColor(getResources().getColor(R.color.resource_library_2D2D2D));
            d.id(R.id.student_activity_main_course_icon).view(LottieAnimationView.class).cancelAnimation();
            d.id(R.id.student_activity_main_course_icon).view(LottieAnimationView.class).setFrame(0);
            d.id(R.id.student_activity_main_course_text).textColor(getResources().getColor(R.color.resource_library_2D2D2D));
            d.id(R.id.student_activity_main_discovery_icon).view(LottieAnimationView.class).playAnimation();
            d.id(R.id.student_activity_main_discovery_text).textColor(getResources().getColor(R.color.resource_library_FF6C00));
            d.id(R.id.student_activity_main_mine_icon).view(LottieAnimationView.class).cancelAnimation();
            d.id(R.id.student_activity_main_mine_icon).view(LottieAnimationView.class).setFrame(0);
            d.id(R.id.student_activity_main_mine_text).textColor(getResources().getColor(R.color.resource_library_2D2D2D));
        }
    }

    /**
     * Unlike the other styling methods, this has no guard and logs its event on every call. The
     * guard lives in onHomePageClick, and initData calls this directly after resetting
     * nowPosition.
     */
    private void onHomePageSelected() {
        HubbleStatisticsSDK.onEventV2(MainActivity.this, "2", "28311305", null);
        d.id(R.id.student_activity_main_home_page_icon).view(LottieAnimationView.class).playAnimation();
        d.id(R.id.student_activity_main_home_page_text).textColor(getResources().getColor(R.color.resource_library_FF6C00));
        d.id(R.id.student_activity_main_course_icon).view(LottieAnimationView.class).cancelAnimation();
        d.id(R.id.student_activity_main_course_icon).view(LottieAnimationView.class).setFrame(0);
        d.id(R.id.student_activity_main_course_text).textColor(getResources().getColor(R.color.resource_library_2D2D2D));
        d.id(R.id.student_activity_main_discovery_icon).view(LottieAnimationView.class).cancelAnimation();
        d.id(R.id.student_activity_main_discovery_icon).view(LottieAnimationView.class).setFrame(0);
        d.id(R.id.student_activity_main_discovery_text).textColor(getResources().getColor(R.color.resource_library_2D2D2D));
        d.id(R.id.student_activity_main_mine_icon).view(LottieAnimationView.class).cancelAnimation();
        d.id(R.id.student_activity_main_mine_icon).view(LottieAnimationView.class).setFrame(0);
        d.id(R.id.student_activity_main_mine_text).textColor(getResources().getColor(R.color.resource_library_2D2D2D));
    }

    /**
     * Same pattern as onDiscoveryClick, with the Mine tab highlighted and its own statistics
     * event.
     */
    private void onMineClick() {
        //我的点击
        if (!FRAGMENT_MINE.equals(nowPosition)) {
            HubbleStatisticsSDK.onEventV2(this, "2", "40856266", null);
            d.id(R.id.student_activity_main_home_page_icon).view(LottieAnimationView.class).cancelAnimation();
            d.id(R.id.student_activity_main_home_page_icon).view(LottieAnimationView.class).setFrame(0);
            d.id(R.id.student_activity_main_home_page_text).textColor(getResources().getColor(R.color.resource_library_2D2D2D));
            d.id(R.id.student_activity_main_course_icon).view(LottieAnimationView.class).cancelAnimation();
            d.id(R.id.student_activity_main_course_icon).view(LottieAnimationView.class).setFrame(0);
            d.id(R.id.student_activity_main_course_text).textColor(getResources().getColor(R.color.resource_library_2D2D2D));
            d.id(R.id.student_activity_main_discovery_icon).view(LottieAnimationView.class).cancelAnimation();
            d.id(R.id.student_activity_main_discovery_icon).view(LottieAnimationView.class).setFrame(0);
            d.id(R.id.student_activity_main_discovery_text).textColor(getResources().getColor(R.color.resource_library_2D2D2D));
            d.id(R.id.student_activity_main_mine_icon).view(LottieAnimationView.class).playAnimation();
            d.id(R.id.student_activity_main_mine_text).textColor(getResources().getColor(R.color.resource_library_FF6C00));
        }
    }

    /**
     * All four tab containers share this activity's onClick, which tells them apart by view id.
     */
    private void registerListener() {
        d.id(R.id.student_activity_main_home_page_container).view().setOnClickListener(this);
        d.id(R.id.student_activity_main_my_course_container).view().setOnClickListener(this);
        d.id(R.id.student_activity_main_discovery_container).view().setOnClickListener(this);
        d.id(R.id.student_activity_main_mine_container).view().setOnClickListener(this);
    }

    /**
     * The user id is set before the upload is triggered, so an upload started here carries the
     * logged-in user's id.
     */
    private void setLogInfo() {
        BJRemoteLog.setUserId(UserHolderUtil.getUserHolder().getUserId());
        BJRemoteLog.uploadLogIfNeeded();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showErrorToast(String error) {
        // Null or empty messages are dropped silently instead of showing a blank toast.
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.student_activity_main;
    }

    @Override
    protected void initView(ViewQuery d) {
        ImmersionBar.with(this).navigationBarEnable(false).init();
        hideTitle();
        b();
        registerListener();
        BJRemoteLog.uploadLogIfNeeded();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The presenter is created once per instance and reused if initData runs again.
        if (presenter == null) {
            presenter = new MainPresenter(this);
        }
        if (savedInstanceState != null) {
            // "current" is the tag that onSaveInstanceState stored from nowPosition.
            String current = savedInstanceState.getString("current");
            // The static field may still hold the tab of a destroyed instance. If it were not
            // cleared, the styling guards and changeFragment's comparison would treat the restored
            // tab as already current and skip restyling it.
            nowPosition = null;
            if (!TextUtils.isEmpty(current)) {
                switch (current) {
                    case FRAGMENT_INDEX:
                        onHomePageSelected();
                        changeFragment(FRAGMENT_INDEX);
                        break;
                    case FRAGMENT_MY_COURSE:
                        onMyCourseClick();
                        changeFragment(FRAGMENT_MY_COURSE);
                        break;
                    case FRAGMENT_DISCOVERY:
                        onDiscoveryClick();
                        changeFragment(FRAGMENT_DISCOVERY);
                        break;
                    case FRAGMENT_MINE:
                        onMineClick();
                        changeFragment(FRAGMENT_MINE);
                        break;
                    // A saved tag that matches none of the four constants selects no tab and shows
                    // no fragment.
                    default:
                        break;
                }
            } else {
                // A bundle without a saved tag falls back to the home tab, the same as a fresh
                // start.
                onHomePageSelected();
                changeFragment(FRAGMENT_INDEX);
            }
        } else {
            onHomePageSelected();
            changeFragment(FRAGMENT_INDEX);
        }
        HubbleStatisticsSDK.startTimeTask();
        // Sticky registration delivers events posted before this point at once, such as a
        // StudentEvent that carries a scheme.
        EventBus.getDefault().registerSticky(this);
        // Launch extras are routed only when the stored learning-target preference returns true;
        // onNewIntent routes them without this check.
        if (BizBaseSpHolder.getInstance().getSelectedLearningTargets()) {
            handleWelcomeForWeb();
            checkInApp(); // 处理来自三方的请求
        }
        // Results arrive through the View callbacks. onCheckUpdateFailed chains into
        // checkCommentApp, and that check's success posts the arg1 10 message that shows the
        // comment dialog.
        presenter.checkUpdate();
        presenter.checkRemindMessage();
        presenter.checkDiscovery();
        presenter.clearVideoCache();
    }

    /**
     * The onEventAsync naming makes the EventBus deliver this on a background thread, so it
     * touches no views. It passes the new user id to push, crash reporting and analytics, rechecks
     * remind messages and tags remote logs.
     */
    public void onEventAsync(LoginEvent event) {
        BJSPushManager.getInstance().initPush(getApplicationContext());
        CrashReport.setUserId(getApplicationContext(), UserHolderUtil.getUserHolder().getUserId());
        NBSAppAgent.setUserIdentifier(UserHolderUtil.getUserHolder().getUserId());
        AbstractGrowingIO.getInstance().setUserId(UserHolderUtil.getUserHolder().getUserId());
        presenter.checkRemindMessage();
        setLogInfo();
        StudentApplication.getInstance().initWenZaiLogger();
    }

    /**
     * Runs on the main thread because it hides the course badge view. Failure to cancel
     * notifications is swallowed so that the logout handling still completes.
     */
    public void onEventMainThread(LogoutEvent event) {
        AbstractGrowingIO.getInstance().clearUserId();
        d.id(R.id.student_activity_main_course_remind_count).gone();
        try {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        } catch (Exception e) {
            // 忽略清除通知失败
        }
    }

    public void onEventMainThread(StudentEvent event) {
        // Event ids are matched as raw numbers. For 536870981, the sticky event is removed only
        // when it carries a scheme, and before navigating, so a later sticky registration does not
        // deliver it again. An event with an empty scheme stays sticky.
        switch (event.EventID) {
            case 536870981:
                String pageScheme = event.getValueForKey("scheme");
                if (!TextUtils.isEmpty(pageScheme)) {
                    EventBus.getDefault().removeStickyEvent(event);
                    BJActionUtil.sendToTarget(this, pageScheme);
                }
                break;
            case 536870980:
                onCheckCommentOver();
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(CommonEvent event) {
        // 536870984 and 536870985 hide and show the course remind badge. 536870993 hides both
        // Discovery dots.
        switch (event.getEventType()) {
            case 536870984:
                d.id(R.id.student_activity_main_course_remind_count).gone();
                break;
            case 536870985:
                d.id(R.id.student_activity_main_course_remind_count).visible();
                break;
            case 536870993:
                d.id(R.id.student_activity_main_discovery_red_point_no_text).gone();
                d.id(R.id.student_activity_main_discovery_red_point_has_text).gone();
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(OtherLoginEvent event) {
        // The dialog is shown on whichever activity is on top, provided it is a FragmentActivity;
        // otherwise the event is dropped. A non-null mOtherLoginDialog blocks a second dialog, and
        // both buttons reset it to null so that a later event can show one again.
        if (ActivityController.getTop() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) ActivityController.getTop();
            if (mOtherLoginDialog == null) {
                mOtherLoginDialog = DialogFactory.newTipBuilder()
                        .autoClose(true)
                        .touchOutside(false)
                        .content(event.getMessage())
                        .left("取消")
                        .leftStyle(R.style.TextDarkGrey14N)
                        .leftClickListener(new OnButtonClickListener() {
                            @Override
                            public void onClick(DialogFragment dialog) {
                                mOtherLoginDialog = null;
                            }
                        })
                        .rightStyle(R.style.TextOrange14N)
                        .right("登录")
                        .rightClickListener(new OnButtonClickListener() {
                            @Override
                            public void onClick(DialogFragment dialog) {
                                CommonJumper.login();
                                mOtherLoginDialog = null;
                            }
                        }).show(activity.getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onCheckCommentOver() {
        // do nothing
    }

    @Override
    public void onGetRemindMessage(boolean hasRemindMessage) {
        // The sticky StudentEvent 536870992 is also delivered to subscribers that register after
        // it was posted.
        if (hasRemindMessage) {
            d.id(R.id.student_activity_main_course_remind_count).visible();
            EventBus.getDefault().postSticky(new StudentEvent(536870992));
        } else {
            d.id(R.id.student_activity_main_course_remind_count).gone();
        }
    }

    @Override
    public void onCheckDiscovery(boolean hasDiscovery, String redPointCount) {
        //判断有无红点
        if (hasDiscovery) {
            if (!TextUtils.isEmpty(redPointCount)) {
                d.id(R.id.student_activity_main_discovery_red_point_has_text).visible();
                d.id(R.id.student_activity_main_discovery_red_point_has_text).text(redPointCount);
                d.id(R.id.student_activity_main_discovery_red_point_no_text).gone();
            } else {
                d.id(R.id.student_activity_main_discovery_red_point_has_text).gone();
                d.id(R.id.student_activity_main_discovery_red_point_no_text).visible();
            }
        } else {
            d.id(R.id.student_activity_main_discovery_red_point_no_text).gone();
            d.id(R.id.student_activity_main_discovery_red_point_has_text).gone();
        }
    }

    @Override
    public void onInitSyncConfigSuccess(StartPageModel[] response) {
        for (StartPageModel model : response) {
            // start_time and end_time hold seconds, so they are multiplied by 1000 to compare with
            // milliseconds. For example, start_time "1000" becomes 1,000,000 ms. Both comparisons
            // are strict, so a time exactly on a boundary takes the arg1 2 branch. A non-numeric
            // value makes Long.valueOf throw.
            if (System.currentTimeMillis() > (Long.valueOf(model.start_time) * 1000) && System.currentTimeMillis() < (Long.valueOf(model.end_time) * 1000)) {
                Message m = handler.obtainMessage();
                m.arg1 = 1;
                m.obj = model;
                handler.sendMessage(m);
            } else {
                Message m = handler.obtainMessage();
                m.arg1 = 2;
                m.obj = model;
                handler.sendMessage(m);
            }
        }

    }

    @Override
    protected boolean a() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the same default bus that initData registered with, so this destroyed
        // activity no longer receives events.
        EventBus.getDefault().unregister(this);
        HubbleStatisticsSDK.stopTimeTask();
        if (presenter != null) {
            presenter.destroy();
        }
        StudentApplication.getInstance().setTipForceClosed(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because both handlers read getIntent(); without it they would
        // see the original launch intent.
        setIntent(intent);
        handleWelcomeForWeb();
        checkInApp();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the static tab tag so that initData can rebuild the same selection after
        // recreation.
        outState.putString("current", nowPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * Hides the previously shown fragment and calls its onPause directly, then finds the target by
     * tag or creates and adds it, shows it and commits with state loss allowed, so a switch after
     * state saving does not throw. Reusing fragments by tag keeps fragments that the manager
     * restored from being added twice. For example, the first switch from "mine" to "discovery"
     * hides MineFragment and adds a new DiscoveryFragment under "discovery". A tag matching no
     * case creates nothing and commits nothing.
     */
    public void changeFragment(String fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.equals(nowPosition)) {
            Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(nowPosition); //原来显示的fragment
            if (oldFragment != null) {
                oldFragment.onPause();
                transaction.hide(oldFragment);
            }
        }
        Fragment fragment1 = getSupportFragmentManager().findFragmentByTag(fragment);
        if (fragment1 == null) {
            switch (fragment) {
                case FRAGMENT_INDEX:
                    fragment1 = IndexFragment.newInstance(null);
                    transaction.add(R.id.student_activity_main_fragment_container, fragment1, FRAGMENT_INDEX);
                    break;
                case FRAGMENT_MY_COURSE:
                    fragment1 = new MyCourseFragment();
                    transaction.add(R.id.student_activity_main_fragment_container, fragment1, FRAGMENT_MY_COURSE);
                    break;
                case FRAGMENT_DISCOVERY:
                    fragment1 = new DiscoveryFragment();
                    transaction.add(R.id.student_activity_main_fragment_container, fragment1, FRAGMENT_DISCOVERY);
                    break;
                case FRAGMENT_MINE:
                    fragment1 = new MineFragment();
                    transaction.add(R.id.student_activity_main_fragment_container, fragment1, FRAGMENT_MINE);
                    break;
                default:
                    break;
            }
        } else {
            // A fragment found by tag but not yet added is added under the same tag before being
            // shown.
            if (!fragment1.isAdded()) {
                transaction.add(R.id.student_activity_main_fragment_container, fragment1, fragment);
            }
        }
        nowPosition = fragment;
        if (fragment1 != null) {
            transaction.show(fragment1);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCheckCommentAppSuccess() {
        // Shows the dialog through the handler's arg1 dispatch instead of directly from the
        // presenter callback.
        Message message = handler.obtainMessage();
        message.arg1 = 10;
        handler.sendMessage(message);
    }

    @Override
    public void onCheckUpdateSuccess(UpdateVersionModel model) {

    }

    @Override
    public void onCheckUpdateFailed() {
        // Only a failed update check leads to the comment-app check; onCheckUpdateSuccess does
        // nothing.
        if (presenter != null) {
            presenter.checkCommentApp();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.student_activity_main_home_page_container:
                Log.e("mainclick", "1");
                // Each tab is styled before changeFragment because the styling guards compare
                // against the old nowPosition, which changeFragment then overwrites. Tapping the
                // current tab does nothing.
                if (!FRAGMENT_INDEX.equals(nowPosition)) {
                    onHomePageClick();
                    changeFragment(FRAGMENT_INDEX);
                }
                break;
            case R.id.student_activity_main_my_course_container:
                Log.e("mainclick", "2");
                if (!FRAGMENT_MY_COURSE.equals(nowPosition)) {
                    onMyCourseClick();
                    changeFragment(FRAGMENT_MY_COURSE);
                }
                break;
            case R.id.student_activity_main_discovery_container:
                Log.e("mainclick", "3");
                if (!FRAGMENT_DISCOVERY.equals(nowPosition)) {
                    onDiscoveryClick();
                    changeFragment(FRAGMENT_DISCOVERY);
                }
                break;
            case R.id.student_activity_main_mine_container:
                Log.e("mainclick", "4");
                if (!FRAGMENT_MINE.equals(nowPosition)) {
                    onMineClick();
                    changeFragment(FRAGMENT_MINE);
                }
                break;
            default:
                break;
        }
    }

    public void onHomePageClick() {
        //首页点击
        if (!FRAGMENT_INDEX.equals(nowPosition)) {
            onHomePageSelected();
        }
    }

    /**
     * Like the other tab methods, it logs a statistics event and restyles the icons. It also hides
     * the course remind badge when the tab is opened.
     */
    public void onMyCourseClick() {
        //课程点击
        if (!FRAGMENT_MY_COURSE.equals(nowPosition)) {
            HubbleStatisticsSDK.onEventV2(this, "2", "28311865", null);

            d.id(R.id.student_activity_main_course_remind_count).gone();
            d.id(R.id.student_activity_main_home_page_icon).view(LottieAnimationView.class).cancelAnimation();
            d.id(R.id.student_activity_main_home_page_icon).view(LottieAnimationView.class).setFrame(0);
            d.id(R.id.student_activity_main_home_page_text).textColor(getResources().getColor(R.color.resource_library_2D2D2D));
            d.id(R.id.student_activity_main_course_icon).view(LottieAnimationView.class).playAnimation();
            d.id(R.id.student_activity_main_course_text).textColor(getResources().getColor(R.color.resource_library_FF6C00));
            d.id(R.id.student_activity_main_discovery_icon).view(LottieAnimationView.class).cancelAnimation();
            d.id(R.id.student_activity_main_discovery_icon).view(LottieAnimationView.class).setFrame(0);
            d.id(R.id.student_activity_main_discovery_text).textColor(getResources().getColor(R.color.resource_library_2D2D2D));
            d.id(R.id.student_activity_main_mine_icon).view(LottieAnimationView.class).cancelAnimation();
            d.id(R.id.student_activity_main_mine_icon).view(LottieAnimationView.class).setFrame(0);
            d.id(R.id.student_activity_main_mine_text).textColor(getResources().getColor(R.color.resource_library_2D2D2D));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The visible IndexFragment gets the first chance at every key. If it consumes the key,
        // back handling is skipped.
        Fragment nowFragment = getSupportFragmentManager().findFragmentByTag(nowPosition);
        if (nowFragment instanceof IndexFragment) {
            if (((IndexFragment) nowFragment).onKeyDown(event)) {
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms exit. For example, a press at t shows the toast and
            // stores t; a press at t+1500 deletes the "video" folder under the files directory and
            // finishes; a press at t+2500 would show the toast again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                showToast(String.format("再按一次退出%s", getString(R.string.app_name)));
                mExitTime = System.currentTimeMillis();
            } else {
                File videoDir = new File(MainActivity.this.getFilesDir(), "video");
                if (videoDir.exists()) {
                    FileUtil.deleteFolder(new File(MainActivity.this.getFilesDir(), "video").getPath());
                }
                finish();
            }
            return true;
        }
        // Keys other than back, when not consumed by IndexFragment, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
