package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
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
import com.valravia.player.widget.PlayerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/** A video course's page (router, my video courses, the timetable): a free course is added, then started; a bought one's videos downloaded and played from their files, or held off Wi-Fi. */
public class VideoCourseDetailActivityTest extends StandInScreens {
    @After
    public void release() {
        VideoDownloadManager.release(); // the manager outlasts the test, its receiver on this test's application
    }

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

    /** 周明's bought course: 缓存, all checked, 确定: both videos download; 查看缓存 lists the course, offers 编辑 (its edit bar hidden till then), the course's videos too (their delete bar hidden till then), and its first video plays from its file. */
    @Test
    public void boughtCoursesVideosDownloadAndPlayFromTheirFiles() throws Exception {
        VideoCourseDetailActivity activity = cacheAllOfZhousBoughtCourse();
        assertEquals("成功加入下载列表", toast());
        await(() -> VideoDownloadManager.getInstance().getDownloadCount() == 0);
        // 查看缓存: the downloaded course, its videos, the first one's player
        activity.findViewById(R.id.view_offline_cache_section_list_to_download_page).performClick();
        MyDownloadActivity downloads = openNext(activity, MyDownloadActivity.class);
        ListView courses = (ListView) downloads.findViewById(R.id.activity_my_download_list);
        assertEquals("钢琴考级视频课", text(row(courses, 0), R.id.item_adapter_offline_cache_txt_title));
        View editBar = downloads.findViewById(R.id.activity_my_download_editContainer);
        assertTrue(shows(downloads.getWindow().getDecorView(), "编辑"));
        assertFalse(editBar.isShown());
        downloads.findViewById(R.id.activity_my_download_txt_edit).performClick();
        assertTrue(editBar.isShown());
        downloads.findViewById(R.id.activity_my_download_txt_edit).performClick();
        courses.performItemClick(null, 0, 0);
        OfflineVideoActivity videos = openNext(downloads, OfflineVideoActivity.class);
        View deleteBar = videos.findViewById(R.id.fragment_offline_video_delete_bar);
        assertFalse(deleteBar.isShown());
        videos.findViewById(R.id.view_titlebar_new_txt_right).performClick();
        assertTrue(deleteBar.isShown());
        videos.findViewById(R.id.view_titlebar_new_txt_right).performClick();
        ((ListView) videos.findViewById(R.id.fragment_offline_video_list)).performItemClick(null, 0, 0);
        PlayerView player = (PlayerView) openNext(videos, OfflinePlayActivity.class).findViewById(R.id.fragment_offline_player_view);
        // 考级曲目解析 in 标清 (the cache setting's default), as large as the server said
        assertEquals(1260 * 100, new File(player.getVideoPlayer().getCurrentItem().localPath).length());
    }

    /** 周明's bought course on a phone short of room: while 确定's warning shows, the phone leaves Wi-Fi for its SIM; 我知道了 queues the videos held, and 查看缓存's head shows the first one with no button, storage bar or (out of edit mode) check box. */
    @Test
    public void videosQueuedOffWifiAreHeldAndTheDownloadListsHeadShowsTheFirst() throws Exception {
        ShadowStatFs.registerStats("/", 4194304, 65536, 65536); // 256 MB free: 确定 warns first
        VideoCourseDetailActivity activity = cacheAllOfZhousBoughtCourse();
        Dialog warning = ShadowDialog.getLatestDialog();
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        Shadows.shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(mobile);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> VideoDownloadManager.getInstance().getNetworkType() == VideoDownloadManager.NetworkType.MOBILE);
        ScreensRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"); // 操作提示: the page asks before playing over the SIM
        ScreensRule.tap(warning.getWindow().getDecorView(), "我知道了");
        assertEquals(2, VideoDownloadManager.getInstance().getDownloadCount());
        assertTrue(VideoDownloadManager.getInstance().isAllPause());
        activity.findViewById(R.id.view_offline_cache_section_list_to_download_page).performClick();
        MyDownloadActivity downloads = openNext(activity, MyDownloadActivity.class);
        ListView list = (ListView) downloads.findViewById(R.id.activity_my_download_list);
        View head = list.getAdapter().getView(0, null, list);
        await(head::isShown);
        assertEquals("考级曲目解析", text(head, R.id.headview_offline_cache_txt_info));
        assertEquals(0, shown(head, Button.class) + shown(head, StorageSpaceBar.class)); // a CheckBox is a Button
        VideoDownloadManager.getInstance().deleteAll(); // the app's database outlasts the test
    }

    /** 周明's bought course downloads while the main thread walks the download list (as the download pages do): a video done on its worker is taken off the list by the main thread, not under the walk. */
    @Test
    public void aVideoDoneOnItsWorkerLeavesTheListToTheMainThread() throws Exception {
        cacheAllOfZhousBoughtCourse();
        List<VideoCourseDetailItemModel> list = VideoDownloadManager.getInstance().getDownloadList();
        VideoCourseDetailItemModel first = list.get(0);
        Iterator<VideoCourseDetailItemModel> walk = list.iterator();
        walk.next();
        // the main thread is busy until the first video's worker has the whole file, and a moment more
        for (int i = 0; i < 500 && (first.fileSize == 0 || first.downloadSize < first.fileSize); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(500);
        walk.next();
        await(() -> VideoDownloadManager.getInstance().getDownloadCount() == 0);
    }

    /** 周明 signed in on his bought course 300004: 缓存, all checked, 确定. */
    private VideoCourseDetailActivity cacheAllOfZhousBoughtCourse() throws Exception {
        LoginScreensTest.Screens.initApp();
        token = AuthApiStandInTest.StandIn.signIn(context, "13800000002", "zhou123456");
        VideoCourseDetailActivity activity = open(VideoCourseDetailActivity.class,
                VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER, "300004");
        await(() -> "开始学习".equals(text(activity, R.id.activity_video_course_detail_bottom_btn)));
        activity.findViewById(R.id.activity_video_course_detail_bottom_cache).performClick();
        activity.findViewById(R.id.view_offline_cache_section_list_rl_confirm_img_checkAll).performClick();
        activity.findViewById(R.id.view_offline_cache_section_list_confirm).performClick();
        return activity;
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
