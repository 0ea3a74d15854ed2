/*
 * Hosts a course replay screen: a section list under a video player, both driven by the replay
 * list that ReplayManager fetches for the course number taken from the activity's intent.
 * onViewCreated sets up the player and list, shows a progress dialog and starts the fetch; the
 * result arrives as an EventBus event that fills mData and hands one play item per section to the
 * player. Row taps and finished videos move mClickPosition, which both the adapter's highlight and
 * the player's data request read. When the player asks for video details, fetchPlayDetail blocks
 * on mLock until a video-info event, onStop or onDestroy calls releaseLock.
 */
package com.dralania.student.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.player.sdk.LoadFailure;
import com.valravia.player.sdk.PlayerDataRequest;
import com.valravia.player.sdk.PlayerError;
import com.valravia.player.sdk.PlayerMonitor;
import com.valravia.player.sdk.VideoPlayer;
import com.valravia.player.sdk.entity.AdInfo;
import com.valravia.player.sdk.entity.PlayItemBuilder;
import com.valravia.player.sdk.entity.VideoInfo;
import com.valravia.player.sdk.manager.PlayDataParams;
import com.valravia.player.widget.PlayerView;
import com.valravia.player.widget.layout.PlayerControllerClickListener;
import com.valravia.player.widget.model.StemFrom;
import com.valravia.player.widget.model.VodPlayHistory;
import com.dralania.student.BaseFragment;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.manager.ReplayManager;
import com.dralania.student.model.ReplayHistory;
import com.dralania.student.model.ReplayVideoItem;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.UserHolderUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ReplayFragment extends BaseFragment {
    /**
     * Monitor and flag pairing fetchPlayDetail's wait with releaseLock; the flag lets a release
     * that lands before the wait starts still end it, and guards the loop against wakeups without
     * a release.
     */
    private Object                  mLock      = new Object();
    private boolean                 mLockReleased;
    private Activity                mActivity;
    private String                  mCourseNumber;
    private ListView                mListView;
    private PlayerView              mPlayerView;
    private PlayerView.CourseInfo   mCourseInfo;
    private List<ReplayVideoItem>   mData      = new ArrayList<>();
    private SectionAdapter          mAdapter;
    /**
     * Index into mData of the selected section, not a ListView position, since the header row is
     * excluded; it starts at 0, so the first section is the default.
     */
    private int                     mClickPosition;
    /**
     * Row view last drawn as selected, so its highlight can be cleared when the selection moves;
     * null when no row is known to hold it.
     */
    private View                    mOldView;
    /**
     * Duration taken in onPrepared; onPlayHistoryPos divides it by 1000 for the section record.
     */
    private int                     mDuration;
    private TextView                mHeaderTotal;

    /**
     * Builds the course info from intent extras when attached; onViewCreated runs later in the
     * lifecycle and passes it to the player, so it relies on this having run first.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        Intent intent = mActivity.getIntent();
        mCourseNumber = intent.getStringExtra("courseNumber");
        String courseName = intent.getStringExtra("courseName");
        String teacherName = intent.getStringExtra("teacherName");
        String teacherNumber = intent.getStringExtra("teacherNumber");
        String orgName = intent.getStringExtra("orgName");
        String orgNumber = intent.getStringExtra("orgNumber");
        mCourseInfo = new PlayerView.CourseInfo();
        mCourseInfo.setCourse(courseName, mCourseNumber);
        mCourseInfo.setTeacher(teacherName, teacherNumber);
        mCourseInfo.setOrgnization(orgName, orgNumber);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent leaves the layout's root layout params unapplied.
        View view = inflater.inflate(R.layout.fragment_replay, null);
        findView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Registers before the fetch below is started, so the list result event posted afterwards
        // reaches onEventMainThread.
        EventBus.getDefault().register(this);
        // The global VideoPlayer.init call runs before the PlayerView itself is initialised and
        // wired to the data request.
        initPlayer();
        mPlayerView.autoPlayNextItem(false);
        mPlayerView.init(mActivity);
        mPlayerView.setStemFrom(StemFrom.Playback);
        mPlayerView.getVideoPlayer().setPlayerDataRequest(mPlayerDataRequest);
        mPlayerView.setCourseInfo(mCourseInfo);

        mAdapter = new SectionAdapter();
        // The header is added before the adapter is set; because it occupies list position 0, item
        // clicks subtract one.
        mListView.addHeaderView(getHeaderView());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClickListener);
        mListView.dispatchSetSelected(true);

        // The dialog shown here is dismissed by the list-result branch of onEventMainThread, on
        // success or failure.
        showProgressDialog();
        ReplayManager.getInstance().fetchReplayList(mCourseNumber);
    }

    /**
     * EventBus delivers events to this method name on the main thread. Only two event IDs are
     * handled; others fall through to default.
     */
    public void onEventMainThread(MyEventBusType eventBusType) {
        switch (eventBusType.EventID) {
            case MyEventBusType.REPLAY_FETCH_VIDEO_LIST: // replay list loaded
                String result = eventBusType.getValueForKey("result");
                if ("success".equals(result)) {
                    List<ReplayVideoItem> list = ReplayManager.getInstance().getVideoList();
                    // A successful fetch with an empty list leaves the list, header count and
                    // player as they were.
                    if (list.size() > 0) {
                        updateListView(list);
                        updateVideoPlayer(list);
                    }
                } else {
                    Log.e("s_tag", "回放列表刷新失败!");
                }
                dismissProgressDialog();
                break;

            case MyEventBusType.REPLAY_FETCH_VIDEO_INFO: // video info loaded
                // Wakes the thread waiting in fetchPlayDetail so it can read the video info that
                // ReplayManager now holds.
                releaseLock();
                dismissProgressDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPlayerView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPlayerView.onStop();
        // Releasing here and in onDestroy ends any wait in fetchPlayDetail when the screen goes
        // away, instead of leaving it waiting for an event that may not come.
        releaseLock();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayerView.onDestroy();
        EventBus.getDefault().unregister(this);
        releaseLock();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams params = null;
        // Landscape gives the player the whole parent; portrait keeps a 16:9 box derived from
        // screen width, e.g. width 1080 gives 1080 * 9 / 16 = 607 after integer division.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, getScreenWidth() * 9 / 16);
        }
        mPlayerView.setLayoutParams(params);
        // The player's screen percent gets the same width and 16:9 height in both orientations.
        mPlayerView.getVideoPlayer().setPlayerScreenPercent(getScreenWidth(), getScreenWidth() * 9 / 16);
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        // Reads the default display's width in pixels, which changes when the device rotates.
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * Sets the flag before notifyAll under the same monitor, so a waiter that wakes sees it true
     * and leaves its loop.
     */
    private void releaseLock() {
        synchronized (mLock) {
            mLockReleased = true;
            mLock.notifyAll();
        }
    }

    //**************************************************************
    //*******************   views and listener   *******************
    //**************************************************************

    private void findView(View view) {
        mListView = (ListView)view.findViewById(R.id.fragment_replay_section_list);
        mPlayerView = (PlayerView) view.findViewById(R.id.fragment_replay_play_view);
        view.findViewById(R.id.fragment_replay_play_back).setOnClickListener(mBackClickListener);
    }

    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };

    /**
     * Handles taps on section rows: picks the section, starts it in the player and moves the
     * highlight.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With the header at position 0, tapping the first section gives 1 - 1 = 0, and
            // tapping the header gives -1, which returns at once.
            position -= 1; // mListView addHeader
            if (position < 0) {
                return;
            }
            // Tapping the section already selected does nothing, so playback is not restarted.
            if (mClickPosition != position) {
                mClickPosition = position;
                mPlayerView.getVideoPlayer().playIndex(mClickPosition);
                // Clears the old highlight only when it is on another view; if the same recycled
                // view now shows the new row, it is simply highlighted again below.
                if (mOldView != null && view != mOldView) {
                    mOldView.setBackgroundResource(R.drawable.white_to_blue50);
                    ( (ViewHolder) mOldView.getTag() ).setSelected(false);
                }
                view.setBackgroundResource(R.color.blue_50);
                ((ViewHolder)view.getTag()).setSelected(true);
                mOldView = view;
            }
        }
    };

    private PlayerControllerClickListener mPlayerControllerListener = new PlayerControllerClickListener() {
        @Override
        public void onBack() {

        }

        @Override
        public void onShare() {

        }

        @Override
        public void onCollect(boolean collent) {

        }

        @Override
        public void onIndex(int index) {

        }

        @Override
        public void onClickPlay() {

        }

        @Override
        public void onStatisticsEvent(String eventID) {

        }

        // Works out a play position in seconds from the history, falling back to the player's
        // current position divided by 1000 when the stored value does not parse.
        @Override
        public void onPlayHistoryPos(VodPlayHistory vodPlayHistory) {
            int position;
            try {
                position = Integer.valueOf(vodPlayHistory.getPlayPos());
            } catch (Exception e) {
                position = mPlayerView.getVideoPlayer().getCurrentPosition() / 1000;
            }
            // Positions of 5 or less build no record.
            if (position > 5) {
                int index = 0;
                try {
                    // A section index that fails to parse stays 0.
                    index = Integer.valueOf(vodPlayHistory.index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ReplayHistory recordData = new ReplayHistory();
                recordData.position = position;
                recordData.sectionId = vodPlayHistory.section_id;
                recordData.sectionIndex = index;
                recordData.sectionDuration = mDuration / 1000;
                recordData.courseNumber = mCourseNumber;
            }
        }

        @Override
        public void onPlayHistroy(int histroy) {

        }

        @Override
        public void onHublleClickEvent() {

        }

        @Override
        public void onHubleEvent() {

        }
    };

    private PlayerMonitor mPlayerMonitor = new PlayerMonitor() {

        @Override
        public void onPreparing() {

        }

        // Records the duration only for the main video, not while an advert is playing; a reported
        // duration of 0 falls back to the current item's duration.
        @Override
        public void onPrepared() {
            if (!mPlayerView.getVideoPlayer().isAdvertInPlayback()) {
                mDuration = mPlayerView.getVideoPlayer().getDuration();
                if (mDuration == 0) {
                    mDuration = mPlayerView.getVideoPlayer().getDurationByCurrentItem();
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
        public void onError(PlayerError error) {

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
        public void onBuffering(int bufferingState, boolean isRegained, int download) {

        }

        @Override
        public void onBufferingSize(int size) {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onPausedAdvertShown() {

        }

        @Override
        public void onProgressUpdated(int currentPosition, int duration) {

        }

        @Override
        public void onPlayItemChanged(PlayItemBuilder builder, int index) {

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
        public void onPreviousNextStateChange(boolean hasPre, boolean hasNext) {

        }

        @Override
        public void onDefinitionChanged() {

        }

        // Moves the selection to the next section when one exists; e.g. with 3 sections and
        // mClickPosition 1, it becomes 2, while at 2 the next index 3 is not below 3 and nothing
        // changes.
        @Override
        public void onPlayOver(PlayItemBuilder playitemBuilder) {
            int nextPosition = mClickPosition + 1;
            if (nextPosition < mData.size()) {
                mClickPosition = nextPosition;
                if (mOldView != null) {
                    mOldView.setBackgroundResource(R.drawable.white_to_blue50);
                    ( (ViewHolder) mOldView.getTag() ).setSelected(false);
                }
                // With mOldView cleared, the refresh below makes getView redraw the new selected
                // row and record its view.
                mOldView = null;
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onShowPauseAdvert() {

        }

        @Override
        public void onDismissPauseAdvert() {

        }

        @Override
        public void onDecodeChanged(boolean isHardware, int current, int old) {

        }
    };

    /**
     * Supplies play details to the player for the section at mClickPosition.
     */
    private PlayerDataRequest mPlayerDataRequest = new PlayerDataRequest() {
        @Override
        public VideoInfo fetchPlayDetail(String version) {
            // Reads from mData through the adapter, so the item must exist at mClickPosition when
            // the player asks.
            ReplayVideoItem videoItem = mAdapter.getItem(mClickPosition);
            synchronized (mLock) {
                // Clears the flag before the request so a release left over from an earlier call
                // or lifecycle step does not end this wait at once.
                mLockReleased = false;
            }
            ReplayManager.getInstance().fetchVideoInfo(mCourseNumber, videoItem.mediaId);
            // blocks until the video info event or the fragment stopping releases the lock
            try {
                synchronized (mLock) {
                    while (!mLockReleased) {
                        mLock.wait();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Returns whatever ReplayManager holds once the wait ends, whether the video-info
            // event, onStop, onDestroy or an interrupt ended it.
            return ReplayManager.getInstance().getVideoInfo();
        }

        @Override
        public AdInfo fetchPauseAdvert(String s) {
            // No pause advert is supplied.
            return null;
        }
    };

    //**************************************************************
    //**********************   utils method   **********************
    //**************************************************************

    private void initPlayer() {
        // The auth token comes from the stored user; version, channel and device values come from
        // Constants and go to PlayDataParams with the base URL.
        String token = UserHolderUtil.getUserHolder(mActivity).getAutoAuth();
        String version = Constants.VERSION;
        String channel = Constants.CHANNEL;
        String cid = Constants.CHANNEL_ID;
        String deviceId = Constants.IMEI;
        PlayDataParams params = new PlayDataParams(mActivity, token,
                version, channel, cid,
                deviceId, Constants.BASE_HTTP_URL);
        VideoPlayer.init(mActivity, params, true);
    }

    /**
     * Builds the list header in code: a centred count text with a 1-pixel grey line on each side,
     * all inside a padded grey RelativeLayout.
     */
    private View getHeaderView() {
        // root view
        AbsListView.LayoutParams layoutParams =
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        RelativeLayout container = new RelativeLayout(mActivity);
        container.setPadding(0, DipToPx.dip2px(mActivity, 13), 0, DipToPx.dip2px(mActivity, 15));
        container.setLayoutParams(layoutParams);
        container.setBackgroundResource(R.color.gray_100_n);
        // center text
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout's value for true in addRule.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        mHeaderTotal = new TextView(mActivity);
        // The text gets an id so the two lines can be placed LEFT_OF and RIGHT_OF it.
        mHeaderTotal.setId(R.id.replay_section_header_content);
        mHeaderTotal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mHeaderTotal.setTextColor(mActivity.getResources().getColor(R.color.gray_400_n));
        // mData is still empty when the header is built, so the count starts at 0 until
        // updateListView sets it again.
        mHeaderTotal.setText(getString(R.string.replay_total, mData.size()));
        container.addView(mHeaderTotal, params);
        // left line
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        params.addRule(RelativeLayout.LEFT_OF, R.id.replay_section_header_content);
        params.setMargins(0, 0, DipToPx.dip2px(mActivity, 10), 0);
        View leftLine = new View(mActivity);
        leftLine.setId(R.id.replay_section_header_left_line);
        leftLine.setBackgroundResource(R.color.gray_300_n);
        container.addView(leftLine, params);
        // right line
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.replay_section_header_content);
        params.setMargins(DipToPx.dip2px(mActivity, 10), 0, 0, 0);
        View rightLine = new View(mActivity);
        rightLine.setId(R.id.replay_section_header_right_line);
        rightLine.setBackgroundResource(R.color.gray_300_n);
        container.addView(rightLine, params);
        // result
        return container;
    }

    /**
     * Copies the fetched items into mData, which the adapter reads, then refreshes the rows and
     * the header count.
     */
    private void updateListView(List<ReplayVideoItem> list) {
        mData.clear();
        mData.addAll(list);
        mAdapter.notifyDataSetChanged();
        mHeaderTotal.setText(mActivity.getString(R.string.replay_total, mData.size()));
    }

    /**
     * Turns each section into a play item, hands the list to the player starting at
     * mClickPosition, and attaches the monitor and controller listeners.
     */
    private void updateVideoPlayer(List<ReplayVideoItem> list) {
        int startPosition = -1;
        int clickIndex = -1;
        boolean findHistory = false;
        ReplayHistory recordData = null;
        ArrayList<PlayItemBuilder> dataList = new ArrayList<PlayItemBuilder>();
        for (int i = 0; i < list.size(); i++) {
            ReplayVideoItem videoItem = list.get(i);
            // Each play item's id joins the course number and media id with an underscore.
            PlayItemBuilder builder = new PlayItemBuilder(mCourseNumber + "_" + videoItem.mediaId)
                    .setStartPosition(0)
                    .setTitle("")
                    .setNumber(mCourseNumber)
                    .setSectionId(videoItem.mediaId)
                    .setIndex(videoItem.videoIndex)
                    .setTitle(videoItem.liveTime);
            dataList.add(builder);
            if (findHistory && videoItem.mediaId.equals(recordData.sectionId)) {
                clickIndex = i;
                startPosition = recordData.position;
                if (recordData.sectionDuration - recordData.position == 0) { // finished
                    startPosition = 0;
                    if (clickIndex < list.size() -1) {
                        clickIndex = clickIndex + 1;
                    } else {
                        clickIndex = -1;
                    }
                }
            }
        }
        if (clickIndex != -1) {
            mClickPosition = clickIndex;
        }
        if (startPosition != -1) {
            mPlayerView.getVideoPlayer().setHistoryPosition(startPosition);
        }
        // The listeners are attached only after the data source is set, and only once the list has
        // loaded.
        mPlayerView.getVideoPlayer().setDataSource(dataList, mClickPosition);
        mPlayerView.setPlayerStateListener(mPlayerMonitor);
        mPlayerView.setControllerClickListener(mPlayerControllerListener);
        // Playback starts here only when clickIndex was set by the loop; otherwise the player only
        // has its data source set.
        if (clickIndex != -1) {
            mPlayerView.getVideoPlayer().playIndex(mClickPosition);
        }
    }

    //**************************************************************
    //********************   ListView's Adapter   ******************
    //**************************************************************

    class SectionAdapter extends BaseAdapter {

        /**
         * Row count follows mData; the header row is added by the ListView and not counted here.
         */
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public ReplayVideoItem getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so click handlers go by position rather than id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row's holder from its tag and inflates a new row only when there
            // is none to reuse.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_replay_section_view, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ReplayVideoItem videoItem = getItem(position);
            holder.fullData(videoItem);
            // The first section hides its top connector line; all later rows show it.
            if (position == 0) {
                holder.topLine.setVisibility(View.GONE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
            }
            // Highlight follows mClickPosition on each bind, so a recycled view drawn for another
            // row loses the highlight in the else branch.
            if (mClickPosition == position) {
                // This records whichever view currently draws the selected row.
                // It is what the click handler and onPlayOver un-highlight later.
                if (mOldView != convertView) {
                    mOldView = convertView;
                }
                convertView.setBackgroundResource(R.color.blue_50);
                holder.setSelected(true);
            } else {
                convertView.setBackgroundResource(R.drawable.white_to_blue50);
                holder.setSelected(false);
            }
            return convertView;
        }
    }

    /**
     * Caches one row's child views, fills them from a ReplayVideoItem and switches their colours
     * between the selected and normal look.
     */
    class ViewHolder {
        View line;
        View topLine;
        TextView sectionIndex;
        TextView validityTime;
        TextView liveTime;
        TextView summary;

        ViewHolder(View container) {
            line = container.findViewById(R.id.item_replay_section_line);
            topLine = container.findViewById(R.id.item_replay_section_top_line);
            sectionIndex = (TextView) container.findViewById(R.id.item_replay_section_index);
            validityTime = (TextView) container.findViewById(R.id.item_replay_section_validity_time);
            liveTime = (TextView) container.findViewById(R.id.item_replay_section_live_time);
            summary = (TextView) container.findViewById(R.id.item_replay_section_summary);
        }

        /**
         * A null item leaves the row showing whatever it last held; an empty description hides the
         * summary view instead of showing blank text.
         */
        void fullData(ReplayVideoItem videoItem) {
            if (videoItem != null) {
                sectionIndex.setText(getString(R.string.replay_index, videoItem.videoIndex));
                validityTime.setText(videoItem.validityTime);
                liveTime.setText(videoItem.liveTime);
                if (TextUtils.isEmpty(videoItem.description)) {
                    summary.setVisibility(View.GONE);
                } else {
                    summary.setVisibility(View.VISIBLE);
                    summary.setText(videoItem.description);
                }
            }
        }

        /**
         * Selected rows turn the side line and texts blue; unselected rows use grey shades, with
         * the validity time text left unchanged in both cases.
         */
        void setSelected(boolean isSelected) {
            if (isSelected) {
                line.setBackgroundResource(R.color.blue_n);
                sectionIndex.setTextColor(getResources().getColor(R.color.blue_n));
                liveTime.setTextColor(getResources().getColor(R.color.blue_n));
                summary.setTextColor(getResources().getColor(R.color.blue_n));
            } else {
                line.setBackgroundResource(R.color.gray_400_n);
                sectionIndex.setTextColor(getResources().getColor(R.color.gray_500_n));
                liveTime.setTextColor(getResources().getColor(R.color.gray_400_n));
                summary.setTextColor(getResources().getColor(R.color.gray_600_n));
            }
        }
    }
}
