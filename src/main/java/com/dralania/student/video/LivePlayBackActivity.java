/*
 * Plays back a recorded class. The list of sessions comes either from a server call or from videos
 * already downloaded to the device. For the chosen session it builds a playback room through the
 * SDK, and it hosts a slide fragment, a player fragment and a two-page pager holding messages and
 * a catalog. The shared index mPosition points into courses, and offline also into mVideoList.
 * Each path that switches session (catalog tap, event-bus click, next, completion) updates the
 * index and then calls initPBRoom. Room entry is asynchronous: onLaunchSuccess starts playback
 * through doPlay, resuming from stored history. Progress goes to PlayHistoryManager on pause and
 * before catalog or event-bus switches, and a connectivity receiver pauses online playback when a
 * mobile network connects.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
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
import com.valravia.player.sdk.base.utils.FileUtil;
import com.valravia.player.sdk.utils.Aes;
import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.VideoApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.manager.OfflineVideoManager;
import com.dralania.student.manager.PlayHistoryManager;
import com.dralania.student.manager.VideoDownloadManager;
import com.dralania.student.model.LessonInfoModel;
import com.dralania.student.model.OfflineCourse;
import com.dralania.student.model.OfflineVideo;
import com.dralania.student.model.PlayBackInfoModel;
import com.dralania.student.model.PlayHistory;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.Const;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustemToast;
import com.dralania.student.view.OfflineCacheSectionListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LivePlayBackActivity extends BaseFragmentActivity implements LPLaunchListener{

    /**
     * Intent extra key. Online it carries a course number; offline the launch value is compared
     * with downloaded section ids in initData and later replaced by the course's own number.
     */
    public static String EXTRA_VIDEO_COURSE_NUMBER = "video_course_number";
    private String course_number;
    private String section_number;
    /**
     * Intent extra key for the offline flag, read in both onCreate and onNewIntent.
     */
    public static String IS_OFFLINE = "isOffline";

    //是否是从我的下载中启动页面
    private boolean isOffline;
    /**
     * Optional intent extra. Only onCreate reads it, so a launch through onNewIntent keeps the
     * earlier course type.
     */
    public static String EXTRA_VIDEO_COURSE_TYPE = "video_course_type";
    /**
     * Course type written into history by savePlayHistory; syncPlayHistoryToLocal always writes
     * the live-back type instead.
     */
    private int mCourseType = Const.CourseType.COURSE_TYPE_LIVE_BACK;


    private RelativeLayout playerContainer;
    private RelativeLayout pptContaienr;
    private RelativeLayout playerBg;
    private LinearLayout tabContainer;
    private ViewPager mViewPager;
    private TextView chatTab;
    private View chatLine;
    private TextView catelogTab;
    private View catelogLine;
    private FragmentPagerAdapter adapter;
    private LPPPTFragment mPPTFragment;
    private BjPlayerFragment bjPlayerFragment;
    private VideoCourseControlPresenter controlPresenter;
    //离线缓存展示页面
    private OfflineCacheSectionListView mCacheSectionListView;
    private ImageView offlieImg;
    private List<Fragment> mList = new ArrayList<>();
    private LivePlayBackMessageFragment messageFragment;
    private LivePlayBackCatelogFragment catelogFragment;
    /**
     * Current playback room. It is replaced on every session change and quit in onDestroy.
     */
    private PBRoom mRoom;
    //是否进房间成功
    private boolean isEnterSuccess;
    /**
     * Index of the current session. Offline, courses is built from mVideoList in the same order,
     * so one index serves both lists.
     */
    private int mPosition;
    private String mCourseName;
    private boolean isGoon = false;
    /**
     * Created lazily when a mobile network connects; onLaunchSuccess does not autoplay while it is
     * showing.
     */
    private DialogUtils dialogOp;
    /**
     * Set when that dialog is cancelled. The next onLaunchSuccess consumes it, skips autoplay once
     * and clears it.
     */
    private boolean clickCancel;

    /**
     * Passing -1 leaves the course type extra out of the intent.
     */
    public static void start(Context context, String course_number, boolean isOffline) {
        start(context, course_number, isOffline, -1);
    }
    public static void start(Context context, String course_number, boolean isOffline, int courseType) {
        Intent it = new Intent(context, LivePlayBackActivity.class);
        it.putExtra(EXTRA_VIDEO_COURSE_NUMBER, course_number);
        it.putExtra(IS_OFFLINE, isOffline);
        // A courseType of -1 leaves the extra out, so onCreate falls back to COURSE_TYPE_LIVE_BACK.
        if (courseType > -1) {
            it.putExtra(EXTRA_VIDEO_COURSE_TYPE, courseType);
        }
        context.startActivity(it);
    }

    /**
     * The extras are read before initView and initData because initData branches on isOffline and
     * course_number. The EventBus registration here is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_live_back_play);

        course_number = getIntent().getStringExtra(EXTRA_VIDEO_COURSE_NUMBER);
        mCourseType = getIntent().getIntExtra(EXTRA_VIDEO_COURSE_TYPE, Const.CourseType.COURSE_TYPE_LIVE_BACK);
        isOffline = getIntent().getBooleanExtra(IS_OFFLINE, false);
        EventBus.getDefault().register(this);
        initView();
        initData();
        registerNetworkChangeReceiver();
    }

    /**
     * Replaces the stored intent so later getIntent calls see the new launch, goes back to the
     * first session and reloads. The course type is not reread, and initPBRoom quits the old room.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        course_number = getIntent().getStringExtra(EXTRA_VIDEO_COURSE_NUMBER);
        isOffline = getIntent().getBooleanExtra(IS_OFFLINE, false);
        mPosition = 0;
        initData();
    }

    public String getCourseNumber() {
        return course_number;
    }
    /**
     * Offline the room number comes from the cloud params, online from the top-level field; null
     * becomes an empty string. courses must already be loaded, because it is indexed at mPosition.
     */
    public String getSectionNumber() {
        section_number = isOffline ? courses.get(mPosition).bj_cloud_params.room_no : courses.get(mPosition).room_no;
        if(section_number != null) {
            return section_number;
        }else{
            return "";
        }
    }

    private void initView() {
        playerContainer = (RelativeLayout) findViewById(R.id.activity_live_back_play_player_container);
        pptContaienr = (RelativeLayout) findViewById(R.id.activity_live_back_play_ppt_container);

        // Keeps the portrait player at 16:9. On a 1080-pixel-wide screen, 1080 * 9 / 16 = 9720 /
        // 16 = 607 after integer division.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getScreenWidth() * 9 / 16);
        playerContainer.setLayoutParams(params);

        tabContainer = (LinearLayout) findViewById(R.id.activity_live_back_play_tabcontainer);
        mViewPager = (ViewPager) findViewById(R.id.activity_live_back_play_viewpager);
        chatTab = (TextView) findViewById(R.id.activity_live_back_play_tabchat);
        chatLine = findViewById(R.id.activity_live_back_play_tabchat_line);
        catelogTab = (TextView) findViewById(R.id.activity_live_back_play_tabcatelog);
        catelogLine = findViewById(R.id.activity_live_back_play_tabcatalog_line);

        //下载相关
        mCacheSectionListView = (OfflineCacheSectionListView) findViewById(R.id.activity_live_back_play_offline_cache);
        offlieImg = (ImageView) findViewById(R.id.activity_live_back_play_offline_img);
        playerBg = (RelativeLayout) findViewById(R.id.activity_live_back_play_player_bg);

        offlieImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download list needs the session list, which stays null until the server call
                // succeeds.
                if(courses != null && courses.size() >= 1){
                    downloadManager();
                }else{
                    showToast("网络异常，请退出页面重新进入");
                }
            }
        });

        chatTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });
        catelogTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });

        // Keeps tab colours and underlines in step when the page is swiped, with the same styling
        // as tabChange.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    chatTab.setTextColor(getResources().getColor(R.color.gray_600_n));
                    chatLine.setVisibility(View.VISIBLE);
                    catelogTab.setTextColor(getResources().getColor(R.color.gray_400_n));
                    catelogLine.setVisibility(View.GONE);

                } else if (position == 1) {
                    chatTab.setTextColor(getResources().getColor(R.color.gray_400_n));
                    chatLine.setVisibility(View.GONE);
                    catelogTab.setTextColor(getResources().getColor(R.color.gray_600_n));
                    catelogLine.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Reports the current display width, so in landscape it returns the longer side.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * Selects the page and restyles the tabs in one call; initPBRoom uses it to open on the
     * catalog.
     */
    private void tabChange(int index) {
        if (index == 0) {
            mViewPager.setCurrentItem(0);
            chatTab.setTextColor(getResources().getColor(R.color.gray_600_n));
            chatLine.setVisibility(View.VISIBLE);
            catelogTab.setTextColor(getResources().getColor(R.color.gray_400_n));
            catelogLine.setVisibility(View.GONE);

        } else if (index == 1) {
            mViewPager.setCurrentItem(1);
            chatTab.setTextColor(getResources().getColor(R.color.gray_400_n));
            chatLine.setVisibility(View.GONE);
            catelogTab.setTextColor(getResources().getColor(R.color.gray_600_n));
            catelogLine.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Sessions shown in the catalog and indexed by mPosition. Offline entries are built from
     * downloaded videos and carry no token.
     */
    private List<PlayBackInfoModel> courses;
    /**
     * Downloaded videos of the course, filled only in offline mode.
     */
    List<OfflineVideo> mVideoList;

    private void initData() {
        // Offline the download button is hidden, since the sessions are already stored locally.
        if(isOffline){
            offlieImg.setVisibility(View.GONE);
        }
        mCacheSectionListView.setVisibility(View.GONE);
        // Without an id there is nothing to load, so the activity closes.
        if (TextUtils.isEmpty(course_number)) {
            finish();
        } else if (!isOffline) {
            showProgressDialog();
            VideoApi.getPlayBack(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), course_number,
                    new ApiListener() {
                        @Override
                        public void onSuccess(Object obj, String msgCode) {
                            dismissProgressDialog();
                            ResultModel model = (ResultModel) obj;
                            ResultDataModel result = model.result;
                            if (result != null) {
                                mCourseName = result.course_name;
                                courses = new ArrayList<>();
                                // History is synced before resetPositionByLastPlayHistory so that
                                // server-side progress can pick the start session. The isFinishing
                                // check keeps a room from being opened after the user has left
                                // during the request.
                                if(result.query_playback_schedules != null) {
                                    courses.addAll(result.query_playback_schedules);
                                    syncPlayHistoryToLocal();
                                    resetPositionByLastPlayHistory();
                                    if(courses.size() > 0 && !isFinishing()) {
                                        initPBRoom(courses.get(mPosition).bj_cloud_params.room_no, courses.get(mPosition).bj_cloud_params.token);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(int errorCode, String msgCode) {
                            dismissProgressDialog();
                            showToast(msgCode);
                        }
                    });
        }else{
            OfflineVideo video = OfflineVideoManager.getInstance().findVideo(course_number);
            if (video != null) {
                OfflineCourse course = OfflineVideoManager.getInstance().findCourse(video.courseKey);
                mVideoList = OfflineVideoManager.getInstance().getVideosByExpireTime(course.courseKey);
                // Starts from the entry at mPosition (0 on a fresh launch or new intent); the
                // search below moves to the launched video if that entry is a different one.
                offlineVideo = mVideoList.get(mPosition);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                courses = new ArrayList<>();
                for(OfflineVideo off : mVideoList){
                    PlayBackInfoModel playBackInfoModel = new PlayBackInfoModel();
                    playBackInfoModel.title = off.title;
                    playBackInfoModel.bj_cloud_params = new PlayBackInfoModel();
                    playBackInfoModel.bj_cloud_params.room_no = off.sectionId;
                    // SimpleDateFormat.format reads a Number as milliseconds since the epoch, so
                    // the stored expiry is scaled by 1000. For example, 1500000000 becomes
                    // 1500000000000.
                    long time = off.expireTime*1000;
                    playBackInfoModel.expire_time = sdf.format(time);
                    playBackInfoModel.course_name = course.title;
                    playBackInfoModel.course_cover_url = course.photoUrl;
                    courses.add(playBackInfoModel);
                }
                // If the entry at mPosition is not the launched one, the loop finds the match and
                // moves mPosition there. If nothing matches, offlineVideo stays the first
                // candidate, but the room still opens with the launch id.
                if (course_number.equals(offlineVideo.sectionId)) {
                    initPBRoom(offlineVideo.sectionId, offlineVideo.token);
                } else {
                    for (int i = 0; i < mVideoList.size(); i++) {
                        if (mVideoList.get(i).sectionId.equals(course_number)) {
                            offlineVideo = mVideoList.get(i);
                            mPosition = i;
                            break;
                        }
                    }
                    initPBRoom(course_number, offlineVideo.token);
                }
                // From here course_number holds the course number, which savePlayHistory and the
                // download request use.
                course_number = course.number;
            }
        }
    }

    /**
     * Time of the latest room creation or accepted offline catalog tap; offline taps within one
     * second of it are ignored.
     */
    private long lastTime = 0;
    /**
     * Switches to the session with this room number. An entered room is quit and its fragments
     * removed; the new room is built and entered; the fragments are created or rebound; the pager
     * is rebuilt; and the player listener and video-status subscription are installed on the new
     * room. The token is used only online, and room_no must parse as a long.
     */
    private void initPBRoom(String room_no, String token) {
        lastTime = System.currentTimeMillis();
        if(mRoom != null) {
            try {
                // If the previous entry never succeeded, its fragments stay in place and are
                // rebound to the new room below.
                if(isEnterSuccess) {
                    mRoom.quitRoom();
                    getSupportFragmentManager().beginTransaction().remove(mPPTFragment).commitAllowingStateLoss();
                    mPPTFragment = null;
                    getSupportFragmentManager().beginTransaction().remove(bjPlayerFragment).commitAllowingStateLoss();
                    bjPlayerFragment = null;
                    // Below API level N, queued transactions run at once, so the removals finish
                    // before new fragments are added to the same containers.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        getSupportFragmentManager().executePendingTransactions();
                    }
                }
                mRoom = null;
            }catch (Exception e){
                MyLog.e("initPBRoom",e.getMessage());
            }
        }

        if(isOffline) {
            // The local file is restored before the room reads it. Both use the path savePath +
            // "/" + sectionId.
            deCodeVideoFile(offlineVideo, true);
            File videoFile = new File(offlineVideo.savePath+ "/" + offlineVideo.sectionId);
            // Config status picks the deploy type: dev gives Beta, beta and old test give Test,
            // anything else gives Product. The online branch uses the same mapping.
            switch (Constants.APP_CONFIG_STATUS) {
                case Constants.APP_CONFIG_STATUS_DEV:
                    mRoom = LivePlaybackSDK.newPlayBackRoom(this, Long.valueOf(room_no), LPConstants.LPDeployType.Beta,videoFile,offlineVideo.savePath);
                    break;
                case Constants.APP_CONFIG_STATUS_BETA:
                case Constants.APP_CONFIG_STATUS_TEST_OLD:
                    mRoom = LivePlaybackSDK.newPlayBackRoom(this, Long.valueOf(room_no), LPConstants.LPDeployType.Test,videoFile,offlineVideo.savePath);
                    break;
                default:
                    mRoom = LivePlaybackSDK.newPlayBackRoom(this, Long.valueOf(room_no), LPConstants.LPDeployType.Product,videoFile,offlineVideo.savePath);
            }
        }else{
            switch (Constants.APP_CONFIG_STATUS) {
                case Constants.APP_CONFIG_STATUS_DEV:
                    mRoom = LivePlaybackSDK.newPlayBackRoom(this, Long.valueOf(room_no), token, LPConstants.LPDeployType.Beta);
                    break;
                case Constants.APP_CONFIG_STATUS_BETA:
                case Constants.APP_CONFIG_STATUS_TEST_OLD:
                    mRoom = LivePlaybackSDK.newPlayBackRoom(this, Long.valueOf(room_no), token, LPConstants.LPDeployType.Test);
                    break;
                default:
                    mRoom = LivePlaybackSDK.newPlayBackRoom(this, Long.valueOf(room_no), token, LPConstants.LPDeployType.Product);

            }
        }
        // Entry is asynchronous and ends in onLaunchSuccess or onLaunchError on this activity.
        mRoom.enterRoom(this);

        if (mPPTFragment == null) {
            mPPTFragment = new LPPPTFragment();
            mPPTFragment.setLiveRoom(mRoom);
            getSupportFragmentManager().beginTransaction().add(R.id.activity_live_back_play_ppt_container, mPPTFragment).commitAllowingStateLoss();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                getSupportFragmentManager().executePendingTransactions();
            }
        } else {
            // An existing slide fragment is given the new room and then taken through onPause and
            // onResume.
            mPPTFragment.setLiveRoom(mRoom);
            mPPTFragment.onPause();
            mPPTFragment.onResume();
        }

        // The player fragment is built only when absent. Its callbacks read fields when they fire,
        // so they act on whichever room and mPosition are current then.
        if(bjPlayerFragment == null){
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_back_play", true);
            bjPlayerFragment = new BjPlayerFragment();
            bjPlayerFragment.setArguments(bundle);
            bjPlayerFragment.setIsOffline(isOffline);
            bjPlayerFragment.setOnAttachListener(new BjPlayerFragment.OnAttachListener() {
                @Override
                public void onAttach() {
                    // Runs once the fragment is attached and its player view exists. It binds the
                    // view to the room, fills the lesson list and selects the current session.
                    bjPlayerFragment.getControlPresenter().setPlayerHidden(true);
                    mRoom.bindPlayerView(bjPlayerFragment.getBjPlayerView());

                    List<VideoCourseDetailItemModel> modelList = new ArrayList<VideoCourseDetailItemModel>();
                    int index=0;
                    // Lesson indexes are 1-based strings: three sessions give "1", "2" and "3".
                    // section_id and fid both hold the room number.
                    for(PlayBackInfoModel model : courses){
                        index++;
                        VideoCourseDetailItemModel item = new VideoCourseDetailItemModel();
                        item.index = String.valueOf(index);
                        item.section_id = model.bj_cloud_params.room_no;
                        item.fid = model.bj_cloud_params.room_no;
                        item.title = model.title;
                        modelList.add(item);
                    }
                    bjPlayerFragment.getControlPresenter().changeLessonList(modelList, false);
                    bjPlayerFragment.getControlPresenter().setDanmakuContent(UserHolderUtil.getUserHolder(LivePlayBackActivity.this).getUser() == null ? null : UserHolderUtil.getUserHolder(LivePlayBackActivity.this).getUser().number);
                    bjPlayerFragment.getControlPresenter().setTitleName(courses.get(mPosition).title);
                    bjPlayerFragment.getControlPresenter().clickItem(courses.get(mPosition).bj_cloud_params.room_no);
                    // When the activity is already locked to landscape, the new player view is
                    // switched and given a landscape configuration so that it matches.
                    if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
                        bjPlayerFragment.getBjPlayerView().switchOrientation();
                        Configuration config = new Configuration();
                        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
                        bjPlayerFragment.getBjPlayerView().onConfigurationChanged(config);
                    }
                }
            });
            bjPlayerFragment.setDoAction(new BjPlayerFragment.DoAction() {
                @Override
                public void doInitPlayer() {

                    if(isOffline){
                        // Maps the stored download definition to a presenter level: 2 gives 1, 4
                        // gives 2, and any other value gives 0. For example, definition 4 sets
                        // level 2.
                        int deinition = 0;
                        if(offlineVideo.definition>=0){
                            deinition = offlineVideo.definition;
                            if(deinition == 2){
                                deinition = 1;
                            }else if(deinition == 4){
                                deinition = 2;
                            }
                            else{
                                deinition = 0;
                            }
                        }
                        bjPlayerFragment.getControlPresenter().setDefinition(deinition);
                    }

                }

                @Override
                public void doErrorTry() {
                    // Retries the current session without moving mPosition. Offline the token is
                    // null, but the offline branch of initPBRoom does not read it.
                    initPBRoom(courses.get(mPosition).bj_cloud_params.room_no,
                            courses.get(mPosition).bj_cloud_params.token);
                }

                @Override
                public void doFavAction() {

                }

                @Override
                public void doNext() {
                    // Advances when a next entry exists and shows a toast at the last one. With
                    // three videos, mPosition 1 becomes 2; at 2 only the toast appears. No history
                    // is saved on this path.
                    if(isOffline){
                        if(mVideoList.size() > mPosition + 1){
                            mPosition += 1;
                            offlineVideo = mVideoList.get(mPosition);
                            initPBRoom(offlineVideo.sectionId, offlineVideo.token);
                        }else if(mVideoList.size() -1 == mPosition ){
                            ToastUtils.showShortToast(LivePlayBackActivity.this,"已是最后一节");
                        }
                    }else {
                        if (courses.size() > mPosition + 1) {
                            mPosition += 1;
                            initPBRoom(courses.get(mPosition).bj_cloud_params.room_no,
                                    courses.get(mPosition).bj_cloud_params.token);
                            toastNetWorkStaus();
                        } else if (courses.size() - 1 == mPosition) {
                            ToastUtils.showShortToast(LivePlayBackActivity.this,"已是最后一节");
                        }
                    }
                }
                @Override
                public void onPlay() {

                }

                @Override
                public void onVideoPrepared() {

                }

                @Override
                public void onPlayCompleted(VideoItem videoItem) {

                }

                @Override
                public void onError() {

                }
            });
            getSupportFragmentManager().beginTransaction().add(R.id.activity_live_back_play_play_container, bjPlayerFragment).commitAllowingStateLoss();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                getSupportFragmentManager().executePendingTransactions();
            }
        }

        if (messageFragment == null) {
            // The message fragment is reused across sessions; it only receives the new room.
            messageFragment = new LivePlayBackMessageFragment();
        }
        messageFragment.setRoom(mRoom);

        if (catelogFragment == null) {
            catelogFragment = new LivePlayBackCatelogFragment();
            // Online a tap switches at once. Offline it needs a second since the last room
            // creation or accepted tap, and a position inside mVideoList. Both paths save progress
            // before mPosition moves and then tell the catalog the new position.
            catelogFragment.setOnItemClick(new LivePlayBackCatelogFragment.OnItemClick() {
                @Override
                public void onItemClick(int position) {
                    if(!isOffline){
                        if (mPosition != position ) {
                            savePlayHistory();
                            mPosition = position;
                            initPBRoom(courses.get(mPosition).bj_cloud_params.room_no,
                                    courses.get(mPosition).bj_cloud_params.token);
                            toastNetWorkStaus();
                            catelogFragment.setPosition(mPosition);
                        }
                    }else{
                        long currentTime = System.currentTimeMillis();
                        if(currentTime - lastTime >= 1000) {
                            lastTime = currentTime;
                            if (mPosition != position && position < mVideoList.size()) {
                                savePlayHistory();
                                mPosition = position;
                                offlineVideo = mVideoList.get(mPosition);
                                initPBRoom(offlineVideo.sectionId, offlineVideo.token);
                                catelogFragment.setPosition(mPosition);
                            }
                        }
                    }
                }
            });

        } else {
            // An existing catalog only receives the new position here; its data is set again
            // below.
            catelogFragment.setPosition(mPosition);
        }



        // The list is emptied first, so the size check always passes. A new adapter is therefore
        // set on every session change, and the pager opens on the catalog tab.
        mList.clear();
        if (mList.size() != 2) {
            mList.clear();
            mList.add(messageFragment);
            mList.add(catelogFragment);

            adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return mList.get(position);
                }

                @Override
                public int getCount() {
                    return mList.size();
                }
            };
            mViewPager.setAdapter(adapter);

            if (isOffline) {
                catelogFragment.setData(courses);
                catelogFragment.setPosition(mPosition);
            } else {
                catelogFragment.setData(courses);
                catelogFragment.setPosition(mPosition);
            }

            tabChange(1);
        }


        // Each new room gets its own listener; it drives the player fragment's presenter.
        mRoom.setOnPlayerListener(new OnPlayerListener() {
            @Override
            public void onVideoInfoInitialized(BJPlayerView bjPlayerView, long duration, HttpException e) {
                // Once video info arrives, the presenter shows the reported definition, the cover
                // is hidden and the player options are enabled.
                bjPlayerFragment.getControlPresenter().setDefinition(bjPlayerView.getVideoDefinition());

                playerBg.setVisibility(View.GONE);
                bjPlayerFragment.setIsOptionsShow(true);

            }

            @Override
            public void onUpdatePosition(BJPlayerView bjPlayerView, int position) {

            }

            @Override
            public void onSeekComplete(BJPlayerView bjPlayerView, int position) {

            }

            @Override
            public void onSpeedUp(BJPlayerView bjPlayerView, float speed) {

            }

            @Override
            public void onVideoDefinition(BJPlayerView bjPlayerView, int definition) {
                bjPlayerFragment.getControlPresenter().setDefinition(bjPlayerView.getVideoDefinition());
            }

            @Override
            public void onPlayCompleted(BJPlayerView bjPlayerView, VideoItem videoItem, SectionItem sectionItem) {
                // Advances to the next session automatically. Offline it moves through mVideoList
                // and marks that a next entry exists. Online it shows the cover while the next
                // room loads. At the end a toast appears and the options are disabled; offline the
                // cover is also shown then.
                boolean hasNext = false;
                bjPlayerFragment.setIsHasnext(hasNext);
                bjPlayerFragment.closeDialogFragment();
                if(isOffline) {
                    if(mPosition +1 < mVideoList.size()){
                        mPosition += 1;
                        offlineVideo = mVideoList.get(mPosition);
                        bjPlayerFragment.closeDialogFragment();
                        initPBRoom(offlineVideo.sectionId, offlineVideo.token);
                        hasNext = true;
                        bjPlayerFragment.setIsHasnext(hasNext);

                    }

                    if(!hasNext){
                        showToast(getResources().getString(R.string.learnAllVideoCourse));
                        playerBg.setVisibility(View.VISIBLE);
                        bjPlayerFragment.setIsOptionsShow(false);
                    }
                }else {
                    playerBg.setVisibility(View.VISIBLE);
                    if (mPosition + 1 < courses.size()) {
                        mPosition += 1;
                        initPBRoom(courses.get(mPosition).bj_cloud_params.room_no,
                                courses.get(mPosition).bj_cloud_params.token);
                        hasNext = true;
                    }

                    if(!hasNext){
                        showToast(getResources().getString(R.string.learnAllVideoCourse));
                        bjPlayerFragment.setIsOptionsShow(false);
                    }
                }
            }

            @Override
            public void onVideoPrepared(BJPlayerView bjPlayerView) {
                // The video surface is placed in the media-overlay layer and the slide surface
                // below it, so the video draws above the slides. The slide lookup expects the
                // container's first child to be a RelativeLayout whose first child is a
                // FrameLayout holding the surface.
                final SurfaceView videoSurfaceView = (SurfaceView) bjPlayerView.getVideoView().getChildAt(0);
                if (videoSurfaceView != null) {
                    videoSurfaceView.setZOrderMediaOverlay(true);
                }
                final SurfaceView pptSurfaceView = (SurfaceView) ((FrameLayout) ((RelativeLayout) pptContaienr.getChildAt(0)).getChildAt(0)).getChildAt(0);
                if (pptSurfaceView !=null ) {
                    pptSurfaceView.setZOrderMediaOverlay(false);
                }
                bjPlayerFragment.getControlPresenter().onShow();
                bjPlayerFragment.getBjPlayerView().onResume();
            }

            @Override
            public void onError(BJPlayerView bjPlayerView, int what) {

            }

        });

        // The room reports whether video is present; false hides the player through the presenter.
        // Null values, or a player that is not ready, are ignored. Values are delivered on the
        // main thread.
        mRoom.getObservableOfVideoStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (bjPlayerFragment != null && bjPlayerFragment.getBjPlayerView() != null && bjPlayerFragment.getControlPresenter() != null && aBoolean != null) {
                    bjPlayerFragment.getControlPresenter().setPlayerHidden(!aBoolean);
                }
            }
        });
    }

    /**
     * Resumes from a saved position greater than 0 and otherwise plays from the start; it does
     * nothing before the player view exists.
     */
    private void doPlay(){
        if(bjPlayerFragment != null && bjPlayerFragment.getBjPlayerView() != null){
            PlayHistory playHistory = getPlayHistory();
            if(playHistory != null && playHistory.position > 0){
                bjPlayerFragment.getBjPlayerView().playVideo(playHistory.position);
            }else {
                bjPlayerFragment.getBjPlayerView().playVideo();
            }
        }
    }

    /**
     * A completed history has its position reset to 0 and saved, so doPlay starts that session
     * over instead of at its end.
     */
    private PlayHistory getPlayHistory(){
        PlayHistory playHistory = PlayHistoryManager.getInstance().getPlayHistoryBySectionId(courses.get(mPosition).bj_cloud_params.room_no);
        if(playHistory != null && playHistory.isComplete()){
            playHistory.position = 0;
            PlayHistoryManager.getInstance().save(playHistory);
        }

        return playHistory;
    }

    /**
     * Copies server progress into local history and marks it as synced. Sessions without history,
     * or with a play time of 0, are skipped. sectionIndex is 1-based.
     */
    private void syncPlayHistoryToLocal() {
        if(courses != null && courses.size() > 0) {
            for(int i = 0; i < courses.size(); i++) {
                final PlayBackInfoModel item = courses.get(i);
                if(item.video_play_history != null && item.video_play_history.playTime > 0) {
                    PlayHistory playHistory = new PlayHistory();
                    playHistory.position = item.video_play_history.playTime;
                    playHistory.sectionId = item.bj_cloud_params.room_no;
                    playHistory.sectionName = item.title;
                    playHistory.sectionIndex = i + 1;
                    playHistory.sectionCount = courses.size();
                    playHistory.sectionDuration = item.video_play_history.duration;
                    playHistory.time = item.video_play_history.updateTime;
                    playHistory.cover = item.course_cover_url;
                    playHistory.courseName = item.course_name;
                    playHistory.courseNumber = course_number;
                    playHistory.courseType = Const.CourseType.COURSE_TYPE_LIVE_BACK;
                    playHistory.isPlayBack = 1;
                    playHistory.syncCloud = 1;
                    PlayHistoryManager.getInstance().save(playHistory, false);
                }
            }
        }
    }
    /**
     * Stores the player position for the current session as unsynced history; a position of 0 or
     * less writes nothing. Callers run it before changing mPosition, so it records the old
     * session.
     */
    private void savePlayHistory(){
        if(bjPlayerFragment != null && bjPlayerFragment.getBjPlayerView() != null){
            final int historyPosition = bjPlayerFragment.getBjPlayerView().getCurrentPosition();
            if(historyPosition > 0) {
                PlayHistory playHistory = new PlayHistory();
                PlayBackInfoModel playBackInfoModel = courses.get(mPosition);
                playHistory.position = historyPosition;
                playHistory.sectionId = playBackInfoModel.bj_cloud_params.room_no;
                playHistory.sectionName = playBackInfoModel.title;
                playHistory.sectionIndex = mPosition + 1;
                playHistory.sectionCount = courses.size();
                playHistory.sectionDuration = bjPlayerFragment.getBjPlayerView().getDuration();
                playHistory.cover = playBackInfoModel.course_cover_url;
                playHistory.courseName = playBackInfoModel.course_name;
                playHistory.courseNumber = course_number;
                playHistory.courseType = mCourseType;
                playHistory.isPlayBack = 1;
                playHistory.syncCloud = 0;
                PlayHistoryManager.getInstance().save(playHistory);
            }
        }
    }
    /**
     * Picks the start session from the latest history of this course. If that session is complete,
     * it moves to the next one, wrapping to the first after the last. With 5 sessions, a completed
     * index 2 gives 3 and a completed index 4 gives 0. If no session matches, mPosition keeps its
     * value, though completion still advances it.
     */
    private void resetPositionByLastPlayHistory() {
        PlayHistory playHistory = PlayHistoryManager.getInstance().getLastPlayHistoryByCourseNumber(course_number);
        if(playHistory != null && courses != null && courses.size() > 0) {
            for(int i = 0; i < courses.size(); i++) {
                if(playHistory.sectionId.equals(courses.get(i).bj_cloud_params.room_no)) {
                    mPosition = i;
                    break;
                }
            }

            if(playHistory.isComplete()) {
                if(mPosition == courses.size() - 1) {
                    mPosition = 0;
                } else if(mPosition < courses.size() - 1) {
                    mPosition ++;
                }
            }
        }
    }
    @Override
    public void onLaunchSteps(int steps, int percent) {

    }

    @Override
    public void onLaunchError(LPError error) {
        isEnterSuccess = false;
        // Code -1 gets its own message, shown only online; any other code is shown inside the
        // toast text.
        if (error.getCode() == -1) {
            if(!isOffline){
                showToast("网络未连接，请检查网络设置");
            }
        } else {
            showToast("进房间失败(error:" + error.getCode() + ")");
        }
    }

    @Override
    public void onLaunchSuccess(LiveRoom liveRoom) {
        isEnterSuccess = true;
        if(clickCancel)
        {clickCancel=false;}
        else {
            if (dialogOp == null || !dialogOp.isShowing()) {
                doPlay();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the player view and the room and unregisters the receiver and EventBus,
        // matching the setup in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (bjPlayerFragment != null) {
            bjPlayerFragment.getBjPlayerView().onDestroy();
        }
        if (mRoom != null) {
            mRoom.quitRoom();
        }
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }

    /**
     * Shows the toast only while a mobile network is connected; it is called after online session
     * switches.
     */
    private void toastNetWorkStaus() {
        //获取当前的网络状态 连接上Wi-Fi?还是使用的GPRS?
        ConnectivityManager cm=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo =cm. getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(mobNetInfo != null && mobNetInfo.isConnected()){
            showToast("正在使用运营商网络播放");
        }
    }

    @Override
    public void onBackPressed() {
        // When the player view handles back, the activity stays open; otherwise, or without a
        // player, the normal back handling runs.
        if (bjPlayerFragment != null) {
            if (bjPlayerFragment.getBjPlayerView() != null) {
                if (!bjPlayerFragment.getBjPlayerView().onBackPressed()) {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the resume on to the player view, which exists only after initPBRoom has added
        // the fragment.
        if (bjPlayerFragment != null) {
            bjPlayerFragment.getBjPlayerView().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress is saved on every pause, so leaving the screen keeps the current position.
        savePlayHistory();
        if (bjPlayerFragment != null) {
            bjPlayerFragment.getBjPlayerView().onPause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape fills the screen and hides the download button. Portrait returns to the 16:9
        // height and shows the button only online.
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams params;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            offlieImg.setVisibility(View.GONE);
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getScreenWidth() * 9 / 16);
            if(isOffline){
                offlieImg.setVisibility(View.GONE);
            }else {
                offlieImg.setVisibility(View.VISIBLE);
            }
        }
        playerContainer.setLayoutParams(params);
        if (bjPlayerFragment != null) {
            bjPlayerFragment.getBjPlayerView().onConfigurationChanged(newConfig);
            bjPlayerFragment.setOrientation();
        }
    }

    /**
     * 点击下载
     */
    private void downloadManager(){
        showProgressDialog();
        VideoApi.getCloudPlaybackInfo(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                courses.get(0).bj_cloud_params.room_no,"0", new ApiListener() {
                    @Override
                    public void onSuccess(Object obj,String result) {
                        dismissProgressDialog();
                        ResultModel model = (ResultModel) obj;
                        model.result.video_courses = model.result.course_detail;
                        model.result.downLoadCourseType = VideoDownloadManager.DOWNLOAD_TYPE_REPLAY;
                        model.result.video_courses.name =  model.result.course_detail.name;
                        model.result.video_courses.number =  course_number;
                        model.result.video_courses.portrait = model.result.course_detail.portrait;
                        List<VideoCourseDetailItemModel> videoItems = new ArrayList<VideoCourseDetailItemModel>();
                        for(LessonInfoModel e : model.result.lesson_list){
                            if(e.can_download) {
                                VideoCourseDetailItemModel courseModel = new VideoCourseDetailItemModel();
                                courseModel.title = e.name;
                                courseModel.section_id = e.class_id;
                                courseModel.expireTime = e.expire_time;
                                courseModel.number = model.result.course_detail.number;
                                courseModel.index = e.index;
                                courseModel.setCourseJson(result);
                                videoItems.add(courseModel);
                            }

                        }
                        model.result.video_courses.video_items = videoItems;
                        if (model.result.video_courses.video_items.size() == 0) {
                            CustemToast.makeBottomToast(LivePlayBackActivity.this,"暂无可下载课节",Toast.LENGTH_SHORT);
                        }else{
                            mCacheSectionListView.setDefinitionLevelEnable(false);
                            mCacheSectionListView.setData(model.result);
                            mCacheSectionListView.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onFailed(int errorCode,String msgCode) {
                        dismissProgressDialog();
                        CustemToast.makeBottomToast(LivePlayBackActivity.this,msgCode,Toast.LENGTH_SHORT);
                    }
            }
        );
    }
    OfflineVideo offlineVideo;
    /**
     * Rewrites a downloaded file whose whole content equals the stored confusion bytes with
     * Aes.decode of that content. Live-back files live at savePath/sectionId, other files at
     * savePath itself. A null video or an empty array does nothing. A file whose content differs
     * is left as it is, so a second call after the rewrite changes nothing.
     */
    private void deCodeVideoFile(OfflineVideo video, boolean isLiveBack) {
        if (video != null) {
            byte[] tempByte = video.confusion;
            if (tempByte != null && tempByte.length > 0) {
                if (isLiveBack) {
                    String filePath = video.savePath + "/" + video.sectionId;
                    byte[] bytes = FileUtil.readFile(filePath);
                    if (Arrays.equals(tempByte, bytes)) {
                        FileUtil.coverContent(filePath, Aes.decode(bytes), 0);
                    }
                } else {
                    byte[] bytes = FileUtil.readFile(video.savePath);
                    if (Arrays.equals(tempByte, bytes)) {
                        FileUtil.coverContent(video.savePath, Aes.decode(bytes), 0);
                    }
                }
            }
        }
    }
    /**
     * EventBus calls this on the main thread. A section click finds the session with that room
     * number and, if it differs from the current one, saves progress, shows the network toast,
     * moves the index (and offlineVideo offline) and enters that room. An empty list or an
     * unmatched id does nothing.
     */
    public void onEventMainThread(MyEventBusType event) {
        switch (event.EventID) {
            case MyEventBusType.VIDEO_COURSE_CLICK_POSITION:
                String section_id = event.getValueForKey("section_id");
                if(ListUtils.isEmpty(courses)){
                    return;
                }
                for(int i = 0; i < courses.size(); i++){
                    if(courses.get(i).bj_cloud_params.room_no.equals(section_id)){
                        if(mPosition != i) {
                            savePlayHistory();
                            toastNetWorkStaus();
                            mPosition = i;
                            if(isOffline){
                                offlineVideo = mVideoList.get(i);
                            }
                            initPBRoom(courses.get(mPosition).bj_cloud_params.room_no,
                                    courses.get(mPosition).bj_cloud_params.token);
                        }
                        break;
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * 网络变化通知注册
     */
    private void registerNetworkChangeReceiver() {
        // Registered from onCreate and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, intentFilter);
    }

    /**
     * On each connectivity change with a mobile network connected, online playback is paused and
     * the confirmation dialog is shown.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobNetInfo != null && mobNetInfo.isConnected()) {
                if (!isOffline) {
                    showOpNotifyDialog();
                }
            }
        }
    };

    /**
     * Pauses any playing video and shows the dialog, reusing one instance. Confirm resumes through
     * doPlay only if the room was entered and the player is idle, then hides the controls. Cancel
     * pauses the player and sets clickCancel so the next room entry does not autoplay.
     */
    private void showOpNotifyDialog()
    {
        if (bjPlayerFragment != null && bjPlayerFragment.getBjPlayerView() != null && bjPlayerFragment.getBjPlayerView().isPlaying()) {
            bjPlayerFragment.getBjPlayerView().pause();
        }
        if (dialogOp == null) {
            dialogOp = new DialogUtils(this, R.style.MyTheme_Dialog);
        }
        if (!dialogOp.isShowing()) {
            dialogOp.show();
        }
        dialogOp.initCustemView(null, getResources().getString(R.string.OpNotify), null, null, getResources().getString(R.string.OpNotifyConfirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnterSuccess) {
                    if (bjPlayerFragment != null && bjPlayerFragment.getBjPlayerView() != null && !bjPlayerFragment.getBjPlayerView().isPlaying()) {
                        doPlay();
                        bjPlayerFragment.getControlPresenter().onHide();
                    }
                }
                isGoon = true;
                dialogOp.dismiss();
            }
        }, getResources().getString(R.string.OpNotifyCancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bjPlayerFragment != null && bjPlayerFragment.getBjPlayerView() != null && bjPlayerFragment.getBjPlayerView().isPlaying()) {
                    bjPlayerFragment.getBjPlayerView().onPause();
                }
                isGoon = false;
                clickCancel=true;
                dialogOp.dismiss();
            }
        });
    }
}
