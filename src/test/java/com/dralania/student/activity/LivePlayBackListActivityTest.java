package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.manager.OfflineVideoManager;
import com.dralania.student.manager.VideoDownloadManager;
import com.dralania.student.model.OfflineCourse;
import com.dralania.student.model.OfflineVideo;
import com.dralania.student.mydownloadandreplay.MyDownloadAndReplayActivity;

import com.valravia.plugins.database.DbUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A downloaded live course's replays (LivePlayBackListActivity), as 我的下载 (MyDownloadActivity) opens it, and their download. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayBackListActivityTest {
    @Rule
    public final StandInScreenRule screens = new StandInScreenRule();

    /** The app's database, as ApplicationInitConfig opens it (MyApplication skips that under Robolectric: no main process listed). */
    @Before
    public void openDatabase() {
        MyApplication.getInstance().setDBUtils(DbUtils.create(screens.context, "student_db", 3, null));
    }

    @After
    public void release() {
        OfflineVideoManager.getInstance().deleteCourse("300001", 1); // the app's database outlasts the test
        VideoDownloadManager.release();
        OfflineVideoManager.release();
        MyApplication.getInstance().setDBUtils(null);
    }

    @Test
    public void anExpiredReplayGetsTheServersNewExpiryWhenAskedTo() throws Exception {
        // The replay of 300001's first lesson (710001), downloaded but expired.
        OfflineVideoManager manager = OfflineVideoManager.getInstance();
        OfflineCourse course = new OfflineCourse();
        course.number = "300001";
        course.courseType = 1;
        course.courseKey = manager.getCourseKey("300001", 1);
        course.userNumber = "100001";
        course.title = "高中数学函数专题";
        course.cacheCount = 1;
        manager.saveCourse(course);
        File file = File.createTempFile("710001", ".mp4");
        file.deleteOnExit();
        OfflineVideo video = new OfflineVideo();
        video.vid = "100001_710001";
        video.courseKey = course.courseKey;
        video.userNumber = "100001";
        video.sectionId = "710001";
        video.index = 1;
        video.title = "函数的单调性";
        video.savePath = file.getPath();
        video.expireTime = System.currentTimeMillis() / 1000 - 86400;
        MyApplication.getInstance().getDBUtils().save(video);

        LivePlayBackListActivity activity = screens.open(LivePlayBackListActivity.class,
                "course_number", "300001", "course_key", course.courseKey);
        final ListView list = (ListView) activity.findViewById(R.id.fragment_offline_video_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        StandInScreenRule.tapInDialog("更新有效期");
        StandInScreenRule.await(() -> ((OfflineVideo) list.getAdapter().getItem(0)).expireTime * 1000L > System.currentTimeMillis());
    }

    /** 课程中心's 下载回放, all checked, 确定: the ended lesson's replay downloads, its signal package unpacked beside it; 我的下载与回放 opens it here, its delete bar hidden till 编辑. */
    @Test
    public void aReplayDownloadedInTheCourseCentreListsHere() throws Exception {
        CourseCenterListActivity centre = screens.open(CourseCenterListActivity.class, "course_number", "300001");
        StandInScreenRule.await(() -> ((ListView) centre.findViewById(R.id.activity_course_center_list_lv)).getAdapter() != null);
        centre.findViewById(R.id.activity_course_center_list_title_more).performClick();
        StandInScreenRule.await(centre.findViewById(R.id.activity_course_center_offline_cache)::isShown);
        centre.findViewById(R.id.view_offline_cache_section_list_rl_confirm_img_checkAll).performClick();
        centre.findViewById(R.id.view_offline_cache_section_list_confirm).performClick();
        StandInScreenRule.await(() -> OfflineVideoManager.getInstance().findVideo("710001") != null);
        MyDownloadAndReplayActivity downloads = screens.open(MyDownloadAndReplayActivity.class);
        ((ListView) downloads.findViewById(R.id.fragment_offline_cache_list)).performItemClick(null, 0, 0);
        LivePlayBackListActivity activity = screens.open(LivePlayBackListActivity.class, ScreensRule.started(downloads));
        OfflineVideo replay = (OfflineVideo) ((ListView) activity.findViewById(R.id.fragment_offline_video_list)).getAdapter().getItem(0);
        assertEquals("高中数学函数专题 第1课", replay.title);
        View deleteBar = activity.findViewById(R.id.fragment_offline_video_delete_bar);
        assertFalse(deleteBar.isShown());
        activity.findViewById(R.id.view_titlebar_new_txt_right).performClick();
        assertTrue(deleteBar.isShown());
        StandInScreenRule.await(() -> new File(replay.savePath, "signal.json").exists());
    }
}
