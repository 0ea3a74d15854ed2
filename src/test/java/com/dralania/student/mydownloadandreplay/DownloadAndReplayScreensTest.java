package com.dralania.student.mydownloadandreplay;

import static com.dralania.student.login.LoginScreensTest.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.activity.OfflineDownloadActivity;
import com.dralania.student.activity.OfflinePlayActivity;
import com.dralania.student.activity.OfflineVideoActivity;
import com.dralania.student.api.AuthApiStandInTest;
import com.dralania.student.manager.OfflineVideoManager;
import com.dralania.student.model.OfflineCourse;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.util.CommonUtils;
import com.dralania.student.login.LoginScreensTest.Screens;
import com.dralania.student.material.MaterialManagerActivity;
import com.dralania.student.material.MaterialScreensTest;
import com.dralania.student.video.LivePlayBackActivity;
import com.valravia.player.sdk.entity.PlayItemBuilder;
import com.valravia.player.widget.PlayerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.List;

/** The student's downloads and class replays (mine tab, course pages), for the signed-in student 林小雨. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAndReplayScreensTest {
    @Rule
    public final Screens screens = new Screens(true, true);
    private final Application app = (Application) screens.context;

    private static TextView textView(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    @Test
    public void replayTabListsTheClassCourseWithReplaysAndOpensThem() throws Exception {
        MyDownloadAndReplayActivity.start(screens.context, MyDownloadAndReplayActivity.DownloadFragmentType.FRAGMENT_MY_REPLAY);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        MyDownloadAndReplayActivity activity = screens.open(MyDownloadAndReplayActivity.class, started);
        final ListView list = (ListView) activity.findViewById(R.id.fragment_my_replay_listView);
        await(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("高中数学函数专题", textView(row, R.id.item_video_course_txt_title).getText().toString());
        assertEquals("共1节回放", textView(row, R.id.item_video_course_txt_progress).getText().toString());

        row.findViewById(R.id.item_video_course_rl).performClick();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(LivePlayBackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("300001", next.getStringExtra(LivePlayBackActivity.EXTRA_VIDEO_COURSE_NUMBER));
    }

    /** 周明 has no replays: the 回放 tab says so, not that the network failed. */
    @Test
    public void replayTabOfAStudentWithoutReplaysSaysThereAreNone() throws Exception {
        AuthApiStandInTest.StandIn.signIn(screens.context, "13800000002", "zhou123456");
        MyDownloadAndReplayActivity.start(screens.context, MyDownloadAndReplayActivity.DownloadFragmentType.FRAGMENT_MY_REPLAY);
        MyDownloadAndReplayActivity activity = screens.open(MyDownloadAndReplayActivity.class, Shadows.shadowOf(app).getNextStartedActivity());
        ViewGroup empty = (ViewGroup) activity.findViewById(R.id.fragment_my_replay_ll_emptyView);
        await(empty::isShown);
        assertEquals("暂无回放", ((TextView) empty.getChildAt(0)).getText().toString());
        assertEquals(false, activity.findViewById(R.id.fragment_my_replay_noNetWorkView).isShown());
    }

    /** 我的下载与回放's 缓存 page with a saved course: its label offers 编辑, and the edit bar (全选, 删除) shows only once it is tapped. */
    @Test
    public void cachePageOffersEditAndShowsTheEditBarWhenTapped() throws Exception {
        MaterialScreensTest.savedMaterial();
        MyDownloadAndReplayActivity.start(screens.context, MyDownloadAndReplayActivity.DownloadFragmentType.FRAGMENT_OFFLINE_CACHE);
        MyDownloadAndReplayActivity activity = screens.open(MyDownloadAndReplayActivity.class, Shadows.shadowOf(app).getNextStartedActivity());
        TextView edit = (TextView) activity.findViewById(R.id.activity_my_download_and_replay_txt_edit);
        View editBar = activity.findViewById(R.id.fragment_offline_cache_editContainer);
        assertTrue(edit.isShown());
        assertEquals("编辑", edit.getText().toString());
        assertFalse(editBar.isShown());
        edit.performClick();
        assertTrue(editBar.isShown());
    }

    @Test
    public void myDownloadListsTheSavedMaterialsCourseAndOpensItsManager() throws Exception {
        String key = MaterialScreensTest.savedMaterial();
        MyDownloadActivity activity = screens.open(MyDownloadActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.activity_my_download_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialManagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(key, next.getStringExtra("course_key"));
        // the manager's delete bar shows only once 编辑 is tapped
        MaterialManagerActivity manager = screens.open(MaterialManagerActivity.class, next);
        View deleteBar = manager.findViewById(R.id.activity_material_manager_delete_bar);
        assertFalse(deleteBar.isShown());
        manager.findViewById(R.id.view_titlebar_new_txt_right).performClick();
        assertTrue(deleteBar.isShown());
    }

    /** The downloading list and a class course's saved videos open with their fragments (the layouts host them). */
    @Test
    public void downloadingAndCourseVideosShowTheirFragments() throws Exception {
        OfflineDownloadActivity downloading = screens.open(OfflineDownloadActivity.class);
        assertEquals("正在下载", textView(downloading.getWindow().getDecorView(), R.id.view_titlebar_new_txt_title).getText().toString());
        OfflineCourse course = new OfflineCourse();
        course.title = "高中数学函数专题";
        course.number = "300001";
        course.courseType = 2;
        course.cacheCount = 1;
        course.userNumber = CommonUtils.getUserNumber();
        course.courseKey = OfflineVideoManager.getInstance().getCourseKey("300001", 2);
        OfflineVideoManager.getInstance().saveCourse(course);
        MyDownloadActivity downloads = screens.open(MyDownloadActivity.class);
        ((ListView) downloads.findViewById(R.id.activity_my_download_list)).performItemClick(null, 0, 0);
        OfflineVideoActivity videos = screens.open(OfflineVideoActivity.class, Shadows.shadowOf(downloads).getNextStartedActivity());
        assertEquals("高中数学函数专题", textView(videos.getWindow().getDecorView(), R.id.view_titlebar_new_txt_title).getText().toString());
        OfflineVideoManager.getInstance().deleteCourse("300001", 2); // the app's database outlasts the test
    }

    /** 我的下载: a long press on a course starts editing, so the label turns from 编辑 to 完成. */
    @Test
    public void longPressingACourseTurnsTheEditLabelToDone() throws Exception {
        MaterialScreensTest.savedMaterial();
        MyDownloadActivity activity = screens.open(MyDownloadActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.activity_my_download_list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("完成", textView(activity.getWindow().getDecorView(), R.id.activity_my_download_txt_edit).getText().toString());
    }

    /** 我的下载: a second long press on the ticked course leaves it ticked once. */
    @Test
    public void longPressingATickedCourseAgainKeepsItTickedOnce() throws Exception {
        MaterialScreensTest.savedMaterial();
        MyDownloadActivity activity = screens.open(MyDownloadActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.activity_my_download_list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("已选1个课程", textView(activity.getWindow().getDecorView(), R.id.activity_my_download_editContainer_txt_selected).getText().toString());
    }

    /** A video course saved with a chapter and a later lesson outside any chapter: the chapter's lesson opens in the offline player with both lessons. */
    @Test
    public void aSavedCourseWithALessonOutsideTheChaptersOpensInTheOfflinePlayer() throws Exception {
        savedLesson("1", "1", "第一章", "考级曲目解析");
        savedLesson("2", "", null, "练习曲示范");
        try {
            MyDownloadActivity downloads = screens.open(MyDownloadActivity.class);
            ListView courses = (ListView) downloads.findViewById(R.id.activity_my_download_list);
            int row = 0;
            while (!"300004".equals(((OfflineCourse) courses.getAdapter().getItem(row)).number)) {
                row++;
            }
            courses.performItemClick(null, row, 0);
            OfflineVideoActivity videos = screens.open(OfflineVideoActivity.class, Shadows.shadowOf(downloads).getNextStartedActivity());
            ExpandableListView chapters = (ExpandableListView) videos.findViewById(R.id.fragment_offline_video_expandablelist);
            chapters.getExpandableListAdapter().getChildView(0, 0, false, null, chapters).performClick();
            OfflinePlayActivity player = screens.open(OfflinePlayActivity.class, Shadows.shadowOf(videos).getNextStartedActivity());
            List<PlayItemBuilder> lessons = ((PlayerView) player.findViewById(R.id.fragment_offline_player_view)).getVideoPlayer().getVideoList();
            assertEquals(2, lessons.size());
        } finally {
            OfflineVideoManager.getInstance().deleteCourse("300004", 0); // the app's database outlasts the test
        }
    }

    /** A lesson of the piano video course 300004 as VideoDownloadManager hands a finished download to OfflineVideoManager. */
    private static void savedLesson(String index, String chapterId, String chapterTitle, String title) throws Exception {
        OfflineCourse course = new OfflineCourse();
        course.title = "钢琴考级视频课";
        course.number = "300004";
        course.courseType = 0;
        course.userNumber = CommonUtils.getUserNumber();
        VideoCourseDetailItemModel item = new VideoCourseDetailItemModel();
        item.title = title;
        item.section_id = "94000" + index;
        item.number = "300004";
        item.index = index;
        item.chapterId = chapterId;
        item.chapterTitle = chapterTitle;
        item.userNumber = course.userNumber;
        item.course = JSONObject.toJSONString(course);
        File file = new File(MyApplication.getInstance().getFilesDir(), item.section_id);
        file.createNewFile();
        item.savePath = file.getPath();
        OfflineVideoManager.getInstance().saveVideo(item);
    }

    /** The course table's finished-courses screen (MyReplayActivity): its replay list, and 返回. */
    @Test
    public void myReplayListsTheReplaysAndBackClosesIt() throws Exception {
        MyReplayActivity activity = screens.open(MyReplayActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.fragment_my_replay_listView);
        await(() -> list.getAdapter() != null);
        assertEquals("高中数学函数专题", textView(list.getAdapter().getView(0, null, list), R.id.item_video_course_txt_title).getText().toString());
        activity.findViewById(R.id.activity_my_replay_btn_back).performClick();
        assertEquals(true, activity.isFinishing());
    }
}
