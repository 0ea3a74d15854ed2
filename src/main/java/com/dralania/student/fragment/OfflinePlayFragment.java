/*
 * Plays a course's downloaded videos as a playlist in a PlayerView and records how far the user
 * got in each section. onAttach reads the course, section index and chapter from the host
 * Activity's Intent. onViewCreated then initialises the SDK with the user's token and configures
 * the view, building the item list and choosing the starting item and resume offset from the saved
 * PlayHistory. mPosition is the shared cursor: list taps, the end of an item and the end of the
 * list each move it, and each then goes through playVideoIndex. Progress reports from the
 * controller are saved as PlayHistory, which the next launch reads to pick where to start.
 */
package com.dralania.student.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valravia.player.sdk.LoadFailure;
import com.valravia.player.sdk.PlayerError;
import com.valravia.player.sdk.PlayerMonitor;
import com.valravia.player.sdk.VideoPlayer;
import com.valravia.player.sdk.base.utils.FileUtil;
import com.valravia.player.sdk.entity.PlayItemBuilder;
import com.valravia.player.sdk.manager.PlayDataParams;
import com.valravia.player.widget.PlayerView;
import com.valravia.player.widget.layout.PlayerControllerClickListener;
import com.valravia.player.widget.model.StemFrom;
import com.valravia.player.widget.model.VodPlayHistory;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.manager.OfflineVideoManager;
import com.dralania.student.manager.PlayHistoryManager;
import com.dralania.student.model.OfflineVideo;
import com.dralania.student.model.PlayHistory;
import com.dralania.student.model.UserModel;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.UserHolderUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OfflinePlayFragment extends Fragment {

    /**
     * Static, so every instance shares it; set to true at the end of initPlayerView.
     */
    public static boolean isOfflinePlay = false;

    PlayerView mPlayerView;

    /**
     * Index into the play list of the item to play; playVideoIndex hands it to playIndex, and
     * getPlayItemList, onPlayOver, onComplete and onIndex each rewrite it.
     */
    int mPosition;

    /**
     * Section index from the Intent, defaulted to "1" when absent; it is compared as a string with
     * each video's index.
     */
    String index;

    /**
     * Optional chapter filter; when it is empty, only the section index is matched.
     */
    String chapter_id;

    /**
     * Course number, used to look up PlayHistory and set on every play item; the player is only
     * set up when it is non-empty.
     */
    String number;

    /**
     * Key passed to OfflineVideoManager to list the downloaded files; the Activity is finished in
     * onAttach when it is empty.
     */
    String courseKey;

    /**
     * Runs the delayed playback starts; all its pending callbacks are removed in onDestroy.
     */
    Handler mHandler = new Handler();

    /**
     * Set in onStop and checked in onResume, so playback is restarted explicitly only when
     * returning from a stop and not on the first resume.
     */
    boolean isStop;

    /**
     * Videos whose files exist for this course, in play list order; play list positions index into
     * this list.
     */
    List<OfflineVideo> mVideoList;

    /**
     * Duration of the current item, read in onPrepared; it is divided by 1000 when saved, so it is
     * treated as milliseconds.
     */
    int mDuration;

    /**
     * Reads the launch extras before any view exists. An empty course key ends the Activity.
     * Otherwise a missing section index falls back to "1", so the matching in getPlayItemList
     * always has a value to compare.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Intent intent = activity.getIntent();
        index = intent.getStringExtra("section_index");
        chapter_id = intent.getStringExtra("chapterId");
        number = intent.getStringExtra("course_number");
        courseKey = intent.getStringExtra("course_key");

        if (TextUtils.isEmpty(courseKey)) {
            Log.e("s_tag", "{OfflinePlayFragment} onAttach-> CourseKey is null!");
            getActivity().finish();
        } else {
            if (TextUtils.isEmpty(index)) {
                Log.w("s_tag", "{OfflinePlayFragment} onAttach-> Index is null!");
                index = "1";
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offline_play, null);
        initView(view);
        return view;
    }

    /**
     * Setup runs only when both the course number and the course key are present; initPlayer runs
     * first so the SDK is initialised with the request params before the view is configured.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(courseKey)) {

            initPlayer();

            initPlayerView();
        }

    }

    /**
     * mPlayerView.onResume runs on every resume, but play is called only after a stop, because on
     * first start playback begins from the delayed playVideoIndex posted in initPlayerView.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyDebug.print("--------onresume1" + isStop);
        mPlayerView.onResume();
        if (isStop) {
            isStop = false;
            mPlayerView.getVideoPlayer().play();
        }
        MyDebug.print("--------onresume2" + isStop);
    }

    /**
     * Passes the stop to the view and marks the fragment stopped, so the next onResume restarts
     * playback.
     */
    @Override
    public void onStop() {
        super.onStop();
        MyDebug.print("--------onStop" + isStop);
        mPlayerView.onStop();
        isStop = true;
        MyDebug.print("--------onStop" + isStop);
    }

    /**
     * Pending delayed starts are dropped before the view's onDestroy, so no queued playVideoIndex
     * runs after it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MyDebug.print("--------onDestroy" + isStop);
        mHandler.removeCallbacksAndMessages(null);
        mPlayerView.onDestroy();
        MyDebug.print("--------onDestroy" + isStop);
    }

    private void initView(View layout) {
        mPlayerView = (PlayerView) layout.findViewById(R.id.fragment_offline_player_view);
    }

    /**
     * Builds the SDK request parameters from the logged-in user's auto-auth token and the app
     * constants, then initialises VideoPlayer with the host Activity.
     */
    private void initPlayer() {
        FragmentActivity activity = getActivity();
        String token = UserHolderUtil.getUserHolder(activity).getAutoAuth();
        String version = Constants.VERSION;
        String channel = Constants.CHANNEL;
        String channelId = Constants.CHANNEL_ID;
        String imei = Constants.IMEI;

        PlayDataParams params = new PlayDataParams(activity, token, version, channel, channelId, imei, Constants.BASE_HTTP_URL);

        // 播放器初始化
        VideoPlayer.init(activity, params, true);


    }

    /**
     * Configures the view for offline use: collect and share are hidden, the speed switch is
     * shown, and definition switching and autoplay are off. It then attaches the listeners and the
     * data source, and playback of mPosition starts 300 ms later through the handler.
     */
    private void initPlayerView() {
        UserModel user = UserHolderUtil.getUserHolder(getContext()).getUser();

        mPlayerView.setHideCollect(true);
        mPlayerView.setHideShare(true);
        mPlayerView.showSpeedSwitch(true);
        mPlayerView.setStemFrom(StemFrom.OfflineVideo);

        // 设置播放界面显示等信息
        mPlayerView.init(getActivity(), true);
        mPlayerView.setAutoPlay(false);

        //设置是否禁用清晰度切换
        mPlayerView.setDefinitionDisable(true);
        // 设置播放状态监听事件.
        mPlayerView.setPlayerStateListener(mPlayerMonitor);
        // 设置播放界面点击监听事件.
        mPlayerView.setControllerClickListener(mPlayerControllerClickListener);

        // Java evaluates arguments left to right, so mPosition is read only after getPlayItemList
        // has set it and any history start offset.
        mPlayerView.getVideoPlayer().setDataSource(getPlayItemList(), mPosition);

        //设置播放列表下一个按钮是否可用
        mPlayerView.setNextDisable(mPlayerView.getVideoPlayer().getVideoList().size() > 1 ? false : true);

        if (user != null) {
            // The marquee shows the user's number prefixed with "ID:"; it is skipped when no user
            // is held.
            mPlayerView.setMarqueeText("ID:" + user.number, false);
        }

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                playVideoIndex();
            }
        }, 300);

        isOfflinePlay = true;
    }


    /**
     * Player callbacks; only onPlayOver, onPrepared and onComplete do work, and the rest are
     * empty.
     */
    private PlayerMonitor mPlayerMonitor = new PlayerMonitor() {

        @Override
        public void onBufferingSize(int percent) {
            // 缓冲百分比.

        }

        @Override
        public void onShowPauseAdvert() {
            // 暂停广告播放.

        }

        // Advances the cursor by one and plays that item straight away.
        @Override
        public void onPlayOver(PlayItemBuilder builder) {
            // 当前视频播放完毕

            mPosition = mPosition + 1;

            playVideoIndex();
        }

        @Override
        public void onPlayItemChanged(PlayItemBuilder builder, int position) {

        }

        @Override
        public void onPreparing() {
            // 播放准备.

        }

        @Override
        public void onPreviousNextStateChange(boolean hasPrevious, boolean hasNext) {

        }

        @Override
        public void onProgressUpdated(int currentTime, int totalTime) {

        }

        @Override
        public void onError(PlayerError error) {

        }

        @Override
        public void onPlay() {
            // 播放.

        }

        @Override
        public void onPause() {
            // 暂停.

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDefinitionChanged() {
            // 清晰度变化.

        }

        @Override
        public void onDecodeChanged(boolean softStatus, int number, int plumping) {
            // 编码方式改变.

        }

        // Skips the duration read while an advert is playing; if getDuration reports 0, it falls
        // back to getDurationByCurrentItem. The value later becomes sectionDuration in the saved
        // history.
        @Override
        public void onPrepared() {
            // 播放初始化完成.
            if (!mPlayerView.getVideoPlayer().isAdvertInPlayback()) {
                mDuration = mPlayerView.getVideoPlayer().getDuration();
                if (mDuration == 0) {
                    mDuration = mPlayerView.getVideoPlayer().getDurationByCurrentItem();
                }
            }
        }

        @Override
        public void onLoadSuccess() {
        }

        @Override
        public void onStartLoading() {
        }

        @Override
        public void onLoadFail(LoadFailure fail, int filterCode, String failMessage) {
        }

        // Resets the cursor to the first item and replays it after 400 ms, so the list starts
        // over.
        @Override
        public void onComplete() {
            mPosition = 0;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playVideoIndex();
                }
            }, 400);
        }

        @Override
        public void onVideoClick() {

        }

        @Override
        public void onPausedAdvertShown() {
        }

        @Override
        public void onSkipHeader() {

        }

        @Override
        public void onSkipTail() {

        }

        @Override
        public void onBuffering(int percent, boolean isBuffering, int speedKBytess) {
        }

    };

    /**
     * Controller callbacks: list taps move the cursor, back closes the Activity, and progress
     * reports are saved as PlayHistory.
     */
    private PlayerControllerClickListener mPlayerControllerClickListener = new PlayerControllerClickListener() {

        @Override
        public void onShare() {
            // 分享

        }

        @Override
        public void onPlayHistroy(int position) {
            // 当前进度.


        }

        // Jumps the cursor to the tapped list position and plays it.
        @Override
        public void onIndex(int position) {
            // 播放列表，点击操作.

            mPosition = position;
            playVideoIndex();
        }

        @Override
        public void onCollect(boolean isCollect) {
            // 收藏

        }

        @Override
        public void onBack() {
            getActivity().finish();
        }

        @Override
        public void onClickPlay() {

        }

        @Override
        public void onStatisticsEvent(String statisticsEventId) {

        }

        // Called with the current section's progress. The stored file is compared byte for byte
        // with the video's confusion bytes. When they differ, FileUtil.coverContent is called with
        // those bytes and offset 0 before the progress is recorded.
        @Override
        public void onPlayHistoryPos(VodPlayHistory history) {
            // 视频播放记录

            OfflineVideo video = OfflineVideoManager.getInstance().findVideo(history.section_id);
            if (video != null) {
                byte[] bytes = FileUtil.readFile(video.savePath);
                if (!Arrays.equals(bytes, video.confusion)) {
                    FileUtil.coverContent(video.savePath, video.confusion, 0);
                }
            }
            // The position comes from the history string. If it does not parse, the player's
            // current position divided by 1000 is used instead; for example, 95400 gives 95.
            int position = 0;
            try {
                position = Integer.valueOf(history.getPlayPos());
            } catch (Exception e) {
                position = mPlayerView.getVideoPlayer().getCurrentPosition() / 1000;
            }

            // Nothing is saved for a position of 0 or less, or for a section that is not in
            // mVideoList; an unparsable history index leaves sectionIndex at 0.
            if (position > 0) {
                int index = 0;
                try {
                    index = Integer.valueOf(history.index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                OfflineVideo video1 = getVideoBySectionId(history.section_id);
                if (video1 != null) {
                    PlayHistory playHistory = new PlayHistory();
                    playHistory.position = position;
                    playHistory.sectionId = history.section_id;
                    playHistory.sectionName = history.getTitle();
                    playHistory.sectionIndex = index;
                    playHistory.sectionCount = mVideoList.size();

                    // Stored in whole seconds, so 125000 becomes 125; getPlayItemList treats a
                    // saved position equal to this value as a finished section.
                    playHistory.sectionDuration = mDuration / 1000;
                    playHistory.cover = video1.cover;
                    playHistory.courseName = video1.title;
                    playHistory.courseNumber = video1.number;
                    PlayHistoryManager.getInstance().save(playHistory);
                }
            }
        }

        @Override
        public void onHubleEvent() {
        }

        @Override
        public void onHublleClickEvent() {
        }

    };


    /**
     * Rebuilds mVideoList from the files on disk and returns one play item per video in the same
     * order. The item whose index matches the launch extras (and whose chapter matches, when one
     * is given) becomes mPosition. mPosition stays 0 when nothing matches, and if several items
     * match, the last one wins.
     */
    private ArrayList<PlayItemBuilder> getPlayItemList() {

        mVideoList = OfflineVideoManager.getInstance().getExistFileVideos(courseKey);
        mPosition = 0;

        ArrayList<PlayItemBuilder> builderList = new ArrayList<PlayItemBuilder>();
        // Latest saved history for the course; it only affects the start when its section is the
        // matched item.
        PlayHistory playHistory = PlayHistoryManager.getInstance().getPlayHistoryByCourseNumber(number);
        for (int i = 0; i < mVideoList.size(); i++) {
            OfflineVideo temp = mVideoList.get(i);
            PlayItemBuilder itemBuilder = new PlayItemBuilder(temp.savePath, false);
            itemBuilder.setVid(temp.number + "_" + temp.sectionId);
            itemBuilder.setStartPosition(0);
            itemBuilder.setTitle(temp.title);
            itemBuilder.setNumber(number);

            itemBuilder.setSectionId(temp.sectionId);
            itemBuilder.setPayStatus(temp.payState);
            itemBuilder.setIndex(String.valueOf(temp.index));
            itemBuilder.setConfusion(temp.confusion);
            itemBuilder.setDefinition(temp.definition);


            // 未传入chapter_id时只按index匹配
            if (TextUtils.isEmpty(chapter_id)) {
                if (index.equals(String.valueOf(temp.index))) {
                    mPosition = i;
                    if (playHistory != null && playHistory.sectionId.equals(temp.sectionId)) {
                        // A resume position equal to the saved duration means the section was
                        // finished, so playback starts from 0 and moves to the next item unless
                        // this is the last. For example, position 125 and duration 125 at i = 2 of
                        // 5 items give offset 0 and mPosition 3.
                        int startPos = Integer.valueOf(playHistory.position);
                        if (Integer.valueOf(playHistory.sectionDuration) - startPos == 0) {
                            startPos = 0;
                            if (i < mVideoList.size() - 1) {
                                mPosition = mPosition + 1;
                            }
                        }
                        mPlayerView.getVideoPlayer().setHistoryPosition(startPos);
                    }
                }
            } else {
                // Same matching and resume rules as the branch above, but the chapter id must also
                // equal the video's chapterId.
                if (chapter_id.equals(temp.chapterId) && index.equals(String.valueOf(temp.index))) {
                    mPosition = i;
                    if (playHistory != null && playHistory.sectionId.equals(temp.sectionId)) {
                        int startPos = Integer.valueOf(playHistory.position);
                        if (Integer.valueOf(playHistory.sectionDuration) - startPos == 0) {
                            startPos = 0;
                            if (i < mVideoList.size() - 1) {
                                mPosition = mPosition + 1;
                            }
                        }
                        mPlayerView.getVideoPlayer().setHistoryPosition(startPos);
                    }
                }
            }

            builderList.add(itemBuilder);
        }

        return builderList;
    }


    /**
     * Linear search of mVideoList by section id; it returns null for an empty id, an empty or null
     * list, or no match.
     */
    private OfflineVideo getVideoBySectionId(String id) {
        if (!TextUtils.isEmpty(id) && mVideoList != null && mVideoList.size() > 0) {
            for (OfflineVideo video : mVideoList) {
                if (id.equals(video.sectionId)) {
                    return video;
                }
            }
        }
        return null;
    }

    /**
     * 播放当前位置的视频
     */
    private void playVideoIndex() {
        // The playback speed is reset each time an item is started, before playIndex.
        mPlayerView.resetPlaySpeed();
        mPlayerView.getVideoPlayer().playIndex(mPosition);
    }


}
