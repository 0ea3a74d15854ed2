package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest;
import com.dralania.student.login.LoginScreensTest;
import com.dralania.student.manager.VideoDownloadManager;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.mydownloadandreplay.MyDownloadActivity;
import com.dralania.student.myvideocourse.MyVideoCourseActivity;
import com.dralania.student.view.StorageSpaceBar;

import org.junit.Test;

import java.util.List;

/** A video course's page (router, my video courses, the timetable): a free course is added, then started; a bought one's videos cached. */
public class VideoCourseDetailActivityTest extends StandInScreens {
    @Test
    public void freeCourseIsAddedToTheStudentsCourses() throws Exception {
        // The launcher's start-up work (ApplicationInitConfig) has opened the app's database before.
        LoginScreensTest.Screens.initApp();
        VideoCourseDetailActivity activity = open(VideoCourseDetailActivity.class,
                VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER, "300101");
        await(() -> "加入课程".equals(text(activity, R.id.activity_video_course_detail_bottom_btn)));
        activity.findViewById(R.id.activity_video_course_detail_bottom_btn).performClick();
        await(() -> "开始学习".equals(text(activity, R.id.activity_video_course_detail_bottom_btn)));
        // it is one of the student's video courses now
        MyVideoCourseActivity mine = open(MyVideoCourseActivity.class);
        assertEquals("小学英语自然拼读", text(row((ListView) mine.findViewById(R.id.fragment_video_course_list), 0), R.id.item_video_course_txt_title));
    }

    /** 周明's bought course: 缓存, all checked, 确定: the videos are queued and their addresses asked of the video SDK; 查看缓存 shows the one downloading, and 编辑 (its edit bar hidden till then) opens the edit bar. */
    @Test
    public void boughtCoursesVideosAreQueuedForTheVideoSdk() throws Exception {
        LoginScreensTest.Screens.initApp();
        token = AuthApiStandInTest.StandIn.signIn(context, "13800000002", "zhou123456");
        VideoCourseDetailActivity activity = open(VideoCourseDetailActivity.class,
                VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER, "300004");
        await(() -> "开始学习".equals(text(activity, R.id.activity_video_course_detail_bottom_btn)));
        activity.findViewById(R.id.activity_video_course_detail_bottom_cache).performClick();
        activity.findViewById(R.id.view_offline_cache_section_list_rl_confirm_img_checkAll).performClick();
        activity.findViewById(R.id.view_offline_cache_section_list_confirm).performClick();
        assertEquals("成功加入下载列表", toast());
        List<VideoCourseDetailItemModel> queued = VideoDownloadManager.getInstance().getDownloadList();
        assertEquals(2, queued.size());
        // the SDK's stand-in has no player service to give an address: it reports each video failed, one after the other
        await(() -> queued.get(0).downloadState == VideoDownloadManager.State.FAILED && queued.get(1).downloadState == VideoDownloadManager.State.FAILED);
        // 查看缓存: the download list's head shows the video downloading, with no button, storage bar or (out of edit mode) check box
        activity.findViewById(R.id.view_offline_cache_section_list_to_download_page).performClick();
        MyDownloadActivity downloads = openNext(activity, MyDownloadActivity.class);
        ListView list = (ListView) downloads.findViewById(R.id.activity_my_download_list);
        View head = list.getAdapter().getView(0, null, list);
        await(head::isShown);
        assertEquals(queued.get(0).getTitle(), text(head, R.id.headview_offline_cache_txt_info));
        assertEquals(0, shown(head, Button.class) + shown(head, StorageSpaceBar.class));
        View editBar = downloads.findViewById(R.id.activity_my_download_editContainer);
        assertTrue(shows(downloads.getWindow().getDecorView(), "编辑"));
        assertFalse(editBar.isShown());
        downloads.findViewById(R.id.activity_my_download_txt_edit).performClick();
        assertTrue(editBar.isShown());
    }

    /** How many views of that kind under root are on screen. */
    private static int shown(View root, Class<?> kind) {
        int n = kind.isInstance(root) && root.isShown() ? 1 : 0;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            n += shown(((ViewGroup) root).getChildAt(i), kind);
        }
        return n;
    }
}
