/*
 * Main screen of the app: a bottom tab bar swaps four tab fragments in one container, and the
 * fragments are cached in fragmentHash under the string form of their position constant. onCreate
 * wires up the views, analytics, the update checks and the cookies, then starts a sync-config
 * request whose start-page list feeds the main-thread Handler, which downloads or deletes splash
 * images. Input from outside is routed to web pages, other activities or the cached fragments;
 * this covers sticky EventBus events, the launching intent, IM unread counts and a polling
 * broadcast. Registrations come in pairs: onResume registers the receiver and starts polling while
 * logged in, and onStop or onDestroy undo that, while onCreate registers EventBus and the IM
 * listener and onDestroy removes them.
 */
package com.dralania.student.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.common.push.BJPushMessage;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.social.ui.activity.main.SocialFragment;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.DownloadApi;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.ToCommentAppDialog;
import com.dralania.student.dialog.VersionUpdateDialog;
import com.dralania.student.fragment.CategoryFragment;
import com.dralania.student.fragment.DiscoveryFragment;
import com.dralania.student.main.MineFragment;
import com.dralania.student.fragment.index.AskAndAnswerGuideView;
import com.dralania.student.fragment.index.IndexBFragment;
import com.dralania.student.fragment.index.MyDownloadAndReplayGuideView;
import com.dralania.student.manager.PlayHistoryManager;
import com.dralania.student.model.BJPushModel;
import com.dralania.student.model.IndexFloatModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.StartPageModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.push.BJSPushManager;
import com.dralania.student.service.PollingService;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.CheckAppLaunchUtil;
import com.dralania.student.util.CookieManagerUtils;
import com.dralania.student.util.DrawableStoreUtils;
import com.dralania.student.util.FileUtil;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.MyThreadPool;
import com.dralania.student.util.NetworkStatusUtil;
import com.dralania.student.util.PollingUtils;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.QuickEntryView;
import com.dralania.student.webview.MyWebViewActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Implements View.OnClickListener so the four tab containers share one onClick, which dispatches
 * on the view id.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * 我的课程，发现，我的
     */
    public static final int FRAGMENT_MYCOURSE_TIME = 0, FRAGMENT_UNLOGIN_TEACHER = 1, FRAGMENT_INDEX = 2,
            FRAGMENT_MINE = 4, FRAGMENT_DISCOVER = 7, FRAGMENT_SOCIAL = 8;

    /**
     * Has the value 8, the same as FRAGMENT_SOCIAL and the literal request code 8 that
     * onActivityResult forwards to the index fragment.
     */
    public static final int SEEK_TEACHER = 8;

    /**
     * Static, so it outlives a single activity instance; changeFragment hides fragmentHash.get(""
     * + nowPosition), so it must name a position whose fragment is cached; initBFragment resets it
     * to FRAGMENT_INDEX.
     */
    public static int nowPosition = 0;

    /**
     * Filled in initView; the click*Container methods read colors through it, so they must not run
     * before initView.
     */
    private Resources res;
    private RelativeLayout reIndex, reCourseTimeTable, reMine, reDiscover;
    private ImageView imgIndex, imgCourseTimeTable, imgMine, imgDiscover;
    private TextView txtIndex, txtCourseTimeTable, txtMine, txtDiscover;
    /**
     * Keys are the decimal strings of the FRAGMENT_ constants, e.g. FRAGMENT_DISCOVER 7 gives "7";
     * the keys used are "0", "2", "4", "7" and "8".
     */
    private HashMap<String, Fragment> fragmentHash = new HashMap<>();
    private QuickEntryView quickEntryView;
    private AskAndAnswerGuideView guideWenda;
    private MyDownloadAndReplayGuideView guideDownload;

    // 记录 退出时间
    private long mExitTime;
    // 低于服务端最低版本，需强制更新
    private boolean forceUpdate;
    //启动页返回信息
    private Handler handler =  new Handler() {

        // The Handler is created while the activity is constructed on the main thread, so messages
        // sent from pool threads in initSyncConfig and checkCommentApp are handled here on the
        // main thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For arg1 10 no obj is set, so e is null there and only the arg1 1 and 2 branches
            // read it.
            StartPageModel e =  (StartPageModel) msg.obj;
            // arg1 1 is sent for a start page whose time window contains the current time, as
            // tested in initSyncConfig.
            if (msg.arg1 == 1) {
                downLoadSplash(e.getThumb(), e.getTitle());
            } else if (msg.arg1 == 2) { // 过期的
                // Builds the same file name as downLoadSplash, the thumb URL's hashCode plus
                // ".jpg" (a negative hash gives a name like "-123.jpg"), so a page that falls
                // outside its window removes the image cached earlier.
                File path = initSplashFile();
                File file = new File(path, e.getThumb().hashCode() + ".jpg");
                if (file.exists()) {
                    file.delete();
                }
            }else if (msg.arg1 == 10) {
                // Sent as arg1 10 by checkCommentApp; the activity is started here because this
                // branch runs on the main thread.
                Intent aboutusIntent = new Intent(MainActivity.this,ToCommentAppDialog.class);
                startActivity(aboutusIntent);
            }
        }

    };

    /**
     * Registered in onResume for the action "com.valravia.activity.modelService"; it hands the
     * "model" extra to upFloatData, and that extra is null when the broadcast carries none.
     */
    private class MyModelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            IndexFloatModel floatModel = (IndexFloatModel) intent.getSerializableExtra(
                    "model");

            upFloatData(floatModel);
        }

    }

    /**
     * Null means no receiver is registered; onStop and onDestroy use this field as the flag for
     * unregistering and stopping polling.
     */
    private MyModelReceiver modelReceiver;

    @Override
    protected void onStart() {
        super.onStart();

        // Key "2" is absent on the first start, so the index tab gets built; once it is cached,
        // later onStart calls leave the shown tab alone.
        if (!isIndexFragmentInited()) {
            initBFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for an activity started with request code 4 arrives at the activity, so it is
        // passed by hand to the MineFragment cached under "4".
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                MineFragment mineFragment = (MineFragment) fragmentHash
                        .get("4");
                if (mineFragment != null) {
                    mineFragment.onActivityResult(requestCode,
                            resultCode, data);
                }
            } else if (resultCode == RESULT_CANCELED) {

                // Only the map entry is dropped, and the fragment manager is not touched here; the
                // next click on the category tab builds and adds a new CategoryFragment.
                if (fragmentHash.get("0") != null) {
                    fragmentHash.remove("0");
                }
            }
        }else if(requestCode == 8
                || requestCode == IndexBFragment.REQUEST_SELECTED_CITY
                || requestCode == IndexBFragment.REQUEST_QUESTION
                || requestCode == IndexBFragment.REQUEST_SIGNIN
                || requestCode == 2015){
            // Only RESULT_OK results for these codes are forwarded to the cached IndexBFragment;
            // other result codes are ignored.
            if (resultCode == RESULT_OK) {
                IndexBFragment bFragment = (IndexBFragment) fragmentHash.get("2");
                if(bFragment != null){
                    bFragment.onActivityResult(requestCode,
                            resultCode, data);
                }
            }
        }else if(requestCode == 1000){

            // Request code 1000 with RESULT_OK closes the main screen itself.
            if (resultCode == RESULT_OK) {
                finish();
            }


        }

        // super runs after the manual routing, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Under EventBus's onEventMainThread naming, events are delivered on the main thread, so the
     * guide views can be changed directly.
     */
    public void onEventMainThread(MyEventBusType event) {
        switch (event.EventID) {

            // 上传播放记录
            case MyEventBusType.LOGIN_SUCCESS: {
                PlayHistoryManager.getInstance().uploadHistory(this, true, true);
                break;
            }
            // 删除全部播放记录
            case MyEventBusType.LOG_OUT: {
                PlayHistoryManager.getInstance().deleteAll();
                break;
            }

            // 显示问答引导
            case MyEventBusType.MAIN_FIRST_GUIDE_CHANGE_VISIBLE: {
                // "left" and "top" must be present as decimal strings, because Integer.valueOf
                // throws on null or on text that is not a number.
                guideWenda.setLocation(Integer.valueOf(event.getValueForKey("left")), Integer.valueOf(event.getValueForKey("top")));
                guideWenda.setVisibility(View.VISIBLE);
                // Records in the app cache that the ask-and-answer guide was shown, right after it
                // becomes visible.
                AppCacheHolder.getAppCacheHolder(this).saveWendaGuideFlag();
                break;
            }

            // 点击问答引导
            case MyEventBusType.MAIN_FIRST_GUIDE_CHANGE_GONE: {
                guideWenda.setVisibility(View.GONE);
                break;
            }

            // 显示下载与回放引导
            case MyEventBusType.MAIN_FIRST_GUIDE_DOWNLOAD_REPLAY_VISIVLE: {
                // The download/replay guide is positioned only by its "top" value.
                guideDownload.setLocation(Integer.valueOf(event.getValueForKey("top")));
                guideDownload.setVisibility(View.VISIBLE);
                // Records in the app cache that this guide was shown.
                AppCacheHolder.getAppCacheHolder(this).saveDownloadAndReplayGuideFlag();
                break;
            }

            // 点击下载与回放引导
            case MyEventBusType.MAIN_FIRST_GUIDE_DOWNLOAD_REPLAY_GONE: {
                guideDownload.setVisibility(View.GONE);
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts the statistics timer before anything else; onDestroy stops it as its last step.
        HubbleStatisticsSDK.startTimeTask();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registration lets onEventMainThread receive events and lets checkAction read the sticky
        // ones; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Writes two drawables to files on a pool thread; the second stores R.drawable.ic_share
        // under the name "ic_launcher".
        MyThreadPool.getMyThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                DrawableStoreUtils.drawbleToFile(
                        MainActivity.this,
                        R.drawable.ic_sina_pic,
                        "ic_sina_pic"
                );
                DrawableStoreUtils.drawbleToFile(
                        MainActivity.this,
                        R.drawable.ic_share,
                        "ic_launcher"
                );
            }
        });
        // Order matters here: initView must fill the view fields before registerListener sets
        // listeners on them, and checkIfForceUpdate must set forceUpdate before the update
        // listener below reads it.
        handleWelcomeForWeb();
        initView();
        registerListener();
        checkIfForceUpdate();
        checkCookies();

        // Update checks run on any network type, with no automatic popup and no delta packages, so
        // the listener below decides which dialog appears.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setDeltaUpdate(false);
        //开启同步
        PlayHistoryManager.getInstance().syncCloudHistory(this, false);

        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus, final UpdateResponse updateInfo) {

                // 有新版本
                if (updateStatus == 0) {
                    // When forced, Umeng's own dialog is shown, and its button listener from
                    // checkIfForceUpdate finishes the activity on any choice other than status 5.
                    if (forceUpdate) {
                        UmengUpdateAgent.showUpdateDialog(MainActivity.this, updateInfo);
                    } else if (!CheckAppLaunchUtil.checkoutActivityIsFinishing(MainActivity.this)) {
                        final VersionUpdateDialog dialog = new VersionUpdateDialog(MainActivity.this, R.style.MyTheme_Dialog);
                        dialog.show();
                        dialog.initData(
                                updateInfo.version,
                                updateInfo.updateLog,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Dismisses first, then starts the download with the same
                                        // UpdateResponse the dialog displayed.
                                        UmengUpdateAgent.startDownload(MainActivity.this, updateInfo);
                                    }
                                }
                        );

                    }

                }
            }

        });

        // 初始化分步sync请求
        initSyncConfig();

        // 到评论app
        checkCommentApp();

        checkInApp();
        // Posting defers checkAction and firstTimeSetInterest to a later pass of the main thread's
        // message queue instead of running them inside onCreate.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                checkAction();
                firstTimeSetInterest();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent() calls in handleWelcomeForWeb and checkInApp read the new
        // intent; checkAction and the interest prompt are not run again here.
        setIntent(intent);
        handleWelcomeForWeb();
        checkInApp();
    }

    /**
     * Opens the interest picker only when a network is connected and "IS_INTEREST_CHOOSE" has
     * never been cached; a missing connection just postpones it to the next onCreate.
     */
    private void firstTimeSetInterest(){
        if( NetworkStatusUtil.isNetworkConnected(this) && AppCacheHolder.getAppCacheHolder(this).getValueForKey("IS_INTEREST_CHOOSE") == null) {
            Intent mIntent = new Intent(MainActivity.this, InterestSelectionAnimActivity.class);
            mIntent.putExtra("MODE", InterestSelectionAnimActivity.MODE_INTERESTS);
            startActivity(mIntent);
        }
    }

    /**
     * Only an intent with a non-empty "flag" extra opens the web view; "URL" and "NAME" are copied
     * unchanged and may be null.
     */
    private void handleWelcomeForWeb() {

        String flag = getIntent().getStringExtra("flag");

        if (!StringUtils.isEmpty(flag)) {
            Intent intent = new Intent();
            intent.setClass(this, MyWebViewActivity.class);
            intent.putExtra("URL",
                    getIntent().getStringExtra("URL"));
            intent.putExtra("NAME", getIntent().getStringExtra("NAME"));
            startActivity(intent);
        }
    }

    /**
     * A null model hides the quick entry view; any other model shows the view and passes the model
     * to it.
     */
    public void upFloatData(IndexFloatModel floatModel) {

        if ("".equals(floatModel) || "null".equals(floatModel)
                || floatModel == null) {

            quickEntryView
                    .setVisibility(View.GONE);
        } else {

            quickEntryView
                    .setVisibility(View.VISIBLE);
            if (quickEntryView != null) {
                quickEntryView.setData(floatModel);
            }

        }

    }

    /**
     * Reads the "WEB_INTENT" extra of the current intent and does nothing when it is absent.
     */
    private void checkInApp(){
        MyLog.e("WEB_INTENTmain",getIntent().getStringExtra("WEB_INTENT") + "");
        if(getIntent().getStringExtra("WEB_INTENT") != null) {
            String web_intent = getIntent().getStringExtra("WEB_INTENT");
            // Strips the fixed scheme prefix and hands on only the text after it, e.g. the prefix
            // followed by "X" yields "X"; any other value is passed on whole.
            if( web_intent.startsWith("bjhlstudent://o.c?a=url&url=")){
                BJActionUtil.sendToTarget(this,web_intent.substring("bjhlstudent://o.c?a=url&url=".length(),web_intent.length()));
            }else{
                BJActionUtil.sendToTarget(this,getIntent().getStringExtra("WEB_INTENT"));
            }
        }
    }

    /**
     * Joins each cookie with plain string concatenation, so a value missing from the cache becomes
     * the text "null", e.g. "CITY_ID=null".
     */
    private void checkCookies() {
        CookieManagerUtils.setCookies(
                this,
                "AUTH_TOKEN="
                        + UserHolderUtil.getUserHolder(this).getAutoAuth(),
                "CITY_ID="
                        + AppCacheHolder.getAppCacheHolder(this).getValueForKey(
                        "CACHE_CITY_ID"),
                "lng=" + AppCacheHolder.getAppCacheHolder(this).getValueForKey("LONGITUDE"),
                "lat=" + AppCacheHolder.getAppCacheHolder(this).getValueForKey("LATITUDE"),
                "device_no="+ Constants.IMEI
        );

        // The city name is set only when cached and non-empty, and it is URL-encoded as UTF-8
        // because it may hold non-ASCII text; a failed encode is printed and the cookie is
        // skipped.
        if (!StringUtils.isEmpty(AppCacheHolder.getAppCacheHolder(this)
                .getValueForKey("CACHE_CITY_NAME"))) {
            try {
                CookieManagerUtils
                        .setCookie(
                                this,
                                ("CITY_NAME=" + URLEncoder
                                        .encode(AppCacheHolder
                                                        .getAppCacheHolder(this)
                                                        .getValueForKey(
                                                                "CACHE_CITY_NAME"),
                                                "UTF-8")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void checkIfForceUpdate() {

        // Integer.MAX_VALUE is the fallback if the package lookup fails, so the comparison below
        // can never be lower than the server minimum and no forced update follows.
        int current_version_code = Integer.MAX_VALUE;
        try {
            current_version_code = getPackageManager().getPackageInfo(getPackageName(),
                    0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // Refreshes Umeng's online config before reading "MIN_UPDATE_VERSION_CODE".
        MobclickAgent.updateOnlineConfig(this);

        String code_server = MobclickAgent.getConfigParams(this,
                "MIN_UPDATE_VERSION_CODE");

        MyLog.e("server_code", current_version_code + ":" + code_server);

        // An empty config value means no minimum is set and nothing else is done.
        if ("".equals(code_server)) {
            return;
        }

        // The value must be a decimal integer for parseInt. Example: installed versionCode 40 with
        // server "42" gives 40 < 42, so forceUpdate is set.
        if (current_version_code < Integer.parseInt(code_server)) {

            forceUpdate = true;
            UmengUpdateAgent.setDialogListener(
                    new UmengDialogButtonListener() {
                        @Override
                        public void onClick(int status) {
                            // Status 5 leaves the dialog to go on with the update; any other
                            // button shows the toast and finishes the activity.
                            switch (status) {
                                // 立即更新
                                case 5:
                                    break;

                                default:
                                    showToast("非常抱歉，您需要更新应用才能继续使用。");
                                    finish();
                                    break;
                            }
                        }
                    }
            );
        }
    }

    /**
     * Handles at most one sticky EventBus event of type MyEventBusType per call; event IDs other
     * than the four cases leave the sticky event in place.
     */
    public void checkAction() {

        MyEventBusType event = EventBus.getDefault().getStickyEvent(MyEventBusType.class);
        if (event == null) {
            return;

        }
        switch (event.EventID) {
            // 通知跳转到问题详情
            case MyEventBusType.QUESTION_OPEN: {
                // The sticky event is removed before it is handled, so a later onCreate does not
                // act on it again.
                EventBus.getDefault().removeStickyEvent(event);

                // Builds BASE_WEB_URL + "wenda/questionAnswer?number=12&teacher_id=34" for number
                // 12 and teacher 34, with the values appended unencoded.
                StringBuffer sb = new StringBuffer();
                sb.append(Constants.BASE_WEB_URL);
                sb.append("wenda/questionAnswer?");
                sb.append("number=");
                sb.append(event.getValueForKey("number"));
                sb.append("&");
                sb.append("teacher_id=");
                sb.append(event.getValueForKey("teacher_id"));
                Intent mIntent = new Intent(this, QuestionChatWebviewActivity.class);
                mIntent.putExtra("URL", sb.toString());
                mIntent.putExtra("teacher_id",event.getValueForKey("teacher_id"));
                mIntent.putExtra("question_id",event.getValueForKey("number"));
                startActivity(mIntent);
                break;
            }

            case MyEventBusType.OPEN_CHAT:
                // OPEN_CHAT is only consumed here; no screen is opened for it.
                EventBus.getDefault().removeStickyEvent(event);
                break;

            // 找到匹配老师
            case 10010:

                // Consumes the event and passes its "order_num" to FoundTeacherActivity as
                // "found_order_number".
                EventBus.getDefault().removeStickyEvent(event);

                Intent foundTeacherIntent = new Intent(this, FoundTeacherActivity.class);
                String orderNumber = event.getValueForKey("order_num");

                foundTeacherIntent.putExtra("found_order_number", orderNumber);
                startActivity(foundTeacherIntent);

                break;

            case MyEventBusType.URL_OPEN:{
                // Consumes the event and hands its "bj_url" value to BJActionUtil.sendToTarget.
                EventBus.getDefault().removeStickyEvent(event);
                String bj_url = event.getValueForKey("bj_url");
                BJActionUtil.sendToTarget(this, bj_url);
                break;
            }

            default:
                break;
        }

    }

    /**
     * Requests the sync config with the auth token and the cached "APP_HEADLINE_MD5" value, then
     * caches parts of the reply with expiry times given in milliseconds.
     */
    private void initSyncConfig() {
        final String md5 = AppCacheHolder.getAppCacheHolder(this).getValueForKey("APP_HEADLINE_MD5");
        StudentAppApi.getSyncConfig(
                this,
                UserHolderUtil.getUserHolder(this).getAutoAuth(),
                md5,
                new ApiListener() {

                    @Override
                    public void onSuccess(Object obj, String result) {
                        // If obj or its result is null, saving the IM flag throws a
                        // NullPointerException, which is caught and printed; it ends the callback,
                        // so nothing else from this reply is cached.
                        final ResultModel url = (ResultModel) obj;
                        try{
                            // 999 天
                            AppCacheHolder.getAppCacheHolder(MainActivity.this).saveKeyValueForTime("IM_FORCE_UPDATE",url.result.im_update + "",86313600000L);
                        }catch (NullPointerException e){
                            e.printStackTrace();
                            return;
                        }

                        // The rest of the caching runs on a pool thread; the splash work goes back
                        // to the main thread through handler messages.
                        MyThreadPool.getMyThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Without an org entry nothing further is cached, including the
                                // share dictionary, the hot words and the start pages.
                                if (url.getResult().org == null) {
                                    return;
                                }

                                // 1 天
                                AppCacheHolder
                                        .getAppCacheHolder(MainActivity.this).saveKeyValueForTime(
                                        "SYNC_CONFIG_ORG_URL",
                                        url.getResult().org.base_detail_url,
                                        86400000L
                                );

                                // 99 天
                                AppCacheHolder
                                        .getAppCacheHolder(MainActivity.this).saveKeyValueForTime(
                                        "SYNC_CONFIG_SHARE",
                                        MyGson.gson.toJson(url.getResult().share_dict),
                                        8553600000L
                                );
                                // Updates the static base org URL for the whole process, alongside
                                // the one-day cached copy.
                                Constants.BASE_ORG_URL = url.getResult()
                                        .org.base_detail_url;


                                // Hot words are stored as Gson JSON for one day (86400000 ms).
                                AppCacheHolder.getAppCacheHolder(MainActivity.this).saveKeyValueForTime("SYNC_HOT_WORD", MyGson.gson.toJson(url.getResult().getHotwords()),86400000L);

                                // The list is cached for 99 days, then each page is sorted into
                                // download or delete by its time window.
                                if( url.getResult().start_page_list != null){
                                    AppCacheHolder.getAppCacheHolder(MainActivity.this).
                                            saveKeyValueForTime("SYNC_CONFING_START_LIST",
                                            (new Gson()).toJson(url.getResult().start_page_list),8553600000L);
                                    for ( StartPageModel e :url.getResult().start_page_list) {
                                        // Start and end are in seconds and are multiplied by 1000
                                        // to compare with milliseconds. Example: start 100 and end
                                        // 200 with a current time of 150000 ms gives arg1 1; both
                                        // bounds are strict, so exactly 100000 ms gives arg1 2.
                                        if (System.currentTimeMillis() > Long.valueOf(e.getStart_time()) * 1000 && System.currentTimeMillis() < Long.valueOf(e.getEnd_time()) * 1000){
                                            // Messages are taken from the main-thread handler so
                                            // handleMessage receives them on that thread.
                                            Message message = handler.obtainMessage();
                                            message.arg1 = 1;
                                            message.obj = e;
                                            handler.sendMessage(message);
                                        } else {
                                            Message message = handler.obtainMessage();
                                            message.arg1 = 2;
                                            message.obj = e;
                                            handler.sendMessage(message);
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(int result, String info) {

                        // Any failure only shows the server's info text, and nothing is cached.
                        showToast(info);
                    }
                }
        );

    }

    /**
     * Reads the cached comment flag and the app-open count on a pool thread, and asks the handler
     * to show the comment prompt.
     */
    private void checkCommentApp() {

        MyThreadPool.getMyThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                if (!AppCacheHolder.getAppCacheHolder(MainActivity.this)
                        .getCommentFlag(MainActivity.this)) {
                    // Example: a stored count of 6 gives 6 > 5 and sends arg1 10, while a count of
                    // 5 sends nothing; nothing is sent once the comment flag is set.
                    if (Integer.valueOf(AppCacheHolder.getAppCacheHolder(MainActivity.this)
                            .getCountAppOpen(MainActivity.this)) > 5) {
                        Message message = handler.obtainMessage();
                        message.arg1 = 10;
                        handler.sendMessage(message);
                    }
                }

            }
        });

    }

    /**
     * Creates the splash directory on demand; downLoadSplash and the handler's delete branch both
     * take their location from here, so they agree.
     */
    private File initSplashFile() {
        File path = new File(getFilesDir() + "splash");
        if (!path.exists()) {
            path.mkdirs();
        }
        return path;
    }

    /**
     * Downloads only when no file of that hashed name exists yet; the callbacks do nothing.
     */
    private void downLoadSplash(final String url, String title) {
        File path = initSplashFile();
        File file = new File(path, url.hashCode() + ".jpg");

        if (!file.exists()) {
            DownloadApi.download(this, url, file, new ApiListener() {
                @Override
                public void onSuccess(Object obj, String result) {

                }

                @Override
                public void onFailed(int result, String info) {

                }

            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While logged in, polling starts every 5 * 60 * 1000 = 300000 ms, and the server interval
        // from the course request below may replace that.
        if (UserHolderUtil.getUserHolder(this).checkLogin()) {
            // 我的 服务 定时服务
            PollingUtils.startPollingService(getApplicationContext(), 5 * 60
                    * 1000, PollingService.class, "com.valravia.service.PollingService");

            // The null check keeps the receiver from being registered twice across repeated
            // onResume calls; onStop clears the field, so it is registered again after each stop.
            if (modelReceiver == null) {
                modelReceiver = new MyModelReceiver();
                IntentFilter modelfilter = new IntentFilter();
                modelfilter
                        .addAction("com.valravia.activity.modelService");
                // From Android 13 on, only the app's own broadcasts (PollingService) reach it
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(modelReceiver, modelfilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(modelReceiver, modelfilter);
                }
            }
            // Requests the future and ongoing courses to get the polling interval for this
            // session.
            StudentAppApi.getFutureAndProcessingCourses(
                    this,
                    UserHolderUtil.getUserHolder(this).getAutoAuth(),
                    new ApiListener() {

                        @Override
                        public void onSuccess(Object obj, String result) {
                            ResultModel resultModel = (ResultModel) obj;

                            // An interval of 0 stops polling; any other value restarts it with
                            // that interval, passed on unchanged.
                            if (resultModel.getResult().interval == 0) {
                                PollingUtils.stopPollingService(
                                        getApplicationContext(),
                                        PollingService.class,
                                        "com.valravia.service.PollingService"
                                );

                            } else {
                                PollingUtils.startPollingService(
                                        getApplicationContext(),
                                        resultModel.getResult().interval,
                                        PollingService.class,
                                        "com.valravia.service.PollingService"
                                );
                            }
                        }

                        @Override
                        public void onFailed(int result, String info) {

                        }
                    }

            );

        } else {
            // Logged out: the quick entry view is hidden and the field is cleared, so onStop and
            // onDestroy skip both unregistering and stopping polling, since they key off this
            // field.
            quickEntryView.setVisibility(View.GONE);
            modelReceiver = null;

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes what onResume set up, but only if a receiver is still recorded.
        if (modelReceiver != null) {
            unregisterReceiver(modelReceiver);
            modelReceiver = null;
            PollingUtils.stopPollingService(getApplicationContext(),
                    PollingService.class, "com.valravia.service.PollingService");
        }
    }

    private boolean isIndexFragmentInited() {
        // The index tab counts as built when key "2" is cached.
        return fragmentHash.get("2") != null;
    }

    private void initBFragment() {
        // Styles the tab bar first, then clears the map, so any other cached tab is rebuilt on its
        // next click; fragments already added stay in the fragment manager.
        clickIndexContainer();
        fragmentHash.clear();

        IndexBFragment bFragment = new IndexBFragment();

        nowPosition = FRAGMENT_INDEX;

        fragmentHash.put("2", bFragment);
        // commitAllowingStateLoss lets the commit go through even after the state is saved, where
        // commit() would throw IllegalStateException.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_main_fragment_container, bFragment)
                .commitAllowingStateLoss();
    }

    private void initView() {
        // Must run before registerListener and any click*Container call, because those use the
        // fields set here.
        res = getResources();
        reIndex = (RelativeLayout) findViewById(R.id.activity_main_index_container);
        reCourseTimeTable = (RelativeLayout) findViewById(R.id.activity_main_courseTimetable_container);
        reMine = (RelativeLayout) findViewById(R.id.activity_main_mine_container);
        reDiscover = (RelativeLayout) findViewById(R.id.activity_main_discover_container);

        imgIndex = (ImageView) findViewById(R.id.activity_main_index_container_img);
        imgCourseTimeTable = (ImageView) findViewById(R.id.activity_main_courseTimetable_container_img);
        imgMine = (ImageView) findViewById(R.id.activity_main_mine_container_img);
        imgDiscover = (ImageView) findViewById(R.id.activity_main_discover_container_img);

        txtIndex = (TextView) findViewById(R.id.activity_main_index_container_txt);
        txtCourseTimeTable = (TextView) findViewById(R.id.activity_main_courseTimetable_container_txt);
        txtMine = (TextView) findViewById(R.id.activity_main_mine_container_txt);
        txtDiscover = (TextView) findViewById(R.id.activity_main_discover_container_txt);

        quickEntryView = (QuickEntryView) findViewById(R.id.activity_main_quickentry_view);
        guideWenda = (AskAndAnswerGuideView)findViewById(R.id.activity_main_guide_wenda);
        guideDownload = (MyDownloadAndReplayGuideView)findViewById(R.id.activity_main_guide_downAndReplay);
    }

    private void registerListener() {
        reIndex.setOnClickListener(this);
        reCourseTimeTable.setOnClickListener(this);
        reMine.setOnClickListener(this);
        reDiscover.setOnClickListener(this);

        // Registers the IM listener that onDestroy unregisters.
        BJIMManager.getInstance().registerEventListener(bjimEventListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_main_index_container:

                // Each tab sends the same event name to both analytics SDKs, then switches the
                // fragment and restyles the bar.
                UmengAgent.onEvent(
                        this,
                        "PageIndexTabClick"

                );
                HubbleStatisticsSDK.onEvent(this,Constants.Hubble_EVENT_TYPE_CLICK,"PageIndexTabClick","",null);

                changeFragment(FRAGMENT_INDEX);
                clickIndexContainer();
                break;
            case R.id.activity_main_courseTimetable_container:
                UmengAgent.onEvent(
                        this,
                        "PageClassifyTabClick"

                );
                HubbleStatisticsSDK.onEvent(this,Constants.Hubble_EVENT_TYPE_CLICK,"PageClassifyTabClick","",null);

                // FRAGMENT_MYCOURSE_TIME shows the CategoryFragment cached under "0".
                changeFragment(FRAGMENT_MYCOURSE_TIME);
                clickCourseTimeTableContainer();
                break;

            case R.id.activity_main_discover_container:
                UmengAgent.onEvent(
                        this,
                        "DiscoveryContentClick"

                );

                HubbleStatisticsSDK.onEvent(this,Constants.Hubble_EVENT_TYPE_CLICK,"DiscoveryContentClick","",null);

                changeFragment(FRAGMENT_DISCOVER);
                clickDiscoverContainer();
                break;
            case R.id.activity_main_mine_container:
                UmengAgent.onEvent(
                        this,
                        "PageMineTabClick"

                );
                HubbleStatisticsSDK.onEvent(this,Constants.Hubble_EVENT_TYPE_CLICK,"PageMineTabClick","",null);

                changeFragment(FRAGMENT_MINE);
                clickMineContainer();
                break;
            default:
                break;
        }
    }

    /**
     * Example: going from index (2) to discover (7) the first time hides "2", calls its onPause,
     * finds no "7", creates a DiscoveryFragment, adds and shows it. The next time "7" is found and
     * its onResume is called directly, because hide and show do not change fragment lifecycle
     * state on their own.
     */
    public void changeFragment(int position) {
        FragmentTransaction ft = obtainFragmentTransaction();
        ft.hide(fragmentHash.get("" + nowPosition));
        // The fragment for nowPosition must be in the map, or the hide and this call fail on null.
        fragmentHash.get("" + nowPosition).onPause();
        Fragment cacheFrag = fragmentHash.get("" + position);
        if (cacheFrag == null) {

            // Updated before the switch, so nowPosition points at the new tab even while its
            // fragment is still being built.
            nowPosition = position;
            switch (position) {
                case FRAGMENT_INDEX:
                    cacheFrag = new IndexBFragment();
                    fragmentHash.put("2", cacheFrag);
                    ft.add(R.id.activity_main_fragment_container, cacheFrag);
                    break;
                case FRAGMENT_DISCOVER:
                    cacheFrag = new DiscoveryFragment();
                    fragmentHash.put("7", cacheFrag);
                    ft.add(R.id.activity_main_fragment_container, cacheFrag);
                    break;
                case FRAGMENT_MINE:
                    cacheFrag = new MineFragment();
                    fragmentHash.put("4", cacheFrag);
                    ft.add(R.id.activity_main_fragment_container, cacheFrag);
                    break;
                case FRAGMENT_MYCOURSE_TIME:
                    cacheFrag = new CategoryFragment();
                    fragmentHash.put("0", cacheFrag);
                    ft.add(R.id.activity_main_fragment_container, cacheFrag);
                    break;
                default:
                    break;
            }


        } else {
            // Any exception from the manual onResume is swallowed; nowPosition was already
            // updated, so the switch still completes.
            try {
                nowPosition = position;
                cacheFrag.onResume();
            } catch (Exception e) {

            }
        }
        // Shows the new fragment and commits the hide and the add in one transaction.
        ft.show(cacheFrag);
        ft.commitAllowingStateLoss();
    }

    private FragmentTransaction obtainFragmentTransaction() {
        return getSupportFragmentManager()
                .beginTransaction();
    }

    /**
     * Each click*Container method sets its own tab's icon to pressed and its text to orange, and
     * sets the other three to the normal icon and gray.
     */
    public void clickIndexContainer() {
        imgIndex.setImageResource(R.drawable.ic_home_pressed_n);
        txtIndex.setTextColor(res.getColor(R.color.orange_n));

        imgCourseTimeTable.setImageResource(R.drawable.ic_category_nomal_n);
        txtCourseTimeTable.setTextColor(res.getColor(R.color.gray_400_n));

        imgMine.setImageResource(R.drawable.ic_my_normal_n);
        txtMine.setTextColor(res.getColor(R.color.gray_400_n));

        imgDiscover.setImageResource(R.drawable.ic_finder_normal_n);
        txtDiscover.setTextColor(res.getColor(R.color.gray_400_n));
    }

    /**
     * The social view has no tab of its own here, so all four tabs are grayed, then the
     * SocialFragment cached under "8" is refreshed.
     */
    public void clickSocialContainer() {
        imgIndex.setImageResource(R.drawable.ic_home_normal_n);
        txtIndex.setTextColor(res.getColor(R.color.gray_400_n));

        imgCourseTimeTable.setImageResource(R.drawable.ic_category_nomal_n);
        txtCourseTimeTable.setTextColor(res.getColor(R.color.gray_400_n));

        imgMine.setImageResource(R.drawable.ic_my_normal_n);
        txtMine.setTextColor(res.getColor(R.color.gray_400_n));

        imgDiscover.setImageResource(R.drawable.ic_finder_normal_n);
        txtDiscover.setTextColor(res.getColor(R.color.gray_400_n));

        SocialFragment cacheFrag = (SocialFragment) fragmentHash.get("8");
        cacheFrag.refreshFragment();
    }

    public void clickCourseTimeTableContainer() {
        imgIndex.setImageResource(R.drawable.ic_home_normal_n);
        txtIndex.setTextColor(res.getColor(R.color.gray_400_n));

        imgCourseTimeTable
                .setImageResource(R.drawable.ic_category_pressed_n);
        txtCourseTimeTable.setTextColor(res.getColor(R.color.orange_n));

        imgMine.setImageResource(R.drawable.ic_my_normal_n);
        txtMine.setTextColor(res.getColor(R.color.gray_400_n));

        imgDiscover.setImageResource(R.drawable.ic_finder_normal_n);
        txtDiscover.setTextColor(res.getColor(R.color.gray_400_n));
    }

    private void clickMineContainer() {
        imgIndex.setImageResource(R.drawable.ic_home_normal_n);
        txtIndex.setTextColor(res.getColor(R.color.gray_400_n));

        imgCourseTimeTable.setImageResource(R.drawable.ic_category_nomal_n);
        txtCourseTimeTable.setTextColor(res.getColor(R.color.gray_400_n));

        imgMine.setImageResource(R.drawable.ic_my_pressed_n);
        txtMine.setTextColor(res.getColor(R.color.orange_n));

        imgDiscover.setImageResource(R.drawable.ic_finder_normal_n);
        txtDiscover.setTextColor(res.getColor(R.color.gray_400_n));
    }

    public void clickDiscoverContainer() {
        imgIndex.setImageResource(R.drawable.ic_home_normal_n);
        txtIndex.setTextColor(res.getColor(R.color.gray_400_n));

        imgCourseTimeTable.setImageResource(R.drawable.ic_category_nomal_n);
        txtCourseTimeTable.setTextColor(res.getColor(R.color.gray_400_n));

        imgMine.setImageResource(R.drawable.ic_my_normal_n);
        txtMine.setTextColor(res.getColor(R.color.gray_400_n));

        imgDiscover.setImageResource(R.drawable.ic_finder_pressed_n);
        txtDiscover.setTextColor(res.getColor(R.color.orange_n));
    }


    /**
     * Mirrors IM events onto whichever of the index, discover and mine fragments are cached;
     * fragments not built yet are skipped.
     */
    private BJIMManager.BJIMEventListener bjimEventListener = new BJIMManager.BJIMEventListener() {
        @Override
        public void onEvent(BJIMEvent event) {
            if (event.event.equals(BJIMEvent.Event.EventUnReadNumChanged)) {
                // data holds two counters: a count in data[0] takes priority over a dot for
                // data[1], and both at zero clear the badge.
                int[] data = (int[])event.data;
                MyLog.e("BJIMEvent",data[0] + ":" + data[1]);
                // Example: 42 shows "42", and 150 is over 99 so it shows "99+".
                if (data[0] > 0 ){
                    String num = "" + data[0] ;
                    if ( data[0] > 99){
                        num = "99+";
                    }
                    IndexBFragment index = (IndexBFragment) fragmentHash.get("2");
                    if (index != null){
                        index.setUnreadMessageNum(num);
                    }
                    DiscoveryFragment discoveryFragment = (DiscoveryFragment) fragmentHash.get("7");
                    if (discoveryFragment != null) {
                        discoveryFragment.setUnreadMessageNum(num);
                    }
                    MineFragment mineFragment = (MineFragment) fragmentHash.get("4");
                    if (mineFragment != null) {
                        mineFragment.setUnreadMessageNum(num);
                    }
                }else if (data[1] > 0){
                    // Only data[1] is positive, so each cached fragment shows a dot instead of a
                    // number.
                    IndexBFragment index = (IndexBFragment) fragmentHash.get("2");
                    if (index != null){
                        index.setUnreadMessageDot();
                    }
                    DiscoveryFragment discoveryFragment = (DiscoveryFragment) fragmentHash.get("7");
                    if (discoveryFragment != null) {
                        discoveryFragment.setUnreadMessageDot();
                    }
                    MineFragment mineFragment = (MineFragment) fragmentHash.get("4");
                    if (mineFragment != null) {
                        mineFragment.setUnreadMessageDot();
                    }
                }else{
                    // Both counters are zero, so each cached fragment clears its badge.
                    IndexBFragment index = (IndexBFragment) fragmentHash.get("2");
                    if (index != null){
                        index.clearUnreadMessage();
                    }
                    DiscoveryFragment discoveryFragment = (DiscoveryFragment) fragmentHash.get("7");
                    if (discoveryFragment != null) {
                        discoveryFragment.clearUnreadMessage();
                    }
                    MineFragment mineFragment = (MineFragment) fragmentHash.get("4");
                    if (mineFragment != null) {
                        mineFragment.clearUnreadMessage();
                    }
                }
            }else if (event.event.equals(BJIMEvent.Event.EventOpenUrl)){
                // Opens the IM URL through BJActionUtil, using the context carried in the event,
                // not this activity.
                BJIMEvent.IMUrl imUrl = (BJIMEvent.IMUrl)event.data;
                BJActionUtil.sendToTarget(imUrl.context,imUrl.url);
            }
        }
    };


    @Override
    public void onPushReceive(BJPushModel questionmessage, BJPushMessage message) {
        // Shows every push message as a notification through BJSPushManager.
        BJSPushManager
                .getInstance()
                .showNotification(MainActivity.this, message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Two back presses within 2000 ms exit. Example: mExitTime starts at 0, so the first
            // press always shows the toast; a press at 10000 ms records that time, and one at
            // 11500 ms is 1500 ms later and exits.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                MainActivity.this.showToast("再按一次退出跟谁学");
                mExitTime = System.currentTimeMillis();
            } else {
                // 退出程序

                if(new File(getFilesDir(),"video").exists()){

                    // Deletes the "video" folder under the files directory before finishing.
                    FileUtil.deleteFolder(new File(getFilesDir(),"video").getPath());
                }
                finish();
            }
            // Returning true consumes the back key, so the default finish does not run on the
            // first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the IM listener and the EventBus registration set up in onCreate.
        BJIMManager.getInstance().unregisterEventListener(bjimEventListener);

        EventBus.getDefault().unregister(this);
        // Repeats the onStop cleanup in case a receiver is still registered.
        if (modelReceiver != null) {
            unregisterReceiver(modelReceiver);
            modelReceiver = null;
            PollingUtils.stopPollingService(getApplicationContext(),
                    PollingService.class, "com.valravia.service.PollingService");
        }
        // Stops the statistics timer started at the top of onCreate.
        HubbleStatisticsSDK.stopTimeTask();
    }
}
