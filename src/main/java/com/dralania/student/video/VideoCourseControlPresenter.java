/*
 * Drives the on-screen controls of an embedded course video player. It finds the top bar, bottom
 * bar, option menus, loading and error panels and three scrolling comment lines in a supplied
 * layout, then wires their clicks either to the player view or to host callbacks. The player
 * pushes duration, position, play state, orientation, loading and errors in through the top,
 * center and bottom contract methods, and these refresh the labels, seek bar and view visibility.
 * Swipes set a seek target, window brightness or music volume, and scrollUp commits the seek once
 * the finger lifts. In live-back mode the player and a placeholder view are also resized and moved
 * together in the bottom-right corner, which needs the VideoControalListener to be set first.
 */
package com.dralania.student.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baijiahulian.player.BJPlayerView;
import com.baijiahulian.player.bean.VideoItem;
import com.baijiahulian.player.playerview.IPlayerBottomContact;
import com.baijiahulian.player.playerview.IPlayerCenterContact;
import com.baijiahulian.player.playerview.IPlayerTopContact;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.plugins.share.common.IntentManager;
import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.R;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ShareInfoModel;
import com.dralania.student.model.UserModel;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.ShareUtil;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One object fills four roles: the top, center and bottom views the player talks to, and the
 * gesture listener of VideoGestureControlView. All four share the fields below.
 */
public class VideoCourseControlPresenter implements IPlayerTopContact.TopView,
        IPlayerCenterContact.CenterView, IPlayerBottomContact.BottomView,
        VideoGestureControlView.VideoGestureControlListener {

    private Context context;

    /**
     * True while landscape follows the sensor (either landscape direction), false while it is
     * locked to one landscape direction; the mOrientation button toggles it.
     */
    private boolean isSensor;
    private boolean isLandscape;// 是否是横屏
    private boolean isLiveBack;// 是否是直播回放
    private String danmakuContent;// 弹幕信息
    private UserModel user;
    private boolean isVideoVisibility = false;// 记录小窗口播放状态
    private boolean isVideoFullScreen = false;// 记录小窗口播放大小
    /**
     * Starts true, so the first setOrientation in live-back mode shrinks the player to 1x1 until
     * setPlayerHidden(false) is called.
     */
    private boolean isVideoClose = true;// 记录是否是关闭状态
    private boolean isOptionsShow = false;//判断选项选框是否展示


    /**
     * Backing list for ListAdapter. changeLessonList fills it with the lessons plus any chapter
     * header rows it inserts.
     */
    private List<VideoCourseDetailItemModel> itemModels = new ArrayList<VideoCourseDetailItemModel>();// 课程集合

    private TextView topDanmaku; // 顶部弹幕
    private TextView middleDanmaku; // 中部弹幕
    private TextView bottomDanmaku; // 底部弹幕

    /**
     * Message code the handler turns into onControlHide; onControlShow schedules it five seconds
     * ahead.
     */
    private static final int WHAT_AUTO_HIDE_CONTROLLERS = 1;

    /**
     * TOP
     */

    // 播放器宿主容器
    private RelativeLayout container;
    // 小窗口播放器占位容器
    private View nullContainer;
    // 头部播放器容器
    private RelativeLayout mTopContainer;
    //播放器容器
    public RelativeLayout bjPlayerViewContainer;
    //头部返回按钮
    private ImageView mBackImg;
    //头部title
    private TextView mTitle;
    //头部分享按钮
    private ImageView mShareImg;
    //置顶头部分享按钮
    private ImageView mShareImg1;
    //返回按钮
    private ImageView mBackImg1;
    //顶部背景透明色
    private LinearLayout mTopLlBg;
    //收藏按钮
    private ImageView mCollect;
    //倍速播放
    private TextView mSpeed;
    //屏幕朝向
    private ImageView mOrientation;
    private ImageView mBackImg2;
    //课程列表
    private RelativeLayout mLessonContainer;
    //课程列表
    private ListView mLessonListView;
    private ListAdapter adapter;
    //清晰度
    private RelativeLayout mClarityContainer;
    //超清
    private TextView mClaritySuper;
    //高清
    private TextView mClarityHigh;
    //标清
    private TextView mClarityLow;
    //倍速值列表
    private RelativeLayout mSpeedContainer;
    private TextView mSpeed1;
    private TextView mSpeed12;
    private TextView mSpeed15;
    private TextView mSpeed18;
    /**
     * bottom
     */

    // 播放器底部容器
    private LinearLayout mBottomContainer;
    // 进度条
    private SeekBar mSeekBar;
    // 播放按钮
    private ImageView mPlayBtn;
    // 下一集按钮
    private ImageView mNextBtn;
    // 当前播放时间
    private TextView mCurrentPos;
    // 播放总时长
    private TextView mDurationTxt;
    // 播放时长
    private TextView mPosDuration;
    // 清晰度按钮
    private TextView mClarity;
    // 视频选集
    private TextView mLesson;
    // 横竖屏切换按钮
    private ImageView mSwitchBtn;

    //小窗口打开按钮
    private ImageView mOpenVideoTv;


    /**
     * progressBar
     */
    // 加载视频容器控件
    private LinearLayout mProgressBarContainer;
    // 加载提示文字
    private TextView mProgressBarTxt;

    /**
     * error
     */
    // 错误提示控件
    private LinearLayout mErrorContainer;
    // 错误提示文字
    private TextView mErrorTxt;

    private View view;
    private boolean isPath;

    /**
     * danmu
     */
    private Animation translate;
    /**
     * Counter read modulo 3 by startDanmaku to choose the next comment line. Starting at 1 makes
     * the top line go first.
     */
    private int danmakuFlag = 1;


    /**
     * 是否播放离线视频
     */
    private boolean isOffline;
    private boolean isChapter;
    /**
     * Id of the lesson the list highlights in orange; set through clickItem.
     */
    private String fid;


    /**
     * Callbacks to the host for actions this class can't complete alone: the favourite button, the
     * next button and a tap on the error panel.
     */
    public interface DoAction {
        void doFavourite();

        void doNext();

        void doErrorTry();
    }

    private DoAction doAction;

    /**
     * Stays null until setData runs, and until then both share buttons do nothing.
     */
    private ShareInfoModel shareModel;

    private ResultDataModel resultModel;
    private BJPlayerView mPlayer;
    /**
     * Window attributes read once in initGestureControlData. changeBrightness edits
     * screenBrightness here and pushes it back with window.setAttributes.
     */
    private WindowManager.LayoutParams mLayoutParams;

    /**
     * Null until setShowSwitchPlayerSizeListener. The open-video button, setPlayerHidden and the
     * live-back small-window tap all call it without a check.
     */
    private BjPlayerFragment.VideoControalListener listener;

    /**
     * Shows or removes the gesture overlay. It also decides whether a live-back tap inside the
     * small window forwards to listener.show().
     */
    public void setIsOptionsShow(boolean enable) {
        this.isOptionsShow = enable;
        if (enable) {
            videoGestureControlView.setVisibility(View.VISIBLE);
        } else {
            videoGestureControlView.setVisibility(View.GONE);
        }
    }

    public String getDanmakuContent() {
        return danmakuContent;
    }

    /**
     * A null value is stored as "", so getDanmakuContent doesn't return null once this has run.
     * All three lines get the same text; startDanmaku picks which one animates.
     */
    public void setDanmakuContent(String danmakuContent) {
        if (danmakuContent == null) {
            this.danmakuContent = "";
        } else {
            this.danmakuContent = danmakuContent;
        }

        topDanmaku.setText(getDanmakuContent());
        middleDanmaku.setText(getDanmakuContent());
        bottomDanmaku.setText(getDanmakuContent());
    }

    /**
     * Set by slideProgress and cleared by scrollUp, so a seek is only committed after a horizontal
     * swipe. isVolumeCurrent works the same way for changeVolume and the statistics event.
     */
    private boolean isPlayerCurrent = false;//是否快进或快退
    private boolean isVolumeCurrent = false;//是否音量改变

    @Override
    public void setSeekBarDraggable(boolean isDraggable) {
    }

    /**
     * The flag is stored before getVideoType is called, because that method reads it. Share is
     * hidden in live-playback activities, and the placeholder is shown only in live-back mode.
     */
    public void setIsLiveBack(boolean isLiveBack) {
        this.isLiveBack = isLiveBack;
        mShareImg.setVisibility(getVideoType() == VideoType.LivePlayBack ? View.INVISIBLE : View.VISIBLE);
        if (!isLiveBack) {
            nullContainer.setVisibility(View.GONE);
        } else {
            nullContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setPath(boolean isPath) {
        this.isPath = isPath;
    }

    /**
     * Normal is an ordinary course video. The two live types differ only by the host activity's
     * class (see getVideoType).
     */
    private enum VideoType {Normal, LiveVideo, LivePlayBack}

    /**
     * Player duration and position, in the units formatDuration expects. updateVideoProgress turns
     * them into labels and a 0..100 seek bar value.
     */
    private int mDuration = 0;
    private int mCurrentPosition = 0;
    /**
     * Seek target worked out by slideProgress and sent to the player in scrollUp.
     */
    private int currentDuration = 0;
    private int oldVideoProgress = 0;
    private int newVideoProgress = 0;
    /**
     * Brightness captured at the start of a gesture on the window's 0..1 scale. It starts at -1,
     * the value a window uses when it follows the system brightness.
     */
    private float brightness = -1;
    private BrightnessHelper brightnessHelper;
    private int maxVolume; // 系统最大音量
    private AudioManager audioManager; // 获取系统服务
    /**
     * Music volume captured at construction and again on each onDown. A volume swipe is measured
     * from this value, not from the last step.
     */
    private int oldVolume = 0;// 获取系统音量值
    private int newVolume = 0;
    private Window window;
    /**
     * Seek bar progress when the thumb was grabbed. It sets the arrow direction while dragging.
     */
    private int oldProgress = 0;
    private GestureChangeShowLayout gestureChangeShowLayout;

    /**
     * Returns Normal unless isLiveBack is set. In that case the class of the host context decides
     * between LivePlayBack and LiveVideo.
     */
    public VideoType getVideoType() {
        VideoType videoType = VideoType.Normal;
        if (isLiveBack) {
            if (context instanceof LivePlayBackActivity) {
                videoType = VideoType.LivePlayBack;
            } else {
                videoType = VideoType.LiveVideo;
            }
        }
        return videoType;
    }

    /**
     * Created with the default constructor, so it is tied to the looper of the thread that builds
     * the presenter. Its only message hides the controls.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_AUTO_HIDE_CONTROLLERS:
                    onControlHide();
                    break;
            }
        }
    };
    /**
     * String passed in by the caller and given to the player in onVideoInfoLoaded. It is unrelated
     * to the string getCustomerStr builds for statistics.
     */
    private String customerStr;
    private VideoGestureControlView videoGestureControlView;

    /**
     * The order matters. Views must be found before gesture setup, listeners and progress refresh
     * use them, and the animation is created last. The context must be a BaseFragmentActivity,
     * because initGestureControlData casts it.
     */
    public VideoCourseControlPresenter(Context context, View view,
                                       final BJPlayerView playView, RelativeLayout bjPlayerViewContainer, boolean isOffline, String customerStr) {
        this.bjPlayerViewContainer = bjPlayerViewContainer;
        this.context = context;
        this.view = view;
        this.mPlayer = playView;
        this.isOffline = isOffline;
        this.customerStr = customerStr;
        // The user is read once here. scrollUp checks it for null before reporting, since
        // getCustomerStr reads user.number.
        this.user = UserHolderUtil.getUserHolder(context).getUser();
        // 加载播放器 UI
        initView();
        initGestureControlData();
        registListener();
        // 进度条初始化
        updateVideoProgress();
        // Syncs the orientation layout and play icon with the player's current state. isLiveBack
        // is still false at this point, so setOrientation doesn't touch the unset listener.
        setOrientation(playView.getOrientation());
        setIsPlaying(playView.isPlaying());
        initDanmakuAnimaltion();
    }

    /**
     * Looks up every control by id in the supplied view. The casts assume the layout uses these
     * widget types, and everything else in the class relies on these fields being set.
     */
    private void initView() {
        container = (RelativeLayout) view
                .findViewById(R.id.view_video_coursede_control_container);

        nullContainer = view
                .findViewById(R.id.view_video_coursede_control_null_container);

        mTopContainer = (RelativeLayout) view
                .findViewById(R.id.view_video_coursede_control_top_container);
        permanentTopContainer = (RelativeLayout) view.findViewById(R.id.permanent_top_container);
        mTopLlBg = (LinearLayout) view.findViewById(R.id.top_ll_bg);
        mBackImg = (ImageView) view
                .findViewById(R.id.view_video_coursede_control_back);
        mBackImg1 = (ImageView) view
                .findViewById(R.id.view_video_coursede_control_back1);
        mBackImg2 = (ImageView) view.findViewById(R.id.view_video_coursede_control_back2);

        mTitle = (TextView) view.findViewById(R.id.view_video_coursede_control_title);
        mShareImg = (ImageView) view.findViewById(R.id.view_video_coursede_control_share);
        mShareImg1 = (ImageView) view.findViewById(R.id.view_video_coursede_control_share1);
        mCollect = (ImageView) view.findViewById(R.id.view_video_coursede_control_collect);
        mSpeed = (TextView) view.findViewById(R.id.view_video_coursede_control_speed);
        mOrientation = (ImageView) view.findViewById(R.id.view_video_coursede_control_screen_orientation);
        mLessonContainer = (RelativeLayout) view.findViewById(R.id.view_video_coursede_control_lesson_container);
        mLessonListView = (ListView) view.findViewById(R.id.view_video_coursede_control_lesson_listview);
        mClarityContainer = (RelativeLayout) view.findViewById(R.id.view_video_coursede_control_clarity_container);
        mClaritySuper = (TextView) view.findViewById(R.id.view_video_coursede_control_clarity_super);
        mClarityHigh = (TextView) view.findViewById(R.id.view_video_coursede_control_clarity_high);
        mClarityLow = (TextView) view.findViewById(R.id.view_video_coursede_control_clarity_low);
        mSpeedContainer = (RelativeLayout) view.findViewById(R.id.view_video_coursede_control_spped_container);
        mSpeed1 = (TextView) view.findViewById(R.id.view_video_coursede_control_spped1);
        mSpeed12 = (TextView) view.findViewById(R.id.view_video_coursede_control_spped12);
        mSpeed15 = (TextView) view.findViewById(R.id.view_video_coursede_control_spped15);
        mSpeed18 = (TextView) view.findViewById(R.id.view_video_coursede_control_spped18);
        // 加载视频进度提示控件
        mProgressBarContainer = (LinearLayout) view
                .findViewById(R.id.video_bjplayer_loader_progressbar_container);

        mProgressBarTxt = (TextView) view.findViewById(R.id.video_bjplayer_loader_txt);


        // 加载视频错误提示控件
        mErrorContainer = (LinearLayout) view
                .findViewById(R.id.video_bjplayer_error_info_container);

        mErrorTxt = (TextView) view.findViewById(R.id.video_bjplayer_error_info_txt);

        // The adapter reads itemModels directly, so changeLessonList and clickItem only need to
        // call notifyDataSetChanged.
        adapter = new ListAdapter();
        mLessonListView.setAdapter(adapter);
        // 播放器底部 UI 加载
        mBottomContainer = (LinearLayout) view.findViewById(R.id.view_video_coursede_control_bottom_container);
        mSeekBar = (SeekBar) view.findViewById(R.id.view_video_coursede_control_seekbar);
        mPlayBtn = (ImageView) view.findViewById(R.id.view_video_coursede_control_play_btn);
        mNextBtn = (ImageView) view.findViewById(R.id.view_video_coursede_control_next_btn);
        mCurrentPos = (TextView) view.findViewById(R.id.view_video_coursede_control_current_pos_tx);
        mDurationTxt = (TextView) view.findViewById(R.id.view_video_coursede_control_duration_tx);
        mPosDuration = (TextView) view.findViewById(R.id.view_video_coursede_control_pos_duration_tx);
        mClarity = (TextView) view.findViewById(R.id.view_video_coursede_control_clarity);
        mLesson = (TextView) view.findViewById(R.id.view_video_coursede_control_lesson);
        mSwitchBtn = (ImageView) view.findViewById(R.id.view_video_coursede_control_orientation_switch_btn);

        // 弹幕
        topDanmaku = (TextView) view.findViewById(R.id.top_danmaku);
        middleDanmaku = (TextView) view.findViewById(R.id.middle_danmaku);
        bottomDanmaku = (TextView) view.findViewById(R.id.bottom_danmaku);


        mOpenVideoTv = (ImageView) view.findViewById(R.id.view_video_coursede_control_open_video);
        videoGestureControlView = (VideoGestureControlView) view.findViewById(R.id.fragment_bj_player_gesture_control_view);
        gestureChangeShowLayout = (GestureChangeShowLayout) view.findViewById(R.id.fragment_bj_player_gesture_show_layout);
    }

    /**
     * Registers this object as the gesture listener and caches what gestures need: the window and
     * its attributes, a brightness helper, the audio service, the maximum music volume and the
     * starting volume.
     */
    private void initGestureControlData() {
        videoGestureControlView.setVideoGestureControlListener(this);
        videoGestureControlView.setVideoViewPosition(nullContainer.getLeft(), nullContainer.getTop());
        BaseFragmentActivity activity = (BaseFragmentActivity) context;
        window = activity.getWindow(); //得到当前窗口
        mLayoutParams = window.getAttributes();
        brightnessHelper = new BrightnessHelper(activity);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        oldVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值

    }

    /**
     * Attaches every click, seek bar and menu handler. Whether the clarity button works is decided
     * here from isOffline, and whether the second share button shows is decided from the host
     * class.
     */
    private void registListener() {
        // The listeners here and below do nothing, but registering them makes these views
        // clickable. Taps on them are therefore consumed instead of passing to views behind.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        nullContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayer == null) {
                    return;
                }
                // In landscape the back press goes to the player and the bars are hidden. With
                // isPath set, the activity is finished as well.
                if (isLandscape) {
                    mPlayer.onBackPressed();
                    onControlHide();
                    if (isPath) {
                        ((BaseFragmentActivity) context).finish();
                    }
                } else {
                    // In portrait the activity finishes only when the player's onBackPressed
                    // returns false.
                    if (!mPlayer.onBackPressed()) {
                        ((BaseFragmentActivity) context).finish();
                    }
                }
            }
        });
        // Second back button with the same behaviour as mBackImg.
        mBackImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayer == null) {
                    return;
                }
                if (isLandscape) {
                    mPlayer.onBackPressed();
                    onControlHide();
                    if (isPath) {
                        ((BaseFragmentActivity) context).finish();
                    }
                } else {
                    if (!mPlayer.onBackPressed()) {
                        ((BaseFragmentActivity) context).finish();
                    }
                }
            }
        });

        // Opens or closes the speed menu. Picking a speed closes it again.
        mSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSpeedContainer.getVisibility() != View.VISIBLE) {
                    mSpeedContainer.setVisibility(View.VISIBLE);
                } else {
                    mSpeedContainer.setVisibility(View.GONE);
                }
            }
        });
        // Each speed item clears the highlights, marks itself orange, closes the menu and passes a
        // rate code to the player. Here 1x is sent as code 0 with label "1", which setSpeed shows
        // as 加速 rather than "1x".
        mSpeed1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reSetSpeedView();
                mSpeed1.setTextColor(context.getResources().getColor(R.color.orange_n));
                mSpeedContainer.setVisibility(View.GONE);
                if (mPlayer != null) {
                    mPlayer.setVideoRate(0);
                    setSpeed("1");
                }
            }
        });
        // Rate code 12 with label "1.2", shown on the speed button as "1.2x".
        mSpeed12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reSetSpeedView();
                mSpeed12.setTextColor(context.getResources().getColor(R.color.orange_n));
                mSpeedContainer.setVisibility(View.GONE);
                if (mPlayer != null) {
                    mPlayer.setVideoRate(12);
                    setSpeed("1.2");
                }
            }
        });
        mSpeed15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reSetSpeedView();
                mSpeed15.setTextColor(context.getResources().getColor(R.color.orange_n));
                mSpeedContainer.setVisibility(View.GONE);
                if (mPlayer != null) {
                    mPlayer.setVideoRate(15);
                    setSpeed("1.5");
                }
            }
        });
        mSpeed18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reSetSpeedView();
                mSpeed18.setTextColor(context.getResources().getColor(R.color.orange_n));
                mSpeedContainer.setVisibility(View.GONE);
                if (mPlayer != null) {
                    mPlayer.setVideoRate(18);
                    setSpeed("1.8");
                }
            }
        });


        mShareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInfo();
            }
        });

        // In live-playback activities the second share button is hidden and gets no listener.
        if (context instanceof LivePlayBackActivity) {
            mShareImg1.setVisibility(View.GONE);
        } else {
            mShareImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareInfo();
                }
            });
        }

        mCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (doAction != null) {
                    doAction.doFavourite();
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Set only between onStartTrackingTouch and onStopTrackingTouch, so progress changes
            // made by updateVideoProgress don't show the gesture popup or trigger a seek.
            boolean userTouch;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (userTouch) {
                    // The arrow compares the current progress with the progress at the start of
                    // the drag: right when it is larger, left otherwise (including equal).
                    if (progress > oldProgress) {
                        gestureChangeShowLayout.setImageResource(R.drawable.ic_player_control_slide_progress_right);
                    } else {
                        gestureChangeShowLayout.setImageResource(R.drawable.ic_player_control_slide_progress_left);
                    }
                    gestureChangeShowLayout.setDurationVisiBility();
                    // The popup shows the time under the thumb as progress * duration / 100. For
                    // example, progress 40 with duration 600 gives 240. The hour field is
                    // requested once duration reaches 60*60.
                    gestureChangeShowLayout.setControalDuration(VideoUtils.formatDuration(seekBar.getProgress() * mDuration / 100, mDuration >= 60 * 60), VideoUtils.formatDuration(mDuration));
                    gestureChangeShowLayout.show();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userTouch = true;
                oldProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (userTouch) {
                    // Same conversion as the popup, e.g. 25 of 100 on a 360 duration seeks to 90.
                    int pos = seekBar.getProgress() * mDuration / 100;
                    mPlayer.seekVideo(pos);
                }
                userTouch = false;
                // The bars are hidden straight after a seek, without waiting for the five-second
                // timer.
                onControlHide();
            }
        });

        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayer == null) {
                    return;
                }
                // Toggles playback from the player's own state. The icon is updated later through
                // setIsPlaying.
                if (mPlayer.isPlaying()) {
                    mPlayer.pauseVideo();
                } else {
                    mPlayer.playVideo(false);
                    onHide();
                }
            }
        });

        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (doAction != null) {
                    doAction.doNext();
                }
            }
        });

        // Offline videos get no clarity menu; the button only turns a dimmed colour. Online, the
        // clarity and lesson menus close each other, so at most one is open.
        if (!isOffline) {
            mClarity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mLessonContainer.getVisibility() == View.VISIBLE) {
                        mLessonContainer.setVisibility(View.GONE);
                    }
                    if (mClarityContainer.getVisibility() != View.VISIBLE) {
                        // The menu is rebuilt from the current video item before it is shown, so
                        // hidden definitions and the highlight match the playing stream.
                        setFocusDefinition();
                        mClarityContainer.setVisibility(View.VISIBLE);
                    } else {
                        mClarityContainer.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            mClarity.setTextColor(context.getResources().getColor(R.color.transment_white_low));
        }

        mLesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClarityContainer.getVisibility() == View.VISIBLE) {
                    mClarityContainer.setVisibility(View.GONE);
                }
                if (mLessonContainer.getVisibility() != View.VISIBLE) {
                    mLessonContainer.setVisibility(View.VISIBLE);
                } else {
                    mLessonContainer.setVisibility(View.GONE);
                }
            }
        });
        mSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayer == null) {
                    return;
                }
                mPlayer.switchOrientation();
                onControlHide();
            }
        });
        mOrientation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between a fixed landscape direction (lock icon) and sensor-driven
                // landscape (unlock icon).
                if (isSensor) {
                    isSensor = false;
                    mOrientation.setImageResource(R.drawable.ic_player_lock_n);
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//锁定为横屏
                } else {
                    isSensor = true;
                    mOrientation.setImageResource(R.drawable.ic_player_unlock_n);
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);//横屏随重力感应翻转
                }
            }
        });
        mErrorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error panel hides itself before the retry, so a new failure can show it
                // again through showError.
                mErrorContainer.setVisibility(View.GONE);
                if (doAction != null) {
                    doAction.doErrorTry();
                }
            }
        });
        mOpenVideoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the host to reopen the video, then clears the small-window flag and hides
                // this button.
                listener.openVideo();
                isVideoVisibility = false;
                mOpenVideoTv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * In live-back mode this resizes the player to full screen or to the small window. Otherwise
     * it just toggles the control bars based on whether the top bar is visible.
     */
    public void setPlayerSize(boolean isVideoFullScreen) {
        this.isVideoFullScreen = isVideoFullScreen;
        if (isLiveBack) {
            if (isVideoFullScreen) {
                switchPlayerFullScreen();
            } else {
                switchPlayerMinScreen();
            }
        } else {
            if (mTopContainer.getVisibility() == View.VISIBLE) {
                onControlHide();
            } else {
                onControlShow();
            }
        }
    }

    /**
     * Records whether the open-video button should show. setOrientation and setPlayerHidden reuse
     * this flag later.
     */
    public void setOpenVideoTvVisibility(boolean isVisibility) {
        isVideoVisibility = isVisibility;
        if (isVisibility) {
            mOpenVideoTv.setVisibility(View.VISIBLE);
        } else {
            mOpenVideoTv.setVisibility(View.GONE);
        }
    }

    /**
     * Resets all three labels to white, shows only the definitions the current video item offers,
     * re-registers their clicks and marks the playing definition orange.
     */
    private void setFocusDefinition() {
        mClaritySuper.setTextColor(context.getResources().getColor(R.color.white));
        mClarityHigh.setTextColor(context.getResources().getColor(R.color.white));
        mClarityLow.setTextColor(context.getResources().getColor(R.color.white));
        // When the item has no play info at all, every definition is hidden and the menu opens
        // empty.
        if (mPlayer.getVideoItem().playInfo == null) {
            mClarityLow.setVisibility(View.GONE);
            mClarityHigh.setVisibility(View.GONE);
            mClaritySuper.setVisibility(View.GONE);
        } else {
            mClarityLow.setVisibility(mPlayer.getVideoItem().playInfo.low != null ? View.VISIBLE : View.GONE);
            mClarityHigh.setVisibility(mPlayer.getVideoItem().playInfo.high != null ? View.VISIBLE : View.GONE);
            mClaritySuper.setVisibility(mPlayer.getVideoItem().playInfo.superHD != null ? View.VISIBLE : View.GONE);
        }

        // Each option posts a definition event with its code as a string (2 super, 1 high, 0 low),
        // switches the player to that code and closes the menu. The listeners are replaced each
        // time the menu opens.
        mClaritySuper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyEventBusType myEventBusType = new MyEventBusType(MyEventBusType.VIDEO_COURSE_DEFINITION);
                myEventBusType.addParmas("definition", "2");
                EventBus.getDefault().post(myEventBusType);
                mPlayer.setVideoDefinition(2);
                mClarityContainer.setVisibility(View.GONE);
            }
        });
        mClarityHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyEventBusType myEventBusType = new MyEventBusType(MyEventBusType.VIDEO_COURSE_DEFINITION);
                myEventBusType.addParmas("definition", "1");
                EventBus.getDefault().post(myEventBusType);
                mPlayer.setVideoDefinition(1);
                mClarityContainer.setVisibility(View.GONE);

            }
        });
        mClarityLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyEventBusType myEventBusType = new MyEventBusType(MyEventBusType.VIDEO_COURSE_DEFINITION);
                myEventBusType.addParmas("definition", "0");
                EventBus.getDefault().post(myEventBusType);
                mPlayer.setVideoDefinition(0);
                mClarityContainer.setVisibility(View.GONE);

            }
        });

        // Codes outside 0..2 leave all three labels white.
        switch (mPlayer.getVideoDefinition()) {
            case 0:
                mClarityLow.setTextColor(context.getResources().getColor(R.color.orange_n));

                break;
            case 1:
                mClarityHigh.setTextColor(context.getResources().getColor(R.color.orange_n));

                break;
            case 2:
                mClaritySuper.setTextColor(context.getResources().getColor(R.color.orange_n));

                break;
        }
    }

    /**
     * Reads the width of the default display. setPlayerToTop, setPlayerToBottonm and
     * swithPlayerSize compare the player's width against it to decide whether the player fills the
     * screen.
     */
    @SuppressWarnings("deprecation")
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth(); // 手机屏幕的宽度
        return width;

    }

    /**
     * Maps the definition code to the button label: 0 standard, 1 high, 2 super. Unknown codes
     * fall back to standard.
     */
    public void setDefinition(int definitionCode) {
        switch (definitionCode) {
            case 0:
                mClarity.setText("标清");
                break;
            case 1:
                mClarity.setText("高清");
                break;
            case 2:
                mClarity.setText("超清");
                break;
            default:
                mClarity.setText("标清");
                break;
        }
    }

    public void setTitleName(String titleName) {
        mTitle.setText(titleName);
    }

    public void setCollect(boolean isfavorite) {
        if (isfavorite) {
            mCollect.setImageResource(R.drawable.ic_detail_collect_orange_n);
        } else {
            mCollect.setImageResource(R.drawable.ic_detail_collect_line_white_w_n);
        }
    }

    public void doAction(DoAction doAction) {
        this.doAction = doAction;
    }

    /**
     * Stores the host listener and reports the music volume read during construction to it
     * straight away.
     */
    public void setShowSwitchPlayerSizeListener(BjPlayerFragment.VideoControalListener listener) {
        this.listener = listener;

        listener.systemMusicVolume(oldVolume);
    }

    /**
     * Lesson picker adapter over itemModels. Rows with a section_id are playable lessons; rows
     * without one are chapter header titles.
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemModels.size();
        }

        @Override
        public Object getItem(int position) {
            return itemModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles row views through a ViewHolder kept in the view's tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_video_player_lesson_select, null);
                holder = new ViewHolder();
                holder.state = (TextView) convertView.findViewById(R.id.item_video_player_lesson_select_state);
                holder.text = (TextView) convertView.findViewById(R.id.item_video_player_lesson_select_text);
                holder.title = (TextView) convertView.findViewById(R.id.item_video_player_lesson_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // All three text views are hidden first, because a recycled row may have been a header
            // or a lesson before.
            holder.state.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
            holder.text.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(itemModels.get(position).section_id)) {
                // A pay_status of "3" adds the 试听 (trial) badge. A null status shows no badge.
                if (itemModels.get(position).getPay_status() != null && itemModels.get(position).getPay_status().equals("3")) {
                    holder.state.setVisibility(View.VISIBLE);
                    holder.state.setText("试听");
                }
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setText(itemModels.get(position).index + ". " + itemModels.get(position).title);
                // The lesson whose fid matches the one passed to clickItem is drawn orange and the
                // rest white. A row with no fid can't match, because an empty fid is skipped.
                if (!TextUtils.isEmpty(fid) && fid.equals(itemModels.get(position).fid)) {
                    holder.text.setTextColor(context.getResources().getColor(R.color.orange_n));
                } else {
                    holder.text.setTextColor(context.getResources().getColor(R.color.white));
                }

                // A tap posts the row's section_id on the event bus; this class doesn't change
                // playback itself.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyEventBusType myEventBusType = new MyEventBusType(MyEventBusType.VIDEO_COURSE_CLICK_POSITION);
                        myEventBusType.addParmas("section_id", itemModels.get(position).section_id);
                        EventBus.getDefault().post(myEventBusType);
                    }
                });
            } else {
                // The click listener is cleared because the recycled view may still carry a lesson
                // row's listener.
                convertView.setOnClickListener(null);
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(itemModels.get(position).title);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView state;
            TextView text;
            TextView title;
        }
    }

    /**
     * Keeps the result and takes its share info for the share buttons. The model must not be null,
     * since share_info is read directly.
     */
    public void setData(ResultDataModel resultModel) {
        this.resultModel = resultModel;
        this.shareModel = resultModel.share_info;

    }

    /**
     * Serialises the share info to JSON and picks the share screen: the app's ShareUtil when
     * share_course is set, the plugin IntentManager otherwise. Nothing happens until setData has
     * supplied share info.
     */
    private void shareInfo() {
        if (shareModel != null) {
            Intent shareIntent;
            if (shareModel.share_course != null) {
                shareIntent = ShareUtil.getShareIntent(context, MyGson.gson.toJson(shareModel));
            } else {
                shareIntent = IntentManager.getShareIntent(context, MyGson.gson.toJson(shareModel));
            }
            context.startActivity(shareIntent);
        }
    }

    /**
     * A non-empty value puts a down-arrow icon and a speed label on the button, with "1" shown as
     * 加速 and others as value plus "x". An empty value only swaps in an up-arrow icon and keeps the
     * label.
     */
    private void setSpeed(String s) {
        if (!TextUtils.isEmpty(s)) {
            Drawable  animationDrawable = context.getResources().getDrawable(R.drawable.ic_triangle_down_gray_n);
            // setCompoundDrawables draws a drawable using its existing bounds, so the bounds are
            // set to the drawable's intrinsic minimum size first.
            animationDrawable.setBounds(0, 0, animationDrawable.getMinimumWidth(), animationDrawable.getMinimumHeight());
            mSpeed.setCompoundDrawables(null, null, animationDrawable, null);
            if (s.equals("1")) {
                mSpeed.setText("加速");
            } else {
                mSpeed.setText(s + "x");
            }
        } else {
            Drawable  animationDrawable = context.getResources().getDrawable(R.drawable.ic_triangle_up_gray_n);
            animationDrawable.setBounds(0, 0, animationDrawable.getMinimumWidth(), animationDrawable.getMinimumHeight());
            mSpeed.setCompoundDrawables(null, null, animationDrawable, null);
        }
    }

    /**
     * Clears the orange mark from all four speed items before the chosen one is highlighted.
     */
    private void reSetSpeedView() {
        mSpeed1.setTextColor(context.getResources().getColor(R.color.white));
        mSpeed12.setTextColor(context.getResources().getColor(R.color.white));
        mSpeed15.setTextColor(context.getResources().getColor(R.color.white));
        mSpeed18.setTextColor(context.getResources().getColor(R.color.white));
    }

    @Override
    public void onBind(IPlayerBottomContact.IPlayer player) {
    }

    /**
     * A new duration re-renders the labels and seek bar, because the percentage and the hour
     * format both depend on it.
     */
    @Override
    public void setDuration(int duration) {
        mDuration = duration;
        updateVideoProgress();
    }

    /**
     * The comment check runs on the new position before it is stored, and updateVideoProgress then
     * refreshes the labels and seek bar.
     */
    @Override
    public void setCurrentPosition(int pos) {
        startDanmaku(pos);
        mCurrentPosition = pos;
        Log.i("mine","----------------seek--------------->"  + String.valueOf(mCurrentPosition));
        updateVideoProgress();

    }

    /**
     * Starts one comment animation at each positive position that is a multiple of 300 (300, 600,
     * 900…). It cycles through the top, middle and bottom lines, driven by danmakuFlag.
     */
    private void startDanmaku(int mCurrentPosition) {
        int currentPosition = mCurrentPosition;
        if (currentPosition > 0 && currentPosition % 300 == 0) {
            // With danmakuFlag starting at 1, the lines go top (1 % 3), middle (2 % 3), bottom (3
            // % 3), then back to top.
            int flag = danmakuFlag % 3;
            switch (flag) {
                case 0:
                    topDanmaku.setVisibility(View.INVISIBLE);
                    middleDanmaku.setVisibility(View.INVISIBLE);
                    bottomDanmaku.setVisibility(View.VISIBLE);
                    bottomDanmaku.startAnimation(translate);
                    bottomDanmaku.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    topDanmaku.setVisibility(View.VISIBLE);
                    middleDanmaku.setVisibility(View.INVISIBLE);
                    middleDanmaku.setVisibility(View.INVISIBLE);
                    topDanmaku.startAnimation(translate);
                    topDanmaku.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    topDanmaku.setVisibility(View.INVISIBLE);
                    middleDanmaku.setVisibility(View.VISIBLE);
                    middleDanmaku.setVisibility(View.INVISIBLE);
                    middleDanmaku.startAnimation(translate);
                    middleDanmaku.setVisibility(View.INVISIBLE);
                    break;
            }
            danmakuFlag++;
        }
    }

    /**
     * A single Animation instance loaded from the left-to-right resource is shared by all three
     * comment lines.
     */
    private void initDanmakuAnimaltion() {
        translate = AnimationUtils.loadAnimation(context, R.anim.danmu_left_to_right);
        topDanmaku.setAnimation(translate);
        middleDanmaku.setAnimation(translate);
        bottomDanmaku.setAnimation(translate);


    }

    /**
     * isPlaying
     */
    @Override
    public void setIsPlaying(boolean isPlaying) {
        if (isPlaying) {
            mPlayBtn.setImageResource(R.drawable.bjplayer_ic_pause);
        } else {
            mPlayBtn.setImageResource(R.drawable.bjplayer_ic_play);
        }
    }

    /**
     * buffer
     */
    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onBind(IPlayerCenterContact.IPlayer player) {
    }

    @Override
    public boolean onBackTouch() {
        return false;
    }

    @Override
    public void showProgressSlide(int gestureType) {

    }

    /**
     * Hides both bars while the loading panel shows the player's message. dismissLoading removes
     * only the panel and leaves the bars hidden.
     */
    @Override
    public void showLoading(String message) {

        mTopContainer.setVisibility(View.GONE);
        mBottomContainer.setVisibility(View.GONE);
        mProgressBarContainer.setVisibility(View.VISIBLE);
        mProgressBarTxt.setText(message);
    }

    @Override
    public void dismissLoading() {
        mProgressBarContainer.setVisibility(View.GONE);
    }

    @Override
    public void showVolumeSlide(int percent, int gestureType) {
    }

    @Override
    public void showBrightnessSlide(int percent) {
    }

    @Override
    public void showError(int what, int extra) {


    }

    /**
     * Hides both bars and shows the message in the error panel. Tapping the panel hides it and
     * calls doErrorTry.
     */
    @Override
    public void showError(int errorCode, String msg) {
        mTopContainer.setVisibility(View.GONE);
        mBottomContainer.setVisibility(View.GONE);
        mErrorContainer.setVisibility(View.VISIBLE);
        mErrorTxt.setText(msg);
    }

    @Override
    public void showWarning(String msg) {

    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    /**
     * VideoGestureControlListener触摸手势
     */
    @Override
    public void onDown(MotionEvent event) {
        brightness = mLayoutParams.screenBrightness;
        oldVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // -1 means the window has no brightness override, so the helper's value is read instead
        // and divided by 255.0 to match the 0..1 scale.
        if (brightness == -1) {
            brightness = brightnessHelper.getBrightness() / 255.0f;
        }
    }

    @Override
    public void slideProgress(
            MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        // Marks a pending seek so that scrollUp sends currentDuration to the player when the
        // finger lifts.
        isPlayerCurrent = true;
        float screenWidthEnd = Float.valueOf(String.valueOf(e2.getX()));
        float offsettX = screenWidthEnd - e1.getX();
        gestureChangeShowLayout.setDurationVisiBility();
        if (offsettX > 0) {
            gestureChangeShowLayout.setImageResource(R.drawable.ic_player_control_slide_progress_right);
        } else {
            gestureChangeShowLayout.setImageResource(R.drawable.ic_player_control_slide_progress_left);
        }
        // A swipe across the full width of the gesture view moves the target by 90 position units.
        // For example, width 1000 and a 500 px swipe right from position 120 gives 120 + 45 = 165.
        currentDuration = mCurrentPosition + (int) (offsettX / Float.valueOf(String.valueOf(videoGestureControlView.getMeasuredWidth())) * 90);
        // The target is clamped to 0..mDuration, so a long swipe stops at the start or the end.
        if (currentDuration < 0) {
            currentDuration = 0;
        } else if (currentDuration > mDuration) {
            currentDuration = mDuration;
        }
        gestureChangeShowLayout.setControalDuration(VideoUtils.formatDuration(currentDuration, mDuration < 60 * 60 ? false : true), VideoUtils.formatDuration(mDuration));
        gestureChangeShowLayout.show();
    }

    @Override
    public void changeBrightness(
            MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        // Switches the popup to its progress-bar form, then applies brightness live; nothing more
        // happens on lift.
        gestureChangeShowLayout.setPBVisibility();
        // Upward drags give positive values, measured as a fraction of the view height from the
        // finger-down point, not from the previous event.
        float percent = (e1.getY() - e2.getY()) / videoGestureControlView.getMeasuredHeight();
        // 以按下时的亮度为基准计算新亮度
        float newBrightness = percent + brightness;
        // The result is clamped to the window's 0..1 brightness range.
        if (newBrightness < 0) {
            newBrightness = 0F;
        } else if (newBrightness > 1) {
            newBrightness = 1F;
        }
        mLayoutParams.screenBrightness = newBrightness;
        window.setAttributes(mLayoutParams);
        // The popup bar runs from 0 to 12, so this works out to 12 * brightness. For example,
        // height 600, a 150 px upward drag and base 0.5 give 0.75 and a bar of 9.
        int progress = (int) (12 / Float.valueOf(String.valueOf(100)) * newBrightness * 100);
        gestureChangeShowLayout.setProgress(progress);
        gestureChangeShowLayout.setImageResource(R.drawable.ic_player_gesture_brightness);
        gestureChangeShowLayout.show();
    }

    @Override
    public void changeVolume(
            MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        isVolumeCurrent = true;
        gestureChangeShowLayout.setPBVisibility();
        // Pixels per volume step, using integer division. For example, height 600 and maximum 15
        // give 40 px, so a 120 px upward drag from volume 5 sets 8.
        int scal = videoGestureControlView.getMeasuredHeight() / maxVolume;
        newVolume = (int) ((e1.getY() - e2.getY()) / scal + oldVolume);
        // Anything below 1 becomes 0 and anything above the stream maximum is capped. A volume of
        // 0 shows the muted icon.
        if (newVolume < 1) {
            newVolume = 0;
        } else if (newVolume > maxVolume) {
            newVolume = maxVolume;
        }
        // Flag 0 changes the music stream without showing the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        // Same 0..12 popup scale as brightness: volume 8 of 15 gives 12 / 15 * 8 = 6.4, cut to 6.
        int progress = (int) (12 / Float.valueOf(String.valueOf(maxVolume)) * newVolume);
        gestureChangeShowLayout.setProgress(progress);
        if (newVolume == 0) {
            gestureChangeShowLayout.setImageResource(R.drawable.ic_player_gesture_volume_no);
        } else {
            gestureChangeShowLayout.setImageResource(R.drawable.ic_player_gesture_volume_have);
        }
        gestureChangeShowLayout.show();
    }

    /**
     * Returns the telephony device id, falling back to the secure ANDROID_ID setting when that id
     * is empty. getCustomerStr puts it in the statistics string.
     */
    public String getDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    /**
     * In live-back mode, a tap whose raw screen coordinates lie right of and below the
     * placeholder's left and top edges counts as a tap on the small window. That forwards to
     * listener.show() only while the options overlay is enabled. Any other tap toggles the bottom
     * controls.
     */
    @Override
    public void singleClick(MotionEvent ev) {
        float x = nullContainer.getLeft();
        float y = nullContainer.getTop();
        float x1 = ev.getRawX();
        float y1 = ev.getRawY();
        if(isLiveBack){
                if (ev.getRawX() > nullContainer.getLeft() && ev.getRawY() > nullContainer.getTop()) {
                    //小窗口的触摸事件
                    if (isOptionsShow) {
                        listener.show();
                    }
                } else {
                    //非小窗口的触摸事件
                    singleClickBottomControl();

                }
            }else{
                //非小窗口的触摸事件
                singleClickBottomControl();
        }
    }

    /**
     * Each tap does one thing, in this order: close the clarity menu, else close the lesson menu,
     * else hide the visible bars, else show them.
     */
    public void singleClickBottomControl() {
        if (mClarityContainer.getVisibility() == View.VISIBLE) {
            mClarityContainer.setVisibility(View.GONE);
        } else if (mLessonContainer.getVisibility() == View.VISIBLE) {
            mLessonContainer.setVisibility(View.GONE);
        } else if (mBottomContainer.getVisibility() == View.VISIBLE) {
            onControlHide();
        } else {
            onControlShow();
        }
    }

    /**
     * Called when the finger lifts. It commits a seek left by slideProgress and, after a volume
     * swipe, reports a volume event when a user is logged in. Brightness needs no commit, because
     * it was applied while dragging.
     */
    @Override
    public void scrollUp() {
        if (isPlayerCurrent) {
            mPlayer.seekVideo(currentDuration);
            isPlayerCurrent = false;

        }
        if (isVolumeCurrent) {
            if (user != null) {
                HashMap<String, String> params = HubbleStatisticsUtils.videoCourseOnShow("volume", "3", getCustomerStr());
                HubbleStatisticsSDK.onEvent(context, "BJLiveCore", "2",
                        "video_", null, params);

            }
            isVolumeCurrent = false;
        }

    }

    /**
     * Builds a query-style string of user number, device id, section and course numbers and the
     * new volume, then URL-encodes the whole string as UTF-8. It works only for the two known host
     * activities; other hosts get "".
     */
    private String getCustomerStr() {
        String customerStr = "";
        if (context instanceof VideoCourseDetailBJActivity) {
            try {
                customerStr = URLEncoder.encode(
                        "user_number=" + user.number + "&device_id=" + getDeviceId() + "&section_number=" + ((VideoCourseDetailBJActivity) context).getSectionNumber() + "&course_number=" + ((VideoCourseDetailBJActivity) context).getCourseNumber() + "&volume=" + String.valueOf(newVolume), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (context instanceof LivePlayBackActivity) {
            try {
                customerStr = URLEncoder.encode(
                        "user_number=" + user.number + "&device_id=" + getDeviceId() + "&section_number=" + ((LivePlayBackActivity) context).getSectionNumber() + "&course_number=" + ((LivePlayBackActivity) context).getCourseNumber() + "&volume=" + String.valueOf(newVolume), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return customerStr;

    }

    /**
     * Shows the bars for the current orientation and restarts the five-second auto-hide timer. In
     * live-back mode the small player is first lifted above the bottom bar.
     */
    public void onControlShow() {
        if (isLiveBack) {
            setPlayerToTop();
        }

        // 播放器方向 1 为横屏
        if (mPlayer.getOrientation() != 1) {
            if (getVideoType() == VideoType.LivePlayBack) {
                mTopContainer.setBackgroundColor(Color.parseColor("#00000000"));
                mTopLlBg.setBackgroundColor(Color.parseColor("#88000000"));
                mTitle.setVisibility(View.VISIBLE);
            } else {
                mTopContainer.setBackgroundColor(Color.parseColor("#00000000"));
                mTopLlBg.setBackgroundColor(Color.parseColor("#00000000"));

            }

        } else {
            mTopContainer.setBackgroundColor(Color.parseColor("#00000000"));
            mTopLlBg.setBackgroundColor(Color.parseColor("#88000000"));
            mTitle.setVisibility(View.VISIBLE);
        }

        // In portrait, Normal and LiveVideo keep the top bar hidden, because setOrientation shows
        // permanentTopContainer there instead. LivePlayBack leaves the top bar's visibility
        // unchanged.
        if (mPlayer.getOrientation() != 1) {
            if (getVideoType() == VideoType.Normal || getVideoType() == VideoType.LiveVideo) {
                mTopContainer.setVisibility(View.GONE);
            }

        } else {
            mTopContainer.setVisibility(View.VISIBLE);
        }
        mBottomContainer.setVisibility(View.VISIBLE);
        if (mPlayer != null && mPlayer.getOrientation() == 1) {
            mOrientation.setVisibility(View.VISIBLE);
        } else {
            mOrientation.setVisibility(View.GONE);
        }
        // Earlier pending hide messages are removed first, so repeated calls push the hide back to
        // five seconds after the latest call.
        handler.removeMessages(WHAT_AUTO_HIDE_CONTROLLERS);
        handler.sendEmptyMessageDelayed(WHAT_AUTO_HIDE_CONTROLLERS, 5000);
    }

    /**
     * Hides both bars and the orientation lock. In live-back mode the small player drops back to
     * the bottom edge first.
     */
    public void onControlHide() {
        if (isLiveBack) {
            setPlayerToBottonm();
        }

        mTopContainer.setVisibility(View.GONE);

        mBottomContainer.setVisibility(View.GONE);
        mOrientation.setVisibility(View.GONE);
    }

    /**
     * Hands the constructor's customerStr to the player once video info is available.
     */
    @Override
    public void onVideoInfoLoaded(VideoItem videoItem) {
        mPlayer.setUserInfo(customerStr);


    }

    @Override
    public boolean isDialogShowing() {
        return false;
    }

    @Override
    public void onBind(IPlayerTopContact.IPlayer player) {

    }

    @Override
    public void setTitle(String title) {

    }


    /**
     * Acts only when the player is narrower than the screen, i.e. in the small window. It keeps
     * the current size but lifts the player 40 dp off the bottom so it sits above the bottom bar.
     */
    public void setPlayerToTop() {
        if (this.mPlayer.getMeasuredWidth() != getScreenWidth()) {
            float scale = context.getResources().getDisplayMetrics().density;
            // dp to px, rounded: at density 3, 40 * 3 + 0.5 = 120.5 gives 120 px.
            int margin = (int) (40 * scale + 0.5f);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.mPlayer.getWidth(), this.mPlayer.getHeight());
            params.bottomMargin = margin;
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                    RelativeLayout.TRUE);// 右下角对齐
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.TRUE);
            this.mPlayer.setLayoutParams(params);
            // The placeholder gets the same size and position so it stays over the player and
            // catches its taps.
            nullContainer.setLayoutParams(params);
        }
    }

    /**
     * Top bar shown only in portrait, where setOrientation hides it in landscape and onControlShow
     * keeps the regular top bar hidden for ordinary videos.
     */
    private RelativeLayout permanentTopContainer;

    /**
     * Counterpart of setPlayerToTop: it puts the small player back flush with the bottom-right
     * corner, without the 40 dp margin.
     */
    public void setPlayerToBottonm() {

        if (this.mPlayer.getMeasuredWidth() != getScreenWidth()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.mPlayer.getWidth(), this.mPlayer.getHeight());
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                    RelativeLayout.TRUE);// 右下角对齐
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.TRUE);
            this.mPlayer.setLayoutParams(params);
            nullContainer.setLayoutParams(params);
        }
    }

    /**
     * Switches the whole layout between landscape (code 1) and portrait. Menus, loading and error
     * panels are closed in both cases.
     */
    @Override
    public void setOrientation(int orientation) {
        // 播放器方向 1 为横屏
        if (orientation == 1) {
            isLandscape = true;
            mTitle.setVisibility(View.VISIBLE);
            mSpeed.setVisibility(View.VISIBLE);
            mCollect.setVisibility(getVideoType() != VideoType.LivePlayBack ? View.VISIBLE : View.INVISIBLE);

            mLessonContainer.setVisibility(View.GONE);
            mClarityContainer.setVisibility(View.GONE);
            mSpeedContainer.setVisibility(View.GONE);

            mProgressBarContainer.setVisibility(View.GONE);
            mErrorContainer.setVisibility(View.GONE);

            mOrientation.setVisibility(View.VISIBLE);
            // Entering landscape resets the lock to sensor mode, whatever it was before.
            isSensor = true;
            mOrientation.setImageResource(R.drawable.ic_player_unlock_n);
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);//横屏随重力感应翻转

            mNextBtn.setVisibility(View.VISIBLE);
            mDurationTxt.setVisibility(View.VISIBLE);
            mCurrentPos.setVisibility(View.VISIBLE);
            mClarity.setVisibility(View.VISIBLE);
            mLesson.setVisibility(View.VISIBLE);
            mPosDuration.setVisibility(View.GONE);
            mSwitchBtn.setVisibility(View.GONE);
            permanentTopContainer.setVisibility(View.GONE);
        } else {
            isLandscape = false;
            mTitle.setVisibility(View.INVISIBLE);
            mSpeed.setVisibility(View.GONE);
            mCollect.setVisibility(View.GONE);
            mLessonContainer.setVisibility(View.GONE);
            mClarityContainer.setVisibility(View.GONE);
            mSpeedContainer.setVisibility(View.GONE);

            mProgressBarContainer.setVisibility(View.GONE);
            mErrorContainer.setVisibility(View.GONE);
            mOrientation.setVisibility(View.GONE);
            mNextBtn.setVisibility(View.GONE);
            mDurationTxt.setVisibility(View.GONE);
            mCurrentPos.setVisibility(View.GONE);
            mClarity.setVisibility(View.GONE);
            mLesson.setVisibility(View.GONE);
            mPosDuration.setVisibility(View.VISIBLE);
            mSwitchBtn.setVisibility(View.VISIBLE);

            permanentTopContainer.setVisibility(View.VISIBLE);
        }
        // In live-back mode the open-video button is restored from isVideoVisibility, and the
        // player is re-sized or hidden from isVideoClose.
        if (isLiveBack) {
            if (!isVideoVisibility) {
                mOpenVideoTv.setVisibility(View.GONE);
            } else {
                mOpenVideoTv.setVisibility(View.VISIBLE);
            }
            if (!isVideoClose) {
                setPlayerHidden(false);
            } else {
                setPlayerHidden(true);
            }
        }
    }

    /**
     * Tells the host whether the player is visible, then sizes the player and placeholder in the
     * bottom-right corner. Hiding uses a 1x1 size instead of removing the view.
     */
    public void setPlayerHidden(boolean isHidden) {
        listener.setIsVideoVisibility(!isHidden);
        RelativeLayout.LayoutParams params;
        if (isHidden) {
            isVideoClose = true;
            params = new RelativeLayout.LayoutParams(1, 1);
            if (isVideoVisibility) {
                mOpenVideoTv.setVisibility(View.GONE);
            }
        } else {
            isVideoClose = false;
            // While the open-video button is active, the player also stays 1x1 and the button is
            // shown. Otherwise it is full screen or the 160x90 dp window, lifted 40 dp when the
            // bottom bar is visible.
            if (isVideoVisibility) {
                params = new RelativeLayout.LayoutParams(1, 1);
                mOpenVideoTv.setVisibility(View.VISIBLE);
            } else {
                if (isVideoFullScreen) {
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                } else {
                    params = new RelativeLayout.LayoutParams(DipToPx.dip2px(context, 160), DipToPx.dip2px(context, 90));
                    if (mBottomContainer.getVisibility() == View.VISIBLE) {
                        float scale = context.getResources().getDisplayMetrics().density;
                        int margin = (int) (40 * scale + 0.5f);
                        params.bottomMargin = margin;
                    }

                }
            }

        }
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);// 右下角对齐
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        mPlayer.setLayoutParams(params);
        nullContainer.setLayoutParams(params);
    }


    /**
     * Fills the parent with both the player and the placeholder. The alignment rules have no
     * effect at match-parent size, but they are kept for consistency.
     */
    public void switchPlayerFullScreen() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);// 右下角对齐
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        mPlayer.setLayoutParams(params);
        nullContainer.setLayoutParams(params);
    }

    /**
     * 160x90 dp small window in the bottom-right corner, raised 40 dp while the bottom bar is
     * visible.
     */
    public void switchPlayerMinScreen() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DipToPx.dip2px(context, 160), DipToPx.dip2px(context, 90));
        if (mBottomContainer.getVisibility() == View.VISIBLE) {
            float scale = context.getResources().getDisplayMetrics().density;
            int margin = (int) (40 * scale + 0.5f);
            params.bottomMargin = margin;
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);// 右下角对齐
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        mPlayer.setLayoutParams(params);
        nullContainer.setLayoutParams(params);
        // The placeholder is made clickable so taps on the small window are consumed by it.
        nullContainer.setClickable(true);
    }

    /**
     * Collapses the player and placeholder to 1 dp, which keeps them attached but effectively
     * invisible.
     */
    public void switchPlayerGone() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DipToPx.dip2px(context, 1), DipToPx.dip2px(context, 1));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mPlayer.setLayoutParams(params);
        nullContainer.setLayoutParams(params);
    }

    /**
     * Toggles between full screen and the small window, using whether the measured width equals
     * the screen width. Here the lift depends on the top bar's visibility rather than the bottom
     * bar's.
     */
    public void swithPlayerSize() {
        RelativeLayout.LayoutParams params;
        if (mPlayer.getMeasuredWidth() == getScreenWidth()) {
            params = new RelativeLayout.LayoutParams(DipToPx.dip2px(context, 160), DipToPx.dip2px(context, 90));
            if (mTopContainer.getVisibility() == View.VISIBLE) {
                float scale = context.getResources().getDisplayMetrics().density;
                int margin = (int) (40 * scale + 0.5f);
                params.bottomMargin = margin;
            }
        } else {

            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);// 右下角对齐
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        mPlayer.setLayoutParams(params);
        nullContainer.setLayoutParams(params);
    }

    @Override
    public void setOnBackClickListener(View.OnClickListener listener) {

    }

    @Override
    public void updateDefinition() {

    }

    /**
     * Re-renders the current, total and combined labels and the seek bar. The seek bar works as a
     * percentage.
     */
    private void updateVideoProgress() {

        String durationStr = VideoUtils.formatDuration(mDuration);

        String currentStr = VideoUtils.formatDuration(mCurrentPosition, mDuration >= 60 * 60);
        mCurrentPos.setText(currentStr);
        mDurationTxt.setText(durationStr);
        mPosDuration.setText(String.format("%s/%s", currentStr, durationStr));
        // Integer percent of the duration: position 90 of 360 gives 25. A zero duration gives 0
        // instead of dividing by zero.
        mSeekBar.setProgress(mDuration != 0 ? mCurrentPosition * 100 / mDuration : 0);
    }


    /**
     * Replaces the lesson rows. In chapter mode it inserts a 第N章 (chapter N) header before each
     * run of items with a new chapterTitle and numbers the lessons within each chapter.
     */
    public void changeLessonList(List<VideoCourseDetailItemModel> list, boolean isChapter) {
        this.itemModels.clear();
        // addAll copies references, so setIndex below also updates the caller's objects.
        this.itemModels.addAll(list);

        if (isChapter) {
            List<String> chapterTitle = new ArrayList<>();
            int index = 1;
            int chapterSize = 0;
            for (int i = 0; i < list.size(); i++) {
                // index counts lessons within the current chapter. It is reset to 1 when a new
                // header is inserted.
                index++;
                if (ListUtils.isEmpty(chapterTitle)) {
                    chapterTitle.add(list.get(i).chapterTitle);
                    VideoCourseDetailItemModel itemModel = new VideoCourseDetailItemModel();
                    itemModel.setTitle("第" + chapterTitle.size() + "章");
                    // Each header goes at i plus the headers already inserted. For titles A, A, B:
                    // the chapter 1 header goes at 0, a1 at 1, a2 at 2, the chapter 2 header at 3
                    // and b1 at 4. The indexes come out as 1, 2 and 1.
                    itemModels.add(i + chapterTitle.size() - 1, itemModel);
                    index = 1;
                    chapterSize++;
                } else if (!ListUtils.isEmpty(chapterTitle) && !chapterTitle.get(chapterTitle.size() - 1).equals(list.get(i).chapterTitle)) {
                    chapterTitle.add(list.get(i).chapterTitle);
                    VideoCourseDetailItemModel itemModel = new VideoCourseDetailItemModel();
                    itemModel.setTitle("第" + chapterTitle.size() + "章");
                    itemModels.add(i + chapterTitle.size() - 1, itemModel);
                    index = 1;
                    chapterSize++;
                }
                // i + chapterSize skips the headers inserted so far, so the index lands on the
                // i-th lesson.
                itemModels.get(i + chapterSize).setIndex(index + "");
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the lesson to highlight and redraws the list. Matching is done in the adapter against
     * each item's fid.
     */
    public void clickItem(String fid) {
        this.fid = fid;
        adapter.notifyDataSetChanged();
    }
}
