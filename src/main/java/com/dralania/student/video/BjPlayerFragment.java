/*
 * Hosts a video player view with one control presenter that serves as its top, center and bottom
 * controls, and forwards player and control events to a host-supplied DoAction. onCreateView
 * inflates the layout, builds the presenter in initCommonPlayer, applies the back-play layout from
 * the is_back_play argument and notifies the attach listener; one second later it asks the host to
 * init the player. initPlayer picks partner settings by build config and attaches the event
 * listener. isVideoFullscreen and isVideoVisibility are shared between the presenter callbacks and
 * the size dialog, which flips them. setIsOffline only takes effect if called before the view is
 * created, because the presenter reads it once at construction.
 */
package com.dralania.student.video;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.live.ui.utils.ToastUtil;
import com.baijiahulian.player.BJFileLog;
import com.baijiahulian.player.BJPlayerView;
import com.baijiahulian.player.OnPlayerViewListener;
import com.baijiahulian.player.bean.SectionItem;
import com.baijiahulian.player.bean.VideoItem;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BaseFragment;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.UserModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class BjPlayerFragment extends BaseFragment{

    private View view;
    private BJPlayerView bjPlayerView;

    private boolean isVideoVisibility = false;//初始视频可见
    /**
     * Argument key that passes isVideoVisibility into the size dialog.
     */
    public static String IS_VIDEO_VISIBILITY = "isVideoVisibility";
    private boolean isVideoOpen = false;//视频是否开启
    private boolean isVideoFullscreen = false;//视频大小初始化，不是全屏
    public static String IS_VIDEO_FULLSCREEN = "isVideoFullscreen";
    private boolean isHasnext = false;//初始无下一节
    /**
     * Built in initCommonPlayer; setIsLiveBack, setIsOptionsShow and setPlayerViewGone use it
     * without a null check, so they assume onCreateView has run.
     */
    private VideoCourseControlPresenter controlPresenter;
    private VideoCourseControlView controlView;//视频控制view
    private boolean videoisInitComplete = false;
    private DoAction doAction;

    private UserModel user;
    private RelativeLayout bjPlayerViewContainer;
    /**
     * Stays 0 until the presenter reports a volume, so setIsOptionsShow shows the mute toast if
     * none was reported.
     */
    private int systemMusicVolume = 0;
    private String customerStr;
    /**
     * Empty when no one is logged in.
     */
    private String userId;
    /**
     * Set by initPlayer and sent with the log upload when playback fails.
     */
    private String partnerId;
    private OnAttachListener onAttachListener;
    private boolean isLiveBack;
    private RelativeLayout playerContainer;
    /**
     * Read only when the presenter is built, so later changes don't reach it.
     */
    private boolean isOffline = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bj_player, null);
        playerContainer = (RelativeLayout) view.findViewById(R.id.fragment_bj_player_container);
        bjPlayerView = (BJPlayerView) view.findViewById(R.id.fragment_bj_player_view);
        controlView = (VideoCourseControlView) view.findViewById(R.id.fragment_bj_player_control_view);
        bjPlayerViewContainer = (RelativeLayout) view.findViewById(R.id.fragment_bj_player_view_container);
        initCommonPlayer();
        // One second after the view exists the host is asked to init the player; doAction is
        // checked when the runnable runs, so a DoAction set within that second is still used.
        bjPlayerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(doAction != null){
                    doAction.doInitPlayer();
                }
            }
        },1000);
        // Missing arguments mean normal playback, which fills the container.
        boolean isBack  = false;
        if(getArguments() != null){
            isBack = getArguments().getBoolean("is_back_play");
        }
        setIsLiveBack(isBack);
        // Called last, once the presenter exists, so the listener may call setters that use it.
        if(onAttachListener != null){
            onAttachListener.onAttach();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private SwitchPlayerSizeFragment switchPlayerSizeFragment;

    private void initCommonPlayer() {
        // user must be set before getCustomerStr runs below, which returns an empty string when
        // user is null.
        user = UserHolderUtil.getUserHolder(getActivity()).getUser();
        userId = "";
        if(UserHolderUtil.getUserHolder(getContext()).checkLogin() && UserHolderUtil.getUserHolder(getContext()).getUser() != null){
            userId = UserHolderUtil.getUserHolder(getContext()).getUser().number;
        }
        // The customer string and the offline flag are read once here.
        controlPresenter = new VideoCourseControlPresenter(getContext(), controlView, bjPlayerView, bjPlayerViewContainer, isOffline, getCustomerStr());
        controlPresenter.setShowSwitchPlayerSizeListener(new VideoControalListener() {
            @Override
            public void show() {
                // Leaving fullscreen needs no dialog; entering it goes through
                // SwitchPlayerSizeFragment.
                if (isVideoFullscreen) {
                    isVideoFullscreen = false;
                    controlPresenter.setPlayerSize(isVideoFullscreen);
                } else {
                    // The dialog is built once and reused, so its arguments hold the flags from
                    // the first show only.
                    if (switchPlayerSizeFragment == null) {
                        switchPlayerSizeFragment = new SwitchPlayerSizeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(IS_VIDEO_VISIBILITY, isVideoVisibility);
                        bundle.putBoolean(IS_VIDEO_FULLSCREEN, isVideoFullscreen);
                        switchPlayerSizeFragment.setArguments(bundle);
                    }
                    switchPlayerSizeFragment.show(getActivity().getSupportFragmentManager(), "switchPlayerSizeFragment");
                    // The listener is set again on each show, after show() is called.
                    switchPlayerSizeFragment.setChangePlayerSizeAndVisibilityListener(new SwitchPlayerSizeFragment.PlayerSizeAndVisibilityListener() {
                        @Override
                        public void setPlayerVisibility(boolean isVisibility) {
                            // The dialog value is inverted: isVisibility true stores false, false
                            // stores true, and the open-video text follows the stored value; only
                            // a stored true also calls switchPlayerGone.
                            isVideoVisibility = !isVisibility;
                            //实现接口，改变视频的可见性
                            controlPresenter.setOpenVideoTvVisibility(isVideoVisibility);
                            if (isVideoVisibility) {//如果可见底部文字隐藏
                                controlPresenter.switchPlayerGone();
                            }
                        }

                        @Override
                        public void setPlayerSize(boolean isFullscreen) {
                            // Also inverted: isFullscreen false sets fullscreen true. A statistics
                            // event is sent only when a user is loaded.
                            isVideoFullscreen = !isFullscreen;
                            controlPresenter.setPlayerSize(isVideoFullscreen);
                            if (user != null) {
                                HashMap<String, String> videoCourseOnShow = HubbleStatisticsUtils.videoCourseOnShow("fullscreen", "3", getCustomerStr());
                                HubbleStatisticsSDK.onEvent(getActivity(), "BJLiveCore", "2", "video_", null, videoCourseOnShow);
                            }
                        }
                    });
                }
            }

            @Override
            public void openVideo() {

                // Reapplies the saved size and resets isVideoVisibility to false.
                controlPresenter.setPlayerSize(isVideoFullscreen);
                isVideoVisibility = false;
            }

            @Override
            public void setIsVideoVisibility(boolean isVideo) {
                isVideoOpen = isVideo;
            }

            @Override
            public void setOrientation() {
                BjPlayerFragment.this.setOrientation();
            }

            @Override
            public void systemMusicVolume(int systemMusicVolume) {
                BjPlayerFragment.this.systemMusicVolume = systemMusicVolume;
            }
        });
        // Each presenter action is passed on only when the host has set a DoAction.
        controlPresenter.doAction(new VideoCourseControlPresenter.DoAction() {
            @Override
            public void doFavourite() {
                if (doAction != null){
                    doAction.doFavAction();
                }
            }

            @Override
            public void doNext() {
                if (doAction != null){
                    doAction.doNext();
                }
            }

            @Override
            public void doErrorTry() {
                if(doAction != null){
                    doAction.doErrorTry();
                }
            }
        });
        bjPlayerView.setEnableNetWatcher(false);//取消网络监听
        bjPlayerView.setBottomPresenter(controlPresenter);
        bjPlayerView.setTopPresenter(controlPresenter);
        bjPlayerView.setCenterPresenter(controlPresenter);
        // setIsLiveBack, called right after this in onCreateView, sets the method again from the
        // back-play flag.
        bjPlayerView.setHeadTailPlayMethod(2);
    }

    /**
     * Builds user_number, device_id, course_number and section_number into one query string and
     * URL-encodes it as a whole; for user 12, device abc, course 3, section 4 it returns
     * user_number%3D12%26device_id%3Dabc%26course_number%3D3%26section_number%3D4. Returns an
     * empty string when no user is loaded or the host is neither of the two activities.
     */
    public String getCustomerStr() {
        String  customerStr = "";
        if (user != null) {
            if(getActivity() instanceof  VideoCourseDetailBJActivity) {
                try {
                    customerStr = URLEncoder.encode("user_number=" + user.number + "&device_id=" + getDeviceId() + "&course_number=" +
                            ((VideoCourseDetailBJActivity)getActivity()).getCourseNumber() + "&section_number=" + ((VideoCourseDetailBJActivity)getActivity()).getSectionNumber(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if (getActivity() instanceof LivePlayBackActivity){
                try {
                    customerStr = URLEncoder.encode("user_number=" + user.number + "&device_id=" + getDeviceId() + "&course_number=" +
                            ((LivePlayBackActivity)getActivity()).getCourseNumber() + "&section_number=" + ((LivePlayBackActivity)getActivity()).getSectionNumber(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return customerStr;
    }

    /**
     * Uses the telephony device id and falls back to the secure ANDROID_ID setting when that is
     * empty; needs an attached activity.
     */
    public String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String device_id = tm.getDeviceId();
        if (StringUtils.isEmpty(device_id)) {
            device_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return device_id;
    }

    /**
     * Chooses partner settings from Constants.APP_CONFIG_STATUS: the dev config and the beta or
     * old-test configs share one partner id with different second arguments, and any other config
     * takes the default branch. Then attaches the listener that forwards player events to
     * DoAction.
     */
    public void initPlayer(){
        switch (Constants.APP_CONFIG_STATUS){
            case Constants.APP_CONFIG_STATUS_DEV:
                partnerId = "PARTNER_ID_PLACEHOLDER_1";
                bjPlayerView.initPartner(32891152, 1);
                break;
            case Constants.APP_CONFIG_STATUS_BETA:
            case Constants.APP_CONFIG_STATUS_TEST_OLD:
                partnerId = "PARTNER_ID_PLACEHOLDER_1";
                bjPlayerView.initPartner(32891152, 0);
                break;
            default:
                partnerId = "PARTNER_ID_PLACEHOLDER_2";
                bjPlayerView.initPartner(32891392, 2);
                break;
        }
        bjPlayerView.setOnPlayerViewListener(new OnPlayerViewListener() {
            @Override
            public void onPlay(BJPlayerView bjPlayerView) {
                if(doAction != null){
                    doAction.onPlay();
                }
            }

            @Override
            public void onPause(BJPlayerView bjPlayerView) {

            }

            @Override
            public void onError(BJPlayerView bjPlayerView, int i) {
                if (doAction != null){
                    doAction.onError();
                }
                // The log upload runs even when no DoAction is set; userId is empty for guests.
                BJFileLog.getInstance().uploadLogFile(partnerId, userId, null);
            }

            @Override
            public void onSeekComplete(BJPlayerView bjPlayerView, int i) {

            }

            @Override
            public void onUpdatePosition(BJPlayerView bjPlayerView, int i) {

            }

            @Override
            public void onVideoDefinition(BJPlayerView bjPlayerView, int i) {
                controlPresenter.setDefinition(bjPlayerView.getVideoDefinition());
            }

            @Override
            public void onSpeedUp(BJPlayerView bjPlayerView, float v) {

            }

            @Override
            public void onPlayCompleted(BJPlayerView bjPlayerView, VideoItem videoItem, SectionItem sectionItem) {
                if(doAction != null){
                    doAction.onPlayCompleted(videoItem);
                }
            }

            @Override
            public void onVideoPrepared(BJPlayerView bjPlayerView) {
                 if(doAction != null){
                    doAction.onVideoPrepared();
                }
            }

            // Once video info is loaded the definition is shown and options turned on, which also
            // runs the mute check.
            @Override
            public void onVideoInfoInitialized(BJPlayerView bjPlayerView, HttpException e) {
                controlPresenter.setDefinition(bjPlayerView.getVideoDefinition());
                setIsOptionsShow(true);
            }
        });
    }

    public BJPlayerView getBjPlayerView() {
        return bjPlayerView;
    }

    public void setIsHasnext(boolean isHasnext) {
        this.isHasnext = isHasnext;
    }

    public void setPlayerViewGone(){
        controlPresenter.switchPlayerGone();
    }

    public void setOrientation(){
    }

    public VideoCourseControlPresenter getControlPresenter() {
        return controlPresenter;
    }

    /**
     * Dismisses only if the dialog was ever built.
     */
    public void closeDialogFragment(){
        if(switchPlayerSizeFragment != null){
            switchPlayerSizeFragment.dismiss();
        }
    }

    /**
     * 观察者模式，监听界面
     */
    public interface VideoControalListener {
        void show();

        void openVideo();

        void setIsVideoVisibility(boolean isFullscreen);

        void setOrientation();  //设置横屏

        void systemMusicVolume(int systemMusicVolume);
    }

    public interface VideoChangeListener {

    }

    /**
     * Back play shrinks the player to 160 by 90 dp in the bottom right corner; otherwise it fills
     * the container. Needs bjPlayerView and controlPresenter, so call it only after onCreateView.
     */
    public void setIsLiveBack(boolean isLiveBack){
        this.isLiveBack = isLiveBack;
        RelativeLayout.LayoutParams lvlp;
        if(isLiveBack){
            lvlp = new RelativeLayout.LayoutParams(DipToPx.dip2px(getContext(),160),DipToPx.dip2px(getContext(),90));
        }else{
            lvlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        lvlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lvlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        bjPlayerView.setLayoutParams(lvlp);
        controlPresenter.setIsLiveBack(isLiveBack);
        bjPlayerView.setHeadTailPlayMethod(isLiveBack ? 0 : 2);
    }

    public void setIsOptionsShow(boolean isOptionsShow){
        controlPresenter.setIsOptionsShow(isOptionsShow);
        // Shown only while the fragment is attached to an activity.
        if(systemMusicVolume == 0 && getActivity() != null && isAdded()){
            ToastUtil.makeCustomToast(getActivity(),"当前处于静音状态",1500).show();
        }

    }

    /**
     * Every forwarding site checks for null, so without a DoAction events are dropped.
     */
    public void setDoAction(DoAction doAction) {
        this.doAction = doAction;
    }

    /**
     * Host callbacks: the first four come from the player listener set in initPlayer, doNext,
     * doFavAction and doErrorTry from the presenter, and doInitPlayer from the delayed post in
     * onCreateView.
     */
    public interface DoAction{
        void onVideoPrepared();
        void onPlayCompleted(VideoItem videoItem);
        void onPlay();
        void onError();
        void doNext();
        void doFavAction();
        void doInitPlayer();
        void doErrorTry();
    }

    public void setOnAttachListener(OnAttachListener onAttachListener) {
        this.onAttachListener = onAttachListener;
    }

    public interface OnAttachListener{
        void onAttach();
    }

    /**
     * Must be called before onCreateView, since initCommonPlayer passes the flag to the presenter
     * only once.
     */
    public void setIsOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }
}
