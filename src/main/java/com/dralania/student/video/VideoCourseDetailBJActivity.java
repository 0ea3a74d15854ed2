/*
 * Shows one video course and plays its lessons. getData loads the course by course number and
 * rebuilds the flat lesson list items; updateViewsAndData then sets the detail, catalogue and
 * comment tabs, the lesson position mCurrentPosition and the bottom button from the join, purchase
 * and expiry flags. Playback uses an embedded player fragment, or for live-playback courses a
 * playback room that drives the same fragment beside a slide fragment. clickCategoryItem,
 * canPlayVideo and playVideoCourse check each lesson's pay status, the login and the network type
 * before playing. Play positions go to the local play history on pause, on completion and before
 * an event-picked lesson; a broadcast-driven countdown updates a limited-time discount.
 */
package com.dralania.student.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtavan.player.playback.LivePlaybackSDK;
import com.ixtavan.player.playback.PBRoom;
import com.ixtavan.player.playback.mocklive.OnPlayerListener;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LPError;
import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.ppt.LPPPTFragment;
import com.baijiahulian.player.BJPlayerView;
import com.baijiahulian.player.bean.SectionItem;
import com.baijiahulian.player.bean.VideoItem;
import com.valravia.common.utils.ToastUtils;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.player.widget.PlayerView;
import com.valravia.plugins.share.common.IntentManager;
import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.api.VideoApi;
import com.dralania.student.chat.AnonymousChatHandler;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.manager.OfflineVideoManager;
import com.dralania.student.manager.PlayHistoryManager;
import com.dralania.student.manager.VideoDownloadManager;
import com.dralania.student.model.LessonInfoModel;
import com.dralania.student.model.LimitTimeDiscountModel;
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
import com.dralania.student.util.Const;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.PollingUtils;
import com.dralania.student.util.RequestCodeConstants;
import com.dralania.student.util.ShareUtil;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustemToast;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 百家的视频课程详情
 *
 */
public class VideoCourseDetailBJActivity extends BaseFragmentActivity implements OnClickListener, VideoCourseCommentView.OnClickCommentLayoutListener,LPLaunchListener {
    private final String TAG = VideoCourseDetailBJActivity.class.getSimpleName();

    /**
     * Static, so a definition picked through a VIDEO_COURSE_DEFINITION event carries over to later
     * instances of this screen. It is passed to setVideoId each time a lesson is loaded into the
     * plain player, so a change takes effect on the next loaded lesson.
     */
    private static int VIDEO_DEFINITION = 0; //视频清晰度
    /**
     * Intent extra keys written by start and read back in refreshIntentValue; the live-back flag
     * defaults to false when the extra is absent.
     */
    public static String EXTRA_VIDEO_COURSE_NUMBER = "video_course_number";
    public static String EXTRA_VIDEO_COURSE_ISLIVEBACK = "video_is_liveback";
    /**
     * Lesson pay_status codes. Items carry them as strings, so the code compares with
     * String.valueOf or parses the trimmed string. FREE and TRY_SEE lessons play directly; CHARGE
     * lessons need a logged-in user whose purchase is still within its expiry.
     */
    public static final int LESSON_PAY_STATUS_FREE = 1;
    public static final int LESSON_PAY_STATUS_CHARGE = 2;
    public static final int LESSON_PAY_STATUS_TRY_SEE = 3;// 课节试看

    private View tabLine1View, tabLine2View, viewTabCommentLine, bg;
    private TextView txtTab1, txtTab2, txtTab3;
    private ImageView imgFavorite, imgTry, noBuyBacImg, imgBack,
            imgShare1, imgShare2;
    private TextView txtFavorite, txtVideoBuyTips;
    private Button btnCourse, btnNoNetTitleBack, btnVideoBuy;
    private RelativeLayout rlTab1Container, rlTab2Container, rlTabComment, rlCacheGuide,
            rlNormalContainer, rlNoNetContainer, playBtnContainer;// 播放按钮
    private LinearLayout llBottomContainer, llFavorite, llShare,
            llVideoBuyContainer, llContentContainer, llTabContainer,
            mOfflinCache,  msgContaienr, nobuyBtnContainer;// 点击购买按钮
    /**
     * Used only for live-playback courses. initPBRoom removes any previous slide fragment, player
     * fragment and room before it builds a new set, and onDestroy quits the room.
     */
    private LPPPTFragment mPPTFragment;
    private PBRoom mRoom;
    /**
     * Created by initPlayer for plain courses or by initPBRoom for room courses, both reached from
     * parseVideoList. Player calls in the click, event and lifecycle paths go through this
     * fragment's player view and control presenter.
     */
    private BjPlayerFragment bjPlayerFragment;
    private NoNetWorkView nonetView;
    private RelativeLayout pptContaienr, playerContainer, viewTopContainer;
    private PublishVideoCommentView publishCommentView;
    private VideoCourseStageView stageView;
    private VideoCourseMsgView msgView;
    private VideoCourseCouponView couponView;
    private View stageViewBackground;
    private OfflineCacheSectionListView mOfflineCacheLayout;

    private UserModel user;

    //data
    private String course_number;
    private String section_number;
    private ShareInfoModel shareModel;
    /**
     * Last course detail from getData. It stays null until the first successful response, and most
     * view updates, purchase checks and share or pay actions read their fields from it.
     */
    private ResultDataModel resultModel;

    private VideoCourseDetailDetailView detailView;
    private VideoCourseDetailCatelogView catelogView;
    private VideoCourseCommentView commentView;
    private PlayerView playerView;

    /**
     * Holds the last value computed by getCourseStatus and decides what a tap on the bottom button
     * does in onClick. The join path sets it directly before reloading. 0 means no state yet,
     * which updateBtnView treats as not playable.
     */
    private int btnStatus = 0;
    private final int STATUS_ADD_COURSE = 1;
    private final int STATUS_BUY_COURSE = 2;
    private final int STATUS_START_LEARN = 3;
    private final int STATUS_CONTINUE_LEARN = 4;
    private final int STATUS_BUY_AGAIN = 5;
    private final int STATUS_TAKE_DOWN = 6;

    /**
     * Starts at -1 so that the first tabChange(0) on load is not skipped by the same-tab guard.
     */
    private int tabPosition = -1;
    /**
     * Set after a successful join or a comment-refresh event. While it is true, getData shows no
     * progress dialog and updateViewsAndData refreshes the tab, favourite and player lesson list
     * instead of building the player again.
     */
    private boolean isAddCoucse;
    /**
     * Set in onActivityResult after a successful login. updateViewsAndData reads it together with
     * buyClicked to continue a purchase that began before login, then clears both.
     */
    private boolean loginResult = false;// 登录是否成功
    /**
     * Makes the next tabChange(1) start the current lesson once the catalogue is showing; cleared
     * there.
     */
    private boolean learnClicked = false;// 点击了"开始学习"按钮
    private boolean buyClicked = false; // 购买成功后 可以观看已购课节
    private boolean playClicked = false;

    /**
     * When true, tabChange reloads the chosen tab's data even when that tab is already selected.
     * Set by onNewIntent so a different course replaces the old tab contents.
     */
    private boolean needRefreshTab = false;
    private boolean needResponseClickPlay = true;
    private boolean onlyUpdateItemView = false;
    /**
     * 是是否有历史支付详情
     */
    private boolean isHasPayHisoryDetail = false;
    /**
     * Passed to the player's playVideo(boolean) in doPlay. Cleared when the user accepts
     * mobile-data playback in either confirmation dialog and set again when they decline.
     */
    private boolean isSdkCheckNetwork = true;
    private String orderurl = null;
    /**
     * Return codes of getNetworkType. Any connected type other than Wi-Fi or mobile also yields
     * NETWORK_TYPE_INVALID, which blocks playback like having no network.
     */
    private final int NETWORK_TYPE_WIFI = 1, NETWORK_TYPE_MOBILE = 2, NETWORK_TYPE_INVALID = -1;
    /**
     * Time of the last accepted catalogue-click event. A new event within 1000 ms of it is
     * dropped; for example clicks at 5000 and 5600 ms accept only the first.
     */
    private long mExitTime;
    /**
     * Analytics parameters sent with the page and buy-click events; CourseId is put in during
     * onCreate before super.onCreate runs.
     */
    private HashMap<String, String> mapUpLoad = new HashMap<>();
    /**
     * Tells onResume, after onNewIntent, to clear only the player's background flag instead of
     * calling the player's full onResume.
     */
    private boolean isOnNewIntent;
    /**
     * Favourite state, kept in step with the icon and text by both setFavouriteImg overloads;
     * doFavAction removes or adds the favourite depending on it.
     */
    private boolean isCollect;
    /**
     * True when items was built from the chapter list. It decides which of catelogView's two
     * adapters receives selection changes and which form the player's lesson list takes.
     */
    private boolean isChapter;

    /**
     * Discount countdown state: time counts the ticks left and isStart tells whether the discount
     * has begun. getData sets both and MyBroadReceiver decrements time once per broadcast.
     */
    private long time = -1;
    private boolean isStart = false;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private EditText editPublishComment;
    private TextView txtCompleted, txtCountFont;
    private LinearLayout llPublishContainer;
    /**
     * A field rather than a local, so the count is shared by every setRewardContainerAnimation
     * call and compared there with the call's repeat limit.
     */
    private int countRewardAnim = 0; //save the count of reward animation
    private static final int BIGGER = 1;     //resize view bigger
    private static final int SMALLER = 2;    //resize view smaller

    /**
     * Static; receives the parsed speed from each VIDEO_COURSE_SPEED event, even when the value
     * maps to no player rate.
     */
    private static float speedRate = 1.0f; //视频播放速度

    /**
     * Flat lesson list behind every position index in this class, including mCurrentPosition and
     * the catalogue adapters' selections. It is cleared and rebuilt on each successful getData.
     */
    private List<VideoCourseDetailItemModel> items = new ArrayList<>();
    private LinearLayout llRewardContainer;

    /**
     * Reports course_number, which refreshIntentValue sets before super.onCreate, so the value is
     * present from the start of the activity.
     */
    @Override
    protected String getSKU() {
        return course_number;
    }

    /**
     * Launches this screen with the course number and the live-back flag; the flag selects the
     * playback-room path in parseVideoList instead of the plain player.
     */
    public static void start(Context context, String course_number, Boolean isLiveBack) {
        final Intent intent = new Intent(context, VideoCourseDetailBJActivity.class);
        intent.putExtra(EXTRA_VIDEO_COURSE_NUMBER, course_number);
        intent.putExtra(EXTRA_VIDEO_COURSE_ISLIVEBACK, isLiveBack);
        context.startActivity(intent);
    }


    /**
     * Read from the intent on create and on each new intent; chooses room playback, live-video
     * download data and the play-history isPlayBack flag.
     */
    private boolean isLiveBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so course_number and mapUpLoad already hold the course when
        // the base class's onCreate runs.
        refreshIntentValue();
        mapUpLoad.put("CourseId", course_number);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_course_detail);
        imageLoader = ImageLoader.getInstance();
        // Cover image options: cached in memory and on disk, with a gray placeholder while loading
        // and after a failure.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.color.gray_200_n)
                .showImageOnFail(R.color.gray_200_n)
                .considerExifParams(true)
                .build();
        // Registered before data loads so a PAY_REFRESH or other event that arrives during the
        // load reaches onEventMainThread; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Order matters: views must be found before defaults are set and before getData's callback
        // uses them, and the listeners and the connectivity receiver are attached last.
        initViews();
        setDefaultViewData();
        getData();
        registerListener();
        registerNetworkChangeReceiver();
    }

    /**
     * Also called by onNewIntent after setIntent, so it reads the newest intent. Each call logs
     * one page-view event.
     */
    private void refreshIntentValue() {
        course_number = getIntent().getStringExtra(EXTRA_VIDEO_COURSE_NUMBER);
        isLiveBack = getIntent().getBooleanExtra(EXTRA_VIDEO_COURSE_ISLIVEBACK, false);
        UmengAgent.onEvent(VideoCourseDetailBJActivity.this, "VideoPage_PV");
    }


    /**
     * Placeholder state until the response arrives: the cover with its play button, the
     * unfavourited icon and text, and the join-course button state.
     */
    private void setDefaultViewData() {
        showPlayerView(true);
        imgFavorite.setImageResource(R.drawable.ic_detail_collect_n);
        txtFavorite.setText("收藏");
        updateBtnView(STATUS_ADD_COURSE);
    }

    /**
     * One dialog shared by both mobile-data prompts and the payment-history prompt; each show call
     * re-initialises its text and buttons, so only the most recent content is visible.
     */
    private DialogUtils dialogOp;

    private void initViews() {
        pptContaienr = (RelativeLayout) findViewById(R.id.activity_video_course_detail_ppt_container);
        mOfflineCacheLayout = (OfflineCacheSectionListView) findViewById(R.id.activity_video_course_detail_offline_cache);
        stageView = (VideoCourseStageView) findViewById(R.id.activity_video_course_detail_stage_view);
        msgView = (VideoCourseMsgView) findViewById(R.id.activity_video_course_detail_msg_view);
        couponView = (VideoCourseCouponView) findViewById(R.id.activity_video_course_detail_coupon_view);
        stageViewBackground = findViewById(R.id.activity_video_course_detail_stage_view_background);
        rlNormalContainer = (RelativeLayout) findViewById(R.id.activity_video_course_detail_normal_container);
        rlNoNetContainer = (RelativeLayout) findViewById(R.id.activity_video_course_detail_noNetContainer);
        nonetView = (NoNetWorkView) findViewById(R.id.activity_video_course_detail_noNetWorkView);
        btnNoNetTitleBack = (Button) findViewById(R.id.activity_video_course_detail_btn_back);
        llTabContainer = (LinearLayout) findViewById(R.id.activity_video_course_detail_tab_container);
        rlTab1Container = (RelativeLayout) findViewById(R.id.activity_video_course_detail_tab1_container);
        rlTab2Container = (RelativeLayout) findViewById(R.id.activity_video_course_detail_tab2_container);
        tabLine1View = findViewById(R.id.activity_video_course_detail_tab1_line);
        tabLine2View = findViewById(R.id.activity_video_course_detail_tab2_line);
        imgTry = (ImageView) findViewById(R.id.activity_video_course_detail_tab2_try_img);
        llContentContainer = (LinearLayout) findViewById(R.id.activity_video_course_detail_content_container);
        detailView = (VideoCourseDetailDetailView) findViewById(R.id.activity_video_course_detail_detail_view);
        catelogView = (VideoCourseDetailCatelogView) findViewById(R.id.activity_video_course_detail_category_view);
        commentView = (VideoCourseCommentView) findViewById(R.id.activity_video_course_detail_comment_view);
        llBottomContainer = (LinearLayout) findViewById(R.id.activity_video_course_detail_bottom_container);
        mOfflinCache = (LinearLayout) findViewById(R.id.activity_video_course_detail_bottom_cache);
        llFavorite = (LinearLayout) findViewById(R.id.activity_video_course_detail_bottom_favorite);
        imgFavorite = (ImageView) findViewById(R.id.activity_video_course_detail_bottom_favorite_img);
        txtFavorite = (TextView) findViewById(R.id.activity_video_course_detail_bottom_favorite_txt);
        llShare = (LinearLayout) findViewById(R.id.activity_video_course_detail_bottom_share);
        btnCourse = (Button) findViewById(R.id.activity_video_course_detail_bottom_btn);
        imgBack = (ImageView) findViewById(R.id.activity_video_course_detail_course_buy_img_back);

        llVideoBuyContainer = (LinearLayout) findViewById(R.id.activity_video_course_detail_course_not_buy_container);
        noBuyBacImg = (ImageView) findViewById(R.id.activity_video_course_detail_course_not_buy_bacimg);
        llVideoBuyContainer.setVisibility(View.GONE);
        noBuyBacImg.setVisibility(View.VISIBLE);//默认显示封面
        btnVideoBuy = (Button) findViewById(R.id.activity_video_course_detail_course_buy_btn);
        txtVideoBuyTips = (TextView) findViewById(R.id.activity_video_course_detail_course_buy_txt);
        playerView = (PlayerView) findViewById(R.id.activity_video_course_detail_player_view);
        playerView.setVisibility(View.GONE);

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
        playBtnContainer = (RelativeLayout) findViewById(R.id.activity_video_course_detail_course_play_btn);
        nobuyBtnContainer = (LinearLayout) findViewById(R.id.activity_video_course_detail_course_not_buy_btn_container);
        playerContainer = (RelativeLayout)findViewById(R.id.activity_video_course_detail_bj_player_container);
        viewTopContainer = (RelativeLayout)findViewById(R.id.activity_video_course_detail_player_container);

        // The comment publisher needs the course number before a comment can be sent.
        publishCommentView.setCourseNumber(course_number);
        // Cached for sizing the cover image URL in getData; the player area height is recomputed
        // from a fresh width instead.
        screenWidth = getScreenWidth();
        // Marks the offline-cache panel for the newer player; parseVideoList and
        // getLiveBackDownloadInfo later fill it with data.
        mOfflineCacheLayout.setIsNewSdk();
        initFloatEdit();

        // The root layout reports its size changes, as happen when the soft keyboard opens or
        // closes; the handler hides the floating comment input when the root did not get shorter.
        ResizeRelativeLayout layout = (ResizeRelativeLayout) findViewById(R.id.activity_video_course_detail_root);
        layout.setOnResizeListener(new ResizeRelativeLayout.OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // A shorter new height maps to SMALLER and an equal or taller one to BIGGER; for
                // example 1200 to 700 gives SMALLER and 700 to 1200 gives BIGGER.
                int change = BIGGER;
                if (h < oldh) {
                    change = SMALLER;
                }
                // Delivered through mHandler, whose InputHandler acts on BIGGER and ignores
                // SMALLER.
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                mHandler.sendMessage(msg);
            }
        });
        // 16:9 player area from the screen width: a width of 1080 gives 1080 * 9 / 16 = 607 after
        // integer division. onConfigurationChanged recomputes it when returning to portrait.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getScreenWidth() * 9 / 16);
        playerContainer.setLayoutParams(params);
        viewTopContainer.setLayoutParams(params);

        // The retry control on the no-network page reloads the whole course.
        nonetView.setOnClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getData();
            }

        });
    }

    /**
     * Bounces the reward banner: anim1 moves it down and anim2 back up. Each finished up-move
     * increments countRewardAnim and restarts the pair while the count is at most a; getData
     * passes 2.
     */
    private void setRewardContainerAnimation(final int a){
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
                anim2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        countRewardAnim++;
                        // With a = 2 and a count starting at 0, the count becomes 1 and 2 with a
                        // restart each time and stops at 3, so at most three down-up cycles run.
                        if (countRewardAnim <= a) {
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

        // Runs 4000 ms after the call whether or not the cycles finished, hiding the banner and
        // cancelling both animations, so the banner shows for about 4 seconds at most.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                llRewardContainer.setVisibility(View.GONE);
                anim1.cancel();
                anim2.cancel();
            }
        }, 4000);
    }

    private TextView txtTabComment;

    /**
     * Used by the on-screen back image. In portrait it performs a plain back press that does not
     * consult the player; in landscape it passes the press to the player view only and never
     * leaves the activity.
     */
    private void backPressedAction() {
        if (isScreenPortrait()) {
            super.onBackPressed();
        } else {
            if(bjPlayerFragment != null && bjPlayerFragment.getBjPlayerView() != null){
                bjPlayerFragment.getBjPlayerView().onBackPressed();
            }
        }
    }

    private int screenWidth;
    /**
     * Width of the default display in pixels, read on each call so it follows the current
     * orientation.
     */
    private int getScreenWidth(){
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);

        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * The player view gets each back press first; only when it returns false, meaning it did not
     * handle the press, does the activity go back.
     */
    @Override
    public void onBackPressed() {
        if (bjPlayerFragment != null && bjPlayerFragment.getBjPlayerView() != null) {//百家视频播放器判空
            if (!bjPlayerFragment.getBjPlayerView().onBackPressed()) {//播放器未处理返回时才回退当前activity
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every listed view sends its taps to this activity's onClick, which dispatches by view id.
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
        publishCommentView.setOnCloseListener(this);
        nonetView.setOnClickListener(this);
        // Returning true consumes every touch on the offline-cache panel, so taps do not reach the
        // page underneath it.
        mOfflineCacheLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rlCacheGuide.setOnClickListener(this);
        stageViewBackground.setOnClickListener(this);
        imgShare1.setOnClickListener(this);
        imgShare2.setOnClickListener(this);

        msgContaienr.setOnClickListener(this);
        playBtnContainer.setOnClickListener(this);
    }


    public String getCourseNumber() {
        return course_number;
    }

    /**
     * Section id of the lesson at mCurrentPosition, or an empty string before any lessons are
     * loaded.
     */
    public String getSectionNumber() {
        if (!items.isEmpty()) {
            return items.get(mCurrentPosition).section_id;
        } else {
            return "";
        }
    }

    /**
     * Loads the course detail and hands it to updateViewsAndData. Also the retry action for the
     * no-network page, the reload after login, payment and joining, and the load for a new intent.
     */
    private void getData() {
        // Without a course number there is nothing to load, so the screen closes.
        if (TextUtils.isEmpty(course_number)) {
            finish();
        } else {
            // No progress dialog for the reload that follows joining a course or a comment
            // refresh.
            if (!isAddCoucse)
                showProgressDialog();
            VideoApi.getVideoCourseDetail(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), course_number, new ApiListener() {

                @Override
                public void onSuccess(Object obj, String output) {
                    // The response may arrive after the user has left; once the activity is
                    // finishing, nothing is updated.
                    if (isFinishing()) return;
                    String eventId = Constants.Hubble_EVENT_TYPE_CLICK;
                    String label = "DetailCourse_PV";
                    HubbleStatisticsSDK.onEvent(VideoCourseDetailBJActivity.this, eventId, label, "", mapUpLoad);
                    // A successful load switches from the no-network page back to the normal
                    // content.
                    mainHasNetWork(true);
                    ResultDataModel model = ((ResultModel) obj).result;
                    resultModel = model;
                    items.clear();
                    // The flat video_items list wins; chapters are used only when it is empty.
                    // Each chapter's title and index are copied onto its lessons before they are
                    // appended. Example: chapter A with 2 lessons and B with 3 give 5 items,
                    // positions 0 to 1 from A and 2 to 4 from B.
                    if(!ListUtils.isEmpty(resultModel.video_course_info.video_items)){
                        isChapter = false;
                        items.addAll(resultModel.video_course_info.video_items);
                    }else if(!ListUtils.isEmpty(resultModel.video_course_info.video_items_chapter)){
                        isChapter = true;
                        for(VideoCourseDetailModel m: resultModel.video_course_info.video_items_chapter){
                            for(int i=0;i<m.item_list.size(); i++){
                                m.item_list.get(i).setChapterTitle(m.title);
                                m.item_list.get(i).setChapterId(m.index);
                            }
                            items.addAll(m.item_list);
                        }
                    }

                    // Cover image requested at screen width by a 16:9 height, matching the player
                    // area.
                    imageLoader.displayImage(ImageUtil.handleImageUrl(resultModel.video_course_info.portrait, screenWidth, screenWidth * 9 / 16), noBuyBacImg, options);
                    publishCommentView.setPurchaseID(resultModel.purchase_id_video);
                    shareModel = model.share_info;
                    // A share reward in the share info starts the bouncing reward banner with a
                    // repeat limit of 2.
                    if(shareModel.share_reward!=null) {
                        setRewardContainerAnimation(2);
                    }
                    // Runs after items and resultModel are replaced, since it reads both to build
                    // the tabs, the player and the button.
                    updateViewsAndData();

                    //已加入或已购买且在有效期内时，更新离线视频的过期时间
                    if ((resultModel.video_course_info.is_free && resultModel.has_add_course)
                            || (!resultModel.video_course_info.is_free && (resultModel.has_buy_course && resultModel.within_expire))) {
                        OfflineVideoManager.getInstance().updateVideoExpireTime(resultModel.video_course_info.number, resultModel.expire_time, 0);
                    }

                    // The cache-guide overlay is shown until the user taps it once; that tap
                    // stores the flag in onClick, so later loads hide the overlay.
                    if (!AppCacheHolder.getAppCacheHolder(VideoCourseDetailBJActivity.this).isHasVideoCourseDetailCacheGuideFlag()) {
                        rlCacheGuide.setVisibility(View.VISIBLE);
                    } else {
                        rlCacheGuide.setVisibility(View.GONE);
                    }

                    // The countdown targets the start when it is still ahead, otherwise the end.
                    // Example: start 1000, end 5000 and current 400 give time 600 with isStart
                    // false; current 2000 gives time 3000 with isStart true.
                    if (resultModel.video_course_info.limited_discount != null) {
                        LimitTimeDiscountModel discountModel = resultModel.video_course_info.limited_discount;
                        if (discountModel.start_time - discountModel.current_time > 0) {
                            time = discountModel.start_time - discountModel.current_time;
                            isStart = false;
                        } else {
                            time = discountModel.end_time - discountModel.current_time;
                            isStart = true;
                        }
                        // Starts the repeating service whose broadcasts MyBroadReceiver counts;
                        // the receiver itself is registered only when none is registered yet, so
                        // repeated loads do not add a second one.
                        PollingUtils.startPollingService(getApplicationContext(), 1000, TimeLimitService.class, "com.valravia.service.TimelimitService");

                        if (myBroadReceiver == null) {
                            myBroadReceiver = new MyBroadReceiver();
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction("com.valravia.activity.timelimitService");
                            registerReceiver(myBroadReceiver, intentFilter);
                        }
                    }

                    // For live-playback courses the user may watch (free, or bought within expiry)
                    // the progress dialog stays up because the room is being entered;
                    // onLaunchSuccess, onLaunchError or the room player's error or prepared
                    // callbacks dismiss it. Every other case dismisses it here.
                    if(!isLiveBack){
                        dismissProgressDialog();
                    }else{
                        if(resultModel.video_course_info.is_free){
                            //do nothing
                        }else if(resultModel.has_buy_course && resultModel.within_expire){
                            //do nothing
                        }else{
                            dismissProgressDialog();
                        }
                    }

                }

                @Override
                public void onFailed(int errno, String error) {
                    if (isFinishing()) return;
                    dismissProgressDialog();
                    mainHasNetWork(false);
                    showToast(error);
                }

            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String courseNumber = intent.getStringExtra(EXTRA_VIDEO_COURSE_NUMBER);
        if (!course_number.equals(courseNumber)) {
            isOnNewIntent = true;
            needRefreshTab = true;
            needResponseClickPlay = true;
            // setIntent comes first so refreshIntentValue reads the new extras.
            setIntent(intent);
            refreshIntentValue();
            getData();
        }
    }

    /**
     * Shows either the normal page or the no-network page, never both.
     */
    private void mainHasNetWork(boolean be) {
        if (be) {
            rlNormalContainer.setVisibility(View.VISIBLE);
            rlNoNetContainer.setVisibility(View.GONE);
        } else {
            rlNormalContainer.setVisibility(View.GONE);
            rlNoNetContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies a fresh response: tabs, lesson list and player setup, the bottom button, the
     * payment-history flag, and a purchase that was pending across login. Returns without changes
     * before the first response.
     */
    private void updateViewsAndData() {
        if (resultModel == null) {
            return;
        }
        // Server play history is written to the local store first, so the history lookups in
        // getCourseStatus, parseVideoList and setPlayHistory already see it.
        syncPlayHistoryToLocal();
        // The first load builds the catalogue path and the player; loads with isAddCoucse set only
        // refresh the detail tab, the favourite state and the player's lesson list.
        if (!isAddCoucse) {
        	tabChange(0);
            parseVideoList();
            setPlayerView(resultModel);
            isAddCoucse = false;
        } else {
            if (detailView == null) {
                return;
            } else {
                tabChange(0);
            }
            setFavouriteImg(resultModel.favorite_info.favorite_status);
            if (bjPlayerFragment != null){
                bjPlayerFragment.getControlPresenter().setData(resultModel);
                bjPlayerFragment.getControlPresenter().changeLessonList(items, isChapter);
            }
        }
        // The button state is recomputed on every load; it also sets canPlay, which the catalogue
        // rows receive.
        updateBtnView(getCourseStatus());

        setTryImg(items);
        // A non-empty order_url means an earlier payment record exists; buy taps then open the
        // payment-history dialog instead of the pay page.
        if (!TextUtils.isEmpty(resultModel.order_url)) {
            isHasPayHisoryDetail = true;
            orderurl = resultModel.order_url;
        }
        // Continues a purchase that began before login. After the reload, a paid course already
        // owned within expiry shows the player and moves the catalogue selection to
        // mCurrentPosition; otherwise the pay page opens. Both flags are cleared either way, so
        // this runs once per login.
        if (loginResult) {
            if (buyClicked && !resultModel.video_course_info.is_free) {
                if (resultModel.has_buy_course && resultModel.within_expire) {
                    showPlayerView(true);
                    showToast("已购买成功，可观看所有课节");
                    if (catelogView != null) {
                        catelogView.updateData(resultModel, canPlay);
                        if (catelogView.getVideoCourseDetailCatelogAdapter() != null || catelogView.getChapterCatelogAdapter() != null) {
                            if(isChapter){
                                catelogView.getChapterCatelogAdapter().setSelectedPos(mCurrentPosition);
                            }else{
                                catelogView.getVideoCourseDetailCatelogAdapter().setSelectedPos(mCurrentPosition);
                            }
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
        if (STATUS_TAKE_DOWN == getCourseStatus()) {
            showToast("该视频课已下架");
        }
    }

    /**
     * Index into items of the lesson the player is on or about to play; set from history, from
     * catalogue clicks and from completion, and reset to 0 after the last lesson finishes.
     */
    private int mCurrentPosition;

    /**
     * Fills the offline-cache panel, then prepares playback: live-playback courses enter a room
     * for the last-played or the current lesson, and other courses create the plain player.
     */
    private void parseVideoList() {
        // Marks the data so the cache panel downloads live-video lessons.
        if (isLiveBack) {
            resultModel.downLoadCourseType = VideoDownloadManager.DOWNLOAD_TYPE_LIVE_VIDEO;
        }
        mOfflineCacheLayout.setData(resultModel);

        if(isLiveBack){
            // With saved history the room auto-plays once entered (goPlay) and the catalogue tab
            // is shown; without history the room only loads and onLaunchSuccess just dismisses the
            // dialog.
            PlayHistory playHistory = PlayHistoryManager.getInstance().getLastPlayHistoryByCourseNumber(course_number);
            goPlay = playHistory != null;
            if (playHistory != null) {
                mCurrentPosition = getPlayIndexByPlayHistory(playHistory);
                tabChange(1);
            }
            // Reads items at mCurrentPosition, so this path expects at least one lesson in the
            // list.
            initPBRoom(items.get(mCurrentPosition).room_no, items.get(mCurrentPosition).token);
        }else{
            initPlayer();
        }
    }

    /**
     * Maps a lesson index number to its position in items by parsing each item's trimmed index. An
     * index of 1 or below, an empty list, or no match all give 0. Example: indexes "1", "2", "3"
     * and index 3 give position 2.
     */
    private int getIndexPos(int index) {
        int pos = 0;
        if (index <= 1) {
            return pos;
        } else {
            List<VideoCourseDetailItemModel> videoList = items;
            if (videoList == null || videoList.size() < 1) {
                return pos;
            } else {
                for (int i = 0; i < videoList.size(); i++) {
                    if (Integer.valueOf(videoList.get(i).getIndex().trim()) == index) {
                        pos = i;
                        break;
                    }
                }
                return pos;
            }
        }
    }

    /**
     * First position whose section_id equals sectionId. An empty id, an empty list or no match all
     * give 0, the same value as a match on the first lesson.
     */
    private int getPositionBySectionId(String sectionId) {
        int pos = 0;
        if (TextUtils.isEmpty(sectionId)) {
            return pos;
        } else {
            List<VideoCourseDetailItemModel> videoList = items;
            if (videoList == null || videoList.size() < 1) {
                return pos;
            } else {
                for (int i = 0; i < videoList.size(); i++) {
                    if (sectionId.equals(videoList.get(i).section_id)) {
                        pos = i;
                        break;
                    }
                }
                return pos;
            }
        }
    }

    /**
     * Chooses between the play overlay and the buy prompt: free courses play; paid courses play
     * when the current lesson is a trial lesson or the purchase is within expiry, otherwise the
     * buy prompt shows; a paid course with no lessons also gets the play overlay.
     */
    private void setPlayerView(ResultDataModel dataModel) {
        if (dataModel != null) {
            if (dataModel.video_course_info.is_free) {
                showPlayerView(true);

            } else if (items.size() > 0) {
                if ((items.get(mCurrentPosition).getPay_status()).equals(String.valueOf(LESSON_PAY_STATUS_TRY_SEE))) {
                    showPlayerView(true);
                } else if (resultModel.has_buy_course && resultModel.within_expire) {
                    showPlayerView(true);
                } else {
                    showPlayerView(false);
                }
            } else {
                showPlayerView(true);
            }
        }

    }

    /**
     * Shows the free-trial badge when any lesson has TRY_SEE status and hides it otherwise; an
     * empty list leaves the badge as it was.
     */
    private void setTryImg(List<VideoCourseDetailItemModel> list) {
        if (list == null || list.size() < 1) {
            return;
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getPay_status().equals(String.valueOf(LESSON_PAY_STATUS_TRY_SEE))) {
                    imgTry.setVisibility(View.VISIBLE);// 有试看课程时imgTry显示"免费试看"
                    return;
                }
            }
            imgTry.setVisibility(View.GONE);
        }
    }

    /**
     * Decision table: an available free course gives join, or start or continue once joined; an
     * available paid course gives buy, buy again when expired, or start or continue when owned. An
     * unavailable course gives taken down, except an owned paid course still within expiry, which
     * keeps the earlier btnStatus. Null data returns 0 without touching btnStatus.
     */
    private int getCourseStatus() {
        if (resultModel == null) {
            return 0;// 不显示BtnView
        } else {
            boolean is_free = resultModel.video_course_info.is_free;
            boolean isHas_add_course = resultModel.has_add_course;
            boolean isHas_buy_course = resultModel.has_buy_course;
            boolean isWithin_expire = resultModel.within_expire;
            boolean isAvailable = resultModel.video_course_info.available;
            if (isAvailable) {
                if (is_free) {
                    if (isHas_add_course) {
                        // Continue rather than start when any local history exists for this course
                        // number, including history copied from the server by
                        // syncPlayHistoryToLocal.
                        PlayHistory history = PlayHistoryManager.getInstance().getPlayHistoryByCourseNumber(resultModel.video_course_info.number);
                        if(history!=null){
                            btnStatus = STATUS_CONTINUE_LEARN;
                        }else{
                            btnStatus = STATUS_START_LEARN;
                        }
                    } else {
                        btnStatus = STATUS_ADD_COURSE;
                    }
                } else {
                    if (isHas_buy_course) {
                        if (isWithin_expire) {
                            PlayHistory history = PlayHistoryManager.getInstance().getPlayHistoryByCourseNumber(resultModel.video_course_info.number);
                            if(history!=null){
                                btnStatus = STATUS_CONTINUE_LEARN;
                            }else{
                                btnStatus = STATUS_START_LEARN;
                            }
                        } else {
                            btnStatus = STATUS_BUY_AGAIN;
                        }
                    } else {
                        btnStatus = STATUS_BUY_COURSE;
                    }
                }
            } else {
                if (is_free) {
                    btnStatus = STATUS_TAKE_DOWN;
                } else {
                    if (isHas_buy_course) {
                        if (isWithin_expire) {

                        } else {
                            btnStatus = STATUS_TAKE_DOWN;
                        }
                    } else {
                        btnStatus = STATUS_TAKE_DOWN;
                    }
                }
            }
        }
        return btnStatus;
    }

    /**
     * Whether catalogue rows may play, as set by the last updateBtnView: true for join, start and
     * continue, false for buy, buy again, taken down and unknown states.
     */
    private boolean canPlay;// 课节是否可以播放

    /**
     * Maps a status to a label, a colour and canPlay. The join and buy states also send a
     * buy-click analytics event each time they are applied. Unknown codes, including 0, only clear
     * canPlay and leave the label.
     */
    private void updateBtnView(int status) {
        switch (status) {
            case STATUS_ADD_COURSE:
                btnCourse.setText("加入课程");
                HubbleStatisticsSDK.onEvent(VideoCourseDetailBJActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "DetailCourse_BuyClick", "", mapUpLoad);
                btnCourse.setBackgroundResource(R.color.green_n);
                canPlay = true;
                break;
            case STATUS_BUY_COURSE:
                btnCourse.setText("购买课程");
                HubbleStatisticsSDK.onEvent(VideoCourseDetailBJActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "DetailCourse_BuyClick", "", mapUpLoad);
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
     * Used after adding or removing a favourite succeeds. It also pushes the state to the player
     * controls, so it relies on the player fragment having been created.
     */
    private void setFavouriteImg(boolean isFavorited) {
        bjPlayerFragment.getControlPresenter().setCollect(isFavorited);
        if (isFavorited) {
            isCollect = true;
            imgFavorite.setImageResource(R.drawable.ic_detail_collect_orange_n);
            txtFavorite.setText("已收藏");
        } else {
            isCollect = false;
            imgFavorite.setImageResource(R.drawable.ic_detail_collect_n);
            txtFavorite.setText("收藏");
        }
    }

    /**
     * A server status of "1" means favourited and any other non-empty value means not; an empty
     * status changes nothing, including the player controls.
     */
    private void setFavouriteImg(String favoriteStatus) {
        if (!TextUtils.isEmpty(favoriteStatus)) {
            if (favoriteStatus.equals("1")) {
                isCollect = true;
                imgFavorite.setImageResource(R.drawable.ic_detail_collect_orange_n);
                txtFavorite.setText("已收藏");
            } else {
                isCollect = false;
                imgFavorite.setImageResource(R.drawable.ic_detail_collect_n);
                txtFavorite.setText("收藏");
            }
            bjPlayerFragment.getControlPresenter().setCollect(isCollect);
        }
    }

    /**
     * Both states show the cover: true adds the play-button overlay and hides the buy row, false
     * shows the buy row and hides the play button. Playback callbacks such as onPlay and
     * onVideoPrepared hide these overlays once video runs.
     */
    private void showPlayerView(boolean isShow) {
        if (isShow) {//已购买
            noBuyBacImg.setVisibility(View.VISIBLE);
            playBtnContainer.setVisibility(View.VISIBLE);
            llVideoBuyContainer.setVisibility(View.VISIBLE);
            nobuyBtnContainer.setVisibility(View.GONE);
        } else {//未购买
            noBuyBacImg.setVisibility(View.VISIBLE);
            llVideoBuyContainer.setVisibility(View.VISIBLE);
            nobuyBtnContainer.setVisibility(View.VISIBLE);
            playBtnContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 判断当前屏幕是否为竖屏
     *
     * @return 竖屏返回 True，否则返回 False
     */
    private boolean isScreenPortrait() {
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        return mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT ? true : false; //获取屏幕方向
    }

    /**
     * Switches the visible tab and its indicator and text colours, loading tab data lazily: a view
     * without data is filled, and a view with data is updated only when needRefreshTab is set. A
     * repeated call for the current tab returns early unless a refresh is forced.
     */
    private void tabChange(int index) {
        if (tabPosition==index&&!needRefreshTab) {
            return;
        }
        // Both indicator lines are reset first; each case then shows the line for its own tab.
        tabLine1View.setVisibility(View.INVISIBLE);
        tabLine2View.setVisibility(View.INVISIBLE);


        switch (index) {
            case 0:
                if(tabPosition==0&&!needRefreshTab){
                    return;
                }
                HubbleStatisticsSDK.onEvent(VideoCourseDetailBJActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "detail", null);
                tabLine1View.setVisibility(View.VISIBLE);
                tabLine2View.setVisibility(View.GONE);
                viewTabCommentLine.setVisibility(View.GONE);
                txtTab1.setTextColor(getResources().getColor(R.color.orange_600_n));
                txtTab2.setTextColor(getResources().getColor(R.color.gray_500_n));
                txtTab3.setTextColor(getResources().getColor(R.color.gray_500_n));
                // The detail view is filled on first use and afterwards updated only on a forced
                // refresh.
                if (detailView.isHasData()) {
                    if (needRefreshTab) {
                        detailView.updateData(resultModel);
                    }
                } else {
                    detailView.setVideoData(this, resultModel, getContentHeight());
                }
                detailView.setVisibility(View.VISIBLE);
                catelogView.setVisibility(View.GONE);
                commentView.setVisibility(View.GONE);
                tabPosition = index;
                break;
            case 1:
                if(tabPosition==1&&!needRefreshTab){
                    return;
                }
                HubbleStatisticsSDK.onEvent(VideoCourseDetailBJActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "contents", null);
                tabLine1View.setVisibility(View.GONE);
                viewTabCommentLine.setVisibility(View.GONE);
                tabLine2View.setVisibility(View.VISIBLE);
                txtTab1.setTextColor(getResources().getColor(R.color.gray_500_n));
                txtTab2.setTextColor(getResources().getColor(R.color.orange_600_n));
                txtTab3.setTextColor(getResources().getColor(R.color.gray_500_n));
                // Catalogue rows receive canPlay, the value from the last updateBtnView, when they
                // are created or refreshed.
                if (catelogView.isHasData()) {
                    if (needRefreshTab) {
                        catelogView.updateData(resultModel, canPlay);
                    }
                } else {
                    catelogView.setCategoryData(this, resultModel, canPlay);
                }
                detailView.setVisibility(View.GONE);
                catelogView.setVisibility(View.VISIBLE);
                commentView.setVisibility(View.GONE);


                tabPosition = index;
                // Pending actions run only for an available course: a start or continue tap plays
                // the current lesson; a play tap either plays it or, with onlyUpdateItemView, only
                // highlights it; otherwise the adapter selection moves to mCurrentPosition when it
                // differs.
                if (resultModel.video_course_info.available) {
                    if (learnClicked) {
                        clickCategoryItem(mCurrentPosition);
                        learnClicked = false;
                    } else if (playClicked) {
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("number", course_number);
                        HubbleStatisticsSDK.onEvent(VideoCourseDetailBJActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "caudition", param);
                        if (onlyUpdateItemView) {
                            updateCategoryItemView(mCurrentPosition);
                            onlyUpdateItemView = false;
                        } else {
                            clickCategoryItem(mCurrentPosition);
                        }
                        playClicked = false;
                    } else {
                        // No adapter means the catalogue has not been built yet, so there is no
                        // selection to move.
                        if (catelogView.getVideoCourseDetailCatelogAdapter() == null && catelogView.getChapterCatelogAdapter() == null) {
                            return;
                        }
                        int previousPos;
                        if(isChapter){
                            previousPos = catelogView.getChapterCatelogAdapter().getSelectedPos();
                        }else{
                            previousPos = catelogView.getVideoCourseDetailCatelogAdapter().getSelectedPos();
                        }
                        if (previousPos != mCurrentPosition) {
                            if(isChapter){
                                catelogView.getChapterCatelogAdapter().setSelectedPos(mCurrentPosition);
                            }else{
                                catelogView.getVideoCourseDetailCatelogAdapter().setSelectedPos(mCurrentPosition);
                            }
                        }
                    }
                }
                break;
            case 2:
                if(tabPosition == 2&&!needRefreshTab){
                    return;
                }
                HubbleStatisticsSDK.onEvent(VideoCourseDetailBJActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "commentab", null);
                tabLine1View.setVisibility(View.GONE);
                tabLine2View.setVisibility(View.GONE);
                viewTabCommentLine.setVisibility(View.VISIBLE);
                txtTab1.setTextColor(getResources().getColor(R.color.gray_500_n));
                txtTab2.setTextColor(getResources().getColor(R.color.gray_500_n));
                txtTab3.setTextColor(getResources().getColor(R.color.orange_600_n));

                // The comment list loads on first display and reloads only on a forced refresh;
                // setCommentData registers this activity for the star-click callback.
                if (!commentView.isHasData()) {
                    commentView.setCommentData(this, this, course_number);
                    commentView.initData(course_number, null);
                } else if (needRefreshTab) {
                    commentView.initData(course_number, null);
                }
                detailView.setVisibility(View.GONE);
                catelogView.setVisibility(View.GONE);
                commentView.setVisibility(View.VISIBLE);
                tabPosition = index;

                break;
        }
    }

    /**
     * Moves the catalogue highlight without starting playback; negative positions and a catalogue
     * with no adapter are ignored.
     */
    private void updateCategoryItemView(int position) {
        if (position < 0) {
            return;
        }
        if (catelogView == null || (catelogView.getVideoCourseDetailCatelogAdapter() == null && catelogView.getChapterCatelogAdapter()==null)){
            return;
        }
        int previousPos;
        if(isChapter){
            previousPos = catelogView.getChapterCatelogAdapter().getSelectedPos();
        }else{
            previousPos = catelogView.getVideoCourseDetailCatelogAdapter().getSelectedPos();
        }
        if (previousPos != position) {
            if(isChapter){
                catelogView.getChapterCatelogAdapter().setSelectedPos(position);
            }else{
                catelogView.getVideoCourseDetailCatelogAdapter().setSelectedPos(position);
            }
        }
    }

    /**
     * Handles a request to play the lesson at position: updates the selection and
     * mCurrentPosition, pauses the current video when switching, and starts the new lesson if its
     * pay status allows it.
     */
    private void clickCategoryItem(int position) {
        if (position < 0) {
            return;
        } else if (position == mCurrentPosition) {//不能同时播放
            // While clickAble is false, which playVideoCourse and setPlayHistory set after
            // starting a lesson, another request for the current lesson is ignored; the play
            // button sets it true first so the lesson can start again.
            if (!clickAble)
                return;
        }
        int previousPos;
        if(isChapter){
            previousPos = catelogView.getChapterCatelogAdapter().getSelectedPos();
        }else{
            previousPos = catelogView.getVideoCourseDetailCatelogAdapter().getSelectedPos();
        }
        // Compared with the adapter's selection rather than mCurrentPosition, so the player is
        // paused and the highlight moved only when the visible selection changes.
        if (position != previousPos) {
            mCurrentPosition = position;
            if (catelogView != null) {
                // With no adapter built yet, only mCurrentPosition changes; nothing is paused or
                // highlighted.
                if (catelogView == null || (catelogView.getVideoCourseDetailCatelogAdapter() == null && catelogView.getChapterCatelogAdapter() == null)) {//百家播放器上的列表切换
                } else {
                    if (bjPlayerFragment.getBjPlayerView().isPlaying()) {//百家播放器暂停
                        bjPlayerFragment.getBjPlayerView().pauseVideo();
                    }
                    if(isChapter){
                        catelogView.getChapterCatelogAdapter().setSelectedPos(position);
                    }else{
                        catelogView.getVideoCourseDetailCatelogAdapter().setSelectedPos(position);
                    }
                }
                // A lesson switch on mobile data shows a notice toast; canPlayVideo still asks
                // before playing.
                if (getNetworkType(this) == NETWORK_TYPE_MOBILE) {
                    showToast("正在使用运营商网络播放");
                }
            }
        } else {
            // Same row already selected: a playing lesson is left running, while a stopped one
            // goes on to the pay check and starts.
            if (bjPlayerFragment.getBjPlayerView().isPlaying()) {//正在播放则不处理
                return;
            }
        }

        // The status string is trimmed and parsed; values other than the three codes fall out of
        // the switch and nothing plays. A charged lesson plays only for a logged-in user whose
        // purchase is within expiry; otherwise the buy prompt shows.
        String payStatus = items.get(position).getPay_status();
        switch (Integer.valueOf(payStatus.trim())) {
            case LESSON_PAY_STATUS_FREE:
                canPlayVideo(position);
                break;
            case LESSON_PAY_STATUS_CHARGE:
                if (UserHolderUtil.getUserHolder(this).checkLogin()) {
                    if (resultModel.has_buy_course && resultModel.within_expire) {
                        canPlayVideo(position);
                    } else {
                        showPlayerView(false);
                    }
                } else {
                    showPlayerView(false);
                }

                break;
            case LESSON_PAY_STATUS_TRY_SEE:
                canPlayVideo(position);
                break;
        }
    }

    /**
     * Network gate before playing: mobile data asks first, no usable network shows a toast, and
     * Wi-Fi plays at once.
     */
    private void canPlayVideo(int pos) {
        if (pos < 0) {
            return;
        }
        if (getNetworkType(this) == NETWORK_TYPE_MOBILE) {
            showOpNotifyDialog(pos);
        } else if (getNetworkType(this) == NETWORK_TYPE_INVALID) {
            ToastUtils.showShortToast(this, "网络连接异常");
        } else {
            playVideoCourse(pos);
        }
    }

    /**
     * Lets a repeated request for the current lesson through clickCategoryItem; set false once a
     * lesson starts, true again from the play button and after the last lesson completes.
     */
    private boolean clickAble = true;

    /**
     * Mobile-data prompt for a catalogue lesson. Accepting plays lesson pos without a second
     * network check; declining pauses any playback that is already running.
     */
    private void showOpNotifyDialog(final int pos) {
        if (pos < 0) {
            return;
        }
        if (dialogOp == null) {
            dialogOp = new DialogUtils(this, R.style.MyTheme_Dialog);
        }
        if (!dialogOp.isShowing()) {
            dialogOp.show();
        }
        dialogOp.initCustemView(null, getResources().getString(R.string.OpNotify), null, null,
                getResources().getString(R.string.OpNotifyConfirm), new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Accepting also turns off the player's own network check for later doPlay
                        // calls that use isSdkCheckNetwork.
                        isSdkCheckNetwork = false;
                        dialogOp.dismiss();
                        playVideoCourse(pos, false);//继续播放
                    }
                }, getResources().getString(R.string.OpNotifyCancel), new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                    	// Declining turns the player's network check back on before pausing.
                    	isSdkCheckNetwork = true;
                        if (bjPlayerFragment.getBjPlayerView().isPlaying()) {
                            bjPlayerFragment.getBjPlayerView().onPause(); //暂停播放
                        }

                        dialogOp.dismiss();
                    }
                }
        );
    }

    /**
     * On each connectivity broadcast, if the mobile network reports connected while the player is
     * playing, playback pauses and the mobile-data prompt appears; otherwise nothing happens.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobNetInfo != null && mobNetInfo.isConnected()) {//如果是移动网络
                if (bjPlayerFragment != null && bjPlayerFragment.getBjPlayerView().isPlaying()) {
                    bjPlayerFragment.getBjPlayerView().pause();
                    showOpNotifyDialog();

                    return;
                }
            }
        }
    };

    /**
     * Registered once in onCreate and unregistered in onDestroy.
     */
    private void registerNetworkChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, intentFilter);
    }

    private void unregisterNetworkChangeReceiver() {
        if (connectionReceiver != null)
            unregisterReceiver(connectionReceiver);
    }

    /**
     * Prompt variant for room playback and the connectivity receiver. Accepting calls
     * doPlay(false, true), which starts the video from the beginning rather than from a saved
     * position; declining also dismisses the progress dialog.
     */
    private void showOpNotifyDialog() {
        if (dialogOp == null) {
            dialogOp = new DialogUtils(this, R.style.MyTheme_Dialog);
        }
        if (!dialogOp.isShowing()) {
            dialogOp.show();
        }
        dialogOp.initCustemView(null, getResources().getString(R.string.OpNotify), null, null,
                getResources().getString(R.string.OpNotifyConfirm), new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                    	isSdkCheckNetwork = false;
                        doPlay(false, true);
                        dialogOp.dismiss();
                    }
                }, getResources().getString(R.string.OpNotifyCancel), new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dismissProgressDialog();
                    	isSdkCheckNetwork = true;
                        dialogOp.dismiss();
                    }
                }
        );
    }

    /**
     * Default entry with the network check turned on.
     */
    private void playVideoCourse(int pos) {
        playVideoCourse(pos, true);
    }

    /**
     * Loads and starts lesson pos when it has a non-empty fid; a lesson without one is skipped
     * silently. The live-playback branch rebuilds the room from mCurrentPosition, so callers set
     * that first, as clickCategoryItem does when switching lessons.
     */
    private void playVideoCourse(int pos, boolean checkNetwork) {
        if (pos < 0) {
            return;
        }
        showPlayerView(true);
        if (items.size() > pos && !TextUtils.isEmpty(items.get(pos).fid)) {
            if(isLiveBack){
                goPlay = true;
                showProgressDialog();
                initPBRoom(items.get(mCurrentPosition).room_no, items.get(mCurrentPosition).token);
            }else{
                PlayHistory playHistory = getPlayHistory();
                // fid is parsed as a long video id. Playback resumes from the saved position when
                // it is positive, otherwise it starts with the given network-check flag.
                bjPlayerFragment.getBjPlayerView().setVideoId(Long.valueOf(items.get(pos).fid), items.get(pos).token, VIDEO_DEFINITION);
                if (playHistory != null && playHistory.position > 0) {
                    bjPlayerFragment.getBjPlayerView().playVideo(playHistory.position);
                } else {
                    bjPlayerFragment.getBjPlayerView().playVideo(checkNetwork);
                }
                bjPlayerFragment.getControlPresenter().setTitleName(items.get(pos).title);
                bjPlayerFragment.getControlPresenter().clickItem(items.get(mCurrentPosition).fid);
            }
            // Blocks repeated requests for this lesson until the play button or the end of the
            // course sets clickAble again.
            clickAble = false;
        }
    }

    private int getContentHeight() {
        // Passed to detailView.setVideoData as its height argument.
        return 0;
    }

    /**
     * Creates the plain player fragment once and, on every call, installs its action callbacks.
     * Player setup runs in the attach callback because the fragment's player view and control
     * presenter are used only after it has attached.
     */
    private void initPlayer() {
        if (isFinishing()) return;
        if(bjPlayerFragment == null){
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_back_play", false);
            bjPlayerFragment = new BjPlayerFragment();
            bjPlayerFragment.setArguments(bundle);
            bjPlayerFragment.setOnAttachListener(new BjPlayerFragment.OnAttachListener() {
                @Override
                public void onAttach() {
                    bjPlayerFragment.initPlayer();
                    // setPlayHistory picks the lesson, may start it, and selects the tab; the
                    // favourite state, course data and lesson list are pushed to the controls
                    // afterwards.
                    setPlayHistory();
                    setFavouriteImg(resultModel.favorite_info.favorite_status);
                    bjPlayerFragment.getControlPresenter().setData(resultModel);
                    bjPlayerFragment.getControlPresenter().changeLessonList(items, isChapter);
                    bjPlayerFragment.getControlPresenter().setDanmakuContent(UserHolderUtil.getUserHolder(VideoCourseDetailBJActivity.this).getUser() == null ? null : UserHolderUtil.getUserHolder(VideoCourseDetailBJActivity.this).getUser().number);
                }
            });
            // commitAllowingStateLoss lets the add go through even after state was saved; below
            // API N the pending transaction is then run at once.
            getSupportFragmentManager().beginTransaction().add(R.id.activity_video_course_detail_bjplayer_container, bjPlayerFragment).commitAllowingStateLoss();
            //manager state check
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                getSupportFragmentManager().executePendingTransactions();
            }
        }
        // Replaces any earlier callbacks on the fragment, so repeated calls do not stack handlers.
        bjPlayerFragment.setDoAction(new BjPlayerFragment.DoAction() {
            @Override
            public void doInitPlayer() {
            }

            @Override
            public void doFavAction() {
                VideoCourseDetailBJActivity.this.doFavAction();
            }

            @Override
            public void doNext() {
                // With no usable network (NETWORK_TYPE_INVALID) the next-lesson action does
                // nothing.
                Log.e("s_tag", "doNext-> 播放下一集");
                if (getNetworkType(VideoCourseDetailBJActivity.this) == NETWORK_TYPE_INVALID)
                    return;
                // Advances only when a next lesson exists, and on the last lesson shows a
                // last-lesson toast. Example: 4 lessons at position 2 play position 3; at position
                // 3 the toast appears.
                if (items.size() > mCurrentPosition + 1) {
                    clickCategoryItem(mCurrentPosition + 1);
                } else if (items.size() - 1 == mCurrentPosition) {
                    ToastUtils.showShortToast(VideoCourseDetailBJActivity.this, "已是最后一节");
                }
            }

            @Override
            public void onPlay() {
                // Playback started: the cover, the play and buy overlays and the reward banner are
                // hidden and the controls are shown.
                noBuyBacImg.setVisibility(View.GONE);
                playBtnContainer.setVisibility(View.GONE);
                llVideoBuyContainer.setVisibility(View.GONE);
                llRewardContainer.setVisibility(View.GONE);
                bjPlayerFragment.getControlPresenter().onShow();
            }

            @Override
            public void onError() {
                noBuyBacImg.setVisibility(View.GONE);
                playBtnContainer.setVisibility(View.GONE);
                llVideoBuyContainer.setVisibility(View.GONE);
            }

            @Override
            public void doErrorTry() {
                // A retry after an error skips the pre-check and resumes from saved history, or
                // starts with isSdkCheckNetwork.
                doPlay(false);
            }

            @Override
            public void onPlayCompleted(VideoItem videoItem) {
                // Saves history and closes any open dialog fragment, then plays the next lesson.
                // After the last lesson it rewinds, returns to position 0, restores the play
                // overlay and highlights the first row. getNextIndex gives -1 for the last or an
                // unknown video and never 0.
                int index = getNextIndex(videoItem.videoId);
                savePlayHistory();
                bjPlayerFragment.closeDialogFragment();
                if (index > 0) {
                    clickCategoryItem(index);
                } else {
                    bjPlayerFragment.getBjPlayerView().seekVideo(0);
                    mCurrentPosition = 0;
                    clickAble = true;
                    showToast(getResources().getString(R.string.learnAllVideoCourse));
                    noBuyBacImg.setVisibility(View.VISIBLE);
                    playBtnContainer.setVisibility(View.VISIBLE);
                    llVideoBuyContainer.setVisibility(View.VISIBLE);
                    if(isChapter){
                        catelogView.getChapterCatelogAdapter().setSelectedPos(mCurrentPosition);
                    }else{
                        catelogView.getVideoCourseDetailCatelogAdapter().setSelectedPos(mCurrentPosition);
                    }
                }
            }

            @Override
            public void onVideoPrepared() {
            }
        });
    }

    /**
     * Builds the playback room for one lesson and the fragments it drives: the slide fragment and
     * a player fragment marked for room playback. Entering is asynchronous, and its outcome
     * decides in onLaunchSuccess whether to play.
     */
    private void initPBRoom(String room_no, String token) {
        if (isFinishing()) return;
        // A previous room is torn down with both fragments, so the player fragment below is always
        // new in that case; exceptions during teardown are only logged.
        if (mRoom != null) {
            try{
                getSupportFragmentManager().beginTransaction().remove(mPPTFragment).commitAllowingStateLoss();
                mPPTFragment = null;
                getSupportFragmentManager().beginTransaction().remove(bjPlayerFragment).commitAllowingStateLoss();
                bjPlayerFragment = null;
                mRoom.quitRoom();
                mRoom = null;
            }catch (Exception e){
                MyLog.e("initPBRoom", e.getMessage());
            }

        }
        // The deploy environment follows the app's config status; any status not listed uses
        // production.
        switch (Constants.APP_CONFIG_STATUS) {
            case Constants.APP_CONFIG_STATUS_DEV:
                // The room number is parsed as a long, so it must be numeric.
                mRoom = LivePlaybackSDK.newPlayBackRoom(VideoCourseDetailBJActivity.this, Long.valueOf(room_no), token, LPConstants.LPDeployType.Beta);
                break;
            case Constants.APP_CONFIG_STATUS_BETA:
            case Constants.APP_CONFIG_STATUS_TEST_OLD:
                mRoom = LivePlaybackSDK.newPlayBackRoom(VideoCourseDetailBJActivity.this, Long.valueOf(room_no), token, LPConstants.LPDeployType.Test);
                break;
            default:
                mRoom = LivePlaybackSDK.newPlayBackRoom(VideoCourseDetailBJActivity.this, Long.valueOf(room_no), token, LPConstants.LPDeployType.Product);
                break;
        }
        // This activity is the launch listener, so progress and outcome arrive in onLaunchSteps,
        // onLaunchError and onLaunchSuccess.
        mRoom.enterRoom(this);
        // The slide fragment is added the first time and otherwise rebound to the new room.
        if(mPPTFragment==null){
            mPPTFragment = new LPPPTFragment();
            mPPTFragment.setLiveRoom(mRoom);
            getSupportFragmentManager().beginTransaction().add(R.id.activity_video_course_detail_ppt_container, mPPTFragment).commitAllowingStateLoss();
            //manager state check
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                getSupportFragmentManager().executePendingTransactions();
            }
        }else{
            mPPTFragment.setLiveRoom(mRoom);
        }
        if(bjPlayerFragment == null){
            Bundle bundle = new Bundle();
            // is_back_play true tells the fragment it serves room playback rather than the plain
            // player.
            bundle.putBoolean("is_back_play", true);
            bjPlayerFragment = new BjPlayerFragment();
            bjPlayerFragment.setArguments(bundle);
            bjPlayerFragment.setOnAttachListener(new BjPlayerFragment.OnAttachListener() {
                @Override
                public void onAttach() {
                    // The player starts hidden; the room's video-status stream later hides or
                    // shows it.
                    bjPlayerFragment.getControlPresenter().setPlayerHidden(true);
                    setFavouriteImg(resultModel.favorite_info.favorite_status);
                    bjPlayerFragment.getControlPresenter().setData(resultModel);
                    bjPlayerFragment.getControlPresenter().changeLessonList(items, isChapter);
                    bjPlayerFragment.getControlPresenter().setDanmakuContent(UserHolderUtil.getUserHolder(VideoCourseDetailBJActivity.this).getUser() == null ? null : UserHolderUtil.getUserHolder(VideoCourseDetailBJActivity.this).getUser().number);
                    bjPlayerFragment.getControlPresenter().setTitleName(items.get(mCurrentPosition).title);
                    bjPlayerFragment.getControlPresenter().clickItem(items.get(mCurrentPosition).fid);
                    // If landscape was requested before the fragment attached, the player is
                    // switched and given a landscape configuration so its layout matches the
                    // screen.
                    if (VideoCourseDetailBJActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || VideoCourseDetailBJActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        bjPlayerFragment.getBjPlayerView().switchOrientation();
                        Configuration config = new Configuration();
                        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
                        bjPlayerFragment.getBjPlayerView().onConfigurationChanged(config);
                    }
                    // Bound last so the room drives a player view that is already set up.
                    mRoom.bindPlayerView(bjPlayerFragment.getBjPlayerView());
                }
            });
            bjPlayerFragment.setDoAction(new BjPlayerFragment.DoAction() {
                @Override
                public void doInitPlayer() {

                }

                @Override
                public void doFavAction() {
                    VideoCourseDetailBJActivity.this.doFavAction();
                }

                @Override
                public void doNext() {
                    Log.e("s_tag", "doNext-> 播放下一集");
                    if (getNetworkType(VideoCourseDetailBJActivity.this) == NETWORK_TYPE_INVALID)
                        return;
                    if (items.size() > mCurrentPosition + 1) {
                        clickCategoryItem(mCurrentPosition + 1);
                    } else if (items.size() - 1 == mCurrentPosition) {
                        ToastUtils.showShortToast(VideoCourseDetailBJActivity.this, "已是最后一节");
                    }
                }

                @Override
                public void onPlay() {

                }

                @Override
                public void onError() {

                }

                @Override
                public void doErrorTry() {
                    // A failed room playback is retried by rebuilding the whole room for the
                    // current lesson.
                    initPBRoom(items.get(mCurrentPosition).room_no, items.get(mCurrentPosition).token);
                }

                @Override
                public void onPlayCompleted(VideoItem videoItem) {

                }

                @Override
                public void onVideoPrepared() {

                }
            });
            getSupportFragmentManager().beginTransaction().add(R.id.activity_video_course_detail_bjplayer_container, bjPlayerFragment).commitAllowingStateLoss();
            //manager state check
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                getSupportFragmentManager().executePendingTransactions();
            }
        }

        // Player events from the room. They reach the fragment's control presenter and the
        // overlays of this screen; completion moves to the next lesson like the plain player does.
        mRoom.setOnPlayerListener(new OnPlayerListener() {
            @Override
            public void onVideoInfoInitialized(BJPlayerView bjPlayerView, long l, HttpException e) {
                // Once the video info is known, the controls get its definition and the options
                // are made available.
                bjPlayerFragment.getControlPresenter().setDefinition(bjPlayerView.getVideoDefinition());
                bjPlayerFragment.setIsOptionsShow(true);
            }

            @Override
            public void onUpdatePosition(BJPlayerView bjPlayerView, int i) {

            }

            @Override
            public void onSeekComplete(BJPlayerView bjPlayerView, int i) {

            }

            @Override
            public void onError(BJPlayerView bjPlayerView, int i) {
                // On an error the dialog and the overlays are cleared so the player's own error
                // state is visible.
                dismissProgressDialog();
                noBuyBacImg.setVisibility(View.GONE);
                playBtnContainer.setVisibility(View.GONE);
                llVideoBuyContainer.setVisibility(View.GONE);
            }

            @Override
            public void onSpeedUp(BJPlayerView bjPlayerView, float v) {

            }

            @Override
            public void onVideoDefinition(BJPlayerView bjPlayerView, int i) {
                bjPlayerFragment.getControlPresenter().setDefinition(bjPlayerView.getVideoDefinition());
            }

            @Override
            public void onPlayCompleted(BJPlayerView bjPlayerView, VideoItem videoItem, SectionItem sectionItem) {
                // Same completion flow as the plain player, except that after the last lesson the
                // options are also hidden.
                int index = getNextIndex(videoItem.videoId);
                savePlayHistory();
                bjPlayerFragment.closeDialogFragment();
                if (index > 0) {
                    clickCategoryItem(index);
                } else {
                    bjPlayerFragment.getBjPlayerView().seekVideo(0);
                    bjPlayerFragment.setIsOptionsShow(false);
                    mCurrentPosition = 0;
                    clickAble = true;
                    showToast(getResources().getString(R.string.learnAllVideoCourse));
                    noBuyBacImg.setVisibility(View.VISIBLE);
                    playBtnContainer.setVisibility(View.VISIBLE);
                    llVideoBuyContainer.setVisibility(View.VISIBLE);
                    if(isChapter){
                        catelogView.getChapterCatelogAdapter().setSelectedPos(mCurrentPosition);
                    }else{
                        catelogView.getVideoCourseDetailCatelogAdapter().setSelectedPos(mCurrentPosition);
                    }
                }
            }

            @Override
            public void onVideoPrepared(BJPlayerView bjPlayerView) {
                // Playback is ready, so the dialog, the overlays and the reward banner are
                // removed.
                dismissProgressDialog();
                noBuyBacImg.setVisibility(View.GONE);
                playBtnContainer.setVisibility(View.GONE);
                llVideoBuyContainer.setVisibility(View.GONE);
                llRewardContainer.setVisibility(View.GONE);
                // The video surface is moved to the media-overlay layer and the slide surface off
                // it, so the video is drawn above the slides.
                SurfaceView surface = (SurfaceView) bjPlayerView.getVideoView().getChildAt(0);
                if(surface != null){
                    surface.setZOrderMediaOverlay(true);
                }

                // The slide surface is found as the first child three levels into pptContaienr,
                // and the casts expect that nesting of relative layout, frame layout and surface.
                View pptFramentSurface = ((FrameLayout)((RelativeLayout)pptContaienr.getChildAt(0)).getChildAt(0)).getChildAt(0);
                if(pptFramentSurface != null){
                    ((SurfaceView)((FrameLayout)((RelativeLayout)pptContaienr.getChildAt(0)).getChildAt(0)).getChildAt(0)).setZOrderMediaOverlay(false);
                }
                bjPlayerFragment.getControlPresenter().onControlShow();
            }
        });

        // Each status from the room is delivered on the main thread and toggles the player: false
        // hides it and true shows it.
        mRoom.getObservableOfVideoStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Skips statuses that arrive while the fragment is being replaced or has
                        // not attached yet.
                        if(bjPlayerFragment == null || bjPlayerFragment.getBjPlayerView() == null || bjPlayerFragment.getControlPresenter() == null) return;
                        if(aBoolean != null) {
                            bjPlayerFragment.getControlPresenter().setPlayerHidden(!aBoolean);
                        }
                    }
                });
    }

    /**
     * Position after the lesson whose fid equals the finished video id, or -1 for the last lesson,
     * no match or an empty list. Example: fids "11", "22", "33" and id 22 give 2; id 33 gives -1.
     */
    private int getNextIndex(long fid){
        for(int j=0;j<items.size();j++){
            if(!TextUtils.isEmpty(items.get(j).fid) && fid == Long.parseLong(items.get(j).fid) && j+1 < items.size()){
                return j+1;
            }
        }
        return -1;
    }

    /**
     * Chooses the starting lesson for the plain player from local history: the last-played lesson,
     * or the next one when it was completed. It also loads that lesson into the player and opens
     * the catalogue tab when history exists.
     */
    private void setPlayHistory() {
        mCurrentPosition = 0;
        int tabIndex = 0;
        PlayHistory playHistory = PlayHistoryManager.getInstance().getLastPlayHistoryByCourseNumber(course_number);
        if (playHistory != null) {
            mCurrentPosition = getPlayIndexByPlayHistory(playHistory);
            tabIndex = 1;
            needResponseClickPlay = false;
            // The lesson is loaded into the player only when it exists and has a fid.
            if (items.size() > mCurrentPosition && !TextUtils.isEmpty(items.get(mCurrentPosition).fid)) {
                bjPlayerFragment.getBjPlayerView().setVideoId(Long.valueOf(items.get(mCurrentPosition).fid), items.get(mCurrentPosition).token, VIDEO_DEFINITION);
                bjPlayerFragment.getControlPresenter().setTitleName(items.get(mCurrentPosition).title);
                bjPlayerFragment.getControlPresenter().clickItem(items.get(mCurrentPosition).fid);
            }
            bjPlayerFragment.getBjPlayerView().setCustomSectionList(null);
            // Auto-plays the restored lesson unless checkBuyStatus reports a charged lesson the
            // user cannot watch; that check also switches to the buy prompt.
            if (!checkBuyStatus()) {
                PlayHistory history = getPlayHistory();
                if (history != null) {
                    bjPlayerFragment.getBjPlayerView().playVideo(history.position);
                } else {
                    bjPlayerFragment.getBjPlayerView().playVideo();
                }
                clickAble = false;
            }
        } else {
            if (items.size() > mCurrentPosition && !TextUtils.isEmpty(items.get(mCurrentPosition).fid)) {
                bjPlayerFragment.getBjPlayerView().setVideoId(Long.valueOf(items.get(mCurrentPosition).fid), items.get(mCurrentPosition).token, VIDEO_DEFINITION);
                bjPlayerFragment.getControlPresenter().setTitleName(items.get(mCurrentPosition).title);
                bjPlayerFragment.getControlPresenter().clickItem(items.get(mCurrentPosition).fid);
            }
            bjPlayerFragment.getBjPlayerView().setCustomSectionList(null);
        }
        // Catalogue tab when resuming from history, detail tab otherwise.
        tabChange(tabIndex);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isOnNewIntent) {
            isOnNewIntent = false;
            if (bjPlayerFragment != null) {
                bjPlayerFragment.getBjPlayerView().setInBackground(false);
            }
        } else {
            if (bjPlayerFragment != null) {
                bjPlayerFragment.getBjPlayerView().onResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        savePlayHistory();
        if (bjPlayerFragment != null && bjPlayerFragment.getBjPlayerView() != null) {
            bjPlayerFragment.getBjPlayerView().onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (myBroadReceiver != null) {
            unregisterReceiver(myBroadReceiver);
            myBroadReceiver = null;
            PollingUtils.stopPollingService(getApplicationContext(), TimeLimitService.class, "com.valravia.service.TimelimitService");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        EventBus.getDefault().unregister(this);
        unregisterNetworkChangeReceiver();
        if (myBroadReceiver != null) {
            unregisterReceiver(myBroadReceiver);
            myBroadReceiver = null;
            PollingUtils.stopPollingService(getApplicationContext(), TimeLimitService.class, "com.valravia.service.TimelimitService");
        }
        if (isLiveBack && mRoom!=null) {
            mRoom.quitRoom();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            playerContainer.setLayoutParams(params);
            viewTopContainer.setLayoutParams(params);
            llBottomContainer.setVisibility(View.GONE);
            txtVideoBuyTips.setTextSize(14);
            btnVideoBuy.setTextSize(16);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getScreenWidth() * 9 / 16);
            playerContainer.setLayoutParams(params);
            viewTopContainer.setLayoutParams(params);

            llBottomContainer.setVisibility(View.VISIBLE);

            txtVideoBuyTips.setTextSize(12);
            btnVideoBuy.setTextSize(14);
        }

        if(bjPlayerFragment!=null){
            if(bjPlayerFragment.getBjPlayerView()!=null){
                bjPlayerFragment.getBjPlayerView().onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * Does nothing until a response has supplied share info. Courses with share_course use the
     * app's share helper and the rest the share plugin; both receive the share model as JSON.
     */
    public void shareInfo() {
        if (shareModel != null) {
            Intent shareIntent = null ;
            if(shareModel.share_course != null) {
                shareIntent = ShareUtil.getShareIntent(this, MyGson.gson.toJson(shareModel));
            }else {
                shareIntent = IntentManager.getShareIntent(this, MyGson.gson.toJson(shareModel));
            }

            startActivity(shareIntent);
        }
    }

    /**
     * 收藏课程
     */
    private void addFavCourse() {
        // Uses the favourite type and number from the last response; on success the icon and
        // player controls switch to favourited and the server's message is shown.
        StudentAppApi.addFavourite(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), resultModel.favorite_info.type, resultModel.favorite_info.number, new ApiListener() {

            @Override
            public void onSuccess(Object obj, String output) {
                isCollect = true;
                ResultModel model = (ResultModel) obj;
                setFavouriteImg(isCollect);
                showToast(model.message);
            }

            @Override
            public void onFailed(int errno, String error) {
                showToast(error);
            }

        });
    }

    /**
     * 取消收藏课程
     */
    private void delFavCourse() {
        // Same request shape as addFavCourse; on success the state goes back to not favourited.
        StudentAppApi.delFavourite(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), resultModel.favorite_info.type, resultModel.favorite_info.number, new ApiListener() {

            @Override
            public void onSuccess(Object obj, String output) {
                isCollect = false;
                ResultModel model = (ResultModel) obj;
                setFavouriteImg(isCollect);
                showToast(model.message);
            }

            @Override
            public void onFailed(int errno, String error) {
                showToast(error);
            }

        });
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.activity_video_course_detail_top_detail_share_img: //fall to next
            case R.id.activity_video_course_detail_top_share_img: //fall to next
            case R.id.activity_video_course_detail_bottom_share: //分享
                Log.e("--------back", "pressshare");
                UmengAgent.onEvent(VideoCourseDetailBJActivity.this, "VideoPage_Share");
                shareInfo();
                break;
            case R.id.activity_video_course_detail_course_buy_img_back://返回竖屏
                backPressedAction();
                break;
            case R.id.activity_video_course_detail_course_buy_btn:// 立即购买
                // Records buyClicked so a purchase started while logged out continues after login
                // in updateViewsAndData. Logged-in users with an earlier payment record see the
                // history dialog; others go straight to the pay page.
                HubbleStatisticsSDK.onEvent(VideoCourseDetailBJActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "cbuy", null);
                buyClicked = true;
                if (UserHolderUtil.getUserHolder(this).checkLogin()) {
                    if (isHasPayHisoryDetail) {
                        showHistoryPay();
                    } else {
                        startPayWebViewActivity();
                    }
                } else {
                    startLoginActivity();
                }
                break;
            case R.id.activity_video_course_detail_course_play_btn://播放按钮
                {
                    // The catalogue tab is shown first. Room courses play through doPlay with the
                    // network check; other courses set clickAble so the current lesson starts even
                    // if it is already selected.
                    if (tabPosition != 1) {
                        tabChange(1);
                    }
                    if(isLiveBack && mRoom != null){
                        showProgressDialog();
                        doPlay(true);
                    }else {
                        clickAble = true;
                        clickCategoryItem(mCurrentPosition);
                    }
                }
                break;
            case R.id.activity_video_course_detail_tab1_container:
                // Tabs switch only while the normal page is showing, not on the no-network page.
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
            case R.id.activity_video_course_detail_bottom_favorite:// 收藏
                HubbleStatisticsSDK.onEvent(VideoCourseDetailBJActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "collect", null);
                doFavAction();
                break;
            case R.id.activity_video_course_detail_bottom_msg:
                HubbleStatisticsSDK.onEvent(VideoCourseDetailBJActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "consult", null);
                // Logged-in users get the message panel; others get the anonymous chat dialog.
                if (UserHolderUtil.getUserHolder(this).checkLogin()) {
                    showMsgView();
                } else {
                    AnonymousChatHandler.getHandler().showDialog(VideoCourseDetailBJActivity.this);
                }
                break;
            case R.id.activity_video_course_detail_bottom_cache:// 课程缓存
                HubbleStatisticsSDK.onEvent(VideoCourseDetailBJActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "download", null);
                // Requires login, then the right to download: joined for free courses, bought
                // within expiry for paid ones. Room courses fetch the downloadable lessons first;
                // others open the cache panel that parseVideoList filled.
                if (UserHolderUtil.getUserHolder(this).checkLogin()) {
                    if (resultModel.video_course_info.is_free) {
                        if (resultModel.has_add_course) {
                            if(isLiveBack){
                                getLiveBackDownloadInfo();
                            }else{
                                mOfflineCacheLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showToast("加入课程后才能加入下载哦");
                        }
                    } else {
                        if (resultModel.has_buy_course && resultModel.within_expire) {
                            if(isLiveBack){
                                getLiveBackDownloadInfo();
                            }else{
                                mOfflineCacheLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showToast("购买课程才能加入下载哦");
                        }
                    }

                } else {
                    startLoginActivity();
                }
                break;

            case R.id.activity_video_course_detail_bottom_btn://加入课程、开始学习、继续学习、购买课程、重新购买、
                // The action follows btnStatus from the last load; the taken-down state does
                // nothing.
                switch (btnStatus) {
                    case STATUS_ADD_COURSE:
                        HubbleStatisticsSDK.onEvent(VideoCourseDetailBJActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "addition", null);
                        if (UserHolderUtil.getUserHolder(this).checkLogin()) {
                            VideoApi.addFree(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), course_number, new ApiListener() {

                                @Override
                                public void onSuccess(Object obj, String output) {
                                    showToast(getResources().getString(R.string.AddFreeVideoCourseSuccess));
                                    // After joining, the button state is set from current_index:
                                    // continue when it maps past position 0, otherwise start.
                                    // Example: current_index "3" with lessons indexed 1 to 5 maps
                                    // to position 2, so continue. isAddCoucse then makes the
                                    // reload refresh in place.
                                    if (!TextUtils.isEmpty(resultModel.video_course_info.current_index) && getIndexPos(Integer.valueOf(resultModel.video_course_info.current_index.trim())) > 0) {
                                        btnStatus = STATUS_CONTINUE_LEARN;
                                    } else {
                                        btnStatus = STATUS_START_LEARN;
                                    }
                                    isAddCoucse = true;
                                    getData();
                                    if (commentView != null) {
                                        commentView.initData(course_number, null);
                                    }
                                }

                                @Override
                                public void onFailed(int errno, String error) {
                                    showToast(error);
                                }
                            });
                        } else {
                            startLoginActivity();
                        }
                        break;
                    case STATUS_BUY_COURSE:
                    case STATUS_BUY_AGAIN:
                        HubbleStatisticsSDK.onEvent(VideoCourseDetailBJActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "buy", null);
                        buyClicked = true;
                        if (UserHolderUtil.getUserHolder(this).checkLogin()) {
                            if (isHasPayHisoryDetail) {
                                showHistoryPay();
                            } else {
                                startPayWebViewActivity();
                            }
                        } else {
                            startLoginActivity();
                        }
                        break;
                    case STATUS_START_LEARN:
                        HubbleStatisticsSDK.onEvent(VideoCourseDetailBJActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "slearning", null);
                        // If the catalogue is already showing, the current lesson is requested
                        // now; otherwise learnClicked makes tabChange(1) request it once the
                        // catalogue is shown.
                        learnClicked = true;
                        if (tabPosition == 1) {
                            clickCategoryItem(mCurrentPosition);
                        } else {
                            tabChange(1);
                        }
                        break;
                    case STATUS_CONTINUE_LEARN:
                        HubbleStatisticsSDK.onEvent(VideoCourseDetailBJActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "clearning", null);
                        learnClicked = true;
                        if (tabPosition == 1) {
                            clickCategoryItem(mCurrentPosition);
                        } else {
                            tabChange(1);
                        }
                        break;
                    case STATUS_TAKE_DOWN:
                        break;
                    default:
                        break;
                }
                break;
            case R.id.activity_video_course_detail_stage_view_background:
                hideStageView();
                break;

            case R.id.activity_video_course_detail_rl_cacheGuide:
                // Stores the flag that the guide was seen, so getData keeps it hidden from then
                // on.
                AppCacheHolder.getAppCacheHolder(VideoCourseDetailBJActivity.this).setVideoCourseDetailCacheGuideFlag();
                rlCacheGuide.setVisibility(View.GONE);
                break;
            case R.id.activity_video_course_detail_btn_back://左上角返回按钮
                finish();
                break;
            case R.id.activity_video_course_detail_noNetWorkView://无网页面重新加载
                getData();
                break;
            case R.id.view_video_detail_publish_comment_img_close:
                closePublishCommentView();
                break;
            case R.id.view_video_detail_publish_comment_txt_comment:
                // Opens the floating input with its dim background, focuses the text field and
                // toggles the soft keyboard.
                llPublishContainer.setVisibility(View.VISIBLE);
                bg.setVisibility(View.VISIBLE);
                editPublishComment.requestFocus();
                InputMethodManager imm = (InputMethodManager) editPublishComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.activity_video_course_detail_publishCommentBg:
                // Tapping the dim background closes the input and toggles the keyboard again.
                llPublishContainer.setVisibility(View.GONE);
                bg.setVisibility(View.GONE);
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                break;
            case R.id.activity_video_course_detail_ll_input_txt_completed:
                // Comments shorter than 15 characters before trimming are refused with a toast and
                // the input stays open; longer ones are trimmed and handed to the publish view.
                if(editPublishComment.getText().toString().length()<15){
                    showToast("评价字数不能少于15字哦~");
                    break;
                }else{
                    llPublishContainer.setVisibility(View.GONE);
                    bg.setVisibility(View.GONE);
                    InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm2.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    publishCommentView.setContentText(editPublishComment.getText().toString().trim());

                }
                break;

            default:
                break;
        }
    }


    /**
     * 关闭评论框动画
     */
    private void closePublishCommentView() {
        // Slides the publish view down and hides it only when the animation ends, so it stays
        // visible during the slide.
        Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.out_to_down);
        publishCommentView.clearAnimation();
        publishCommentView.setAnimation(outAnim);
        outAnim.start();
        outAnim.setAnimationListener(new Animation.AnimationListener() {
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
     * 收藏课程
     */
    private void doFavAction() {
        // Login is required; the current isCollect decides between removing and adding. Both the
        // bottom bar and the player's own favourite action use this method.
        if (UserHolderUtil.getUserHolder(this).checkLogin()) {
            if (isCollect) { //已登录，用户已收藏，取消收藏
                delFavCourse();
            } else { //已登录，用户未收藏，收藏
                addFavCourse();
            }
        } else {
            startLoginActivity();
        }
    }


    /**
     * The result comes back to onActivityResult with request code VIDEO_DETAIL_REQUEST_CODE.
     */
    private void startLoginActivity() {
        Intent loginIntent = new Intent(this, NewLoginActivity.class);
        startActivityForResult(loginIntent, RequestCodeConstants.VIDEO_DETAIL_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VIDEO_DETAIL_REQUEST_CODE is the request code from startLoginActivity. updateViewsAndData
        // reads loginResult when the reloaded course arrives and clears it there.
        if (requestCode == RequestCodeConstants.VIDEO_DETAIL_REQUEST_CODE && resultCode == RESULT_OK) {
            getData();
            loginResult = true;
        }
    }

    /**
     * Opens the pay page at the last response's pay_url; a PAY_REFRESH event reloads the course
     * when it arrives.
     */
    private void startPayWebViewActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MyWebViewActivity.class);
        intent.putExtra("URL", resultModel.pay_url);
        startActivity(intent);
    }

    /**
     * Tells onLaunchSuccess whether to start playing once the room is entered; set in
     * parseVideoList from history and by playVideoCourse for live-playback lessons.
     */
    private boolean goPlay = false;

    /**
     * EventBus calls this for each posted MyEventBusType on the main thread. The checks are
     * separate ifs, and only the catalogue-click branch can return early.
     */
    public void onEventMainThread(MyEventBusType event) {
        if (event.EventID == MyEventBusType.PAY_REFRESH) {
            getData();
        }
        // A comment refresh reloads the comment list; it also sets isAddCoucse, which affects the
        // next getData.
        if (event.EventID == MyEventBusType.RERRESH_VIDEO_COURSE_DETAIL&&event.getValueForKey("refresh_comment")!=null) {
            isAddCoucse = true;
            if(commentView!=null)
                commentView.initData(course_number, null);
        }
        if (event.EventID == MyEventBusType.VIDEO_COURSE_STAGE_VIEW_SHOW) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("number", course_number);
            // The stage panel toggles between shown and hidden; other visibility values are
            // ignored.
            HubbleStatisticsSDK.onEvent(VideoCourseDetailBJActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "instalments", param);
            if (stageView != null) {
                if (stageView.getVisibility() == View.VISIBLE) {
                    hideStageView();
                } else if (stageView.getVisibility() == View.GONE) {
                    showStageView();
                }
            }
        }
        if (event.EventID == MyEventBusType.VIDEO_COURSE_CLICK_POSITION) {
            // Dropped without a usable network or within 1000 ms of the last accepted click. The
            // current position is saved before the catalogue is shown, and the lesson with the
            // matching section_id is requested; an unknown id plays nothing.
            if (getNetworkType(VideoCourseDetailBJActivity.this) == NETWORK_TYPE_INVALID) {
                return;
            }
            if (System.currentTimeMillis() - mExitTime < 1000) {
                return;
            }
            mExitTime = System.currentTimeMillis();
            savePlayHistory();
            tabChange(1);
            String section_id;
            section_id = event.getValueForKey("section_id");
            if (!ListUtils.isEmpty(items)) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).section_id.equals(section_id)) {
                        clickCategoryItem(i);
                        return;
                    }
                }
            }
        }
        if (event.EventID == MyEventBusType.VIDEO_COURSE_CLICK_COMMENT_MORE) {
            tabChange(2);
        }
        // The coupon panel loads the coupon URL from the last response.
        if (event.EventID == MyEventBusType.VIDEO_COURSE_COUPON_VIEW_SHOW) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("number", course_number);
            HubbleStatisticsSDK.onEvent(VideoCourseDetailBJActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "coupon", param);
            if (couponView != null) {
                couponView.setVisibility(View.VISIBLE);
                couponView.setData(resultModel.coupon_url);
            }
        }
        if(event.EventID == MyEventBusType.VIDEO_COURSE_SPEED){
            if(bjPlayerFragment != null && bjPlayerFragment.getBjPlayerView() != null){
                // The speed string is stored in speedRate and mapped to the player's rate codes:
                // "1.8" to 18, "1.5" to 15, "1.2" to 12 and "1" to 0. Any other numeric string
                // changes only speedRate.
                speedRate = Float.parseFloat(event.getValueForKey("speed"));
                switch (event.getValueForKey("speed")){
                    case "1.8":
                        bjPlayerFragment.getBjPlayerView().setVideoRate(18);
                        break;
                    case "1.5":
                        bjPlayerFragment.getBjPlayerView().setVideoRate(15);
                        break;
                    case "1.2":
                        bjPlayerFragment.getBjPlayerView().setVideoRate(12);
                        break;
                    case "1":
                        bjPlayerFragment.getBjPlayerView().setVideoRate(0);
                        break;
                }
            }
        }
        if (event.EventID == MyEventBusType.VIDEO_COURSE_DEFINITION) {
            // The definition is used by the next setVideoId, not by the lesson already loaded.
            VIDEO_DEFINITION = Integer.parseInt(event.getValueForKey("definition"));
        }
    }

    /**
     * Reacts only to MSG_RESIZE. An arg1 of BIGGER means the root did not get shorter;
     * then the comment input bar and its dim background are hidden.
     */
    class InputHandler extends Handler {
        /**
         * Runs on the looper it was created with; a message other than MSG_RESIZE is passed on
         * unchanged.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESIZE:
                    if (msg.arg1 == BIGGER) { //increase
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
     * Only message type posted to mHandler, from the root layout's resize listener.
     */
    private static final int MSG_RESIZE = 1;

    /**
     * Created by the field initialiser, so it uses the looper of the thread that builds the
     * activity.
     */
    private InputHandler mHandler = new InputHandler();


    /**
     * Warns that a payment record exists: the PayCancel button only closes the dialog, and the
     * PayMenu button opens orderurl in the web view.
     */
    private void showHistoryPay() {

        if (dialogOp == null) {
            dialogOp = new DialogUtils(this, R.style.MyTheme_Dialog);
        }
        if (!dialogOp.isShowing()) {
            dialogOp.show();
        }
        dialogOp.initCustemView(null, getResources().getString(R.string.HasPayStates), null, null,
                getResources().getString(R.string.PayCancel), new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialogOp.dismiss();
                    }
                }, getResources().getString(R.string.PayMenu), new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent();
                        intent.setClass(VideoCourseDetailBJActivity.this, MyWebViewActivity.class);
                        intent.putExtra("URL", orderurl);
                        startActivity(intent);
                        dialogOp.dismiss();
                    }
                }
        );
    }

    /**
     * Returns true when the current lesson is charged and either no user is logged in or the
     * purchase is missing or expired, switching to the buy prompt in that case. Free and trial
     * lessons return false.
     */
    private boolean checkBuyStatus() {
        boolean result = false;
        if (Integer.valueOf(items.get(mCurrentPosition).getPay_status()) == LESSON_PAY_STATUS_CHARGE) {
            if (UserHolderUtil.getUserHolder(this).checkLogin()) {
                if (resultModel.has_buy_course && resultModel.within_expire) {
                } else {
                    showPlayerView(false);
                    result = true;
                }
            } else {
                showPlayerView(false);
                result = true;
            }
        }
        Log.e("s_tag", "mCurrentPosition= " + mCurrentPosition + " / result=" + result);
        return result;
    }

    /**
     * Returns NETWORK_TYPE_WIFI, NETWORK_TYPE_MOBILE or NETWORK_TYPE_INVALID. The type name is
     * compared ignoring case, and every other connected type falls through to NETWORK_TYPE_INVALID
     * like a disconnected one.
     */
    private int getNetworkType(Context context) {
        int netWorkType = NETWORK_TYPE_INVALID;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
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

    @Override
    public void OnStarLayoutClick(int score) {
        HubbleStatisticsSDK.onEvent(VideoCourseDetailBJActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video", "comment", null);
        publishCommentView.setScore(score);
        publishCommentView.setVisibility(View.VISIBLE);
        publishCommentView.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.in_to_up);
        publishCommentView.setAnimation(anim);
        anim.start();

    }

    /**
     * 初始化输入view
     **/
    private void initFloatEdit() {
        llPublishContainer = (LinearLayout) findViewById(R.id.activity_video_course_detail_ll_input);
        editPublishComment = (EditText) findViewById(R.id.activity_video_course_detail_edit_comment);
        txtCountFont = (TextView) findViewById(R.id.activity_video_course_detail_txt_countFont);
        txtCompleted = (TextView) findViewById(R.id.activity_video_course_detail_ll_input_txt_completed);

        // The counter shows the current length over 500, for example 37/500; this watcher itself
        // does not cut the text.
        editPublishComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                txtCountFont.setText(s.toString().length() + "/500");
            }
        });

        // Found by its publishCommentBg id; tapping it closes the floating input in onClick.
        bg = findViewById(R.id.activity_video_course_detail_publishCommentBg);
        bg.setOnClickListener(this);
        txtCompleted.setOnClickListener(this);
    }

    /**
     * Shows the stage panel with the dim background and fills it from the last response; a panel
     * already visible is left alone.
     */
    private void showStageView() {
        if (stageView == null) return;
        if(stageView.getVisibility() == View.VISIBLE) return;
        stageViewBackground.setVisibility(View.VISIBLE);
        stageView.setVisibility(View.VISIBLE);
        stageView.setData(resultModel);
    }

    /**
     * Shows the message panel over the same dim background as the stage panel, filled with the
     * course's chat schema and extension.
     */
    private void showMsgView() {
        if (msgView == null) return;
        if(msgView.getVisibility() == View.VISIBLE) return;
        stageViewBackground.setVisibility(View.VISIBLE);
        msgView.setVisibility(View.VISIBLE);
        msgView.setData(resultModel.video_course_info.chat_schema,resultModel.video_course_info.extension);
    }

    /**
     * One tap on the dim background closes any open stage, message or coupon panel and the
     * background itself.
     */
    private void hideStageView() {
        if (stageView != null && stageView.getVisibility() == View.VISIBLE)
            stageView.setVisibility(View.GONE);
        if(msgView != null && msgView.getVisibility() == View.VISIBLE)
            msgView.setVisibility(View.GONE);
        if(couponView != null){
            couponView.setVisibility(View.GONE);
        }
        stageViewBackground.setVisibility(View.GONE);
    }

    /**
     * Non-null only while registered; each unregister path sets it back to null, so a second
     * teardown finds nothing to do.
     */
    private MyBroadReceiver myBroadReceiver;

    /**
     * One tick per broadcast lowers time by one. At zero before the start it switches to the
     * discount's length (end minus start) with isStart true; at zero after the start it reports
     * the end and stops itself. Otherwise the detail view is refreshed every 60 ticks: 121 to 120
     * refreshes it, 120 to 119 does not.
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

                } else {
                    if (time % 60 == 0) {
                        detailView.setTime(time, isStart);
                    }
                }
            }
        }

    }

    /**
     * Fetches the cloud course data for live-playback downloads and turns its downloadable lessons
     * into cache-panel items.
     */
    private void getLiveBackDownloadInfo() {
        showProgressDialog();
        VideoApi.getCloudVideoCourseInfo(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), course_number, new ApiListener() {

            @Override
            public void onSuccess(Object obj, String output) {
                dismissProgressDialog();
                ResultModel model = (ResultModel) obj;
                // The response is reshaped into the video-course form the cache panel expects:
                // course_detail becomes video_courses, and each lesson that can be downloaded
                // becomes an item carrying the raw response JSON.
                model.result.video_courses = model.result.course_detail;
                model.result.downLoadCourseType = VideoDownloadManager.DOWNLOAD_TYPE_LIVE_VIDEO;
                model.result.video_courses.name = model.result.course_detail.name;
                model.result.video_courses.number = model.result.course_detail.number;
                model.result.video_courses.portrait = model.result.course_detail.portrait;
                List<VideoCourseDetailItemModel> videoItems = new ArrayList<>();
                for (LessonInfoModel e : model.result.lesson_list) {
                    if (e.can_download) {// 获取可下载的录播课节列表。
                        VideoCourseDetailItemModel courseModel = new VideoCourseDetailItemModel();
                        courseModel.title = e.name;
                        courseModel.section_id = e.class_id;
                        courseModel.expireTime = 0;
                        courseModel.number = model.result.course_detail.number;
                        courseModel.index = e.index;
                        courseModel.preface = e.preface;
                        courseModel.setCourseJson(output);
                        videoItems.add(courseModel);
                    }
                }
                model.result.video_courses.video_items = videoItems;
                // No downloadable lessons gives a bottom toast; otherwise the panel opens with
                // definition choice turned off.
                if (model.result.video_courses.video_items.size() == 0) {
                    CustemToast.makeBottomToast(VideoCourseDetailBJActivity.this, "暂无可下载课节", Toast.LENGTH_SHORT);
                } else {
                    mOfflineCacheLayout.setDefinitionLevelEnable(false);
                    mOfflineCacheLayout.setData(model.result);
                    mOfflineCacheLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(int errno, String error) {
                dismissProgressDialog();
                showToast(error);
            }

        });
    }

    /**
     * Saves only when the player reports a position above 0, so a lesson that never started does
     * not overwrite history. A lesson index that does not parse is stored as 0, and nothing is
     * saved before the first response.
     */
    private void savePlayHistory() {
        if (bjPlayerFragment == null || bjPlayerFragment.getBjPlayerView() == null) return;
        int historyPosition = bjPlayerFragment.getBjPlayerView().getCurrentPosition();
        if (historyPosition > 0) {
            int index = 0;
            try {
                index = Integer.valueOf(items.get(mCurrentPosition).index);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (resultModel != null) {
                VideoCourseDetailModel videoCourseModel = resultModel.video_course_info;
                PlayHistory playHistory = new PlayHistory();
                playHistory.position = historyPosition;
                playHistory.sectionId = items.get(mCurrentPosition).section_id;
                playHistory.sectionName = items.get(mCurrentPosition).getTitle();
                playHistory.sectionIndex = index;
                playHistory.sectionCount = items.size();
                playHistory.sectionDuration = bjPlayerFragment.getBjPlayerView().getDuration();
                playHistory.cover = videoCourseModel.portrait;
                playHistory.courseName = videoCourseModel.name;
                playHistory.courseNumber = videoCourseModel.number;
                playHistory.courseType = Const.CourseType.COURSE_TYPE_VIDEO;
                playHistory.isPlayBack = isLiveBack?1:0;
                PlayHistoryManager.getInstance().save(playHistory);
            }
        }
    }

    /**
     * Copies the server's play history for each lesson with a playTime above 0 into the local
     * store, marked with syncCloud 1 and saved with false as the second argument. The lesson index
     * is parsed as an integer here.
     */
    private void syncPlayHistoryToLocal(){
        if(items!=null && items.size()>0){
            for(int i=0;i<items.size();i++){
                VideoCourseDetailItemModel item = items.get(i);
                if(item.video_play_history != null && item.video_play_history.playTime > 0)
                {
                    PlayHistory playHistory = new PlayHistory();
                    playHistory.position = item.video_play_history.playTime;
                    playHistory.sectionId = item.section_id;
                    playHistory.sectionName = item.getTitle();
                    playHistory.sectionIndex = Integer.valueOf(item.index);
                    playHistory.sectionCount = items.size();
                    playHistory.time = item.video_play_history.updateTime;
                    playHistory.sectionDuration = item.video_play_history.duration;
                    playHistory.cover = resultModel.video_course_info.portrait;
                    playHistory.courseName = resultModel.video_course_info.name;
                    playHistory.courseNumber = resultModel.video_course_info.number;
                    playHistory.isPlayBack = isLiveBack?1:0;
                    playHistory.syncCloud = 1;//云课堂播放历史标记
                    PlayHistoryManager.getInstance().save(playHistory, false);
                }
            }
        }
    }

    /**
     * Position to resume from a history record: its section's position, or the next position when
     * that section was completed, wrapping to 0 after the last. Example with 5 lessons: completed
     * at 2 gives 3, completed at 4 gives 0, unfinished at 2 gives 2.
     */
    private int getPlayIndexByPlayHistory(PlayHistory playHistory) {
        int index = 0;
        if (playHistory != null) {
            index = getPositionBySectionId(playHistory.sectionId);
            if (playHistory.isComplete()) {
                if (index == items.size() - 1) {
                    index = 0;
                } else if (index < items.size() - 1) {
                    index++;
                }
            }
        }
        return index;
    }


    /**
     * Local history for the current lesson. A completed record has its position reset to 0 and
     * saved again, so the lesson then plays from the beginning.
     */
    private PlayHistory getPlayHistory() {
        PlayHistory playHistory = PlayHistoryManager.getInstance().getPlayHistoryBySectionId(items.get(mCurrentPosition).section_id);
        if (playHistory != null) {
            if (playHistory.isComplete()) {
                playHistory.position = 0;
                PlayHistoryManager.getInstance().save(playHistory);
            }
        }
        return playHistory;
    }

    /**
     * Launch progress is only logged.
     */
    @Override
    public void onLaunchSteps(int currentStep, int allSteps){
        Log.e("steps", currentStep + "/" + allSteps);
    }

    private boolean isEnterSuccess;

    @Override
    public void onLaunchError(LPError error){
        // Entering failed: the dialog is closed and code -1 gets the no-network message, any other
        // code an error toast with the code.
        dismissProgressDialog();
        isEnterSuccess = false;
        if(error.getCode() == -1)
            showToast("网络未连接，请检查网络设置");
        else
            showToast("进房间失败(error:" + error.getCode() + ")");
    }

    @Override
    public void onLaunchSuccess(LiveRoom liveRoom){
        // Entering succeeded: play when goPlay was set, otherwise only close the dialog.
        isEnterSuccess = true;
        if(goPlay){
            doPlay(false);
        }else{
            dismissProgressDialog();
        }
    }


    /**
     * Plays without forcing a start from the beginning.
     */
    private void doPlay(boolean checkNetwork) {
        doPlay(checkNetwork, false);
    }

    /**
     * With checkNetwork, mobile data prompts, no network shows a toast, and Wi-Fi resumes from
     * saved history or starts fresh. Without it, isGoplayWhite starts from the beginning, as the
     * mobile prompt's accept path does, and otherwise saved history is resumed or playback starts
     * with isSdkCheckNetwork. Every play path returns early when the player is not ready.
     */
    private void doPlay(boolean checkNetwork, boolean isGoplayWhite)
    {
        if (checkNetwork)
        {
            if (getNetworkType(this) == NETWORK_TYPE_MOBILE)
            {
                showOpNotifyDialog();
            }
            else if (getNetworkType(this) == NETWORK_TYPE_INVALID)
            {
                ToastUtils.showShortToast(this, "网络连接异常");
            }
            else
            {
                if (bjPlayerFragment == null || bjPlayerFragment.getBjPlayerView() == null) return;
                PlayHistory playHistory = getPlayHistory();
                if (playHistory != null && playHistory.position > 0)
                {
                    bjPlayerFragment.getBjPlayerView().playVideo(playHistory.position);
                }
                else
                {
                    bjPlayerFragment.getBjPlayerView().playVideo();
                }
            }
        }
        else
        {
            if (bjPlayerFragment == null || bjPlayerFragment.getBjPlayerView() == null) return;
            if(isGoplayWhite)
            {
                bjPlayerFragment.getBjPlayerView().playVideo();
            }
            else
            {
                PlayHistory playHistory = getPlayHistory();
                if (playHistory != null && playHistory.position > 0)
                {
                    bjPlayerFragment.getBjPlayerView().playVideo(playHistory.position);
                }
                else
                {
                    bjPlayerFragment.getBjPlayerView().playVideo(isSdkCheckNetwork);
                }
            }

        }
    }
}
