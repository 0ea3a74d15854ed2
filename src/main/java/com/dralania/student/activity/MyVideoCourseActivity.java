/*
 * Hosts a two-page pager in which page 0 lists the user's video courses and page 1 the study
 * records, and restyles the tab labels and underlines as the page changes. A static launch type
 * chooses the opening page. An optional course number in the intent reopens the course detail
 * screen on finish. Main-thread bus events reload either page. The header edit control toggles
 * recordStatus, which goes to the study record page through updatePattern and is reset on each
 * page change. Each page selection also reports a named page event.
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

import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.R;
import com.dralania.student.fragment.MyVideoCourseFragment;
import com.dralania.student.fragment.StudyRecordFragment;
import com.dralania.student.manager.PlayHistoryManager;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.UmengAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself into the study record page as that page's edit-visibility listener.
 */
public class MyVideoCourseActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, StudyRecordFragment.OnEditVisibilityListener {

    /**
     * Because this field is static, a type passed to jump stays in effect for later launches that
     * pass null. onCreate reads it once to choose the opening page.
     */
    private static VideoFragmentType CURRENT_TYPE = VideoFragmentType.FRAGMENT_MY_VIDEO;

    private List<View> viewList;
    private VideoFragmentAdapter adapter;

    private StudyRecordFragment studyRecordView;
    private MyVideoCourseFragment myVideoView;

    private ViewPager viewPager;
    private Button btnBack;
    private TextView txtEdit;
    private TextView txtMyVideo;
    private View viewMyVideoline;
    private View viewMyStudyRecordline;
    private TextView txtStudyRecord;
    private boolean recordStatus = false;
    /**
     * Records the last selected page. It is used both to detect a real page change and to limit
     * the edit control to pages other than 0.
     */
    private int currentItem = 0;

    @Override
    public void setVisibility(boolean isVisibility) {
        // Reverses the check used by the download screen: the edit control shows only when
        // requested and a page other than 0 (here, the study record page) is selected.
        if (isVisibility && currentItem != 0) {
            txtEdit.setVisibility(View.VISIBLE);
        } else {
            txtEdit.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEditAction() {

        recordStatus = true;
        txtEdit.setText("\u5b8c\u6210");
    }

    @Override
    public void deleteFinishAction() {
        recordStatus = false;
        txtEdit.setText("\u7f16\u8f91");

    }

    /**
     * jump maps FRAGMENT_MY_VIDEO to page index 0 and FRAGMENT_STUDY_RECORD to page index 1.
     */
    public enum VideoFragmentType {
        FRAGMENT_MY_VIDEO,
        FRAGMENT_STUDY_RECORD
    }

    public static void jump(Context context, VideoFragmentType type) {
        jump(context, type, null);
    }

    /**
     * context must be non-null, because it is used without a check. A null type keeps the previous
     * CURRENT_TYPE. A null or empty videoNum adds no extra.
     */
    public static void jump(Context context, VideoFragmentType type, String videoNum) {
        Intent intent = new Intent(context, MyVideoCourseActivity.class);
        if (type != null) {
            CURRENT_TYPE = type;
        }
        if (!TextUtils.isEmpty(videoNum)) {
            intent.putExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER, videoNum);
        }
        context.startActivity(intent);
    }

    /**
     * EventBus calls this on the main thread while registered. REFRESH_MY_VIDEO_TAB reloads the
     * course page, and both the history-save and study-record refresh events reload the study
     * record page.
     */
    public void onEventMainThread(MyEventBusType event) {

        switch (event.EventID) {

        case MyEventBusType.REFRESH_MY_VIDEO_TAB:
            if (myVideoView != null) {
                myVideoView.getData();
            }
            break;
        case MyEventBusType.RERRESH_PALY_HISTORY_SAVA:
        case MyEventBusType.REFRESH_STUDY_RECORD_TAB:
            if (studyRecordView != null) {
                studyRecordView.getData();
            }
            break;

        case MyEventBusType.LOGIN_SUCCESS:
            // 更新我的视频与学习记录的课程列表
            if (studyRecordView != null) {
                // Uploads local play history only when the study record page exists; the course
                // page then reloads separately.
                PlayHistoryManager.getInstance().uploadHistory(this, true, true);
            }
            if (myVideoView != null) {
                myVideoView.getData();
            }
            break;

        case MyEventBusType.LOG_OUT:
            // Clears local play history first, so the study record reload that follows reads
            // emptied history.
            PlayHistoryManager.getInstance().deleteAll();
            if (studyRecordView != null) {
                studyRecordView.getData();
            }
            if (myVideoView != null) {
                myVideoView.getData();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_course);

        initView();
        registerListener();
        EventBus.getDefault().register(this);
        viewList = new ArrayList<View>();

        if (myVideoView == null) {
            myVideoView = new MyVideoCourseFragment(this);
        }
        if (studyRecordView == null) {
            studyRecordView = new StudyRecordFragment(this, this);
        }

        // The order of these adds fixes the page indices: courses are 0 and study records are 1.
        viewList.add(myVideoView);
        viewList.add(studyRecordView);
        adapter = new VideoFragmentAdapter(viewList);
        adapter.notifyDataSetChanged();

        // With two pages, a limit of 2 keeps both attached, so neither is torn down when the user
        // switches.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        // Turns the static CURRENT_TYPE into a page index, falling back to the course page.
        switch (CURRENT_TYPE) {
        case FRAGMENT_MY_VIDEO:
            viewPager.setCurrentItem(0);
            break;
        case FRAGMENT_STUDY_RECORD:
            viewPager.setCurrentItem(1);
            break;
        default:
            viewPager.setCurrentItem(0);
            break;
        }
    }

    private void registerListener() {

        txtEdit.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        txtMyVideo.setOnClickListener(this);
        txtStudyRecord.setOnClickListener(this);
    }

    private void initView() {

        btnBack = (Button) this.findViewById(R.id.activity_video_course_btn_back);
        txtEdit = (TextView) this.findViewById(R.id.activity_video_course_txt_edit);
        txtMyVideo = (TextView) this.findViewById(R.id.activity_video_course_txt_myVideo);
        txtStudyRecord = (TextView) this.findViewById(R.id.activity_video_course_txt_studyRecord);
        viewMyVideoline = this.findViewById(R.id.activity_video_course_line_myVideo);
        viewMyStudyRecordline = this.findViewById(R.id.activity_video_course_line_studyRecord);
        viewPager = (ViewPager) this.findViewById(R.id.activity_video_course_viewPager);
        // The activity handles its own page changes, so the tab styling and edit-state resets run
        // from onPageSelected.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Leaving for the course page resets the study record page with initUI, turns off its edit
     * pattern and hides the edit control before the tabs are restyled.
     */
    @SuppressWarnings("deprecation")
    private void onClickMyVideo() {

        recordStatus = false;
        txtEdit.setText("\u7f16\u8f91");
        if (studyRecordView != null) {
            studyRecordView.initUI();
            studyRecordView.updatePattern(recordStatus);
        }
        txtEdit.setVisibility(View.GONE);
        txtMyVideo.setTextColor(getResources().getColor(R.color.gray_600_n));
        txtStudyRecord.setTextColor(getResources().getColor(R.color.gray_400_n));
        viewMyVideoline.setVisibility(View.VISIBLE);
        viewMyStudyRecordline.setVisibility(View.GONE);
    }

    @SuppressWarnings("deprecation")
    private void onClickStudyRecord() {

        // Called without a null check; studyRecordView is built in onCreate. The edit control
        // shows only when the study record list has at least one entry, so an empty list offers no
        // edit action.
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
     * Greys both tab labels and hides both underlines, so no tab appears selected.
     */
    @SuppressWarnings("deprecation")
    private void onClickOfflineCache() {

        txtMyVideo.setTextColor(getResources().getColor(R.color.gray_400_n));
        txtStudyRecord.setTextColor(getResources().getColor(R.color.gray_400_n));
        viewMyVideoline.setVisibility(View.GONE);
        viewMyStudyRecordline.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.activity_video_course_btn_back:
            finish();
            break;
        // Flips between the editing and default labels and pushes the new state to the study
        // record page.
        case R.id.activity_video_course_txt_edit:
            if (recordStatus) {
                recordStatus = false;
                txtEdit.setText("\u7f16\u8f91");
            } else {
                recordStatus = true;
                txtEdit.setText("\u5b8c\u6210");
            }
            if (studyRecordView != null) {
                studyRecordView.updatePattern(recordStatus);
            }
            break;
        // The tab labels only move the pager; the restyling follows in onPageSelected.
        case R.id.activity_video_course_txt_myVideo:
            viewPager.setCurrentItem(0, true);
            break;
        case R.id.activity_video_course_txt_studyRecord:
            viewPager.setCurrentItem(1, true);
            break;
        }
    }

    @Override
    public void finish() {

        // Runs before super.finish on every finish. A launch that carried a course number
        // therefore reopens the course detail screen as this one closes.
        backVideoDetail();
        super.finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Editing state resets only on a real page change. For example, going from 1 to 0 clears
        // recordStatus, restores the default label and sends false to the study record page.
        if (currentItem != position) {
            recordStatus = false;
            txtEdit.setText("\u7f16\u8f91");
            if (studyRecordView != null) {
                studyRecordView.updatePattern(recordStatus);
            }
        }
        currentItem = position;

        // Each handled index reports its own page event name before the header is restyled for
        // that page.
        switch (position) {
        case 0:
            UmengAgent.onEvent(this, "PageMineMyVideoLesson");
            onClickMyVideo();
            break;
        case 1:
            UmengAgent.onEvent(this, "PageMineMyVideoLesson_VideoRecord");
            onClickStudyRecord();
            break;
        case 2:
            UmengAgent.onEvent(this, "PageMineMyVideoLesson_DownloadPage");
            onClickOfflineCache();
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt views directly as pages, using each view as its own page key, which
     * isViewFromObject checks by identity.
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
            // Inserts the view at child index 0 of the container and returns the same view as the
            // page key.
            container.addView(list.get(position), 0);
            return list.get(position);
        }
    }

    /**
     * 如果传入了视频课程编号，关闭时跳转回视频课程详情页
     */
    private void backVideoDetail() {
        // Reads the course number set by jump. When it is present, a new course detail screen is
        // started with that number.
        final Intent intent = getIntent();
        String videoNum = intent.getStringExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER);
        if (!TextUtils.isEmpty(videoNum)) {
            Intent backIntent = new Intent(this, VideoCourseDetailActivity.class);
            backIntent.putExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER, videoNum);
            startActivity(backIntent);
        }
    }
}
