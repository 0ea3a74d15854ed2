package com.dralania.student.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.common.push.BJPushMessage;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.hubble.sdk.upgrade.AppCheckUpdateCallback;
import com.valravia.hubble.sdk.upgrade.AppUpdateModel;
import com.valravia.social.ui.activity.main.SocialFragment;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.activity.FoundTeacherActivity;
import com.dralania.student.activity.QuestionChatWebviewActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.DownloadApi;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.CheckPushDialog;
import com.dralania.student.dialog.ToCommentAppDialog;
import com.dralania.student.dialog.VersionUpdateDialog;
import com.dralania.student.interest.InterestLabelSelectV1Activity;
import com.dralania.student.main.classroom.ClassRoomFragment;
import com.dralania.student.main.index.ChangeIdentityGuideView;
import com.dralania.student.main.index.MyDownloadAndReplayGuideView;
import com.dralania.student.main.indexv1.IndexV1Fragment;
import com.dralania.student.manager.PlayHistoryManager;
import com.dralania.student.model.BJPushModel;
import com.dralania.student.model.IndexFloatModel;
import com.dralania.student.model.ResultDataModel;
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
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.MyThreadPool;
import com.dralania.student.util.NetworkStatusUtil;
import com.dralania.student.util.NotificationsUtils;
import com.dralania.student.util.PollingUtils;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UpdateUtil;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.QuickEntryView;
import com.dralania.student.webview.MyWebViewActivity;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("rawtypes")
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RelativeLayout reIndex;
    private RelativeLayout reCourseTimeTable;
    private RelativeLayout reMine;
    private RelativeLayout reDiscover;
    private RelativeLayout re1v1;

    private Resources res;
    private ImageView imgIndex;
    private TextView txtIndex;
    private ImageView imgCourseTimeTable;
    private TextView txtCourseTimeTable;
    private ImageView imgMine;
    private TextView txtMine;
    private ImageView imgDiscover;
    private TextView txtDiscover;
    private ImageView img1v1;
    private TextView txt1v1;

    public static final int FRAGMENT_MYCOURSE_TIME = 0;
    /**
     * 未登录看老师
     */
    public static final int FRAGMENT_UNLOGIN_TEACHER = 0x01;
    public static final int FRAGMENT_INDEX = 0x02;
    public static final int FRAGMENT_MINE = 0x04;
    /**
     * 搜索老师
     */
    public static final int SEEK_TEACHER = 0x08;
    public static final int FRAGMENT_DISCOVER = 0x07;
    public static final int FRAGMENT_1v1 = 0x09;
    public static final int FRAGMENT_SOCIAL = 0x08;

    public static int nowPosition;
    private HashMap<String, Fragment> fragmentHash = new HashMap<String, Fragment>();

    private MyModelReceiver modelReceiver;
    private QuickEntryView quickEntryView;
    private ChangeIdentityGuideView guideChange;
    private MyDownloadAndReplayGuideView guideDownload;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StartPageModel e = (StartPageModel) msg.obj;
            if(msg.arg1 == 1) {
                downLoadSplash(e.thumb, e.title);
            } else if(msg.arg1 == 2) {
                File path = initSplashFile();
                File file = new File(path, e.thumb.hashCode() + ".jpg");
                if(file.exists()) {
                    file.delete();
                }
            } else if(msg.arg1 == 10) {
                Intent aboutusIntent = new Intent(MainActivity.this, ToCommentAppDialog.class);
                startActivity(aboutusIntent);

            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        if (!isIndexFragmentInited()) {
            initBFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        OneToOneFragment oneToOneFragment = (OneToOneFragment) fragmentHash.get("" + FRAGMENT_1v1);
        if (oneToOneFragment!=null) {
            oneToOneFragment.onActivityResult(requestCode,resultCode,data);
        }

        switch (requestCode){
            case 8:
            case 1009:
            case 1011:
            case 1012:
            case 2015:
                if (resultCode == RESULT_OK) {
                    IndexV1Fragment cacheBFrag = (IndexV1Fragment) fragmentHash.get("" + FRAGMENT_INDEX);

                    if (cacheBFrag != null) {
                        cacheBFrag.onActivityResult(requestCode,resultCode,data);
                    }
                }
                break;
            case 4:
                if (resultCode==RESULT_OK){
                    MineFragment mineFragment= (MineFragment) fragmentHash.get("" + FRAGMENT_MINE);
                    if (mineFragment!=null){
                        mineFragment.onActivityResult(requestCode,resultCode,data);
                    }
                }else if (resultCode==RESULT_CANCELED){
                    if (fragmentHash.get("" + FRAGMENT_MYCOURSE_TIME)!=null){
                        fragmentHash.remove("" + FRAGMENT_MYCOURSE_TIME);
                    }
                }
                break;
            case 1000:
                if (resultCode==RESULT_OK){
                    finish();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onEventMainThread(MyEventBusType event) {
        switch (event.EventID) {
            case MyEventBusType.LOG_OUT:
                PlayHistoryManager.getInstance().deleteAll();
                break;
            case MyEventBusType.LOGIN_SUCCESS:
                PlayHistoryManager.getInstance().uploadHistory(this, true, true);
                break;
            case MyEventBusType.MAIN_FIRST_GUIDE_CHANGE_VISIBLE:
                guideChange.setVisibility(View.VISIBLE);
                AppCacheHolder.getAppCacheHolder(this).saveChangeGuideFlag();
                AppCacheHolder.getAppCacheHolder(this).saveClassGuideFlag();
                break;
            case MyEventBusType.MAIN_FIRST_GUIDE_CHANGE_GONE:
                guideChange.setVisibility(View.GONE);

                break;
            case MyEventBusType.MAIN_FIRST_GUIDE_DOWNLOAD_REPLAY_VISIVLE:
                guideDownload.setLocation(Integer.valueOf(event.getValueForKey("top")));
                guideDownload.setVisibility(View.VISIBLE);
                AppCacheHolder.getAppCacheHolder(this).saveDownloadAndReplayGuideFlag();
                break;
            case MyEventBusType.MAIN_FIRST_GUIDE_DOWNLOAD_REPLAY_GONE:
                guideDownload.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        HubbleStatisticsSDK.startTimeTask();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        MyThreadPool.getMyThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                DrawableStoreUtils.drawbleToFile(MainActivity.this, R.drawable.ic_sina_pic, "ic_sina_pic");
                DrawableStoreUtils.drawbleToFile(MainActivity.this, R.drawable.ic_share, "ic_launcher");
            }
        });

        handleWelcomeForWeb();
        initView();
        registerListener();
        checkCookies();

        updataHubble();
        initSyncConfig();

        checkCommentApp();
        checkInApp();
        checkPushEnabled();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.checkAction();
                firstTimeSetInterest();
            }
        });


    }

    /**
     * 检测系统push是否开启
     */
    private void checkPushEnabled() {
        // 30 天
        if((System.currentTimeMillis() - AppCacheHolder.getAppCacheHolder(this).readCheckPushFlag())
                > 2592000000L && !NotificationsUtils.isNotificationEnabled(this)) {
            CheckPushDialog checkPushDialog = new CheckPushDialog(this, R.style.MyTheme_Dialog);
            checkPushDialog.show();
            AppCacheHolder.getAppCacheHolder(this).saveCheckPushFlag();
            HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_BP_all", null, null);
        }
    }

    private void updataHubble() {
        HubbleStatisticsSDK.checkUpdate(this, 2, com.dralania.student.common.Constants.VERSION, Constants.CHANNEL, new AppCheckUpdateCallback() {


            @Override
            public void onSuccess(final AppUpdateModel appUpdateModel) {
                if(appUpdateModel.hasUpdate && !CheckAppLaunchUtil.checkoutActivityIsFinishing(MainActivity.this)) {
                    final VersionUpdateDialog dialog = new VersionUpdateDialog
                            (MainActivity.this, R.style.MyTheme_Dialog);
                    dialog.show();
                    dialog.initData(appUpdateModel.newVersion, appUpdateModel.notice, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            UpdateUtil.downloadApk(MainActivity.this, appUpdateModel.url);
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException e) {

            }

        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleWelcomeForWeb();
        checkInApp();
    }


    private void firstTimeSetInterest() {
        if (!AppCacheHolder.getAppCacheHolder(this).isHaveChooseInterestUserRole()) {
            String str = NetworkStatusUtil.getNetworkTypeName(this);
            if (!"UNKNOWN".equals(str)) {
                InterestLabelSelectV1Activity.start(this, false);
            }
        }
    }


    private void handleWelcomeForWeb() {
        String flag = getIntent().getStringExtra("flag");
        if(!StringUtils.isEmpty(flag)) {
            Intent intent = new Intent();
            intent.setClass(this, MyWebViewActivity.class);
            intent.putExtra("URL", getIntent().getStringExtra("URL"));
            intent.putExtra("NAME", getIntent().getStringExtra("NAME"));
            startActivity(intent);
        }
    }

    public void upFloatData(IndexFloatModel floatModel) {
        if ("".equals(floatModel) || "null".equals(floatModel) || floatModel == null) {
            quickEntryView.setVisibility(View.GONE);
        } else {
            quickEntryView.setVisibility(View.VISIBLE);
            if (quickEntryView != null) {
                quickEntryView.setData(floatModel);
            }
        }
    }

    private void checkInApp() {
        MyLog.e("WEB_INTENTmain", "" + getIntent().getStringExtra("WEB_INTENT"));
        if(getIntent().getStringExtra("WEB_INTENT") != null) {
            BJActionUtil.sendToTarget(this, getIntent().getStringExtra("WEB_INTENT"));
        }
    }

    private void checkCookies() {
        //设置cookieurl为用户登录私有cookie
        CookieManagerUtils.setCookies(this, "AUTH_TOKEN=" + UserHolderUtil.getUserHolder(this).getAutoAuth(),
                "CITY_ID=" + AppCacheHolder.getAppCacheHolder(this).getValueForKey("CACHE_CITY_ID"),
                "lng=" + AppCacheHolder.getAppCacheHolder(this).getValueForKey("LONGITUDE"),
                "lat=" + AppCacheHolder.getAppCacheHolder(this).getValueForKey("LATITUDE"),
                "device_no=" + Constants.IMEI);
        if(!StringUtils.isEmpty(AppCacheHolder.getAppCacheHolder(this).getValueForKey
                ("CACHE_CITY_NAME"))) {
            try {
                CookieManagerUtils.setCookie(this, "CITY_NAME=" + URLEncoder.encode
                        (AppCacheHolder.getAppCacheHolder(this).getValueForKey("CACHE_CITY_NAME"),
                                "UTF-8"));
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        MyLog.e(TAG, "" + CookieManagerUtils.getCookie(this));
    }

    private void checkIfForceUpdate() {

    }

    public void checkAction() {
        MyEventBusType event = EventBus.getDefault().getStickyEvent(MyEventBusType.class);
        if(event != null) {
            switch(event.EventID) {
                case MyEventBusType.OPEN_CHAT:
                    EventBus.getDefault().removeStickyEvent(event);
                    break;
                case MyEventBusType.QUESTION_OPEN: {
                    EventBus.getDefault().removeStickyEvent(event);
                    StringBuffer url = new StringBuffer();
                    url.append(Constants.BASE_WEB_URL);
                    url.append("wenda/questionAnswer?");
                    url.append("number=");
                    url.append(event.getValueForKey("number"));
                    url.append("&");
                    url.append("teacher_id=");
                    url.append(event.getValueForKey("teacher_id"));
                    Intent intent = new Intent(this, QuestionChatWebviewActivity.class);
                    intent.putExtra("URL", url.toString());
                    intent.putExtra("teacher_id", event.getValueForKey("teacher_id"));
                    intent.putExtra("question_id", event.getValueForKey("number"));
                    startActivity(intent);
                }
                break;
                case 10010: {
                    EventBus.getDefault().removeStickyEvent(event);
                    Intent intent = new Intent(this, FoundTeacherActivity.class);
                    intent.putExtra("found_order_number", event.getValueForKey("order_num"));
                    startActivity(intent);
                }
                break;
                case MyEventBusType.URL_OPEN: {
                    EventBus.getDefault().removeStickyEvent(event);
                    String x = event.getValueForKey("bj_url");
                    BJActionUtil.sendToTarget(this, x);
                }
                break;
                default:
                    break;
            }
        }

    }

    private void initSyncConfig() {
        final String md5 = AppCacheHolder.getAppCacheHolder(this).getValueForKey("APP_HEADLINE_MD5");
        StudentAppApi.getSyncConfig(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), md5,
                new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String result) {
                        final ResultModel resultModel = (ResultModel) obj;
                        try {
                            // 999 天
                            AppCacheHolder.getAppCacheHolder(MainActivity.this).saveKeyValueForTime("IM_FORCE_UPDATE",
                                    resultModel.result.im_update + "", 86313600000L);
                        } catch(NullPointerException e) {
                            e.printStackTrace();
                        }
                        MyThreadPool.getMyThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                if(resultModel == null || resultModel.result == null
                                        || resultModel.result.org == null) {
                                    return;
                                }
                                AppCacheHolder.getAppCacheHolder(MainActivity.this).saveKeyValueForTime("SYNC_CONFIG_ORG_URL",
                                        resultModel.result.org.base_detail_url, 86400000L);

                                AppCacheHolder.getAppCacheHolder(MainActivity.this).saveKeyValueForTime("SYNC_CONFIG_SHARE",
                                        MyGson.gson.toJson(resultModel.result.share_dict),
                                        8553600000L);
                                Constants.BASE_ORG_URL = resultModel.result.org.base_detail_url;

                                AppCacheHolder.getAppCacheHolder(MainActivity.this).saveKeyValueForTime("SYNC_HOT_WORD",
                                        MyGson.gson.toJson(resultModel.result.hot_words)
                                        , 86400000L);

                                AppCacheHolder.getAppCacheHolder(MainActivity.this).saveKeyValueForTime("SYNC_NEW_MODULE",
                                        MyGson.gson.toJson(resultModel.result.new_module)
                                        , 86400000L);

                                if(resultModel.result.start_page_list != null) {
                                    AppCacheHolder.getAppCacheHolder(MainActivity.this).saveKeyValueForTime("SYNC_CONFING_START_LIST",
                                            new Gson().toJson(resultModel.result.start_page_list), 8553600000L);
                                    for(StartPageModel e : (
                                            resultModel.result).start_page_list) {
                                        if(System.currentTimeMillis() > Long.valueOf(e.start_time) * 1000 && System.currentTimeMillis() < Long.valueOf(e.end_time) * 1000) {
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
                        showToast(info);
                    }
                });
    }

    private void checkCommentApp() {
        MyThreadPool.getMyThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if(!AppCacheHolder.getAppCacheHolder(MainActivity.this).getCommentFlag(MainActivity.this)) {
                    Integer num = Integer.valueOf(AppCacheHolder.getAppCacheHolder(MainActivity.this).getCountAppOpen(MainActivity.this));
                    if(num > 5) {
                        Message message = handler.obtainMessage();
                        message.arg1 = 10;
                        handler.sendMessage(message);
                    }
                }

            }
        });
    }

    private File initSplashFile() {
        File file = new File(getFilesDir() + "splash");
        if(!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    private void downLoadSplash(final String url, String title) {
        File path = initSplashFile();
        File file = new File(path, url.hashCode() + ".jpg");
        if(!file.exists()) {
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
        if(UserHolderUtil.getUserHolder(this).checkLogin()) {
            PollingUtils.startPollingService(getApplicationContext(), 5 * 60 * 1000,
                    PollingService.class, "com.valravia.service.PollingService");
            if(modelReceiver == null) {
                modelReceiver = new MyModelReceiver();
                IntentFilter modelfilter = new IntentFilter();
                modelfilter.addAction("com.valravia.activity.modelService");
                // From Android 13 on, only the app's own broadcasts (PollingService) reach it
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    this.registerReceiver(modelReceiver, modelfilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    this.registerReceiver(modelReceiver, modelfilter);
                }

            }
            StudentAppApi.getFutureAndProcessingCourses(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), new ApiListener() {

                @Override
                public void onSuccess(Object obj, String result) {
                    ResultModel model = (ResultModel) obj;
                    if(model.result.interval == 0) {
                        PollingUtils.stopPollingService(getApplicationContext(), PollingService.class,
                                "com.valravia.service.PollingService");
                    } else {
                        PollingUtils.startPollingService(getApplicationContext(), model.result.interval
                                , PollingService.class, "com.valravia.service.PollingService");
                    }
                }

                @Override
                public void onFailed(int result, String info) {

                }
            });
        } else {
            quickEntryView.setVisibility(View.GONE);
            modelReceiver = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(modelReceiver != null) {
            unregisterReceiver(modelReceiver);
            modelReceiver = null;
            PollingUtils.stopPollingService(getApplicationContext(), PollingService.class,
                    "com.valravia.service.PollingService");
        }
    }

    private boolean isIndexFragmentInited() {
        return fragmentHash.get("" + FRAGMENT_INDEX) != null;
    }

    private void initBFragment() {
        clickIndexContainer();
        fragmentHash.clear();

        Fragment cacheBFrag = new IndexV1Fragment();
        nowPosition = FRAGMENT_INDEX;
        fragmentHash.put("" + nowPosition, cacheBFrag);
        getSupportFragmentManager().beginTransaction().add(R.id.activity_main_fragment_container,
                cacheBFrag).commitAllowingStateLoss();

    }

    private void initView() {
        res = this.getResources();
        reIndex = (RelativeLayout) findViewById(R.id.activity_main_index_container);
        reCourseTimeTable = (RelativeLayout) findViewById(R.id.activity_main_courseTimetable_container);
        reMine = (RelativeLayout) findViewById(R.id.activity_main_mine_container);
        reDiscover = (RelativeLayout) findViewById(R.id.activity_main_discover_container);
        re1v1 = (RelativeLayout) findViewById(R.id.activity_main_1v1_container);
        imgIndex = (ImageView) findViewById(R.id.activity_main_index_container_img);
        imgCourseTimeTable = (ImageView) findViewById(R.id.activity_main_courseTimetable_container_img);
        imgMine = (ImageView) findViewById(R.id.activity_main_mine_container_img);
        imgDiscover = (ImageView) findViewById(R.id.activity_main_discover_container_img);
        img1v1 = (ImageView) findViewById(R.id.activity_main_1v1_container_img);
        txtIndex = (TextView) findViewById(R.id.activity_main_index_container_txt);
        txtCourseTimeTable = (TextView) findViewById(R.id.activity_main_courseTimetable_container_txt);
        txtMine = (TextView) findViewById(R.id.activity_main_mine_container_txt);
        txtDiscover = (TextView) findViewById(R.id.activity_main_discover_container_txt);
        txt1v1 = (TextView) findViewById(R.id.activity_main_1v1_container_txt);
        quickEntryView = (QuickEntryView) findViewById(R.id.activity_main_quickentry_view);
        guideChange = (ChangeIdentityGuideView) findViewById(R.id.activity_main_guide_change);
        guideDownload = (MyDownloadAndReplayGuideView) findViewById(R.id.activity_main_guide_downAndReplay);

    }

    private void registerListener() {
        reIndex.setOnClickListener(this);
        reCourseTimeTable.setOnClickListener(this);
        reMine.setOnClickListener(this);
        reDiscover.setOnClickListener(this);
        re1v1.setOnClickListener(this);
        BJIMManager.getInstance().registerEventListener(bjimEventListener);
    }

    @SuppressWarnings({"ResourceType", "SuspiciousMethodCalls"})
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.activity_main_index_container:
                HashMap<String, String> param = HubbleStatisticsUtils.fragmentOnClick(this, "在线好课");
                UmengAgent.onEvent(this, "PageIndexTabClick");
                HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "PageTabClick", null, param);
                changeFragment(FRAGMENT_INDEX);
                clickIndexContainer();
                break;

            case R.id.activity_main_1v1_container:
                HashMap<String, String> v1Param = HubbleStatisticsUtils.fragmentOnClick(this, "来师1对1");
                HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "PageTabClick", null, v1Param);


                changeFragment(FRAGMENT_1v1);
                click1v1Container();
                break;
            case R.id.activity_main_courseTimetable_container:
                HashMap<String, String> courseParam = HubbleStatisticsUtils.fragmentOnClick(this, "学习");
                UmengAgent.onEvent(this, "PageClassifyTabClick");
                HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "PageTabClick", null, courseParam);
                changeFragment(FRAGMENT_MYCOURSE_TIME);
                clickCourseTimeTableContainer();
                break;
            case R.id.activity_main_discover_container:
                HashMap<String, String> discoverParam = HubbleStatisticsUtils.fragmentOnClick(this, "发现");
                UmengAgent.onEvent(this, "DiscoveryContentClick");
                HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "PageTabClick", null, discoverParam);
                changeFragment(FRAGMENT_DISCOVER);
                clickDiscoverContainer();
                break;
            case R.id.activity_main_mine_container:
                HashMap<String, String> mineParam = HubbleStatisticsUtils.fragmentOnClick(this, "我的");
                UmengAgent.onEvent(this, "PageMineTabClick");
                HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "PageTabClick", null, mineParam);
                changeFragment(FRAGMENT_MINE);
                clickMineContainer();
                break;
            default:
                break;
        }
    }

    public void changeFragment(int newFragmentPosition) {
        FragmentTransaction ft = obtainFragmentTransaction();
        ft.hide(fragmentHash.get("" + nowPosition));
        fragmentHash.get("" + nowPosition).onPause();
        Fragment cacheFrag = fragmentHash.get("" + newFragmentPosition);
        if(cacheFrag == null) {
            nowPosition = newFragmentPosition;
            switch(newFragmentPosition) {
                case FRAGMENT_INDEX:
                    cacheFrag = new IndexV1Fragment();
                    fragmentHash.put("" + FRAGMENT_INDEX, cacheFrag);
                    ft.add(R.id.activity_main_fragment_container, cacheFrag);
                    break;
                case FRAGMENT_MYCOURSE_TIME:
                    cacheFrag = new ClassRoomFragment();
                    fragmentHash.put("" + FRAGMENT_MYCOURSE_TIME, cacheFrag);
                    ft.add(R.id.activity_main_fragment_container, cacheFrag);
                    break;
                case FRAGMENT_MINE:
                    cacheFrag = new MineFragment();
                    fragmentHash.put("" + FRAGMENT_MINE, cacheFrag);
                    ft.add(R.id.activity_main_fragment_container, cacheFrag);
                    break;
                case FRAGMENT_DISCOVER:
                    cacheFrag = new DiscoveryFragment();
                    fragmentHash.put("" + FRAGMENT_DISCOVER, cacheFrag);
                    ft.add(R.id.activity_main_fragment_container, cacheFrag);
                    break;
                case FRAGMENT_1v1:
                    cacheFrag= new OneToOneFragment();
                    fragmentHash.put("" + FRAGMENT_1v1, cacheFrag);
                    ft.add(R.id.activity_main_fragment_container, cacheFrag);
                    break;
                default:
                    break;
            }
        } else {
            try {
                nowPosition = newFragmentPosition;
                cacheFrag.onResume();
            } catch(Exception e) {
            }

        }
        ft.show(cacheFrag);
        ft.commitAllowingStateLoss();
    }

    private FragmentTransaction obtainFragmentTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    public void clickIndexContainer() {
        imgIndex.setImageResource(R.drawable.ic_home_pressed_n);
        txtIndex.setTextColor(res.getColor(R.color.orange_600_n));
        imgCourseTimeTable.setImageResource(R.drawable.ic_tab_class);
        txtCourseTimeTable.setTextColor(res.getColor(R.color.gray_400_n));
        imgMine.setImageResource(R.drawable.ic_my_normal_n);
        txtMine.setTextColor(res.getColor(R.color.gray_400_n));
        imgDiscover.setImageResource(R.drawable.ic_finder_normal_n);
        txtDiscover.setTextColor(res.getColor(R.color.gray_400_n));
        img1v1.setImageResource(R.drawable.ic_tab_1v1);
        txt1v1.setTextColor(res.getColor(R.color.gray_400_n));
    }

    public void clickSocialContainer() {
        imgIndex.setImageResource(R.drawable.ic_home_normal_n);
        txtIndex.setTextColor(res.getColor(R.color.gray_400_n));
        imgCourseTimeTable.setImageResource(R.drawable.ic_tab_class);
        txtCourseTimeTable.setTextColor(res.getColor(R.color.gray_400_n));
        imgMine.setImageResource(R.drawable.ic_my_normal_n);
        txtMine.setTextColor(res.getColor(R.color.gray_400_n));
        imgDiscover.setImageResource(R.drawable.ic_finder_normal_n);
        txtDiscover.setTextColor(res.getColor(R.color.gray_400_n));
        img1v1.setImageResource(R.drawable.ic_tab_1v1);
        txt1v1.setTextColor(res.getColor(R.color.gray_400_n));
        SocialFragment cacheFrag = (SocialFragment) fragmentHash.get("8");
        cacheFrag.refreshFragment();
    }

    public void clickCourseTimeTableContainer() {
        imgIndex.setImageResource(R.drawable.ic_home_normal_n);
        txtIndex.setTextColor(res.getColor(R.color.gray_400_n));
        imgCourseTimeTable.setImageResource(R.drawable.ic_tab_class_press);
        txtCourseTimeTable.setTextColor(res.getColor(R.color.orange_600_n));
        imgMine.setImageResource(R.drawable.ic_my_normal_n);
        txtMine.setTextColor(res.getColor(R.color.gray_400_n));
        imgDiscover.setImageResource(R.drawable.ic_finder_normal_n);
        txtDiscover.setTextColor(res.getColor(R.color.gray_400_n));
        img1v1.setImageResource(R.drawable.ic_tab_1v1);
        txt1v1.setTextColor(res.getColor(R.color.gray_400_n));
    }

    private void clickMineContainer() {
        imgIndex.setImageResource(R.drawable.ic_home_normal_n);
        txtIndex.setTextColor(res.getColor(R.color.gray_400_n));
        imgCourseTimeTable.setImageResource(R.drawable.ic_tab_class);
        txtCourseTimeTable.setTextColor(res.getColor(R.color.gray_400_n));
        imgMine.setImageResource(R.drawable.ic_my_pressed_n);
        txtMine.setTextColor(res.getColor(R.color.orange_600_n));
        imgDiscover.setImageResource(R.drawable.ic_finder_normal_n);
        txtDiscover.setTextColor(res.getColor(R.color.gray_400_n));
        img1v1.setImageResource(R.drawable.ic_tab_1v1);
        txt1v1.setTextColor(res.getColor(R.color.gray_400_n));
    }

    public void clickDiscoverContainer() {
        imgIndex.setImageResource(R.drawable.ic_home_normal_n);
        txtIndex.setTextColor(res.getColor(R.color.gray_400_n));
        imgCourseTimeTable.setImageResource(R.drawable.ic_tab_class);
        txtCourseTimeTable.setTextColor(res.getColor(R.color.gray_400_n));
        imgMine.setImageResource(R.drawable.ic_my_normal_n);
        txtMine.setTextColor(res.getColor(R.color.gray_400_n));
        imgDiscover.setImageResource(R.drawable.ic_finder_pressed_n);
        txtDiscover.setTextColor(res.getColor(R.color.orange_600_n));
        img1v1.setImageResource(R.drawable.ic_tab_1v1);
        txt1v1.setTextColor(res.getColor(R.color.gray_400_n));
    }

    public void click1v1Container(){
        imgIndex.setImageResource(R.drawable.ic_home_normal_n);
        txtIndex.setTextColor(res.getColor(R.color.gray_400_n));
        imgCourseTimeTable.setImageResource(R.drawable.ic_tab_class);
        txtCourseTimeTable.setTextColor(res.getColor(R.color.gray_400_n));
        imgMine.setImageResource(R.drawable.ic_my_normal_n);
        txtMine.setTextColor(res.getColor(R.color.gray_400_n));
        imgDiscover.setImageResource(R.drawable.ic_finder_normal_n);
        txtDiscover.setTextColor(res.getColor(R.color.gray_400_n));
        img1v1.setImageResource(R.drawable.ic_tab_1v1_press);
        txt1v1.setTextColor(res.getColor(R.color.orange_600_n));
    }

    @Override
    public void onPushReceive(BJPushModel questionmessage,BJPushMessage bjPushMessage) {
        BJSPushManager.getInstance().showNotification(this, bjPushMessage);
    }

    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (nowPosition==FRAGMENT_1v1){
                OneToOneFragment cacheFrag= (OneToOneFragment) fragmentHash.get("" + nowPosition);
                if (cacheFrag!=null){
                   boolean isGoback= cacheFrag.onKeyDown(keyCode, event);
                    if (isGoback){
                        return true;
                    }
                }
            }
            if((System.currentTimeMillis() - mExitTime) > 2000) {
                showToast("再按一次退出跟谁学");
                mExitTime = System.currentTimeMillis();
            } else {
                if(new File(getFilesDir(), "video").exists()) {
                    FileUtil.deleteFolder(new File(getFilesDir(), "video").getPath());
                }
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if(modelReceiver != null) {
            unregisterReceiver(modelReceiver);
            modelReceiver = null;
            PollingUtils.stopPollingService(getApplicationContext(), PollingService.class,
                    "com.valravia.service.PollingService");
        }
        super.onDestroy();
        BJIMManager.getInstance().unregisterEventListener(bjimEventListener);

        EventBus.getDefault().unregister(this);
        HubbleStatisticsSDK.stopTimeTask();
    }

    private BJIMManager.BJIMEventListener bjimEventListener = new BJIMManager.BJIMEventListener() {
        @SuppressWarnings("UnusedDeclaration")
        @Override
        public void onEvent(BJIMEvent event) {
            if(event.event.equals(BJIMEvent.Event.EventUnReadNumChanged)) {
                int[] data = (int[]) event.data;
                MyLog.e("BJIMEvent", data[0] + ":" + data[1]);
                if(data[0] > 0) {
                    String num = "" + data[0];
                    if(data[0] > 99) {
                        num = "99+";
                    }
					/*
                     * 分别更新4个fragment对应的图标是否显示数字提示。
					 */

                    IndexV1Fragment index = (IndexV1Fragment) fragmentHash.get("" + FRAGMENT_INDEX);
                    if(index != null) {
                        index.setUnreadMessageNum(num);
                    }
                    ClassRoomFragment classRoomFragment = (ClassRoomFragment) fragmentHash.get("" + FRAGMENT_MYCOURSE_TIME);
                    if(classRoomFragment != null) {
                        classRoomFragment.setUnreadMessageNum(num);
                    }
                    DiscoveryFragment discoveryFragment = (DiscoveryFragment) fragmentHash.get("" + FRAGMENT_DISCOVER);
                    if(discoveryFragment != null) {
                        discoveryFragment.setUnreadMessageNum(num);
                    }

                    MineFragment mineFragment = (MineFragment) fragmentHash.get("" + FRAGMENT_MINE);
                    if(mineFragment != null) {
                        mineFragment.setUnreadMessageNum(num);
                    }


                } else if(data[1] > 0) {
                    IndexV1Fragment index = (IndexV1Fragment) fragmentHash.get("" + FRAGMENT_INDEX);
                    if(index != null) {
                        index.setUnreadMessageDot();
                    }
                    ClassRoomFragment classRoomFragment = (ClassRoomFragment) fragmentHash.get("" + FRAGMENT_MYCOURSE_TIME);
                    if(classRoomFragment != null) {
                        classRoomFragment.setUnreadMessageDot();
                    }
                    DiscoveryFragment discoveryFragment = (DiscoveryFragment) fragmentHash.get("" + FRAGMENT_DISCOVER);
                    if(discoveryFragment != null) {
                        discoveryFragment.setUnreadMessageDot();
                    }
                    MineFragment mineFragment = (MineFragment) fragmentHash.get("" + FRAGMENT_MINE);
                    if(mineFragment != null) {
                        mineFragment.setUnreadMessageDot();
                    }
                } else {
                    IndexV1Fragment index = (IndexV1Fragment) fragmentHash.get("" + FRAGMENT_INDEX);
                    if(index != null) {
                        index.clearUnreadMessage();
                    }
                    ClassRoomFragment classRoomFragment = (ClassRoomFragment) fragmentHash.get("" + FRAGMENT_MYCOURSE_TIME);
                    if(classRoomFragment != null) {
                        classRoomFragment.clearUnreadMessage();
                    }
                    DiscoveryFragment discoveryFragment = (DiscoveryFragment) fragmentHash.get("" + FRAGMENT_DISCOVER);
                    if(discoveryFragment != null) {
                        discoveryFragment.clearUnreadMessage();
                    }
                    MineFragment mineFragment = (MineFragment) fragmentHash.get("" + FRAGMENT_MINE);
                    if(mineFragment != null) {
                        mineFragment.clearUnreadMessage();
                    }
                }

            } else if(event.event.equals(BJIMEvent.Event.EventOpenUrl)) {
                //点击消息中链接，处理跳转
                BJIMEvent.IMUrl u = (BJIMEvent.IMUrl) event.data;
                BJActionUtil.sendToTarget(u.context, u.url);
            }

            else if(event.event == BJIMEvent.Event.EventNewMessage) {
                try {
                    List<IMMessage> list = (List<IMMessage>) event.data;
                    if(null != list && list.size() > 0) {
                        //同时有1个或者多个人发来消息
                        LiveSDKWithUI.LPAppNotify lpAppNotify = MyApplication.getInstance().getLpAppNotify();
                        if(null != lpAppNotify) {
                            List<String> sendUserIds = new ArrayList<String>();
                            for(IMMessage message : list) {
                                sendUserIds.add(String.valueOf(message.getSender()));
                            }
                            LiveSDKWithUI.LPEvent lpEvent =
                                    new LiveSDKWithUI.LPEvent();
                            lpEvent.eventType = LiveSDKWithUI.LPEventType.EventReceiverMessage;
                            lpEvent.data = sendUserIds;
                            lpAppNotify.onEvent(lpEvent);
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    private class MyModelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            IndexFloatModel floatModel = (IndexFloatModel) intent.getSerializableExtra("model");
            upFloatData(floatModel);
        }

    }
}
