/*
 * Hosts a two-page swipeable screen: page 0 lists the user's video courses and page 1 the play
 * history. Each page is a view that reports back through the OnEditVisibilityListener callbacks.
 * Callers open the screen through jump, which stores the requested starting page in a static field
 * that onCreate reads to choose the first page shown. One edit flag, recordStatus, drives the
 * 编辑/完成 button text and is pushed to the pages through updatePattern; it is reset whenever the
 * visible page changes. Bus events reload one or both pages, and login and logout also upload or
 * delete the stored play history.
 */
package com.dralania.student.myvideocourse;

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

import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.VideoCourseDetailActivity;
import com.dralania.student.manager.PlayHistoryManager;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.video.VideoCourseDetailBJActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyVideoCourseActivity extends BaseFragmentActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener, BaseView.OnEditVisibilityListener {

    public enum VideoFragmentType {
        FRAGMENT_MY_VIDEO, FRAGMENT_STUDY_RECORD
    }

    /**
     * Static so that jump can set it before the activity exists. It keeps its value across
     * launches, so a jump with a null type reopens on whichever page was requested last, or on the
     * courses page if none was.
     */
    private static VideoFragmentType CURRENT_TYPE = VideoFragmentType.FRAGMENT_MY_VIDEO;

    /**
     * True while the pages are in edit (selection) mode, shown by the button text 完成; false shows
     * 编辑.
     */
    private boolean recordStatus = false;

    private ViewPager viewPager;

    /**
     * The index of the page last reported by onPageSelected. The edit button uses it to decide
     * which page receives the new edit flag.
     */
    private int currentItem = 0;

    private VideoFragmentAdapter adapter;

    private MyVideoCourseFragment myVideoView;

    private StudyRecordFragment studyRecordView;

    private List<View> viewList;

    private Button btnBack;

    private TextView txtEdit;

    private TextView txtMyVideo;

    private TextView txtStudyRecord;

    private View viewMyVideoline;

    private View viewMyStudyRecordline;

    @Override
    public void setVisibility(boolean isShow) {
        if (isShow) {
            txtEdit.setVisibility(View.VISIBLE);
        } else {
            txtEdit.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEditAction() {
        recordStatus = true;
        txtEdit.setText("完成");
    }

    @Override
    public void deleteFinishAction() {
        recordStatus = false;
        txtEdit.setText("编辑");
    }

    /**
     * Opens the screen with no course number, so no extra is attached to the intent.
     */
    public static void jump(Context context, VideoFragmentType type) {
        jump(context, type, null);
    }

    /**
     * The type is written to the static field, not into the intent, because onCreate reads the
     * field. A null type keeps the previous choice, and the number is attached only when it is
     * non-empty.
     */
    public static void jump(Context context, VideoFragmentType type, String number) {
        Intent intent = new Intent(context, MyVideoCourseActivity.class);
        if (type != null) {
            CURRENT_TYPE = type;
        }

        if (!TextUtils.isEmpty(number)) {
            intent.putExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER, number);
        }

        context.startActivity(intent);
    }

    /**
     * EventBus calls this on the main thread for every posted MyEventBusType while the activity is
     * registered. For example, REFRESH_MY_VIDEO_TAB reloads only the courses page, while
     * RERRESH_PALY_HISTORY_SAVA reloads only the history page.
     */
    public void onEventMainThread(MyEventBusType event) {
        switch (event.EventID) {
            case MyEventBusType.REFRESH_MY_VIDEO_TAB:
                if (myVideoView != null) {
                    myVideoView.getData();
                }
                break;

            case MyEventBusType.REFRESH_STUDY_RECORD_TAB:
            case MyEventBusType.RERRESH_PALY_HISTORY_SAVA:
                if (studyRecordView != null) {
                    studyRecordView.getData();
                }
                break;

            case MyEventBusType.LOGIN_SUCCESS: {
                // Play history is uploaded only when the history page exists, and the history page
                // itself is not reloaded here.
                if (studyRecordView != null) {
                    PlayHistoryManager.getInstance().uploadHistory(this, true, true);
                }

                if (myVideoView != null) {
                    myVideoView.getData();
                }
            }
                break;

            case MyEventBusType.LOG_OUT: {
                // Stored play history is deleted first, and then both pages reload.
                PlayHistoryManager.getInstance().deleteAll();
                if (studyRecordView != null) {
                    studyRecordView.getData();
                }

                if (myVideoView != null) {
                    myVideoView.getData();
                }
            }

            // LOG_OUT reaches this point without a break of its own. Default only breaks, so
            // nothing more runs.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before registerListener and before the pages are built, because both
        // use the views it looks up.
        setContentView(R.layout.activity_video_course);
        this.initView();
        this.registerListener();

        // Registering here and unregistering in onDestroy ties event delivery to the activity's
        // lifetime.
        EventBus.getDefault().register(this);

        viewList = new ArrayList<View>();
        // These null checks always pass on a fresh instance, since both fields start out null.
        // Each page view is constructed with this activity for both arguments.
        if (myVideoView == null) {
            myVideoView = new MyVideoCourseFragment(this, this);
        }

        if (studyRecordView == null) {
            studyRecordView = new StudyRecordFragment(this, this);
        }

        // The order of adding fixes the page indexes: 0 is the courses page and 1 the history
        // page. currentItem, onClick and onPageSelected all rely on these indexes.
        viewList.add(myVideoView);
        viewList.add(studyRecordView);

        adapter = new VideoFragmentAdapter(viewList);
        adapter.notifyDataSetChanged();
        // A limit of 2 keeps both pages attached, so neither is torn down while the other is
        // shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        // FRAGMENT_STUDY_RECORD opens on page 1; FRAGMENT_MY_VIDEO and any other value open on
        // page 0.
        switch (CURRENT_TYPE) {
            case FRAGMENT_STUDY_RECORD: {
                viewPager.setCurrentItem(1);
                break;
            }
            default: {
                viewPager.setCurrentItem(0);
                break;
            }
        }
    }

    private void registerListener() {
        txtEdit.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        txtMyVideo.setOnClickListener(this);
        txtStudyRecord.setOnClickListener(this);
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.activity_video_course_btn_back);
        txtEdit = (TextView) findViewById(R.id.activity_video_course_txt_edit);
        txtMyVideo = (TextView) findViewById(R.id.activity_video_course_txt_myVideo);
        txtStudyRecord = (TextView) findViewById(R.id.activity_video_course_txt_studyRecord);
        viewMyVideoline = findViewById(R.id.activity_video_course_line_myVideo);
        viewMyStudyRecordline = findViewById(R.id.activity_video_course_line_studyRecord);
        viewPager = (ViewPager) findViewById(R.id.activity_video_course_viewPager);
        viewPager.setOnPageChangeListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to, or holding, the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Restyles the tab header for page 0 and leaves edit mode. The edit button shows only when the
     * courses page has items, and the history page is re-initialised and taken out of edit mode.
     */
    private void onClickMyVideo() {
        recordStatus = false;
        txtEdit.setText("编辑");
        if (myVideoView.getAdapterSize() > 0) {
            txtEdit.setVisibility(View.VISIBLE);
        } else {
            txtEdit.setVisibility(View.GONE);
        }
        if (studyRecordView != null) {
            studyRecordView.initUI();
            studyRecordView.updatePattern(recordStatus);
        }
        txtMyVideo.setTextColor(getResources().getColor(R.color.gray_600_n));
        txtStudyRecord.setTextColor(getResources().getColor(R.color.gray_400_n));
        viewMyVideoline.setVisibility(View.VISIBLE);
        viewMyStudyRecordline.setVisibility(View.GONE);
    }

    private void onClickStudyRecord() {
        // Shows the edit button only when the history page has items. Edit mode is not cleared
        // here, because onPageSelected has already cleared it on the page change.
        if (studyRecordView.getAdapterSize() > 0) {
            txtEdit.setVisibility(View.VISIBLE);
        } else {
            txtEdit.setVisibility(View.GONE);
        }
        txtMyVideo.setTextColor(getResources().getColor(R.color.gray_400_n));
        txtStudyRecord.setTextColor(getResources().getColor(R.color.gray_600_n));
        viewMyVideoline.setVisibility(View.GONE);
        viewMyStudyRecordline.setVisibility(View.VISIBLE);
    }

    /**
     * Greys out both tabs and hides both underlines; only page position 2 leads here.
     */
    private void onClickOfflineCache() {
        txtMyVideo.setTextColor(getResources().getColor(R.color.gray_400_n));
        txtStudyRecord.setTextColor(getResources().getColor(R.color.gray_400_n));
        viewMyVideoline.setVisibility(View.GONE);
        viewMyStudyRecordline.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_video_course_btn_back: {
                finish();
                break;
            }

            case R.id.activity_video_course_txt_edit: {
                // Flips edit mode. For example, a tap while the button reads 编辑 sets recordStatus
                // to true and shows 完成.
                if (recordStatus) {
                    recordStatus = false;
                    txtEdit.setText("编辑");
                } else {
                    recordStatus = true;
                    txtEdit.setText("完成");
                }

                // Only the visible page receives the new flag. The other page keeps its mode until
                // onPageSelected resets both.
                if (currentItem == 1) {
                    if (studyRecordView != null) {
                        studyRecordView.updatePattern(recordStatus);
                    }
                } else if (currentItem == 0) {
                    if (myVideoView != null) {
                        myVideoView.updatePattern(recordStatus);
                    }
                }
            }
                break;

            case R.id.activity_video_course_txt_myVideo: {
                // The switch to page 0 is animated. The tab restyling then happens in
                // onPageSelected.
                viewPager.setCurrentItem(0, true);
                break;
            }

            case R.id.activity_video_course_txt_studyRecord: {
                viewPager.setCurrentItem(1, true);
                break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Moving to a different page cancels edit mode on both pages, so neither stays in
        // selection mode off-screen. Selecting the same page again keeps the current mode.
        if (currentItem != arg0) {
            recordStatus = false;
            txtEdit.setText("编辑");
            if (studyRecordView != null) {
                studyRecordView.updatePattern(recordStatus);
            }
            if (myVideoView != null) {
                myVideoView.updatePattern(recordStatus);
            }
        }

        // Stored before the switch, so later taps on the edit button target the newly shown page.
        currentItem = arg0;

        switch (arg0) {
            case 0: {
                // 我的课程
                UmengAgent.onEvent(this, "PageMineMyVideoLesson");
                onClickMyVideo();
                break;
            }
            case 1: {
                // 播放记录
                UmengAgent.onEvent(this, "PageMineMyVideoLesson_VideoRecord");
                onClickStudyRecord();
                break;
            }
            case 2: {
                // 离线缓存
                UmengAgent.onEvent(this, "PageMineMyVideoLesson_DownloadPage");
                onClickOfflineCache();
                break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Serves the prebuilt page views directly. Each view is its own key, which is why
     * isViewFromObject compares identity.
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
            // Removes the view from the container and also from the backing list. getCount then
            // shrinks by one, and later positions shift down.
            container.removeView(list.remove(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inserts the view at child index 0. ViewPager places its children by page position,
            // not by child order.
            container.addView(list.get(position), 0);
            return list.get(position);
        }
    }

    private void backVideoDetail() {
        // Reopens the course detail screen for the number carried by the launching intent. When
        // there is no number, nothing starts.
        Intent intent = getIntent();
        String number = intent.getStringExtra(VideoCourseDetailBJActivity.EXTRA_VIDEO_COURSE_NUMBER);
        if (!TextUtils.isEmpty(number)) {
            Intent i = new Intent(this, VideoCourseDetailBJActivity.class);
            i.putExtra(VideoCourseDetailBJActivity.EXTRA_VIDEO_COURSE_NUMBER, number);
            startActivity(i);
        }
    }
}
