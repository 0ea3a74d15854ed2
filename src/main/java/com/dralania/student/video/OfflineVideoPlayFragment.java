/*
 * Plays downloaded course videos from local files inside an embedded BjPlayerFragment. onAttach
 * reads the course key, section index, chapter id and course number from the host activity's
 * intent. initData then builds the lesson list shown by the player and picks the starting video
 * from those extras and the course's play history. onViewCreated adds the player fragment, whose
 * attach callback loads that list and the starting video. Later switches go through playItem and
 * doPlay, which resume from saved history, and savePlayHistory records the current position before
 * a switch and on pause.
 */
package com.dralania.student.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baijiahulian.player.bean.VideoItem;
import com.valravia.common.utils.ToastUtils;
import com.valravia.player.sdk.base.utils.FileUtil;
import com.valravia.player.sdk.utils.Aes;
import com.dralania.student.BaseFragment;
import com.dralania.student.R;
import com.dralania.student.manager.OfflineVideoManager;
import com.dralania.student.manager.PlayHistoryManager;
import com.dralania.student.manager.VideoDownloadManager;
import com.dralania.student.model.OfflineCourse;
import com.dralania.student.model.OfflineVideo;
import com.dralania.student.model.PlayHistory;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.Const;
import com.dralania.student.util.ListUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OfflineVideoPlayFragment extends BaseFragment {

    private View view;
    private RelativeLayout pptContaienr;

    /**
     * Created by initPlayer and null when playback never starts, as in live-back mode or with no
     * downloaded video; the lifecycle methods check it before touching the player view.
     */
    private BjPlayerFragment bjPlayerFragment;
    OfflineCourse offlineCourse;
    OfflineVideo offlineVideo;

    String courseKey;
    String index;
    String number;
    String chapter_id;
    /**
     * Index into both mVideoList and mLessonList; initData builds them in the same order, so one
     * index addresses matching entries.
     */
    int mPosition;
    List<VideoCourseDetailItemModel> mLessonList;
    List<OfflineVideo> mVideoList;
    int mDuration;
    /**
     * Saved position of the starting section, reset to 0 when that section was watched to its end.
     */
    int historyPosition;

    boolean isLiveBack;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // All values come from the host activity's intent, so the fragment depends on the activity
        // that launched it.
        Intent intent = activity.getIntent();
        index = intent.getStringExtra("section_index");
        chapter_id = intent.getStringExtra("chapterId");
        number = intent.getStringExtra("course_number");
        courseKey = intent.getStringExtra("course_key");
        isLiveBack = intent.getBooleanExtra("is_live_back", false);
        // A missing course key closes the host activity and skips the course lookup below.
        if (TextUtils.isEmpty(courseKey)) {
            Log.e("s_tag", "{OfflineVideoPlayFragment} onAttach-> CourseKey is null!");
            getActivity().finish();
            return;
        }
        if (TextUtils.isEmpty(index)) {
            Log.w("s_tag", "{OfflineVideoPlayFragment} onAttach-> Index is null!");
            // default to the first section
            index = "1";
        }

        // Looked up by course number rather than course key; offlineCourse may be null, and
        // savePlayHistory handles that case.
        offlineCourse = OfflineVideoManager.getInstance().findCourseByNumberAndType(number,VideoDownloadManager.DOWNLOAD_TYPE_VIDEO);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_offline_video_play, null);
        initData();
        // Registered here and unregistered in onDestroyView, so onEventMainThread receives lesson
        // clicks only while the view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Live-back mode and an empty download list both skip creating the player.
        if (!isLiveBack && offlineVideo != null) {
            initPlayer();
        }
    }

    /**
     * 初始化 Controller presenter 的 video list
     */
    private void initData() {

        // mVideoList holds only videos whose files exist, and mLessonList mirrors it item by item
        // for the player's lesson list.
        mVideoList = OfflineVideoManager.getInstance().getExistFileVideos(courseKey);
        mLessonList = new ArrayList<>();
        mPosition = 0;
        PlayHistory playHistory = PlayHistoryManager.getInstance().getPlayHistoryByCourseNumber(number);
        for (int i = 0; i < mVideoList.size(); i++) {
            OfflineVideo tmpVideo = mVideoList.get(i);
            VideoCourseDetailItemModel tmpItem = new VideoCourseDetailItemModel(); // 播放器的List
            tmpItem.index = String.valueOf(tmpVideo.index);
            tmpItem.title = tmpVideo.title;
            tmpItem.number = tmpVideo.number;
            tmpItem.section_id = tmpVideo.sectionId;
            tmpItem.savePath = tmpVideo.savePath;
            tmpItem.chapterId = tmpVideo.chapterId;
            tmpItem.chapterTitle = tmpVideo.chapterTitle;
            tmpItem.fid = tmpVideo.fid;
            tmpItem.downloadDefinition = tmpVideo.definition;
            mLessonList.add(tmpItem);
            // Without a chapter id a video matches on section index alone; with one, chapter id
            // and index must both match. The loop does not stop at a match, so the last matching
            // video wins.
            if (TextUtils.isEmpty(chapter_id)) {
                if (index.equals(String.valueOf(tmpVideo.index))) {
                    mPosition = i;
                    if (playHistory != null && playHistory.sectionId.equals(tmpVideo.sectionId)) {
                        historyPosition = playHistory.position;
                        // A saved position equal to the section duration counts as finished: the
                        // start moves to the next video and the position restarts at 0. For
                        // example, with duration 600000, position 600000 and a match at i=2 of 5
                        // videos, mPosition becomes 3. At the last video mPosition stays put.
                        if (playHistory.sectionDuration - playHistory.position == 0) {
                            historyPosition = 0;
                            if (i < mVideoList.size() - 1) {
                                mPosition++;
                            }
                        }
                    }
                }
            }else{
                if (chapter_id.equals(tmpVideo.chapterId) && (index.equals(String.valueOf(tmpVideo.index)))) {
                    mPosition = i;
                    if (playHistory != null && playHistory.sectionId.equals(tmpVideo.sectionId)) {
                        historyPosition = playHistory.position;
                        if (playHistory.sectionDuration - playHistory.position == 0) {
                            historyPosition = 0;
                            if (i < mVideoList.size() - 1) {
                                mPosition++;
                            }
                        }
                    }
                }
            }
        }
        // offlineVideo stays null when no downloaded video exists.
        if (!mVideoList.isEmpty()) {
            // If no video matched, mPosition is still 0, so the first downloaded video plays.
            offlineVideo = mVideoList.get(mPosition);
        }
    }

    /**
     * Acts only when the video has a non-empty confusion array and the file's full contents equal
     * it. It then overwrites the file from offset 0 with Aes.decode of those bytes; in every other
     * case the file is left unchanged.
     */
    private void deCodeVideoFile(OfflineVideo offlineVideo) {
        if (offlineVideo != null) {
            byte[] tempByte = offlineVideo.confusion;
            if (tempByte != null && tempByte.length > 0) {
                byte[] bytes = FileUtil.readFile(offlineVideo.savePath);
                if (Arrays.equals(tempByte, bytes)) {
                    FileUtil.coverContent(offlineVideo.savePath, Aes.decode(bytes), 0);
                }
            }
        }
    }

    /**
     * Same as the one-argument form, except that in live-back mode the bytes are read from
     * savePath/sectionId while the decoded result is still written to savePath.
     */
    private void deCodeVideoFile(OfflineVideo offlineVideo, boolean isLiveBack) {
        if (offlineVideo != null) {
            byte[] tempByte = offlineVideo.confusion;
            if (tempByte != null && tempByte.length > 0) {
                if (isLiveBack) {
                    byte[] bytes = FileUtil.readFile(offlineVideo.savePath + "/" + offlineVideo.sectionId);
                    if (Arrays.equals(tempByte, bytes)) {
                        FileUtil.coverContent(offlineVideo.savePath, Aes.decode(bytes), 0);
                    }
                } else {
                    byte[] bytes = FileUtil.readFile(offlineVideo.savePath);
                    if (Arrays.equals(tempByte, bytes)) {
                        FileUtil.coverContent(offlineVideo.savePath, Aes.decode(bytes), 0);
                    }
                }
            }
        }
    }

    /**
     * When the file's contents differ from the non-empty confusion array, writes that array back
     * over the file from offset 0.
     */
    private void encode(OfflineVideo offlineVideo) {
        if (offlineVideo != null) {
            byte[] tempByte = offlineVideo.confusion;
            if (tempByte != null && tempByte.length > 0) {
                byte[] bytes = FileUtil.readFile(offlineVideo.savePath);
                if (!Arrays.equals(tempByte, bytes)) {
                    FileUtil.coverContent(offlineVideo.savePath, tempByte, 0);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bjPlayerFragment != null) {
            bjPlayerFragment.getBjPlayerView().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // History is saved before the player view pauses, because savePlayHistory records only
        // while the view reports it is playing.
        if (bjPlayerFragment != null && bjPlayerFragment.getBjPlayerView() != null) {
            savePlayHistory();
            bjPlayerFragment.getBjPlayerView().onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bjPlayerFragment != null && bjPlayerFragment.getBjPlayerView() != null) {
            bjPlayerFragment.getBjPlayerView().onDestroy();
        }
    }

    /**
     * @param sectionId --id
     * @return the matching video, or null if none
     */
    private OfflineVideo getVideoBySectionId(String sectionId) {
        // Returns the first video whose sectionId equals the argument, or null for an empty id or
        // an empty list.
        if (TextUtils.isEmpty(sectionId) || mVideoList == null || mVideoList.size() <= 0) {
            return null;
        }
        for (OfflineVideo video : mVideoList) {
            if (sectionId.equals(video.sectionId)) {
                return video;
            }
        }
        return null;
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // The player fragment and its attach listener are created only once, while the DoAction
        // below is set again on every call.
        if (bjPlayerFragment == null) {
            bjPlayerFragment = new BjPlayerFragment();
            bjPlayerFragment.setIsOffline(true);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_offline_video_play_container, bjPlayerFragment).commitAllowingStateLoss();
            // 1. 初始化播放器fragment
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                getActivity().getSupportFragmentManager().executePendingTransactions();
            }

            // Runs when the player fragment attaches. It initialises the player, hands it the
            // lesson list and the current video, marks local-file playback, and switches the view
            // to landscape by passing it a landscape Configuration.
            bjPlayerFragment.setOnAttachListener(new BjPlayerFragment.OnAttachListener() {
                @Override
                public void onAttach() {
                    bjPlayerFragment.setIsLiveBack(false);
                    bjPlayerFragment.initPlayer();

                    // The flag passed with the list is true only when a chapter id was given.
                    bjPlayerFragment.getControlPresenter().changeLessonList(mLessonList, TextUtils.isEmpty(chapter_id) ? false : true);
                    bjPlayerFragment.getControlPresenter().setTitleName(offlineVideo.title);
                    bjPlayerFragment.getControlPresenter().clickItem(offlineVideo.fid);
                    // 设置是播放本地
                    bjPlayerFragment.getControlPresenter().setPath(true);

                    bjPlayerFragment.getBjPlayerView().switchOrientation();
                    Configuration config = new Configuration();
                    config.orientation = Configuration.ORIENTATION_LANDSCAPE;
                    bjPlayerFragment.getBjPlayerView().onConfigurationChanged(config);
                }
            });


        }
        bjPlayerFragment.setDoAction(new BjPlayerFragment.DoAction() {
            @Override
            public void doFavAction() {

            }

            @Override
            public void doNext() {
                // Plays the next entry when one exists; at the last entry it only shows a toast.
                if (mVideoList.size() > mPosition + 1) {
                    playItem(mPosition + 1);
                }else if (mVideoList.size()-1 == mPosition) {
                    ToastUtils.showShortToast(getContext(), "已是最后一节");
                }
            }

            @Override
            public void onPlay() {
                bjPlayerFragment.getControlPresenter().onControlShow();
            }

            // Looks for the completed video by comparing its videoId with each non-empty fid
            // parsed as a long. If the match has a later entry, mPosition advances by one and that
            // video is decoded and played; otherwise a toast built from the learnAllVideoCourse
            // string is shown.
            @Override
            public void onPlayCompleted(VideoItem videoItem) {
                boolean hasNext = false;
                for(int i = 0; i < mVideoList.size(); i++){
                    if(TextUtils.isEmpty(mVideoList.get(i).fid)){
                        continue;
                    }
                    if(videoItem.videoId !=Long.parseLong(mVideoList.get(i).fid) ){
                        continue;
                    }
                    if(i+1 >=mVideoList.size()){
                        continue;
                    }
                    mPosition = mPosition + 1;
                    offlineVideo = mVideoList.get(mPosition);
                    deCodeVideoFile(offlineVideo);
                    doPlay(offlineVideo);
                    hasNext =true;
                    break;
                }
                if(!hasNext){
                    showToast(getResources().getString(R.string.learnAllVideoCourse));
                }
            }

            @Override
            public void doErrorTry() {
                bjPlayerFragment.getBjPlayerView().playVideo();
            }

            @Override
            public void doInitPlayer() {

                // The callback can arrive after the fragment has left its activity, so it returns
                // early when getActivity() is null or the fragment is not added.
                if(getActivity()==null ||!isAdded()){
                    return;
                }
                deCodeVideoFile(offlineVideo);
                doPlay(offlineVideo);
                // Maps the stored download definition to the player's definition index: 2 becomes
                // 1, 4 becomes 2, and anything else, negatives included, becomes 0. For example,
                // definition 4 leads to setDefinition(2).
                int deinition = 0;
                if (offlineVideo.definition >= 0) {
                    deinition = offlineVideo.definition;
                    if (deinition == 2) {//清晰
                        deinition = 1;
                    } else if (deinition == 4) {// 高清
                        deinition = 2;
                    } else {
                        deinition = 0;
                    }
                }
                bjPlayerFragment.getControlPresenter().setDefinition(deinition);
            }

            @Override
            public void onVideoPrepared() {
            }
            @Override
            public void onError() {
            }
        });
    }
    /**
     * EventBus calls this on the main thread. A lesson click carries a section_id, which is
     * matched against mLessonList, and the first matching entry is played. The loop is bounded by
     * mVideoList's size, which equals mLessonList's because initData builds both together.
     */
    public void onEventMainThread(MyEventBusType event){
        if (event.EventID == MyEventBusType.VIDEO_COURSE_CLICK_POSITION){

            String section_id = event.getValueForKey("section_id");
            if (!ListUtils.isEmpty(mLessonList)) {
                for (int i=0;i<mVideoList.size();i++){
                    if (mLessonList.get(i).section_id.equals(section_id)){
                        playItem(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * @param position 播放第几个视频
     */
    private void playItem(int position) {
        // Moving to another position saves history for the old one first. Selecting the current
        // position again does nothing while it plays; when it is not playing, doPlay runs it
        // again.
        if (position != mPosition) {
            savePlayHistory();
            mPosition = position;
        }else if (bjPlayerFragment.getBjPlayerView().isPlaying()){
            return;
        }
        // Positions out of range, entries without a fid, and live-back mode play nothing, although
        // mPosition was already updated above.
        if(position>=0 && mVideoList.size()>position && !TextUtils.isEmpty(mVideoList.get(position).fid) && !isLiveBack) {
            deCodeVideoFile(mVideoList.get(position));
            doPlay(mVideoList.get(position));
            bjPlayerFragment.getControlPresenter().setTitleName(mVideoList.get(position).title);
            bjPlayerFragment.getControlPresenter().clickItem(mVideoList.get(mPosition).fid);
        }
    }

    private void doPlay(OfflineVideo offlineVideo) {
        // History is looked up by section id, so each section resumes from its own saved position.
        PlayHistory playHistory = PlayHistoryManager.getInstance().getPlayHistoryBySectionId(offlineVideo.sectionId);
        bjPlayerFragment.getBjPlayerView().setVideoPath(offlineVideo.savePath);
        // Resumes from the section's saved position when that position is above 0 and the section
        // is not finished. Otherwise playback starts from the beginning.
        if (playHistory != null && playHistory.position > 0
                && playHistory.sectionDuration - playHistory.position != 0) {
            bjPlayerFragment.getBjPlayerView().playVideo(playHistory.position);
        } else {
            bjPlayerFragment.getBjPlayerView().playVideo();
        }
    }

    private void savePlayHistory(){
        // Records only while the player is playing and its current position is above 0.
        if (bjPlayerFragment != null && bjPlayerFragment.getBjPlayerView() != null && bjPlayerFragment.getBjPlayerView().isPlaying()) {
            int historyPosition = bjPlayerFragment.getBjPlayerView().getCurrentPosition();
            if (historyPosition > 0) {
                int index = 0;
                // A non-numeric index leaves sectionIndex at 0; the stack trace is printed and
                // saving goes on.
                try {
                    index = Integer.valueOf(mVideoList.get(mPosition).index);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                OfflineVideo offlineVideo = getVideoBySectionId(mVideoList.get(mPosition).sectionId);
                if(offlineVideo != null){
                    PlayHistory playHistory = new PlayHistory();
                    playHistory.position = historyPosition;
                    playHistory.sectionId = mVideoList.get(mPosition).sectionId;
                    playHistory.sectionName = mVideoList.get(mPosition).title;
                    playHistory.sectionIndex = index;
                    // The section count prefers the course's videoTotal and falls back to the
                    // number of downloaded files; course name and number stay unset when
                    // offlineCourse is null.
                    playHistory.sectionCount = offlineCourse != null ? offlineCourse.videoTotal : mVideoList.size();
                    playHistory.sectionDuration = bjPlayerFragment.getBjPlayerView().getDuration();
                    playHistory.cover = offlineVideo.cover;
                    if (offlineCourse != null) {
                        playHistory.courseName = offlineCourse.title;
                        playHistory.courseNumber = offlineCourse.number;
                    }
                    playHistory.courseType = Const.CourseType.COURSE_TYPE_VIDEO;
                    playHistory.isPlayBack = 0;
                    playHistory.syncCloud = 0;
                    PlayHistoryManager.getInstance().save(playHistory);
                }
            }
        }
    }
}
