/*
 * Shows one video course and lets the user watch, buy, add, favourite, share, download and review
 * it. getData is the refresh path: it loads the course by the number in the intent and rebuilds
 * items, the flat list of lessons. It then hands off to updateViewsAndData, which sets the bottom
 * button state, chooses between the player and the buy cover, and on a normal load calls
 * parseVideoList to restore play history and fill the player. Lesson selections from the player
 * controller, the bottom button, tab switches and EventBus events go through clickCategoryItem.
 * That method checks the lesson's pay status before canPlayVideo, which asks for confirmation on
 * mobile data. Flags such as buyClicked, learnClicked, loginResult and isAddCoucse carry a user's
 * action across an asynchronous reload, so that the next updateViewsAndData or tabChange can
 * finish it. A polling service's broadcasts drive a countdown for a limited-time discount.
 */
package com.dralania.student.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.player.BJPlayerView;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.player.sdk.LoadFailure;
import com.valravia.player.sdk.PlayerError;
import com.valravia.player.sdk.PlayerLocalData;
import com.valravia.player.sdk.PlayerMonitor;
import com.valravia.player.sdk.VideoPlayer;
import com.valravia.player.sdk.entity.PlayItemBuilder;
import com.valravia.player.sdk.manager.PlayDataParams;
import com.valravia.player.sdk.manager.datasource.URIPlayItem;
import com.valravia.player.widget.PlayerView;
import com.valravia.player.widget.layout.PlayerControllerClickListener;
import com.valravia.player.widget.model.StemFrom;
import com.valravia.player.widget.model.VodPlayHistory;
import com.valravia.plugins.share.common.IntentManager;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.api.VideoApi;
import com.dralania.student.chat.AnonymousChatHandler;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.fragment.OfflinePlayFragment;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.manager.OfflineVideoManager;
import com.dralania.student.manager.PlayHistoryManager;
import com.dralania.student.model.LimitTimeDiscountModel;
import com.dralania.student.model.OfflineVideo;
import com.dralania.student.model.PlayHistory;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.ShareInfoModel;
import com.dralania.student.model.UserModel;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.model.VideoCourseDetailModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.service.TimeLimitService;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.PollingUtils;
import com.dralania.student.util.RequestCodeConstants;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NoNetWorkView;
import com.dralania.student.view.OfflineCacheSectionListView;
import com.dralania.student.view.PublishVideoCommentView;
import com.dralania.student.view.ResizeRelativeLayout;
import com.dralania.student.view.VideoCourseCommentView;
import com.dralania.student.view.VideoCourseCouponView;
import com.dralania.student.view.VideoCourseDetailCatelogView;
import com.dralania.student.view.VideoCourseDetailDetailView;
import com.dralania.student.view.VideoCourseMsgView;
import com.dralania.student.view.VideoCourseStageView;
import com.dralania.student.webview.MyWebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频课程详情页
 */
@Deprecated
public class VideoCourseDetailActivity extends BaseActivity implements View.OnClickListener,
        VideoCourseCommentView.OnClickCommentLayoutListener {
    private final String TAG = VideoCourseDetailActivity.class.getSimpleName();

    /**
     * Intent extra key for the course number. refreshIntentValue reads it on create and on each
     * new intent, and getData closes the screen when it is empty.
     */
    public static String EXTRA_VIDEO_COURSE_NUMBER = "video_course_number";
    // Put by adapter.CourseAdapter; this screen takes the current lesson from the course data instead.
    public static String EXTRA_VIDEO_COURSE_INDEX = "video_course_index";

    /**
     * Countdown receiver for the limited-time discount. It is non-null only while registered, so
     * getData, onStop, onDestroy and the receiver itself test it before registering or
     * unregistering.
     */
    private MyBroadReceiver myBroadReceiver;
    // 显示handler线程发送消息
    private static final int MSG_RESIZE = 1;
    /**
     * Direction carried in arg1 of a MSG_RESIZE message. The root layout sends SMALLER when its
     * height shrinks and BIGGER when it grows or stays the same. InputHandler hides the comment
     * input only on BIGGER.
     */
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    // ------ layout views --------------------------
    private BJPlayerView bjPlayerView;
    /**
     * Player widget configured once by resetPlayerView; every play, pause, stop and history call
     * in this class goes through its getVideoPlayer().
     */
    private PlayerView playerView;
    private RelativeLayout rlNormalContainer;
    private RelativeLayout rlNoNetContainer;
    /**
     * Download panel opened by the bottom cache button only for users entitled to the course.
     */
    private OfflineCacheSectionListView mOfflineCacheLayout;
    /**
     * Overlay panels for instalments, consulting and coupons. They share stageViewBackground as a
     * backdrop, and hideStageView closes all three.
     */
    private VideoCourseStageView stageView;
    private VideoCourseMsgView msgView;
    private VideoCourseCouponView couponView;

    /**
     * Backdrop behind the overlay panels; tapping it calls hideStageView.
     */
    private View stageViewBackground;

    /**
     * Third tab (comments); its line and text colour are switched by tabChange(2).
     */
    private RelativeLayout rlTabComment;
    private TextView txtTabComment;
    private View viewTabCommentLine;

    private LinearLayout llContentContainer;
    private VideoCourseDetailDetailView detailView;
    private VideoCourseDetailCatelogView catelogView;
    private VideoCourseCommentView commentView;
    private LinearLayout llBottomContainer;
    private PublishVideoCommentView publishCommentView;
    /**
     * Bottom download button; onClick checks login and entitlement before opening
     * mOfflineCacheLayout.
     */
    private LinearLayout mOfflinCache;
    private LinearLayout llFavorite;
    private LinearLayout llShare;
    private Button btnCourse;
    private ImageView imgBack;
    /**
     * Buy cover shown in place of the player by showPlayerView(false). It starts hidden in
     * initViews together with noBuyBacImg.
     */
    private LinearLayout llVideoBuyContainer;
    /**
     * Buy button on the cover; it follows the same login, order-history and payment path as the
     * bottom buy button.
     */
    private Button btnVideoBuy;

    /**
     * One-time download guide. getData shows it after each load until the user taps it, which
     * stores a flag in AppCacheHolder.
     */
    private RelativeLayout rlCacheGuide;
    private ImageView imgFavorite;
    private TextView txtFavorite;
    private LinearLayout llTabContainer;
    private RelativeLayout rlTab1Container;
    private RelativeLayout rlTab2Container;
    private View tabLine1View;
    private View tabLine2View;
    private TextView txtTab1;
    private TextView txtTab2;
    private TextView txtTab3;

    /**
     * Background under the buy cover; getData loads the course portrait into it at the player's
     * 16:9 size.
     */
    private ImageView noBuyBacImg;

    /**
     * Trial badge on the catalogue tab, shown by setTryImg when any lesson has the trial pay
     * status.
     */
    private ImageView imgTry;

    /**
     * imgShare1 is the share icon over the player; it is hidden while the player reports the
     * full-screen flag and restored afterwards.
     */
    private ImageView imgShare1;
    private ImageView imgShare2;

    // 奖励view
    private LinearLayout llRewardContainer;

    /**
     * Buy cover hint whose text size onConfigurationChanged sets to 14 in landscape and 12 in
     * portrait.
     */
    private TextView txtVideoBuyTips;

    // --------------------------------------------

    // ---- 开关标志位 ------------------------------------

    // 是否是加课
    private boolean isAddCoucse;
    // 是否是章
    private boolean isChapter;
    // 是否已收藏
    private boolean isCollect;
    // 视频课程课时支付状态，1：免费，2：收费，3：试看
    public final static int LESSON_PAY_STATUS_FREE = 1;
    /**
     * Lesson pay status values. setPlayerView and setTryImg compare them with String.valueOf
     * against getPay_status(), while clickCategoryItem and checkBuyStatus parse the string to an
     * int.
     */
    public final static int LESSON_PAY_STATUS_CHARGE = 2;
    public final static int LESSON_PAY_STATUS_TRY_SEE = 3;

    // 按钮状态
    private final int STATUS_ADD_COURSE = 1;
    /**
     * Bottom button states chosen by getCourseStatus and rendered by updateBtnView; onClick
     * switches on the same values.
     */
    private final int STATUS_BUY_COURSE = 2;
    private final int STATUS_START_LEARN = 3;
    private final int STATUS_CONTINUE_LEARN = 4;
    private final int STATUS_BUY_AGAIN = 5;
    private final int STATUS_TAKE_DOWN = 6;
    /**
     * Last state computed by getCourseStatus, read by the bottom button click. It starts at 0,
     * which updateBtnView treats as not playable. The add-course success callback also sets it
     * directly before the reload recomputes it.
     */
    private int btnStatus = 0;
    // -----------------------------------------------

    // ---- data results and temp data ------------------------------------
    // 课程号码
    private String course_number;
    // 课程的权限信息
    private ResultDataModel resultModel;
    // 所有课节
    private List<VideoCourseDetailItemModel> items = new ArrayList<VideoCourseDetailItemModel>();
    // mDuration 获取当前播放视频总时长
    private int mDuration;
    /**
     * mCurrentPosition is a position in items, not a lesson's index field. parseVideoList sets it
     * from history, clickCategoryItem and onPlayOver move it, and setPlayerView and checkBuyStatus
     * read the lesson at it. mDuration is in milliseconds, as read in onPrepared.
     */
    private int mCurrentPosition;

    // 用来影响那个frament顯示 , tab 0 1 2
    private int tabPosition = -1;
    // 按钮后期的操作标志位
    private boolean loginResult = false;
    /**
     * Pending-action flags finished by a later asynchronous step. learnClicked makes the next
     * tabChange(1) play mCurrentPosition. playClicked does the same or only moves the highlight.
     * buyClicked together with loginResult makes updateViewsAndData either confirm the purchase or
     * open payment on the reload that follows a login.
     */
    private boolean learnClicked = false;
    private boolean buyClicked = false;
    private boolean playClicked = false;
    // 在切换fragment 过程中 tab 有时候控制不了 添加的此标志
    private boolean needRefreshTab = false;
    // 第一次点击播放时切换到目录
    private boolean needResponseClickPlay = true;
    // 当前课程是否可播放
    private boolean canPlay;
    // 分享信息
    private ShareInfoModel shareModel;

    // 用来影响是否只是更新item view
    private boolean onlyUpdateItemView = false;

    // 历史订单详情
    private boolean isHasPayHisoryDetail = false;
    /**
     * Set together with isHasPayHisoryDetail from resultModel.order_url. When present, both buy
     * buttons show a dialog that opens this order page instead of the payment page.
     */
    private String orderurl = null;

    /**
     * Cached in initViews and used for the 16:9 player and cover sizes: a width of 1080 gives a
     * height of 9 * 1080 / 16 = 607 after integer division.
     */
    private int screenWidth;
    // -------------------------------------------------------------

    private int countRewardAnim = 0;

    // 网络类型

    private final int NETWORK_TYPE_WIFI = 1;
    /**
     * getNetworkType returns one of these values; only NETWORK_TYPE_MOBILE leads to the data-usage
     * dialog.
     */
    private final int NETWORK_TYPE_MOBILE = 2;
    private final int NETWORK_TYPE_INVALID = -1;

    private ContentResolver mContentResolver;
    /**
     * Built in onCreate: memory and disk caching, EXIF orientation, and a grey placeholder both
     * while loading and on failure.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    // 统计参数
    private HashMap<String, String> mapUpLoad = new HashMap<String, String>();

    /**
     * Reports the course number as the SKU. onCreate reads the intent before calling
     * super.onCreate, so the value is already set during the base class's onCreate.
     */
    @Override
    protected String getSKU() {
        return course_number;
    }

    // 限时活动
    private long time = -1;
    /**
     * Discount countdown state. time is decremented once per broadcast and counts toward the start
     * while isStart is false, and toward the end once it is true. getData fills both from the
     * server's start, end and current times.
     */
    private boolean isStart = false;
    
    /**
     * Launches the screen with only the course number, the one extra getData requires.
     */
    public static void start(Context context, String course_number) {
        Intent intent = new Intent(context, VideoCourseDetailActivity.class);
        intent.putExtra(EXTRA_VIDEO_COURSE_NUMBER, course_number);
        context.startActivity(intent);
    }

    /**
     * The intent is read first so course_number exists for the statistics map and for views that
     * take it during initViews. initPlayer sets up the player SDK before initViews configures
     * playerView, and listeners and receivers are registered after the first load has been
     * requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        refreshIntentValue();
        // mapUpLoad goes with statistics events such as the page view sent on each successful load
        // and the buy-click events in updateBtnView.
        mapUpLoad.put("CourseId", course_number);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_course_detail);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.color.gray_200_n).showImageOnFail(R.color.gray_200_n)
                .considerExifParams(true).build();
        initPlayer();
        EventBus.getDefault().register(this);
        initViews();
        setDefaultViewData();

        getData();
        registerListener();
        registerNetworkChangeReceiver();

    }

    /**
     * Initialises the player SDK with the stored user auth and app constants. onResume calls it
     * again, so each resume passes the auth current at that moment, for example after a login.
     */
    private void initPlayer() {
        // 初始化Player
        String mAuth = UserHolderUtil.getUserHolder(VideoCourseDetailActivity.this).getAutoAuth();
        String mVersion = Constants.VERSION;
        String mChannel = Constants.CHANNEL;
        String mCid = Constants.CHANNEL_ID;
        String mIMEI = Constants.IMEI;
        String mHostName = Constants.BASE_HTTP_URL;
        PlayDataParams playDataParams = new PlayDataParams(this, mAuth, mVersion, mChannel, mCid, mIMEI, mHostName);
        VideoPlayer.init(this, playDataParams, true);
    }

    /**
     * Binds all views, including the no-network page and the comment input, and finally configures
     * the player. It must run before registerListener and before any getData callback touches
     * these fields.
     */
    private void initViews() {
        mOfflineCacheLayout = (OfflineCacheSectionListView) findViewById(R.id.activity_video_course_detail_offline_cache);
        stageView = (VideoCourseStageView) findViewById(R.id.activity_video_course_detail_stage_view);
        msgView = (VideoCourseMsgView) findViewById(R.id.activity_video_course_detail_msg_view);
        couponView = (VideoCourseCouponView) findViewById(R.id.activity_video_course_detail_coupon_view);
        stageViewBackground = findViewById(R.id.activity_video_course_detail_stage_view_background);
        // main container

        rlNormalContainer = (RelativeLayout) findViewById(R.id.activity_video_course_detail_normal_container);
        rlNoNetContainer = (RelativeLayout) findViewById(R.id.activity_video_course_detail_noNetContainer);
        nonetView = (NoNetWorkView) findViewById(R.id.activity_video_course_detail_noNetWorkView);
        btnNoNetTitleBack = (Button) findViewById(R.id.activity_video_course_detail_btn_back);

        // tabs
        llTabContainer = (LinearLayout) findViewById(R.id.activity_video_course_detail_tab_container);
        rlTab1Container = (RelativeLayout) findViewById(R.id.activity_video_course_detail_tab1_container);
        rlTab2Container = (RelativeLayout) findViewById(R.id.activity_video_course_detail_tab2_container);
        tabLine1View = findViewById(R.id.activity_video_course_detail_tab1_line);
        tabLine2View = findViewById(R.id.activity_video_course_detail_tab2_line);
        imgTry = (ImageView) findViewById(R.id.activity_video_course_detail_tab2_try_img);

        // tab content
        llContentContainer = (LinearLayout) findViewById(R.id.activity_video_course_detail_content_container);
        detailView = (VideoCourseDetailDetailView) findViewById(R.id.activity_video_course_detail_detail_view);
        catelogView = (VideoCourseDetailCatelogView) findViewById(R.id.activity_video_course_detail_category_view);
        commentView = (VideoCourseCommentView) findViewById(R.id.activity_video_course_detail_comment_view);

        // bottom container
        llBottomContainer = (LinearLayout) findViewById(R.id.activity_video_course_detail_bottom_container);
        
        mOfflinCache = (LinearLayout) findViewById(R.id.activity_video_course_detail_bottom_cache);
        llFavorite = (LinearLayout) findViewById(R.id.activity_video_course_detail_bottom_favorite);
        imgFavorite = (ImageView) findViewById(R.id.activity_video_course_detail_bottom_favorite_img);
        txtFavorite = (TextView) findViewById(R.id.activity_video_course_detail_bottom_favorite_txt);
        llShare = (LinearLayout) findViewById(R.id.activity_video_course_detail_bottom_share);
        btnCourse = (Button) findViewById(R.id.activity_video_course_detail_bottom_btn);

        // bottom cover
        imgBack = (ImageView) findViewById(R.id.activity_video_course_detail_course_buy_img_back);
        llVideoBuyContainer = (LinearLayout) findViewById(R.id.activity_video_course_detail_course_not_buy_container);
        noBuyBacImg = (ImageView) findViewById(R.id.activity_video_course_detail_course_not_buy_bacimg);

        // The buy cover starts hidden; setDefaultViewData then shows the player until the first
        // load decides.
        llVideoBuyContainer.setVisibility(View.GONE);
        noBuyBacImg.setVisibility(View.GONE);
        
        // 购买按钮
        btnVideoBuy = (Button) findViewById(R.id.activity_video_course_detail_course_buy_btn);
        
        txtVideoBuyTips = (TextView) findViewById(R.id.activity_video_course_detail_course_buy_txt);

        // player 区域
        playerView = (PlayerView) findViewById(R.id.activity_video_course_detail_player_view);
        if (bjPlayerView != null) {
            bjPlayerView.setVisibility(View.GONE);
        }

        rlTabComment = (RelativeLayout) findViewById(R.id.activity_video_course_detail_tab3_container);
        txtTabComment = (TextView) findViewById(R.id.activity_video_course_detail_tab3_hint_txt);
        viewTabCommentLine = findViewById(R.id.activity_video_course_detail_tab3_line);

        publishCommentView = (PublishVideoCommentView) findViewById(R.id.activity_video_course_detail_publishComment);
        rlCacheGuide = (RelativeLayout) findViewById(R.id.activity_video_course_detail_rl_cacheGuide);

        llRewardContainer = (LinearLayout) findViewById(R.id.activity_video_course_detail_ll_rewardContainer);
        txtTab1 = (TextView) findViewById(R.id.activity_video_course_detail_tab1_hint_txt);
        txtTab2 = (TextView) findViewById(R.id.activity_video_course_detail_tab2_hint_txt);
        txtTab3 = (TextView) findViewById(R.id.activity_video_course_detail_tab3_hint_txt);

        imgShare1 = (ImageView) findViewById(R.id.activity_video_course_detail_top_detail_share_img);
        imgShare2 = (ImageView) findViewById(R.id.activity_video_course_detail_top_share_img);

        msgContaienr = (LinearLayout) findViewById(R.id.activity_video_course_detail_bottom_msg);
        publishCommentView.setCourseNumber(course_number);
        // Read before resetPlayerView, which sizes the player from it.
        screenWidth = getScreenWidth();
        initFloatEdit();

        ResizeRelativeLayout layout = (ResizeRelativeLayout) this
                .findViewById(R.id.activity_video_course_detail_root);
        // The root layout reports its size changes, such as those caused by the soft keyboard
        // opening or closing. Posting through mHandler runs the visibility change on a later
        // message rather than inside the resize callback.
        layout.setOnResizeListener(new ResizeRelativeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // An unchanged height also counts as BIGGER.
                int change = BIGGER;
                if (h < oldh) {
                    change = SMALLER;
                }
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                mHandler.sendMessage(msg);
            }
        });

        // Retry on the no-network page reloads the whole course.
        nonetView.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        // The player must be configured after screenWidth is cached, because its height is derived
        // from it.
        resetPlayerView();
    }

    /**
     * Shows the reward banner and loops a down animation followed by an up animation. Each time
     * the up animation ends, countRewardAnim goes up by one and the down animation restarts while
     * the count is at most repeatCount. So repeatCount 2 allows up to three down-up cycles (count
     * 1 and 2 restart, 3 stops).
     */
    private void setRewardContainerAnimation(int repeatCount) {
        countRewardAnim = 0;
        llRewardContainer.setVisibility(View.VISIBLE);
        final Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.anim_reward_view_down);
        final Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.anim_reward_view_up);
        llRewardContainer.setAnimation(anim1);
        anim1.start();
        anim1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llRewardContainer.setAnimation(anim2);
                anim2.start();
                // The up listener is set again after every down animation; setAnimationListener
                // replaces the previous listener, so only one is attached.
                anim2.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        countRewardAnim = countRewardAnim + 1;
                        if (countRewardAnim <= repeatCount) {
                            llRewardContainer.setAnimation(anim1);
                            anim1.start();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Hides the banner and cancels both animations after 4000 ms, however many cycles have
        // finished.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                llRewardContainer.setVisibility(View.GONE);
                anim1.cancel();
                anim2.cancel();
            }
        }, 4000);

    };

    /**
     * Configures the player once. Auto-advance is off, because onPlayOver advances only after a
     * purchase check. It also turns on the speed switch, adds the offline lookup, the 16:9 height
     * and, for a logged-in user, an ID watermark, and wires the screen, controller and pre-play
     * callbacks.
     */
    private void resetPlayerView() {
        UserModel user = UserHolderUtil.getUserHolder(this).getUser();
        // 播放完不自动播放下一个
        playerView.autoPlayNextItem(false);
        playerView.showSpeedSwitch(true);
        playerView.init(this);
        // Gives the player a lookup that finds a downloaded copy of a lesson by section id.
        playerView.getVideoPlayer().setPlayerLocalData(mPlayerLocalData);

        // onConfigurationChanged replaces these params on rotation, recomputing the height from
        // the new width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 9 * screenWidth / 16);
        playerView.setLayoutParams(params);
        playerView.setStemFrom(StemFrom.VideoCourse);
        if (null != user) {
            playerView.setMarqueeText("ID:" + user.number, false);
        }
        // When the flag is true, an open comment sheet is slid away and the share icon over the
        // player is hidden; when it is false, the icon returns.
        playerView.setOnScreenChangeListener(new PlayerView.OnScreenChangeListener() {
            @Override
            public void onScreenChange(boolean screen) {
                if (screen && publishCommentView.getVisibility() == View.VISIBLE) {
                    closePublishCommentView();
                }
                if (screen) {
                    imgShare1.setVisibility(View.GONE);
                } else {
                    imgShare1.setVisibility(View.VISIBLE);
                }
            }
        });

        playerView.setControllerClickListener(new PlayerControllerClickListener() {
            @Override
            public void onShare() {
                shareInfo();
            }

            @Override
            public void onCollect(boolean collect) {
                doFavAction();
            }

            @Override
            public void onIndex(int index) {
                // Lesson choices made inside the player's controls take the same pay-status path
                // as catalogue taps.
                clickCategoryItem(index);
            }

            // The first play tap after a load only switches to the catalogue tab; tabChange(1)
            // then selects the lesson. parseVideoList clears needResponseClickPlay when there is
            // history. Later taps during playback may raise the mobile-data dialog.
            @Override
            public void onClickPlay() {
                if (needResponseClickPlay) {
                    tabChange(1);
                    needResponseClickPlay = false;
                } else {
                    if (playerView.getVideoPlayer().isPlaybackState()) {
                        playPauseClickForOpDialog();
                    }
                }
            }

            // Forwards the player's event names to MobclickAgent.
            @Override
            public void onStatisticsEvent(String eventname) {
                playerView.getVideoPlayer().getCurrentItem();
                MobclickAgent.onEvent(VideoCourseDetailActivity.this, eventname);
            }

            // Saves the resume point for this course in seconds. position comes from the history's
            // play position and falls back to the player's millisecond position divided by 1000
            // when it does not parse; points of 5 seconds or less are not saved. Both position and
            // sectionDuration (mDuration / 1000) are in seconds, so parseVideoList can treat equal
            // values as a finished lesson. Example: "125" with a 300000 ms lesson stores 125 of
            // 300.
            @Override
            public void onPlayHistoryPos(VodPlayHistory playHistory) {

                int position = 0;
                try {
                    position = Integer.valueOf(playHistory.getPlayPos());
                } catch (Exception e) {
                    position = playerView.getVideoPlayer().getCurrentPosition() / 1000;
                }
                if (position <= 5) {
                    return;
                }

                // A history index that is not a number leaves sectionIndex at 0.
                int index = 0;
                try {
                    index = Integer.valueOf(playHistory.index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 页面创建完成
                if (resultModel != null) {
                    VideoCourseDetailModel model = resultModel.video_course_info;
                    PlayHistory entry = new PlayHistory();
                    entry.position = position;
                    entry.sectionId = playHistory.section_id;
                    entry.sectionName = playHistory.getTitle();
                    entry.sectionIndex = index;
                    entry.sectionCount = items.size();
                    entry.sectionDuration = mDuration / 1000;
                    entry.cover = model.portrait;
                    entry.courseName = model.name;
                    entry.courseNumber = model.number;
                    PlayHistoryManager.getInstance().save(entry);
                }
            }

            @Override
            public void onPlayHistroy(int position) {

            }

            @Override
            public void onHublleClickEvent() {
            }

            @Override
            public void onHubleEvent() {
            }

            @Override
            public void onBack() {
                backPressedAction();
            }

        });

        // Decides whether playback may start, resetting the speed first. It allows play if the
        // user already accepted mobile data (isGoon), and also on Wi-Fi or with no recognised
        // connection. On mobile data the answer is whatever getOpNotifyDialog returns.
        playerView.setOnPrePlayListener(new PlayerView.OnPrePlayListener() {

            @Override
            public boolean onPrePlay() {
                playerView.resetPlaySpeed();
                return isGoon ? isGoon : getNetworkType(VideoCourseDetailActivity.this) == NETWORK_TYPE_MOBILE ? getOpNotifyDialog() : true;
            }
        });
    }

    /**
     * In portrait, back leaves the screen through the base onBackPressed; in landscape it only
     * leaves full screen.
     */
    private void backPressedAction() {
        if (isScreenPortrait()) {
            super.onBackPressed();
        } else {
            playerView.setFullScreen(false);
        }
    }

    /**
     * Width of the display at the moment of the call, so it changes with orientation;
     * onConfigurationChanged relies on reading it again.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * All these views share onClick, which dispatches on view id; the player state callbacks go to
     * mPlayerStateListener.
     */
    private void registerListener() {
        rlTab1Container.setOnClickListener(this);
        rlTab2Container.setOnClickListener(this);
        llFavorite.setOnClickListener(this);
        llShare.setOnClickListener(this);
        btnCourse.setOnClickListener(this);
        btnVideoBuy.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        btnNoNetTitleBack.setOnClickListener(this);
        rlTabComment.setOnClickListener(this);
        mOfflinCache.setOnClickListener(this);
        playerView.setPlayerStateListener(mPlayerStateListener);
        publishCommentView.setOnCloseListener(this);
        nonetView.setOnClickListener(this);
        // Consumes every touch on the download panel so that touches do not reach the views
        // beneath it.
        mOfflineCacheLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rlCacheGuide.setOnClickListener(this);
        stageViewBackground.setOnClickListener(this);
        imgShare1.setOnClickListener(this);
        imgShare2.setOnClickListener(this);
        msgContaienr.setOnClickListener(this);
    }

    /**
     * Loads the course detail. It is called on create, new intent, retry, return from login, the
     * payment refresh event and after adding a free course. The add-course reload (isAddCoucse)
     * skips the progress dialog. On success it rebuilds items, pushes course info and cover to the
     * player, sets share data, then calls updateViewsAndData and handles expiry, the guide and the
     * discount countdown.
     */
    private void getData() {
        // 课程的id是必须的，如果没有就退出页面
        if (TextUtils.isEmpty(course_number)) {
            finish();
            return;
        }

        if (!isAddCoucse) {
            showProgressDialog();
        }
        VideoApi.getVideoCourseDetail(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), course_number,
                new ApiListener() {
                    public void onSuccess(Object obj, String response) {
                        dismissProgressDialog();
                        HubbleStatisticsSDK.onEvent(VideoCourseDetailActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "DetailCourse_PV", "", mapUpLoad);
                        mainHasNetWork(true);
                        ResultDataModel result = ((ResultModel) obj).result;
                        resultModel = result;
                        items.clear();
                        // The flat lesson list wins. Otherwise each chapter's lessons are appended
                        // in order, so positions in items run across all chapters, the same
                        // numbering passed to the chapter adapter's setSelectedPos.
                        if (!ListUtils.isEmpty(resultModel.video_course_info.video_items)) {
                            isChapter = false;
                            items.addAll(resultModel.video_course_info.video_items);
                        } else if(!ListUtils.isEmpty(resultModel.video_course_info.video_items_chapter)) {
                            isChapter = true;
                            for (VideoCourseDetailModel model : resultModel.video_course_info.video_items_chapter) {
                                items.addAll(model.item_list);
                            }
                        }
                        PlayerView.CourseInfo courseInfo = new PlayerView.CourseInfo();
                        courseInfo.setCourse(resultModel.video_course_info.name, resultModel.video_course_info.number);
                        // Only the first teacher in the list is given to the player.
                        if (null != resultModel.video_course_info.teacher) {
                            courseInfo.setTeacher(resultModel.video_course_info.teacher.get(0).name, resultModel.video_course_info.teacher.get(0).number);
                        }
                        if (null != resultModel.video_course_info.organization) {
                            courseInfo.setOrgnization(resultModel.video_course_info.organization.name, resultModel.video_course_info.organization.number);
                        }
                        playerView.setCourseInfo(courseInfo);
                        // The cover is requested at the player's size, e.g. 1080 x 607 for a
                        // 1080-pixel-wide screen.
                        imageLoader.displayImage(ImageUtil.handleImageUrl(resultModel.video_course_info.portrait, screenWidth, screenWidth * 9 / 16),
                                playerView.getLogoImageView(), options);
                        imageLoader.displayImage(ImageUtil.handleImageUrl(resultModel.video_course_info.portrait, screenWidth, screenWidth * 9 / 16),
                                noBuyBacImg, options);
                        publishCommentView.setPurchaseID(resultModel.purchase_id_video);
                        shareModel = result.share_info;

                        // A share reward starts the banner animation with repeatCount 2.
                        if (shareModel.share_reward != null) {
                            setRewardContainerAnimation(2);
                        }

                        updateViewsAndData();
                        // 更新已下载课程的过期时间
                        if ((resultModel.video_course_info.is_free && resultModel.has_add_course)
                                || (!resultModel.video_course_info.is_free && resultModel.has_buy_course && resultModel.within_expire)) {
                            OfflineVideoManager.getInstance().updateVideoExpireTime(resultModel.video_course_info.number, resultModel.expire_time, 0);
                        }

                        if (!AppCacheHolder.getAppCacheHolder(VideoCourseDetailActivity.this).isHasVideoCourseDetailCacheGuideFlag()) {
                            rlCacheGuide.setVisibility(View.VISIBLE);
                        } else {
                            rlCacheGuide.setVisibility(View.GONE);
                        }

                        // Discount countdown. Before the start, time is the distance to
                        // start_time; after it, the distance to end_time. Example: start 100, end
                        // 400, current 40 gives time 60 with isStart false; current 150 gives
                        // start - current = -50, so time is 400 - 150 = 250 with isStart true.
                        if (resultModel.video_course_info.limited_discount != null) {
                        	LimitTimeDiscountModel limit = resultModel.video_course_info.limited_discount;
                        	if (limit.start_time - limit.current_time > 0) {
                        		time = limit.start_time - limit.current_time;
								isStart = false;
                        	} else {
                        		time = limit.end_time - limit.current_time;
								isStart = true;
                        	}
                        	// The polling service sends the broadcast that MyBroadReceiver counts.
                        	// The receiver is registered only once and stays registered until
                        	// onStop, onDestroy or the end of the discount.
                        	PollingUtils.startPollingService(getApplicationContext(), 1000, TimeLimitService.class, "com.valravia.service.TimelimitService");
                        	if (myBroadReceiver == null) {
								myBroadReceiver = new MyBroadReceiver();
								IntentFilter intent = new IntentFilter();
								intent.addAction("com.valravia.activity.timelimitService");
								registerReceiver(myBroadReceiver, intent);
							}
                        }

                    }

                    // Any failure switches to the no-network page, whose retry calls getData
                    // again.
                    public void onFailed(int result, String info) {
                        dismissProgressDialog();
                        mainHasNetWork(false);
                        showToast(info);
                    }

                });
    }

    /**
     * Reuses this screen for another course. The two flags force tabChange to redraw the tab and
     * make the next play tap open the catalogue. Play time is reported and playback stopped before
     * the new number is read, and isAddCoucse is cleared so the reload shows the progress dialog
     * and rebuilds the player list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        needRefreshTab = true;
        needResponseClickPlay = true;
        playerView.reportPlayDuration();
        if (playerView.getVideoPlayer().isPlaybackState()) {
            playerView.getVideoPlayer().stop(false);
        }
        setIntent(intent);
        refreshIntentValue();
        mapUpLoad.put("CourseId", course_number);
        publishCommentView.setCourseNumber(course_number);
        isAddCoucse = false;
        getData();
    }

    /**
     * Also counts a page view each time it runs, on create and on each new intent.
     */
    private void refreshIntentValue() {
        course_number = getIntent().getStringExtra(EXTRA_VIDEO_COURSE_NUMBER);
        UmengAgent.onEvent(this, "VideoPage_PV");
    }

    /**
     * Swaps between the course content and the no-network page; the tab clicks in onClick only
     * respond while the content is visible.
     */
    private void mainHasNetWork(boolean has) {
        if (has) {
            rlNormalContainer.setVisibility(View.VISIBLE);
            rlNoNetContainer.setVisibility(View.GONE);
        } else {
            rlNormalContainer.setVisibility(View.GONE);
            rlNoNetContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Placeholder state before the first load: player visible, not favourited, and the add-course
     * button. That button state also sets canPlay to true and sends a buy-click statistics event.
     */
    private void setDefaultViewData() {
        showPlayerView(true);
        imgFavorite.setImageResource(R.drawable.ic_detail_collect_n);
        txtFavorite.setText("收藏");
        playerView.setCollect(false);
        updateBtnView(STATUS_ADD_COURSE);
    }

    /**
     * Applies a loaded resultModel. A normal load rebuilds the player list and chooses player or
     * buy cover; a reload after adding the course only refreshes the detail tab and leaves
     * playback alone. Both branches clear isAddCoucse. It then records any order URL and finishes
     * a buy that was interrupted by login.
     */
    private void updateViewsAndData() {

        if (resultModel != null)
        {
            // The favourite status is a string; "1" means favourited, and an empty value keeps the
            // current state.
            setFavouriteImg(resultModel.favorite_info.favorite_status);
            // Recomputes btnStatus from the fresh data; the bottom button click reads that field.
            updateBtnView(getCourseStatus());
            setTryImg(items);
            if (!isAddCoucse) {
                parseVideoList(items);
                setPlayerView(resultModel);
                isAddCoucse = false;
            } else {
                isAddCoucse = false;
                if (detailView == null) {
                    return;
                }
                detailView.updateData(resultModel);
            }

            if(!TextUtils.isEmpty(resultModel.order_url)) {
                isHasPayHisoryDetail = true;
                orderurl = resultModel.order_url;
            } else {
                isHasPayHisoryDetail = false;
                orderurl = null;
            }

            // onActivityResult calls getData and then sets loginResult. Because getData is
            // asynchronous, the flag is already true when the response reaches this point. Both
            // flags are cleared so this runs only once per login.
            if (loginResult) {
                if (buyClicked && !resultModel.video_course_info.is_free) {
                    if (resultModel.has_buy_course && resultModel.within_expire) {
                        // 购买成功之后 - 更新页面UI
                        // 定位到播放器
                        showPlayerView(true);
                        showToast("已购买成功，可观看所有课节");
                        if (catelogView != null && (catelogView.getVideoCourseDetailCatelogAdapter() != null || catelogView.getChapterCatelogAdapter() != null)) {
                            // current_index is a lesson's index field; getIndexPos turns it into
                            // the position the adapters use.
                            int current_pos = getIndexPos(Integer
                                    .valueOf(resultModel.video_course_info.current_index.trim()));
                            // 选中当前课节
                            if(isChapter) {
                                catelogView.getChapterCatelogAdapter().setSelectedPos(current_pos);
                            } else {
                                catelogView.getVideoCourseDetailCatelogAdapter().setSelectedPos(current_pos);
                            }
                        }
                    } else {
                        showPlayerView(false);
                        startPayWebViewActivity();
                    }
                }
                buyClicked = false;
                loginResult = false;
            }
            // The take-down notice is shown on every load of an unavailable course that the user
            // may not watch.
            if (STATUS_TAKE_DOWN == getCourseStatus())
                showToast("该视频课已下架");
        }
    }

    /**
     * Maps a lesson's index field to its position in items by linear search, trimming and parsing
     * each index. An index of 1 or less, an empty list, or no match give 0; an index field that is
     * not a number throws NumberFormatException. Example: indexes "1", "2", "5" and index 5 give
     * position 2.
     */
    private int getIndexPos(int index) {
        int pos = 0;
        if (index > 1) {
            if (items != null && items.size() >= 1) {
                List<VideoCourseDetailItemModel> videoList = items;
                for (int i = 0; i < videoList.size(); i++) {
                    if (Integer.valueOf(videoList.get(i).getIndex().trim()) == index) {
                        pos = i;
                        break;
                    }
                }

            }
        }
        return pos;
    }

    /**
     * Chooses player or buy cover for the lesson at mCurrentPosition. Free courses and trial
     * lessons show the player, paid lessons need a purchase within expiry, and a paid course with
     * no lessons shows the player. parseVideoList sets mCurrentPosition just before this runs.
     */
    private void setPlayerView(ResultDataModel resultModel) {
        if (resultModel != null) {
            // 免费 显示视频播放器
            if (resultModel.video_course_info.is_free) {
                showPlayerView(true);
            } else {
                if(items.size() > 0) {
                    VideoCourseDetailItemModel itemModel = items.get(mCurrentPosition);
                    // 为试看
                    if (itemModel.getPay_status().equals(String.valueOf(LESSON_PAY_STATUS_TRY_SEE))) {
                        showPlayerView(true);
                    } else {
                        // 收费 已购买 显示视频
                        if (resultModel.has_buy_course && resultModel.within_expire) {
                            showPlayerView(true);
                        } else {
                            showPlayerView(false);
                        }
                    }
                } else {
                    showPlayerView(true);
                }

            }
        }
    }

    /**
     * A null or empty list leaves the badge as it was.
     */
    private void setTryImg(List<VideoCourseDetailItemModel> videoList) {
        if (videoList != null && videoList.size() >= 1) {
            // 看是否存在试看
            boolean exit = false;
            for (int i = 0; i < videoList.size(); i++) {
                String status = videoList.get(i).getPay_status();
                // 存在试看
                if (status.equals(String.valueOf(LESSON_PAY_STATUS_TRY_SEE))) {
                    exit = true;

                    break;
                }
            }
            if (exit) {
                imgTry.setVisibility(View.VISIBLE);
            } else {
                imgTry.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Derives the button state from four server flags plus local history. For available courses:
     * free ones must be added first, paid ones bought, and expired purchases bought again; once
     * allowed, saved play history picks continue over start. Unavailable courses are taken down
     * unless paid, bought and within expiry, in which case btnStatus keeps its previous value.
     * Returns 0 before any load.
     */
    private int getCourseStatus() {
        if (resultModel == null)
            return 0;
        boolean isFree = resultModel.video_course_info.is_free;
        boolean hasAddCourse = resultModel.has_add_course;
        boolean hasBuyCourse = resultModel.has_buy_course;
        // isExpire holds within_expire, so true means the purchase is still valid.
        boolean isExpire = resultModel.within_expire;
        boolean isAvailable = resultModel.video_course_info.available;
        if (isAvailable) {
            if (isFree) {
                if (hasAddCourse) {
                    // 有播放记录则“继续学习”
                    PlayHistory playHistory = PlayHistoryManager.getInstance().getPlayHistoryByCourseNumber(
                            resultModel.video_course_info.number);
                    if (playHistory != null) {
                        btnStatus = STATUS_CONTINUE_LEARN;
                    } else {
                        btnStatus = STATUS_START_LEARN;
                    }

                } else {
                    // 要加入课程
                    btnStatus = STATUS_ADD_COURSE;
                }
            } else {
                if (hasBuyCourse) {
                    // 是否在有效期内
                    if (isExpire) {
                        // 有播放记录则“继续学习”
                        PlayHistory playHistory = PlayHistoryManager.getInstance().getPlayHistoryByCourseNumber(
                                resultModel.video_course_info.number);
                        if (playHistory != null) {
                            btnStatus = STATUS_CONTINUE_LEARN;
                        } else {
                            btnStatus = STATUS_START_LEARN;
                        }
                    } else {
                        // 要重新购买
                        btnStatus = STATUS_BUY_AGAIN;
                    }
                } else {
                    // 要购买
                    btnStatus = STATUS_BUY_COURSE;
                }
            }
        } else {
            // 已经下架
            if (isFree) {
                btnStatus = STATUS_TAKE_DOWN;
            } else {
                if (hasBuyCourse) {
                    // 是否在有效期内
                    if (!isExpire) {
                        btnStatus = STATUS_TAKE_DOWN;
                    }
                } else {
                    btnStatus = STATUS_TAKE_DOWN;
                }
            }
        }

        return btnStatus;

    }

    /**
     * Sets the label, colour and canPlay for a state. canPlay is later passed to the catalogue
     * view by tabChange(1). The add and buy states send a buy-click statistics event each time
     * they are shown, and any other code, such as 0, leaves canPlay false.
     */
    private void updateBtnView(int code) {
        switch (code) {
        case STATUS_ADD_COURSE:
            btnCourse.setText("加入课程");
            HubbleStatisticsSDK.onEvent(VideoCourseDetailActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "DetailCourse_BuyClick", "", mapUpLoad);
            btnCourse.setBackgroundResource(R.color.green_n);
            canPlay = true;
            break;
        case STATUS_BUY_COURSE:
            btnCourse.setText("购买课程");
            HubbleStatisticsSDK.onEvent(VideoCourseDetailActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "DetailCourse_BuyClick", "", mapUpLoad);
            btnCourse.setBackgroundResource(R.color.orange_n);
            canPlay = false;
            break;
        case STATUS_START_LEARN:
            btnCourse.setText("开始学习");
            btnCourse.setBackgroundResource(R.color.green_n);
            canPlay = true;
            break;
        case STATUS_CONTINUE_LEARN:
            btnCourse.setText("继续学习");
            btnCourse.setBackgroundResource(R.color.green_n);
            canPlay = true;
            break;
        case STATUS_BUY_AGAIN:
            btnCourse.setText("重新购买");
            btnCourse.setBackgroundResource(R.color.orange_n);
            canPlay = false;
            break;
        case STATUS_TAKE_DOWN:
            btnCourse.setText("已经下架");
            btnCourse.setBackgroundResource(R.color.orange_n);
            canPlay = false;
            break;
        default:
            canPlay = false;
            break;
        }
        btnCourse.invalidate();
    }

    /**
     * 设置收藏状态
     *
     * @param isFavorited
     */
    private void setFavouriteImg(boolean isFavorited) {
        // Used after the favourite calls succeed; it keeps isCollect, the bottom icon and the
        // player's favourite button in step.
        if (isFavorited) {
            isCollect = true;
            imgFavorite.setImageResource(R.drawable.ic_detail_collect_orange_n);
            txtFavorite.setText("已收藏");
            playerView.setCollect(true);
        } else {
            isCollect = false;
            imgFavorite.setImageResource(R.drawable.ic_detail_collect_n);
            txtFavorite.setText("收藏");
            playerView.setCollect(false);
        }
    }

    private void setFavouriteImg(String favoriteStatus) {
        if (!TextUtils.isEmpty(favoriteStatus)) {
            if (favoriteStatus.equals("1")) {
                isCollect = true;
                imgFavorite.setImageResource(R.drawable.ic_detail_collect_orange_n);
                txtFavorite.setText("已收藏");
                playerView.setCollect(true);
            } else {
                isCollect = false;
                imgFavorite.setImageResource(R.drawable.ic_detail_collect_n);
                txtFavorite.setText("收藏");
                playerView.setCollect(false);
            }
        }
    }

    /**
     * 显示课程视频的区域
     */
    private void showPlayerView(boolean willShow) {
        // Returns quietly if called before the views are bound.
        if (null == playerView || null == llVideoBuyContainer) {
            return;
        }

        // The player is made INVISIBLE rather than GONE, so it keeps its place in the layout while
        // the cover is shown.
        if (willShow) {
            playerView.setVisibility(View.VISIBLE);
            llVideoBuyContainer.setVisibility(View.GONE);
            noBuyBacImg.setVisibility(View.GONE);
        } else {
            playerView.setVisibility(View.INVISIBLE);
            noBuyBacImg.setVisibility(View.VISIBLE);
            llVideoBuyContainer.setVisibility(View.VISIBLE);
            // 横屏、购买界面时，布局还原成竖屏
            if (!isScreenPortrait()) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playerView.setFullScreen(false);
                        imgShare1.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }
        }
    }

    /**
     * @param pos
     *            0 1 2
     */
    private void tabChange(int pos) {
        // 防止重复切换
        if (tabPosition == pos && !needRefreshTab) {
            return;
        }

        tabLine1View.setVisibility(View.INVISIBLE);
        tabLine2View.setVisibility(View.INVISIBLE);
        switch (pos) {
        case 0:

            if (tabPosition == 0 && !needRefreshTab) {
                return;
            }
            // 5A - 详情
            HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "detail",null);
            tabLine1View.setVisibility(View.VISIBLE);
            tabLine2View.setVisibility(View.GONE);
            viewTabCommentLine.setVisibility(View.GONE);
            txtTab1.setTextColor(this.getResources().getColor(R.color.orange_n));
            txtTab2.setTextColor(this.getResources().getColor(R.color.gray_500_n));
            txtTab3.setTextColor(this.getResources().getColor(R.color.gray_500_n));

            // 有数据，刷新，无数据，加载
            if (!detailView.isHasData()) {

                // Gives the detail view the window height left below the player, tab row and
                // bottom bar.
                detailView.setVideoData(this, resultModel, getContentHeight());
            } else if (needRefreshTab) {
                detailView.updateData(resultModel);
            }

            detailView.setVisibility(View.VISIBLE);
            catelogView.setVisibility(View.GONE);
            commentView.setVisibility(View.GONE);

            tabPosition = 0;
            break;
        case 1:
            if (tabPosition == 1 && !needRefreshTab) {
                return;
            }
            HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "contents",null);
            tabLine1View.setVisibility(View.GONE);
            viewTabCommentLine.setVisibility(View.GONE);
            tabLine2View.setVisibility(View.VISIBLE);
            txtTab1.setTextColor(this.getResources().getColor(R.color.gray_500_n));
            txtTab2.setTextColor(this.getResources().getColor(R.color.orange_n));
            txtTab3.setTextColor(this.getResources().getColor(R.color.gray_500_n));

            // 有数据，刷新，无数据，加载
            if (!catelogView.isHasData()) {

                // canPlay comes from the last updateBtnView call.
                catelogView.setCategoryData(this, resultModel, canPlay);
            } else if (needRefreshTab) {
                catelogView.updateData(resultModel, canPlay);
            }

            detailView.setVisibility(View.GONE);
            catelogView.setVisibility(View.VISIBLE);
            commentView.setVisibility(View.GONE);
            tabPosition = 1;

            // 按钮点击后在目录中播放或选中当前课节
            if (resultModel.video_course_info.available) {
                if (learnClicked) {
                    clickCategoryItem(mCurrentPosition);
                    learnClicked = false;
                } else if (playClicked) {
                	HashMap<String, String> map = new HashMap<String, String>();
                	map.put("number", course_number);
                	HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "caudition", map);
                    if (onlyUpdateItemView) {
                        updateCategoryItemView(mCurrentPosition);
                        onlyUpdateItemView = false;
                    } else {
                        clickCategoryItem(mCurrentPosition);
                    }
                    playClicked = false;
                } else {
                	int selectPos, previousPos;
                	// The catalogue may not have built an adapter yet, so the highlight is moved
                	// only when one exists.
                	if (catelogView.getVideoCourseDetailCatelogAdapter() != null || catelogView.getChapterCatelogAdapter() != null) {
	                	if(isChapter) {
	                	    previousPos = catelogView.getChapterCatelogAdapter().getSelectedPos();
	                    } else {
	                        previousPos = catelogView.getVideoCourseDetailCatelogAdapter().getSelectedPos();
	                    }
	                    selectPos = mCurrentPosition;
	                    if (previousPos != selectPos) {
	                    	if(isChapter) {
	                    	    catelogView.getChapterCatelogAdapter().setSelectedPos(selectPos);
	                        } else {
	                            catelogView.getVideoCourseDetailCatelogAdapter().setSelectedPos(selectPos);
	                        }
	                    }	                	
                	}
                }
            }
            break;
        case 2:
            if (tabPosition == 2 && !needRefreshTab) {
                return;
            }
            HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "commentab",null);
            tabLine1View.setVisibility(View.GONE);
            tabLine2View.setVisibility(View.GONE);
            viewTabCommentLine.setVisibility(View.VISIBLE);
            txtTab1.setTextColor(this.getResources().getColor(R.color.gray_500_n));
            txtTab2.setTextColor(this.getResources().getColor(R.color.gray_500_n));
            txtTab3.setTextColor(this.getResources().getColor(R.color.orange_n));

            // 有数据，刷新，无数据，加载
            if (!commentView.isHasData()) {

                // This activity is passed as the star-click listener, so OnStarLayoutClick opens
                // the comment sheet.
                commentView.setCommentData(this, this, course_number);
                commentView.initData(course_number, null);
            } else if (needRefreshTab) {
                commentView.initData(course_number, null);
            }

            detailView.setVisibility(View.GONE);
            catelogView.setVisibility(View.GONE);
            commentView.setVisibility(View.VISIBLE);
            tabPosition = 2;
            break;
        default:
            break;
        }
    }

    /**
     * Moves the catalogue highlight to selectPos without touching playback; onPlayOver and the
     * play-click path use it. A negative position or a missing adapter does nothing.
     */
    private void updateCategoryItemView(int selectPos) {
        if (selectPos >= 0) {
        	if (catelogView != null && (catelogView.getVideoCourseDetailCatelogAdapter() != null || catelogView.getChapterCatelogAdapter() != null)) {
	            int previousPos;
	            if(isChapter) {
	                previousPos = catelogView.getChapterCatelogAdapter().getSelectedPos();
	            } else {
	                previousPos = catelogView.getVideoCourseDetailCatelogAdapter().getSelectedPos();
	            }
	            if (previousPos != selectPos) {
	                if(isChapter) {
	                    catelogView.getChapterCatelogAdapter().setSelectedPos(selectPos);
	                } else {
	                    catelogView.getVideoCourseDetailCatelogAdapter().setSelectedPos(selectPos);
	                }
	            }	        	
        	}
        }
    }

    // 点击目录中的课节
    private void clickCategoryItem(int selectPos) {
        if (selectPos >= 0) {
            int previousPos;
            if(isChapter) {
                previousPos = catelogView.getChapterCatelogAdapter().getSelectedPos();
            } else {
                previousPos = catelogView.getVideoCourseDetailCatelogAdapter().getSelectedPos();
            }
            if (selectPos != previousPos) {
                mCurrentPosition = selectPos;
                playerView.getVideoPlayer().setHistoryPosition(-1);
                // 添加判空
                if (catelogView != null && (catelogView.getVideoCourseDetailCatelogAdapter() != null || catelogView.getChapterCatelogAdapter() != null)) {
                    if (playerView.getVideoPlayer().isPlaybackState()) {
                        playerView.getVideoPlayer().stop(false);
                    }
                    if(isChapter) {
                        catelogView.getChapterCatelogAdapter().setSelectedPos(selectPos);
                    } else {
                        catelogView.getVideoCourseDetailCatelogAdapter().setSelectedPos(selectPos);
                    }
                }
            } else {
                if (playerView.getVideoPlayer().isPlaybackState())
                    return;
            }

            String status = items.get(selectPos).getPay_status();
            // The status is trimmed and parsed; a value other than 1, 2 or 3 does nothing.
            switch (Integer.valueOf(status.trim())) {
            case LESSON_PAY_STATUS_FREE:
                canPlayVideo(selectPos);
                break;
            case LESSON_PAY_STATUS_CHARGE:
                // 是否已经登录过
                if (UserHolderUtil.getUserHolder(this).checkLogin()) {
                    if (resultModel.has_buy_course && resultModel.within_expire) {
                        canPlayVideo(selectPos);
                    } else {
                        // 回复UI界面为购买界面
                        showPlayerView(false);
                    }
                } else {
                    showPlayerView(false);
                }
                break;
            case LESSON_PAY_STATUS_TRY_SEE:
                canPlayVideo(selectPos);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Visible window height minus the heights of the player, bottom bar and tab row. Example: 1800
     * visible, player 607, bottom bar 150, tabs 120 gives 923.
     */
    private int getContentHeight() {

        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        playerView.measure(width, height);
        llBottomContainer.measure(width, height);
        llTabContainer.measure(width, height);
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.height() - playerView.getHeight() - llBottomContainer.getHeight() - llTabContainer.getHeight();
    }

    /**
     * Re-initialises the player SDK and resumes the player unless OfflinePlayFragment reports that
     * offline playback is active.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initPlayer();
        if (!OfflinePlayFragment.isOfflinePlay) {
            playerView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerView.onPause();
    }

    /**
     * Stops the discount countdown with the activity, and nothing in onResume registers it again.
     * The countdown restarts only when getData next succeeds.
     */
    @Override
    protected void onStop() {
        super.onStop();
        playerView.onStop();
        if (myBroadReceiver != null) {
        	unregisterReceiver(myBroadReceiver);
        	myBroadReceiver = null;
			PollingUtils.stopPollingService(getApplicationContext(), TimeLimitService.class, "com.valravia.service.TimelimitService");
		}
    }

    /**
     * The receiver check avoids unregistering twice, since onStop already clears myBroadReceiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerView.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterNetworkChangeReceiver();
        dismissProgressDialog();
        if (myBroadReceiver != null) {
        	unregisterReceiver(myBroadReceiver);
        	myBroadReceiver = null;
			PollingUtils.stopPollingService(getApplicationContext(), TimeLimitService.class, "com.valravia.service.TimelimitService");
		}
    }

    /**
     * In landscape the player takes the whole screen and the bottom bar is hidden; in portrait the
     * height is 9/16 of the new width and the bar returns. The player's screen ratio is then set
     * from the width read after rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams params;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            llBottomContainer.setVisibility(View.GONE);
            txtVideoBuyTips.setTextSize(14);
            btnVideoBuy.setTextSize(16);
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 9 * getScreenWidth() / 16);
            llBottomContainer.setVisibility(View.VISIBLE);
            txtVideoBuyTips.setTextSize(12);
            btnVideoBuy.setTextSize(14);
        }
        playerView.setLayoutParams(params);
        playerView.getVideoPlayer().setPlayerScreenPercent(getScreenWidth(), getScreenWidth() * 9 / 16);
    }

    /**
     * Serialises the server's share data to JSON for the share intent; nothing happens before the
     * first load sets shareModel.
     */
    public void shareInfo() {
        if (shareModel != null) {
            Intent intent = IntentManager.getShareIntent(this, MyGson.gson.toJson(shareModel));
            startActivity(intent);
        }
    }

    /**
     * Adds the favourite using the type and number from favorite_info; isCollect and the icons
     * change only when the call succeeds.
     */
    private void addFavCourse() {
        StudentAppApi.addFavourite(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                resultModel.favorite_info.type, resultModel.favorite_info.number, new ApiListener() {

                    public void onSuccess(Object obj, String message) {
                        isCollect = true;
                        ResultModel modle = (ResultModel) obj;
                        setFavouriteImg(isCollect);
                        showToast(modle.message);
                    }

                    public void onFailed(int result, String info) {
                        showToast(info);
                    }

                });
    }

    // 添加默认播放课时
    private void parseVideoList(List<VideoCourseDetailItemModel> array) {
        ArrayList<PlayItemBuilder> builders = new ArrayList<PlayItemBuilder>();
        for (VideoCourseDetailItemModel item : array) {
            PlayItemBuilder builder = new PlayItemBuilder(item.number + "_" + item.section_id)
                    .setStartPosition(0).setTitle(item.title)
                    .setNumber(item.number).setSectionId(item.section_id)
                    .setPayStatus(item.getPay_status()).setIndex(item.getIndex());
            builders.add(builder);
        }
        mOfflineCacheLayout.setData(resultModel);
        int historyPosition;
        int currentTab = 0;
        PlayHistory playHistory = PlayHistoryManager.getInstance().getPlayHistoryByCourseNumber(
                course_number);
        historyPosition = 0;
        mCurrentPosition = 0;
        if (playHistory != null) {
            historyPosition = playHistory.position;
            mCurrentPosition = getIndexPos(playHistory.sectionIndex);
            // 播放完成从头开始播放
            if (playHistory.sectionDuration - playHistory.position == 0) {
                historyPosition = 0;
                if (mCurrentPosition < builders.size() - 1) {
                    mCurrentPosition++;
                }
            }
            currentTab = 1;
            needResponseClickPlay = false;
            playerView.getVideoPlayer().setHistoryPosition(historyPosition);
        }
        // The tab switch comes after mCurrentPosition is set, so the catalogue highlights the
        // restored lesson.
        tabChange(currentTab);
        playerView.getVideoPlayer().setDataSource(builders, mCurrentPosition);
        // 如果历史有数据 - 播放历史的内容
        if (playHistory != null) {
            // With history, playback starts at once unless the restored lesson needs a purchase,
            // in which case checkBuyStatus shows the buy cover.
            if (!checkBuyStatus()) {
                canPlayVideo(mCurrentPosition);
            }
        }
    }

    /**
     * Removes the favourite; as with adding, state changes only on success.
     */
    private void delFavCourse() {
        StudentAppApi.delFavourite(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                resultModel.favorite_info.type, resultModel.favorite_info.number, new ApiListener() {

                    public void onSuccess(Object obj, String message) {
                        isCollect = false;
                        ResultModel modle = (ResultModel) obj;

                        setFavouriteImg(isCollect);
                        showToast(modle.message);

                    }

                    public void onFailed(int result, String info) {
                        showToast(info);
                    }

                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_video_course_detail_top_detail_share_img:
        case R.id.activity_video_course_detail_top_share_img:
        case R.id.activity_video_course_detail_bottom_share:
            UmengAgent.onEvent(this, "VideoPage_Share");
            shareInfo();
            break;
        case R.id.activity_video_course_detail_course_buy_img_back:
            backPressedAction();
            break;
        // buyClicked lets the reload after a login carry on to payment or confirm the purchase.
        case R.id.activity_video_course_detail_course_buy_btn:
            HubbleStatisticsSDK.onEvent(VideoCourseDetailActivity.this,Constants.Hubble_EVENT_TYPE_CLICK,"APP_video","cbuy",null);
            buyClicked = true;
            if (UserHolderUtil.getUserHolder(this).checkLogin()) {
                if(isHasPayHisoryDetail) {
                    showHistoryPay();
                } else {
                    startPayWebViewActivity();
                }
            } else {
                startLoginActivity();
            }
            break;
        case R.id.activity_video_course_detail_tab1_container:
            if (rlNormalContainer.getVisibility() == View.VISIBLE) {
                tabChange(0);
            }
            break;
        case R.id.activity_video_course_detail_tab2_container:
            if (rlNormalContainer.getVisibility() == View.VISIBLE) {
                tabChange(1);
            }
            break;
        case R.id.activity_video_course_detail_tab3_container:
            if (rlNormalContainer.getVisibility() == View.VISIBLE) {
                tabChange(2);
            }
            break;
        case R.id.activity_video_course_detail_bottom_favorite:
            HubbleStatisticsSDK.onEvent(VideoCourseDetailActivity.this,Constants.Hubble_EVENT_TYPE_CLICK,"APP_video","collect",null);
            doFavAction();
            break;
        // Logged-in users get the consult panel; others get the anonymous chat dialog.
        case R.id.activity_video_course_detail_bottom_msg:
            HubbleStatisticsSDK.onEvent(VideoCourseDetailActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "consult", null);
            if (UserHolderUtil.getUserHolder(this).checkLogin()) {
                showMsgView();
            } else {
                AnonymousChatHandler.getHandler().showDialog(this);
            }
        break;
        case R.id.activity_video_course_detail_bottom_cache:
            HubbleStatisticsSDK.onEvent(VideoCourseDetailActivity.this,Constants.Hubble_EVENT_TYPE_CLICK,"APP_video","download",null);
            // The download panel opens only for a logged-in user who added the free course or
            // holds a valid purchase. Login here is started without a request code, so
            // onActivityResult does not reload on return.
            if (UserHolderUtil.getUserHolder(this).checkLogin()) {
                if (resultModel.video_course_info.is_free) {
                    if (resultModel.has_add_course) {
                        mOfflineCacheLayout.setVisibility(View.VISIBLE);
                    } else {
                        showToast("加入课程后才能加入下载哦");
                    }
                } else {
                    if (resultModel.has_buy_course && resultModel.within_expire) {
                        mOfflineCacheLayout.setVisibility(View.VISIBLE);
                    } else {
                        showToast("购买课程才能加入下载哦");
                    }
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(this, NewLoginActivity.class);
                startActivity(intent);
            }

            break;
        case R.id.activity_video_course_detail_bottom_btn:
            // Acts on the state last computed by getCourseStatus.
            switch (btnStatus) {
            // 要加入课程
            case STATUS_ADD_COURSE:
            	HubbleStatisticsSDK.onEvent(VideoCourseDetailActivity.this,Constants.Hubble_EVENT_TYPE_CLICK,"APP_video","addition",null);
                if (UserHolderUtil.getUserHolder(this).checkLogin()) {
                    VideoApi.addFree(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), course_number,
                            new ApiListener() {

                                @Override
                                public void onSuccess(Object obj, String message) {
                                    showToast(getResources()
                                            .getString(R.string.AddFreeVideoCourseSuccess));
                                    // Provisional state until the reload recomputes it: continue
                                    // when current_index maps past the first position, e.g. index
                                    // "3" at position 2; otherwise start.
                                    if (!TextUtils.isEmpty(resultModel.video_course_info.current_index)
                                            && getIndexPos(Integer.valueOf(resultModel.video_course_info.current_index
                                                    .trim())) > 0) {
                                        btnStatus = STATUS_CONTINUE_LEARN;
                                    } else {
                                        btnStatus = STATUS_START_LEARN;
                                    }
                                    // Marks the reload as an add-course refresh, so it skips the
                                    // progress dialog and keeps the player; comments are reloaded
                                    // as well.
                                    isAddCoucse = true;
                                    getData();
                                    if (commentView != null) {
                                        commentView.initData(course_number, null);
                                    }

                                }

                                @Override
                                public void onFailed(int resultCode, String message) {
                                    showToast(message);
                                }

                            });

                } else {
                    // 未登录 - 去登录界面
                    startLoginActivity();
                }

                break;

            // 要购买课程
            case STATUS_BUY_COURSE:
                // 重新购买
            case STATUS_BUY_AGAIN:
            	HubbleStatisticsSDK.onEvent(VideoCourseDetailActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "buy",null);
                // Same purchase path as the cover's buy button.
                buyClicked = true;
                // 检测是否已经登录
                if (UserHolderUtil.getUserHolder(this).checkLogin()) {
                    // 已登录 - 有历史订单则提示，否则打开支付页面
                    if (isHasPayHisoryDetail) {
                        showHistoryPay();
                    } else {
                        startPayWebViewActivity();
                    }
                } else {
                    // 未登录 - 去登录界面
                    startLoginActivity();
                }
                break;

            // 开始学习
            case STATUS_START_LEARN:
            	HubbleStatisticsSDK.onEvent(VideoCourseDetailActivity.this,Constants.Hubble_EVENT_TYPE_CLICK,"APP_video","slearning",null);
                learnClicked = true;
                // 当前是在另外的tab - 切换到课程处播放
                if (tabPosition == 1) {
                    clickCategoryItem(mCurrentPosition);
                } else {
                    tabChange(1);
                }
                break;

            // 继续学习
            case STATUS_CONTINUE_LEARN:
            	HubbleStatisticsSDK.onEvent(VideoCourseDetailActivity.this,Constants.Hubble_EVENT_TYPE_CLICK,"APP_video","clearning",null);
                learnClicked = true;
                // 当前是在另外的tab - 切换到课程处播放
                if (tabPosition == 1) {
                    clickCategoryItem(mCurrentPosition);
                } else {
                    tabChange(1);
                }
                break;
            default:
                break;

            }

            break;

        // Tapping the backdrop closes the comment input and toggles the soft keyboard.
        case R.id.activity_video_course_detail_publishCommentBg:
            llPublishContainer.setVisibility(View.GONE);
            bg.setVisibility(View.GONE);
            InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm2.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            break;
        case R.id.activity_video_course_detail_ll_input_txt_completed:
            // Comments shorter than 15 characters are refused; the counter shows length out of
            // 500.
            if (editPublishComment.getText().toString().length() < 15) {
                showToast("评价字数不能少于15字哦~");
                return;
            }
            llPublishContainer.setVisibility(View.GONE);
            bg.setVisibility(View.GONE);
            InputMethodManager imm3 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm3.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            publishCommentView.setContentText(editPublishComment.getText().toString().trim());
            break;
        case R.id.activity_video_course_detail_stage_view_background:
            hideStageView();
            break;
        // The guide is dismissed for good by storing the flag.
        case R.id.activity_video_course_detail_rl_cacheGuide:
            AppCacheHolder.getAppCacheHolder(this).setVideoCourseDetailCacheGuideFlag();
            rlCacheGuide.setVisibility(View.GONE);
            break;
        
        case R.id.activity_video_course_detail_btn_back:
            finish();
            break;

        case R.id.activity_video_course_detail_noNetWorkView:
            getData();
            break;

        // These ids belong to the comment sheet, whose close listener is this activity.
        case R.id.view_video_detail_publish_comment_img_close:
            closePublishCommentView();
            break;

        // Opens the full-screen input over the sheet and toggles the keyboard open.
        case R.id.view_video_detail_publish_comment_txt_comment:
            llPublishContainer.setVisibility(View.VISIBLE);
            bg.setVisibility(View.VISIBLE);
            editPublishComment.requestFocus();
            InputMethodManager imm = (InputMethodManager) editPublishComment.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            break;
        }
    }

    /**
     * The sheet becomes GONE only when the slide-down ends, so the animation stays visible.
     */
    private void closePublishCommentView() {
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.out_to_down);
        publishCommentView.clearAnimation();
        publishCommentView.setAnimation(animation);
        animation.start();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                publishCommentView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Favouriting needs login; isCollect decides between removing and adding.
     */
    private void doFavAction() {
        if (UserHolderUtil.getUserHolder(this).checkLogin()) {
            if (isCollect) {
                delFavCourse();
            } else {
                addFavCourse();
            }
        } else {
            // 未登录 - 去登录界面
            startLoginActivity();
        }
    }

    /**
     * The request code lets onActivityResult reload and finish any pending buy after login.
     */
    private void startLoginActivity() {
        Intent intent = new Intent(this, NewLoginActivity.class);
        startActivityForResult(intent, RequestCodeConstants.VIDEO_DETAIL_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login reloads; the flag is set after the asynchronous call starts, so
        // it is in place when updateViewsAndData runs.
        if (requestCode == RequestCodeConstants.VIDEO_DETAIL_REQUEST_CODE && resultCode == RESULT_OK) {
            getData();
            loginResult = true;
        }
    }

    /**
     * Opens the server's payment URL in the in-app web view.
     */
    private void startPayWebViewActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MyWebViewActivity.class);
        intent.putExtra("URL", resultModel.pay_url);
        startActivity(intent);
    }

    /**
     * EventBus delivers these on the main thread. Each event ID is checked separately.
     */
    public void onEventMainThread(MyEventBusType event) {
        if (event.EventID == MyEventBusType.PAY_REFRESH) {
            // A payment refresh event reloads the course.
            getData();
        }
        if (event.EventID == MyEventBusType.RERRESH_VIDEO_COURSE_DETAIL && event.getValueForKey("refresh_comment") != null) {
            // A comment refresh marks the next getData as an add-course reload, which skips the
            // progress dialog and keeps the player, and reloads comments now.
            isAddCoucse = true;
            if (commentView != null) {
                commentView.initData(course_number, null);
            }
        }
        if (event.EventID == MyEventBusType.VIDEO_COURSE_STAGE_VIEW_SHOW) {
        	HashMap<String, String> map = new HashMap<String, String>();
        	map.put("number", course_number);
        	HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "instalments", map);
            if (stageView != null) {
                if (stageView.getVisibility() == View.VISIBLE) {
                    hideStageView();
                } else if (stageView.getVisibility() == View.GONE) {
                    showStageView();
                }

            }
        }
        // Selects a lesson by section id after opening the catalogue; an empty list or no match
        // only switches the tab.
        if (event.EventID == MyEventBusType.VIDEO_COURSE_CLICK_POSITION) {
            tabChange(1);
            String section_id = event.getValueForKey("section_id");
            if (ListUtils.isEmpty(items)) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).section_id.equals(section_id)) {
                    clickCategoryItem(i);
                    break;
                }
            }
        }
        if (event.EventID == MyEventBusType.VIDEO_COURSE_CLICK_COMMENT_MORE) {
            tabChange(2);
        }
        
        // Shows the coupon panel with the server's coupon URL; hideStageView closes it.
        if (event.EventID == MyEventBusType.VIDEO_COURSE_COUPON_VIEW_SHOW) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("number", course_number);
            HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "coupon", map);
            if (couponView != null) {
                couponView.setVisibility(View.VISIBLE);
                couponView.setData(resultModel.coupon_url);
            }
        }
    }
    
    /**
     * On mobile data the lesson starts only from the dialog's confirm button; otherwise it plays
     * at once. Negative positions are ignored.
     */
    private void canPlayVideo(int pos) {
        if (pos >= 0) {
            if (getNetworkType(this) == NETWORK_TYPE_MOBILE) {
                 showOpNotifyDialog(pos);
            }else {
                playVideoCourse(pos);
            }
        }
    }
    
    /**
     * Asks again on mobile data when the user taps play or pause during playback.
     */
    private void playPauseClickForOpDialog() {
        if (getNetworkType(this) == NETWORK_TYPE_MOBILE) {
            showOpNotifyDialog();
       }
    }
    // opDialog
    private DialogUtils dialogOp;
    /**
     * Shows the player, resets speed and plays the lesson at that playlist position, which matches
     * positions in items.
     */
    private void playVideoCourse(int pos) {
        if (pos >= 0) {
            showPlayerView(true);
            playerView.resetPlaySpeed();
            // 视频
            playerView.getVideoPlayer().playIndex(pos);
        }
    }
    /**
     * dialogOp is shared with the data-usage dialogs; initCustemView replaces its text and buttons
     * each time it is shown.
     */
    private void showHistoryPay() {
        if (dialogOp == null) {
            dialogOp = new DialogUtils(this, R.style.MyTheme_Dialog);
        }
        if (!dialogOp.isShowing()) {
            dialogOp.show();
        }
        dialogOp.initCustemView(null, getResources().getString(R.string.HasPayStates), null, null, getResources().getString(R.string.PayCancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogOp.dismiss();
            }
        }, getResources().getString(R.string.PayMenu), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(VideoCourseDetailActivity.this, MyWebViewActivity.class);
                intent.putExtra("URL", orderurl);
                startActivity(intent);
                dialogOp.dismiss();
            }
        });

    }
    // 检查当前课节是否需要购买
    private boolean checkBuyStatus() {
        boolean isNotBuy = false;
        int status =  Integer.valueOf(items.get(mCurrentPosition).getPay_status());
        if(status == VideoCourseDetailActivity.LESSON_PAY_STATUS_CHARGE) {
            if(UserHolderUtil.getUserHolder(VideoCourseDetailActivity.this).checkLogin()) {
                if (!resultModel.has_buy_course || !resultModel.within_expire) {
                    showPlayerView(false);
                    isNotBuy = true;
                }
            } else {
                showPlayerView(false);
                isNotBuy = true;
            }
        }
        Log.e("s_tag", "mCurrentPosition= " + mCurrentPosition + " / result=" + isNotBuy);
        return isNotBuy;
    }
    /**
     * Pauses playback and asks about mobile data for a chosen lesson. Confirm resumes a paused
     * video, or else starts pos if nothing is playing, and sets isGoon so onPrePlay stops asking.
     * Cancel pauses and clears isGoon.
     */
    private void showOpNotifyDialog(final int pos) {
        if (pos >= 0) {
            if (playerView.getVideoPlayer().isPlaybackState()) {
                playerView.getVideoPlayer().pause();
            }
            if (dialogOp == null) {
                dialogOp = new DialogUtils(this, R.style.MyTheme_Dialog);
            }
            if (!dialogOp.isShowing()) {
                dialogOp.show();
            }
            dialogOp.initCustemView(null, getResources().getString(R.string.OpNotify), null, null,
                    getResources().getString(R.string.OpNotifyConfirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // TO PLAYING CONTENT
                            if (playerView.getVideoPlayer().isPause()) {
                                playerView.getVideoPlayer().playOrPause();
                            } else {
                                // 视频本页播放
                                if (!playerView.getVideoPlayer().isPlaybackState()) {
                                    playVideoCourse(pos);
                                }
                            }
                            isGoon = true;
                            dialogOp.dismiss();
                        }
                    }, getResources().getString(R.string.OpNotifyCancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // CANCEL
                            if (playerView.getVideoPlayer().isPlaybackState()) {
                                playerView.getVideoPlayer().pause();
                            }
                            isGoon = false;
                            dialogOp.dismiss();
                        }
                    });
        }
    }

    /**
     * Same dialog for the current video only: confirm resumes a paused video, and neither button
     * starts a new lesson.
     */
    private void showOpNotifyDialog() {
        if (playerView.getVideoPlayer().isPlaybackState()) {
            playerView.getVideoPlayer().pause();
        }
        if (dialogOp == null) {
            dialogOp = new DialogUtils(this, R.style.MyTheme_Dialog);
        }
        if (!dialogOp.isShowing()) {
            dialogOp.show();
        }
        dialogOp.initCustemView(null, getResources().getString(R.string.OpNotify), null, null,
                getResources().getString(R.string.OpNotifyConfirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // TO PLAYING CONTENT
                        if (playerView.getVideoPlayer().isPause()) {
                            // 视频本页播放
                            playerView.getVideoPlayer().playOrPause();
                        }
                        isGoon = true;
                        dialogOp.dismiss();
                    }
                }, getResources().getString(R.string.OpNotifyCancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (playerView.getVideoPlayer().isPlaybackState()) {
                            playerView.getVideoPlayer().pause();
                        }
                        isGoon = false;
                        dialogOp.dismiss();
                    }
                });
    }
    
	/**
	 * Dialog.show does not block, so this returns isGoon as it stood when called. The buttons only
	 * change isGoon for later checks. The cancel button here does not pause.
	 */
	private boolean getOpNotifyDialog() {
		if (playerView.getVideoPlayer().isPlaybackState()) {
			playerView.getVideoPlayer().pause();
		}
		if (dialogOp == null) {
			dialogOp = new DialogUtils(this, R.style.MyTheme_Dialog);
		}
		if (!dialogOp.isShowing()) {
			dialogOp.show();
		}
		dialogOp.initCustemView(null,getResources().getString(R.string.OpNotify), null, null,
				getResources().getString(R.string.OpNotifyConfirm),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// TO PLAYING CONTENT
						if (playerView.getVideoPlayer().isPause()) {
							// 视频本页播放
							playerView.getVideoPlayer().playOrPause();
						}
						isGoon = true;
						dialogOp.dismiss();
					}
				}, getResources().getString(R.string.OpNotifyCancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isGoon = false;
						dialogOp.dismiss();
					}
				});
		return isGoon;
	}
    
    // tools
    private boolean isScreenPortrait() {
        Configuration mConfiguration = getResources().getConfiguration();
        return Configuration.ORIENTATION_PORTRAIT == mConfiguration.orientation;
    }

    /**
     * Classifies the active connection by type name. Wi-Fi and mobile are recognised; other types,
     * or no connected network, give NETWORK_TYPE_INVALID.
     */
    private int getNetworkType(Context context) {
        int netWorkType = NETWORK_TYPE_INVALID;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                netWorkType = NETWORK_TYPE_WIFI;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                netWorkType = NETWORK_TYPE_MOBILE;
            }
        } else {
            netWorkType = NETWORK_TYPE_INVALID;
        }
        return netWorkType;
    }

    /**
     * Shows the data-usage dialog on each connectivity change while mobile data is connected.
     * CONNECTIVITY_ACTION is a sticky broadcast, so registering in onCreate also delivers the
     * current state at once.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 移动网络已连接时提示流量
            ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobNetInfo != null && mobNetInfo.isConnected()) {
                showOpNotifyDialog();
            }
        }
    };

    /**
     * True after the user confirms mobile data in any of the dialogs; onPrePlay then allows play
     * without asking until a cancel sets it false.
     */
    private boolean isGoon = false;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private void registerNetworkChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, intentFilter);
    }

    private void unregisterNetworkChangeReceiver() {
        if (null != connectionReceiver) {
            unregisterReceiver(connectionReceiver);
        }
    }

    /**
     * Called by the comment view's stars; opens the comment sheet with the chosen score and a
     * slide-up animation.
     */
    @Override
    public void OnStarLayoutClick(int score) {
        HubbleStatisticsSDK.onEvent(VideoCourseDetailActivity.this,Constants.Hubble_EVENT_TYPE_CLICK,"APP_video","comment",null);
        publishCommentView.setScore(score);
        publishCommentView.setVisibility(View.VISIBLE);
        publishCommentView.clearAnimation();
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.in_to_up);
        publishCommentView.setAnimation(animation);
        animation.start();

    }

    private PlayerMonitor mPlayerStateListener = new PlayerMonitor() {
        @Override
        public void onPreparing() {

        }

        @Override
        public void onPrepared() {
            // Adverts are excluded so mDuration is the lesson's length in milliseconds; a duration
            // of 0 falls back to the current item's length.
            if (!playerView.getVideoPlayer().isAdvertInPlayback()) {
                mDuration = playerView.getVideoPlayer().getDuration();
                if (mDuration == 0) {
                    mDuration = playerView.getVideoPlayer().getDurationByCurrentItem();
                }
            }
        }

        @Override
        public void onPlay() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onError(PlayerError playerError) {

        }

        @Override
        public void onStartLoading() {
        }

        @Override
        public void onLoadSuccess() {

        }

        @Override
        public void onLoadFail(LoadFailure loadFailure, int code, String msg) {

        }

        @Override
        public void onBuffering(int i, boolean b, int s) {

        }
        @Override
        public void onBufferingSize(int s) {
        }

        @Override
        public void onComplete() {
            // Shows a message when the player reports completion.
            showToast(getResources().getString(R.string.learnAllVideoCourse));
        }

        @Override
        public void onPausedAdvertShown() {

        }

        @Override
        public void onProgressUpdated(int i, int i1) {

        }

        @Override
        public void onPlayItemChanged(PlayItemBuilder playItemBuilder, int index) {

        }

        @Override
        public void onVideoClick() {

        }

        @Override
        public void onSkipHeader() {

        }

        @Override
        public void onSkipTail() {

        }

        @Override
        public void onPreviousNextStateChange(boolean b, boolean b1) {

        }

        @Override
        public void onDefinitionChanged() {

        }

        @Override
        public void onPlayOver(PlayItemBuilder playItemBuilder) {
            // 播放结束后选中并播放下一课节
            if (mCurrentPosition + 1 < items.size()) {
                mCurrentPosition += 1;
                updateCategoryItemView(mCurrentPosition);
                if (!checkBuyStatus()) {
                    canPlayVideo(mCurrentPosition);
                }
            }
        }

        @Override
        public void onShowPauseAdvert() {
        }

        @Override
        public void onDismissPauseAdvert() {
        }

        @Override
        public void onDecodeChanged(boolean b, int i, int i1) {

        }
    };

    /**
     * Finds a downloaded copy of a lesson by section id and returns it with the saved path and the
     * download's confusion value. It returns null when the lesson is not downloaded.
     */
    private PlayerLocalData mPlayerLocalData = new PlayerLocalData() {
        @Override
        public URIPlayItem fetchLocalItem(String number, String sectionId, String index) {

            URIPlayItem uriPlayItem = null;
            OfflineVideo video = OfflineVideoManager.getInstance().findVideo(sectionId);
            if (null != video) {
                uriPlayItem = new URIPlayItem(video.savePath, "1");
                uriPlayItem.setConfusion(video.confusion);
            }

            return uriPlayItem;
        }
    };

     /**
      * Binds the full-screen comment input. Its backdrop and done button use onClick, and the
      * counter updates after each edit.
      */
     private void initFloatEdit() {
         llPublishContainer = (LinearLayout) findViewById(R.id.activity_video_course_detail_ll_input);
         editPublishComment = (EditText) findViewById(R.id.activity_video_course_detail_edit_comment);
         txtCountFont = (TextView) findViewById(R.id.activity_video_course_detail_txt_countFont);
         txtCompleted = (TextView) findViewById(R.id.activity_video_course_detail_ll_input_txt_completed);
         editPublishComment.addTextChangedListener(new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
             }
             @Override
             public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
             }
             @Override
             public void afterTextChanged(Editable editable) {
                 // Counter text is the length out of 500, e.g. 42 characters show "42/500".
                 txtCountFont.setText(editable.toString().length() + "/500");
             }
         });
         bg = findViewById(R.id.activity_video_course_detail_publishCommentBg);
         bg.setOnClickListener(this);
         txtCompleted.setOnClickListener(this);
     }

     /**
      * Assigned in initFloatEdit, which initViews calls before any click can reach them.
      */
     private TextView txtCountFont;
     private TextView txtCompleted;
     private LinearLayout llPublishContainer;
     private EditText editPublishComment;
     private View bg;

    // 监听布局高度变化，键盘收起时隐藏输入框
    class InputHandler extends Handler {
        /**
         * Only a growing or unchanged layout hides the backdrop and input, so a shrink, such as
         * the keyboard opening, leaves them visible.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_RESIZE:
                if (msg.arg1 == BIGGER) {
                    bg.setVisibility(View.GONE);
                    llPublishContainer.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Created during construction, which runs on the main thread, so its messages are handled
     * there.
     */
    private InputHandler mHandler = new InputHandler();
    private NoNetWorkView nonetView;
    private Button btnNoNetTitleBack;

    private LinearLayout msgContaienr;
    /**
     * Opens the consult panel over the shared backdrop with the course's chat schema and
     * extension; a panel already visible is left alone.
     */
    private void showMsgView() {
        if (msgView != null && msgView.getVisibility() != View.VISIBLE) {
            stageViewBackground.setVisibility(View.VISIBLE);
            msgView.setVisibility(View.VISIBLE);
            msgView.setData(resultModel.video_course_info.chat_schema, resultModel.video_course_info.extension);
        }
    }

    /**
     * Opens the instalment panel over the shared backdrop and fills it from resultModel.
     */
    private void showStageView() {
    	if (stageView != null && stageView.getVisibility() != View.VISIBLE) {
    		stageViewBackground.setVisibility(View.VISIBLE);
    		stageView.setVisibility(View.VISIBLE);
    		stageView.setData(resultModel);
    	}
    }
    
    /**
     * Closes whichever overlay panels are open and the backdrop.
     */
    private void hideStageView() {
    	if (stageView != null && stageView.getVisibility() == View.VISIBLE) {
    		stageView.setVisibility(View.GONE);
    	}
    	if (msgView != null && msgView.getVisibility() == View.VISIBLE) {
    	    msgView.setVisibility(View.GONE);
    	}
    	if (couponView != null) {
    	    couponView.setVisibility(View.GONE);
    	}
    	stageViewBackground.setVisibility(View.GONE);
    }
    
    /**
     * Each broadcast is one tick, and time drops by one. Reaching zero before the start switches
     * to counting the sale's length (end - start) with isStart true. Reaching zero after the start
     * reports zero and stops the receiver and the polling. Between those, the detail view updates
     * only on multiples of 60: from 121 it updates at 120 and 60. Nothing happens while detailView
     * is null.
     */
    private class MyBroadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (detailView != null) {
			    time--;
			    if (time == 0) {
			        if (isStart) {
			            detailView.setTime(time, isStart);
			            if (myBroadReceiver != null) {
			                unregisterReceiver(myBroadReceiver);
			                myBroadReceiver = null;
			                PollingUtils.stopPollingService(getApplicationContext(), TimeLimitService.class, "com.valravia.service.TimelimitService");
			            }
			        } else {
			            isStart = true;
			            time = resultModel.video_course_info.limited_discount.end_time - resultModel.video_course_info.limited_discount.start_time;
			            detailView.setTime(time, isStart);
			        }
			    } else if (time % 60 == 0) {
			        detailView.setTime(time, isStart);
			    }
			}
		}
    }
    
}
