/*
 * Shows a generated share card (course card or comment card) inside a fragment and lets the user
 * send its image to a social channel. onCreate reads the extras, attaches one ShareBaseFragment,
 * wires the channel buttons to onClick and registers on EventBus. A tap stores the button id and
 * calls share(); if the fragment has no image path yet, a progress dialog appears and share() runs
 * again when a COURSE_AND_COMMENT_SHARE_PIC_PATH event reports success. Share SDK results come
 * back through the PlatformActionListener methods, are posted to the handler, and end in a toast,
 * plus an update call and per-channel statistics on success.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valravia.common.utils.ToastUtils;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.plugins.share.application.ShareAppContext;
import com.valravia.plugins.share.common.ShareConstants;
import com.valravia.plugins.share.platform.QQShare;
import com.valravia.plugins.share.platform.WechatMomentsShare;
import com.valravia.plugins.share.platform.WechatShare;
import com.valravia.plugins.share.platform.WeiboShare;
import com.valravia.plugins.share.view.ShareToast;
import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.R;
import com.dralania.student.ShareBaseFragment;
import com.dralania.student.common.Constants;
import com.dralania.student.fragment.InviteCardFragment;
import com.dralania.student.fragment.JudgeShareCardFragment;
import com.dralania.student.fragment.OneToOneInviteFragment;
import com.dralania.student.fragment.OneToOneJudgeShareFragemnt;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.CommonUtils;
import com.dralania.student.view.NewTitleBarView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class PicShareActivity extends BaseFragmentActivity implements View.OnClickListener, PlatformActionListener {
    private FrameLayout fragmentContent;
    private ImageView sharePyq;
    private ImageView shareWeixin;
    private ImageView shareQQ;
    private ImageView shareSina;
    private RelativeLayout rlShareSina;
    private NewTitleBarView titleBar;
    /**
     * Share types passed through start(); selectFragment treats every value other than
     * SHARE_TYPE_COURSE_CARD as a comment card, while initData only sets a title for exactly 1 or
     * 2.
     */
    public static final int SHARE_TYPE_COURSE_CARD = 1;
    public static final int SHARE_TYPE_COURSE_COMMENT = 2;
    /**
     * Both this value and COURSE_TYPE_GOOD_SELECT_ONE_TO_ONE send selectFragment to the one-to-one
     * fragment variants.
     */
    private static final int COURSE_TYPE_ONE_TO_ONE = 1;
    //课程类型 一对一优选课
    private static final int COURSE_TYPE_GOOD_SELECT_ONE_TO_ONE = 13;
    private int shareType;
    private int courseType;
    private String courseNum;
    private ShareBaseFragment shareBaseFragment;
    // 选中哪个按钮
    private int selectBtn;
    /**
     * Outcome codes carried in Message.arg1 from the three listener callbacks to handleMessage.
     */
    private static final int SHARE_STATE_ERROR = 0;
    private static final int SHARE_STATE_SUCCESS = 1;
    private static final int SHARE_STATE_CACLE = 2;
    /**
     * Set by each share method before the SDK call and read again on success, so it always names
     * the channel of the latest share attempt.
     */
    private String share_channel;
    private String url;
    /**
     * Built with no Looper argument while the activity is being constructed, so it runs on the
     * main looper; the toasts and statistics for SDK results run there whatever thread the
     * callback arrived on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case SHARE_STATE_ERROR:
                    ShareToast.makeDefaultToast(PicShareActivity.this, getResources().getString(R.string.share_failed), Toast.LENGTH_SHORT);
                    break;
                case SHARE_STATE_SUCCESS:
                    ShareToast.makeDefaultToast(PicShareActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT);
                    // On success the channel is reported through the shared share handler before
                    // the success statistic is logged.
                    ShareAppContext.getInstance().getShareHandler().shareApiUpdata(url, share_channel);
                    //分享成功渠道统计
                    shareChannelSucceedCount();
                    break;
                case SHARE_STATE_CACLE:
                    ShareToast.makeDefaultToast(PicShareActivity.this, getResources().getString(R.string.share_cancle), Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Packs the three values under the same extra keys that initData reads back; renaming a key on
     * one side only would silently fall back to initData's defaults.
     */
    public static void start(Context context, int shareType, int courseType, String courseNum) {
        Intent intent = new Intent(context, PicShareActivity.class);
        intent.putExtra("shareType", shareType);
        intent.putExtra("courseType", courseType);
        intent.putExtra("courseNum", courseNum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must come before initData, which configures titleBar, and
        // initData before selectFragment, which needs shareType, courseType and courseNum.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_share);
        initView();
        initData();
        selectFragment();
        setListener();
        EventBus.getDefault().register(this);
    }


    /**
     * 根据分享类型选择
     */
    private void selectFragment() {
        // After a configuration change the FragmentManager has already re-added the old fragment
        // to this container, so it is reused instead of adding a second one on top.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.course_share_fragment_content);
        if (restored instanceof ShareBaseFragment) {
            shareBaseFragment = (ShareBaseFragment) restored;
            return;
        }
        // Example: shareType 2 with courseType 13 gives OneToOneJudgeShareFragemnt; shareType 1
        // with courseType 5 gives InviteCardFragment. courseType is handed on as a string.
        if (shareType == SHARE_TYPE_COURSE_CARD) {
            if (courseType == COURSE_TYPE_ONE_TO_ONE || courseType == COURSE_TYPE_GOOD_SELECT_ONE_TO_ONE) {
                shareBaseFragment = OneToOneInviteFragment.newInstance(courseNum, String.valueOf(courseType));
            } else {
                shareBaseFragment = InviteCardFragment.newInstance(courseNum, String.valueOf(courseType));
            }
        } else {
            if (courseType == COURSE_TYPE_ONE_TO_ONE || courseType == COURSE_TYPE_GOOD_SELECT_ONE_TO_ONE) {
                shareBaseFragment = OneToOneJudgeShareFragemnt.newInstance(courseNum, String.valueOf(courseType));
            } else {
                shareBaseFragment = JudgeShareCardFragment.newInstance(courseNum, String.valueOf(courseType));
            }

        }
        fragmentCommit(shareBaseFragment);
    }

    private void fragmentCommit(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Uses add, not replace; the restore check in selectFragment is what keeps repeated
        // creation from stacking fragments.
        transaction.add(R.id.course_share_fragment_content, fragment);
        transaction.commit();
    }

    private void setListener() {
        sharePyq.setOnClickListener(this);
        shareWeixin.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareSina.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        // Missing extras fall back to a course card for a one-to-one course; courseNum has no
        // default and can be null.
        shareType = intent.getIntExtra("shareType", SHARE_TYPE_COURSE_CARD);
        courseType = intent.getIntExtra("courseType", COURSE_TYPE_ONE_TO_ONE);
        courseNum = intent.getStringExtra("courseNum");
        if (shareType == SHARE_TYPE_COURSE_CARD) {
            // Back button in the title bar simply finishes the activity.
            titleBar.setCustemView("课程卡分享", null, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
        }
        if (shareType == SHARE_TYPE_COURSE_COMMENT) {
            titleBar.setCustemView("评价卡分享", null, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
        }
    }

    private void initView() {
        titleBar = (NewTitleBarView) findViewById(R.id.activity_pic_share_titleBar);
        fragmentContent = (FrameLayout) findViewById(R.id.course_share_fragment_content);
        sharePyq = (ImageView) findViewById(R.id.share_pyq);
        shareWeixin = (ImageView) findViewById(R.id.share_weixin);
        shareQQ = (ImageView) findViewById(R.id.share_qq);
        shareSina = (ImageView) findViewById(R.id.share_sina);
        rlShareSina = (RelativeLayout) findViewById(R.id.rl_sina_share);
        // The Weibo row is hidden from the start, although its button still gets a click listener.
        rlShareSina.setVisibility(View.GONE);
    }

    /**
     * Handles only tags "success" and "fail"; any other tag leaves the progress dialog as it is.
     * On success share() runs again and now reads the finished path; on failure the user is told
     * to retry.
     */
    public void onEventMainThread(MyEventBusType event) {
        switch (event.EventID) {
            case MyEventBusType.COURSE_AND_COMMENT_SHARE_PIC_PATH:
                String tag = event.getValueForKey("tag");
                if (TextUtils.equals(tag, "success")) {
                    dismissProgressDialog();
                    share();
                }
                if (TextUtils.equals(tag, "fail")) {
                    dismissProgressDialog();
                    ToastUtils.showLongToast(this, "图片生成中，请稍后重试");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The id is stored so the share can resume with the same channel once the image is ready.
        selectBtn = v.getId();
        share();
    }

    private void share() {
        // An empty or null path means the image is not generated yet, so the method only shows the
        // dialog and waits for the event; if the event reports success while the path is still
        // empty, the dialog is shown again.
        String path = shareBaseFragment.getPath();
        if (TextUtils.isEmpty(path)) {
            showProgressDialog();
        } else {
            // Guards against an event arriving before any tap, when selectBtn is still 0 and there
            // is no channel to use.
            if (selectBtn > 0) {
                chooseShareChannel(selectBtn, path);
            }
        }
    }

    /**
     * Logs a click statistic chosen by channel and share type, then starts that channel's share.
     * Ids other than the four buttons do nothing; a shareType other than 1 or 2 logs nothing but
     * still shares.
     */
    public void chooseShareChannel(int shareBtn, String imagePath) {
        switch (shareBtn) {
            case R.id.share_pyq:
                if (shareType == SHARE_TYPE_COURSE_CARD) {
                    HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "detail_sharecard_moments", null, null);
                }
                if (shareType == SHARE_TYPE_COURSE_COMMENT) {
                    HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "commentcard_moments", null, null);
                }
                sharePYQ(imagePath, this);
                break;
            case R.id.share_weixin:
                if (shareType == SHARE_TYPE_COURSE_CARD) {
                    HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "detail_sharecard_wechat", null, null);
                }
                if (shareType == SHARE_TYPE_COURSE_COMMENT) {
                    HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "commentcard_wechat", null, null);
                }
                shareWX(imagePath, this);
                break;
            case R.id.share_sina:
                if (shareType == SHARE_TYPE_COURSE_CARD) {
                    HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "detail_sharecard_sina", null, null);
                }
                if (shareType == SHARE_TYPE_COURSE_COMMENT) {
                    HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "commentcard_sina", null, null);
                }
                shareSINA(imagePath, this);
                break;
            case R.id.share_qq:
                if (shareType == SHARE_TYPE_COURSE_CARD) {
                    HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "detail_sharecard_qq", null, null);
                }
                if (shareType == SHARE_TYPE_COURSE_COMMENT) {
                    HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "commentcard_qq", null, null);
                }
                shareQQ(imagePath, this);
                break;
        }
    }

    private void initShare() {
        // Called at the start of every channel method, right before its share object is built.
        ShareConstants.initShareSdk(this);
        new OnekeyShare().setSilent(false);
    }

    /**
     * Each channel method sets share_channel first, so the success handler credits this channel,
     * and passes only the image path, with the other arguments null.
     */
    public void sharePYQ(String imagePath, @NonNull PlatformActionListener listener) {
        initShare();
        share_channel = "weixiTimeline";
        WechatMomentsShare wechatMomentsShare = new WechatMomentsShare(this, listener);
        wechatMomentsShare.share(null, null, null, null, imagePath);
    }

    public void shareWX(String imagePath, @NonNull PlatformActionListener listener) {
        initShare();
        share_channel = "weixiSessin";
        WechatShare wechatShare = new WechatShare(this, listener);
        wechatShare.share(null, null, null, null, imagePath);
    }

    public void shareQQ(String imagePath, @NonNull PlatformActionListener listener) {
        initShare();
        share_channel = "QQ";
        QQShare qqShare = new QQShare(this, listener);
        qqShare.share(null, null, null, null, imagePath);
    }

    public void shareSINA(String imagePath, @NonNull PlatformActionListener listener) {
        initShare();
        share_channel = "Sina";
        WeiboShare weiboShare = new WeiboShare(this, listener);
        // Weibo uses the native client when installed, otherwise a web share with a fixed site
        // address.
        if (CommonUtils.isWeiboInstalled(this)) {
            weiboShare.share(null, null, imagePath, null);
        } else {
            weiboShare.webShare(null, "www.tutorsite.example", imagePath, null);
        }
    }

    /**
     * Maps the pair of shareType and share_channel to a success event name; for example shareType
     * 2 after shareQQ logs "commentcard_qq_succeed". Any other pair logs nothing.
     */
    public void shareChannelSucceedCount() {
        switch (shareType) {
            case SHARE_TYPE_COURSE_CARD:
                if (TextUtils.equals(share_channel, "weixiTimeline")) {
                    HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "detail_sharecard_moments_succeed", null, null);
                }
                if (TextUtils.equals(share_channel, "weixiSessin")) {
                    HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "detail_sharecard_wechat_succeed", null, null);
                }
                if (TextUtils.equals(share_channel, "QQ")) {
                    HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "detail_sharecard_qq_succeed", null, null);
                }
                if (TextUtils.equals(share_channel, "Sina")) {
                    HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "detail_sharecard_sina_succeed", null, null);
                }
                break;
            case SHARE_TYPE_COURSE_COMMENT:
                if (TextUtils.equals(share_channel, "weixiTimeline")) {
                    HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "commentcard_moments_succeed", null, null);
                }
                if (TextUtils.equals(share_channel, "weixiSessin")) {
                    HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "commentcard_wechat_succeed", null, null);
                }
                if (TextUtils.equals(share_channel, "QQ")) {
                    HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "commentcard_qq_succeed", null, null);
                }
                if (TextUtils.equals(share_channel, "Sina")) {
                    HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "commentcard_sina_succeed", null, null);
                }
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Each callback only fills arg1 of a pooled message; the platform, action code, result map
        // and throwable are not passed on.
        Message message = handler.obtainMessage();
        message.arg1 = SHARE_STATE_SUCCESS;
        handler.sendMessage(message);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Message message = handler.obtainMessage();
        message.arg1 = SHARE_STATE_ERROR;
        handler.sendMessage(message);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Message message = handler.obtainMessage();
        message.arg1 = SHARE_STATE_CACLE;
        handler.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so that no further events are delivered to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //隐藏状态栏和导航栏
        if (hasFocus) {
            // Reapplied each time the window regains focus so the bars are hidden again after
            // focus was lost, for example while the progress dialog was shown; IMMERSIVE_STICKY
            // lets a swipe reveal them only briefly.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
