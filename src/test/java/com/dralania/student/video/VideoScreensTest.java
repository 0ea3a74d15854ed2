package com.dralania.student.video;

import static com.dralania.student.login.LoginScreensTest.Screens.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.activity.TeacherInfoActivityV2;
import com.dralania.student.api.AuthApiStandInTest.StandIn;
import com.dralania.student.api.VideoApi;
import com.dralania.student.login.LoginScreensTest.Screens;
import com.dralania.student.myvideocourse.MyVideoCourseActivity;
import com.dralania.student.util.UserHolderUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** A video course's page and a class lesson's replay, for the signed-in student 林小雨. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {
    @Rule
    public final Screens screens = new Screens(true, true);
    private final Context context = screens.context;

    @Test
    public void videoCourseDetailJoinsTheFreeCourseAndMyVideoCoursesDeleteIt() throws Exception {
        VideoCourseDetailBJActivity activity = screens.open(VideoCourseDetailBJActivity.class,
                VideoCourseDetailBJActivity.EXTRA_VIDEO_COURSE_NUMBER, "300101");
        final TextView name = (TextView) activity.findViewById(R.id.view_video_course_detail_detail_txt_name);
        await(() -> name.getText().length() > 0);
        assertEquals("小学英语自然拼读", name.getText().toString());
        final TextView button = (TextView) activity.findViewById(R.id.activity_video_course_detail_bottom_btn);
        assertEquals("加入课程", button.getText().toString());
        button.performClick();
        await(() -> !"加入课程".equals(button.getText().toString()));
        assertEquals("开始学习", button.getText().toString());
        StandIn.Answer detail = new StandIn.Answer();
        VideoApi.getVideoCourseDetail(context, UserHolderUtil.getUserHolder(context).getAutoAuth(), "300101", detail);
        assertEquals(true, detail.ok().has_add_course);

        // 我的视频课程 → 编辑 → the joined course ticked → 删除 → 确定: the list is left empty
        MyVideoCourseActivity mine = screens.open(MyVideoCourseActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.fragment_video_course_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        mine.findViewById(R.id.activity_video_course_txt_edit).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_adapter_video_course_img_check).performClick();
        mine.findViewById(R.id.fragment_video_course_rl_editContainer_txt_delete).performClick();
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await(() -> mine.findViewById(R.id.fragment_video_course_noVideoContainer).getVisibility() == View.VISIBLE);
    }

    /** 钢琴考级视频课's teacher card: 赵琴's introduction, years of teaching, 好评率 (no comment yet) and students; a tap opens her page. */
    @Test
    public void videoCourseDetailsTeacherCardShowsHerAndOpensHerPage() throws Exception {
        VideoCourseDetailBJActivity activity = screens.open(VideoCourseDetailBJActivity.class,
                VideoCourseDetailBJActivity.EXTRA_VIDEO_COURSE_NUMBER, "300004");
        await(() -> "赵琴".equals(Screens.text(activity, R.id.view_video_course_detail_detail_id_name)));
        assertEquals("钢琴考级", Screens.text(activity, R.id.view_video_course_detail_detail_id_short_intro));
        assertEquals("15年", Screens.text(activity, R.id.item_video_course_detail_int_content1));
        assertEquals("0%", Screens.text(activity, R.id.item_video_course_detail_int_content2));
        assertEquals("1", Screens.text(activity, R.id.item_video_course_detail_int_content3));
        activity.findViewById(R.id.view_video_course_detail_detail_id_container).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(TeacherInfoActivityV2.class.getName(), next.getComponent().getClassName());
        assertEquals("200004", next.getStringExtra("user_id"));
    }

    @Test
    public void livePlayBackListsTheEndedLessonsOfTheClassCourse() throws Exception {
        LivePlayBackActivity activity = screens.open(LivePlayBackActivity.class, LivePlayBackActivity.EXTRA_VIDEO_COURSE_NUMBER, "300001");
        final ListView lessons = (ListView) activity.findViewById(R.id.fragment_liveplay_back_catelog_listview);
        await(() -> lessons.getAdapter().getCount() > 0);
        assertEquals(1, lessons.getAdapter().getCount());
        View row = lessons.getAdapter().getView(0, null, lessons);
        assertEquals("高中数学函数专题 2026-12-02", ((TextView) row.findViewById(R.id.item_liveplay_back_catelog_title)).getText().toString());
    }

    /** 开始学习 on a joined course plays its first lesson: the phone on Wi-Fi, the player stand-in's error is shown. */
    @Test
    public void startLearningPlaysAndShowsThePlayersError() throws Exception {
        VideoCourseDetailBJActivity activity = screens.open(VideoCourseDetailBJActivity.class,
                VideoCourseDetailBJActivity.EXTRA_VIDEO_COURSE_NUMBER, "300101");
        final TextView button = (TextView) activity.findViewById(R.id.activity_video_course_detail_bottom_btn);
        await(() -> "加入课程".equals(button.getText().toString()));
        button.performClick();
        await(() -> "开始学习".equals(button.getText().toString()));
        button.performClick();
        final TextView error = (TextView) activity.findViewById(R.id.video_bjplayer_error_info_txt);
        await(() -> "视频播放服务不可用".equals(error.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_bjplayer_error_info_container).getVisibility());
    }
}
