/*
 * Hosts a two-page pager in which page 0 shows the offline-cache list and page 1 the replay list,
 * and keeps the tab labels and underlines in step with the selected page. A static launch type
 * chooses the opening page. An optional video course number in the intent reopens the course
 * detail screen when this activity finishes. Bus events delivered on the main thread reload either
 * page. The header edit control toggles recordStatus and pushes it to the offline-cache page
 * through updatePattern.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.fragment.MyReplayFragment;
import com.dralania.student.mydownloadandreplay.OfflineCacheFragment;
import com.dralania.student.fragment.StudyRecordFragment;
import com.dralania.student.manager.PlayHistoryManager;
import com.dralania.student.myevent.MyEventBusType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself into the offline-cache page as that page's edit-visibility listener, so the page
 * can show, hide and relabel the header edit control.
 */
public class MyDownloadAndReplayActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, StudyRecordFragment.OnEditVisibilityListener {

    /**
     * Because this field is static, it outlives each instance. A type passed to start stays in
     * effect for later launches that pass null, until another type replaces it. onCreate reads it
     * once to choose the opening page.
     */
    private static DownloadFragmentType CURRENT_TYPE = DownloadFragmentType.FRAGMENT_OFFLINE_CACHE;

    /**
     * Holds the page views in pager order: index 0 is the offline-cache page and index 1 the
     * replay page. setCurrentItem and onPageSelected use these same indices.
     */
    private List<View> viewList;
    private VideoFragmentAdapter adapter;

    private OfflineCacheFragment offlineCacheView;
    private MyReplayFragment myVideoView;

    private ViewPager viewPager;
    private Button btnBack;
    private TextView txtEdit;
    private TextView txtMyVideo;
    private View viewMyVideoline;
    private TextView txtOfflineCache;
    private View viewOfflineCacheline;

    /**
     * True while the header edit control is in its editing state. It is set back to false whenever
     * the selected page actually changes.
     */
    private boolean recordStatus = false;
    /**
     * Records the last selected page. onPageSelected compares against it to detect a real change,
     * and setVisibility uses it to limit the edit control to page 0.
     */
    private int currentItem = 0;

    @Override
    public void setVisibility(boolean isVisibility) {
        // Shows the edit control only when the caller asks for it and the offline-cache page
        // (index 0) is selected. On the replay page it stays hidden even when requested.
        if (isVisibility && currentItem == 0) {
            txtEdit.setVisibility(View.VISIBLE);
        } else {
            txtEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Callback that enters editing state: it sets recordStatus and shows the editing label, the
     * same result a tap on the edit control gives from the default state.
     */
    @Override
    public void setEditAction() {

        recordStatus = true;
        txtEdit.setText("\u5b8c\u6210");
    }

    /**
     * Callback that leaves editing state after a delete and restores the default label. It does
     * not call updatePattern on the page.
     */
    @Override
    public void deleteFinishAction() {
        recordStatus = false;
        txtEdit.setText("\u7f16\u8f91");

    }

    /**
     * start maps FRAGMENT_MY_REPLAY to page index 1 and FRAGMENT_OFFLINE_CACHE to page index 0.
     */
    public enum DownloadFragmentType {
        FRAGMENT_MY_REPLAY,
        FRAGMENT_OFFLINE_CACHE
    }

    public static void start(Context context) {
        start(context, null, null);
    }

    public static void start(Context context, String videoNum) {
        start(context, null, videoNum);
    }

    /**
     * Does nothing when context is null. A null type leaves the previous CURRENT_TYPE in place. A
     * null or empty videoNum adds no extra, so finish will not open the course detail screen.
     */
    public static void start(Context context, DownloadFragmentType type, String videoNum) {
        if (context != null) {
            Intent intent = new Intent(context, MyDownloadAndReplayActivity.class);
            if (type != null) {
                CURRENT_TYPE = type;
            }
            if (!TextUtils.isEmpty(videoNum)) {
                intent.putExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER, videoNum);
            }
            context.startActivity(intent);
        }
    }

    /**
     * fragment ENUM 下载管理fragment, 回看章节fragment
     *
     * @param context
     * @param type
     */
    public static void start(Context context, DownloadFragmentType type) {
        start(context, type, null);
    }

    /**
     * EventBus calls this on the main thread for each posted MyEventBusType while the activity is
     * registered. Progress events refresh the offline-cache page with false. Start, complete,
     * task-delete and section-delete events refresh it with true.
     */
    public void onEventMainThread(MyEventBusType event) {

        switch (event.EventID) {
            case MyEventBusType.OFFLINE_DOWNLOAD_PROGRESS:
                if (offlineCacheView != null) {
                    offlineCacheView.getCurrentOnLoadingItem(false);
                }
                break;

            case MyEventBusType.OFFLINE_DOWNLOAD_COMPLETE:
            case MyEventBusType.OFFLINE_DOWNLOAD_START:
            case MyEventBusType.OFFLINE_DOWNLOAD_DELETE_TASK:
            case MyEventBusType.OFFLINE_VIDEO_DELETE_SECTION:
                if (offlineCacheView != null) {
                    offlineCacheView.getCurrentOnLoadingItem(true);
                }

                break;

            case MyEventBusType.REFRESH_MY_VIDEO_TAB:
                if (myVideoView != null) {
                }
                break;

            // After login, both pages reload: the replay list is fetched again and the
            // offline-cache page rechecks the account.
            case MyEventBusType.LOGIN_SUCCESS:
                if (myVideoView != null) {
                    myVideoView.getVideoCourseList();
                }
                if (offlineCacheView != null) {
                    offlineCacheView.checkAccountStatus();
                }
                break;

            case MyEventBusType.LOG_OUT:
                // Clears local play history before the two pages reload, so the replay reload runs
                // against emptied history.
                PlayHistoryManager.getInstance().deleteAll();
                if (myVideoView != null) {
                    myVideoView.getVideoCourseList();
                }
                if (offlineCacheView != null) {
                    offlineCacheView.checkAccountStatus();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download_and_replay);

        initView();
        registerListener();
        // Pairs with the unregister in onDestroy, so the bus stops calling onEventMainThread once
        // the activity is destroyed.
        EventBus.getDefault().register(this);
        viewList = new ArrayList<View>();

        if (offlineCacheView == null) {
            offlineCacheView = new OfflineCacheFragment(this, this);
        }
        if (myVideoView == null) {
            myVideoView = new MyReplayFragment(this);
        }
        // The order of these adds fixes the page indices: offline cache is 0 and replay is 1.
        viewList.add(offlineCacheView);
        viewList.add(myVideoView);
        adapter = new VideoFragmentAdapter(viewList);
        adapter.notifyDataSetChanged();

        // With only two pages, a limit of 2 keeps both pages attached while the user switches
        // between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        // Turns the static CURRENT_TYPE into a page index. Any value other than FRAGMENT_MY_REPLAY
        // opens the offline-cache page.
        switch (CURRENT_TYPE) {
            case FRAGMENT_MY_REPLAY:
                viewPager.setCurrentItem(1);
                break;
            case FRAGMENT_OFFLINE_CACHE:
            default:
                viewPager.setCurrentItem(0);
                break;
        }
    }

    private void registerListener() {

        txtEdit.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        txtMyVideo.setOnClickListener(this);
        txtOfflineCache.setOnClickListener(this);
    }

    private void initView() {

        btnBack = (Button) this.findViewById(R.id.activity_my_download_and_replay_btn_back);
        txtEdit = (TextView) this.findViewById(R.id.activity_my_download_and_replay_txt_edit);
        txtMyVideo = (TextView) this.findViewById(R.id.activity_my_download_and_replay_txt_myReplay);
        viewMyVideoline = this.findViewById(R.id.activity_my_download_and_replay_line_myReplay);
        viewPager = (ViewPager) this.findViewById(R.id.activity_my_download_and_replay_viewPager);
        txtOfflineCache = (TextView) this.findViewById(R.id.activity_my_download_and_replay_txt_myDownload);
        viewOfflineCacheline = this.findViewById(R.id.activity_my_download_and_replay_line_myDownload);
        // The activity handles its own page changes, so the tab styling and edit-state resets all
        // run from onPageSelected.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Styles the header for the replay page: it leaves editing state, hides the edit control,
     * darkens the replay tab label and shows only the replay underline.
     */
    @SuppressWarnings("deprecation")
    private void onClickMyVideo() {

        recordStatus = false;
        txtEdit.setText("\u7f16\u8f91");
        txtEdit.setVisibility(View.GONE);
        txtMyVideo.setTextColor(getResources().getColor(R.color.gray_600_n));
        txtOfflineCache.setTextColor(getResources().getColor(R.color.gray_400_n));
        viewMyVideoline.setVisibility(View.VISIBLE);
        viewOfflineCacheline.setVisibility(View.GONE);
    }

    @SuppressWarnings("deprecation")
    private void onClickOfflineCache() {

        // Called without a null check; offlineCacheView is created in onCreate before the pager
        // can select any page.
        offlineCacheView.handleEditVisiblity();
        txtMyVideo.setTextColor(getResources().getColor(R.color.gray_400_n));
        txtOfflineCache.setTextColor(getResources().getColor(R.color.gray_600_n));
        viewMyVideoline.setVisibility(View.GONE);
        viewOfflineCacheline.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.activity_my_download_and_replay_btn_back:
                finish();
                break;
            // Flips between the editing and default labels, then pushes the new state to the
            // offline-cache page.
            case R.id.activity_my_download_and_replay_txt_edit:
                if (recordStatus) {
                    recordStatus = false;
                    txtEdit.setText("\u7f16\u8f91");
                } else {
                    recordStatus = true;
                    txtEdit.setText("\u5b8c\u6210");
                }
                if (offlineCacheView != null) {
                    offlineCacheView.updatePattern(recordStatus);
                }
                break;
            // The tab labels only move the pager; the restyling follows in onPageSelected.
            case R.id.activity_my_download_and_replay_txt_myDownload:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.activity_my_download_and_replay_txt_myReplay:
                viewPager.setCurrentItem(1, true);
                break;
        }
    }

    @Override
    public void finish() {

        // Runs before super.finish on every finish, including the back button above. A launch that
        // carried a course number therefore reopens the course detail screen as this one closes.
        backVideoDetail();
        super.finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Editing state resets only on a real change of page. For example, moving from 0 to 1 sets
        // recordStatus false, restores the default label and sends false to the offline-cache
        // page. Reselecting 0 while on 0 keeps editing state.
        if (currentItem != position) {
            recordStatus = false;
            txtEdit.setText("\u7f16\u8f91");
            if (offlineCacheView != null) {
                offlineCacheView.updatePattern(recordStatus);
            }
        }
        currentItem = position;

        // Positions other than 0 and 1 get no header restyling.
        switch (position) {
            case 0:
                onClickOfflineCache();
                break;
            case 1:
                onClickMyVideo();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt views directly as pager pages. Each page key is the view itself, which
     * is what isViewFromObject checks by identity.
     */
    class VideoFragmentAdapter extends PagerAdapter {

        List<View> list;

        VideoFragmentAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list.remove(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inserts the view at child index 0 of the container and returns that same view as its
            // page key.
            container.addView(list.get(position), 0);
            return list.get(position);
        }
    }

    /**
     * 如果传入了视频课程编号，关闭时跳转回视频课程详情页
     */
    private void backVideoDetail() {
        // Reads the course number that start stored in the intent. When it is present, a new
        // course detail screen is launched with the same number.
        final Intent intent = getIntent();
        String videoNum = intent.getStringExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER);
        if (!TextUtils.isEmpty(videoNum)) {
            Intent backIntent = new Intent(this, VideoCourseDetailActivity.class);
            backIntent.putExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER, videoNum);
            startActivity(backIntent);
        }
    }
}
