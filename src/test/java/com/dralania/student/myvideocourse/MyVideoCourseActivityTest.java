package com.dralania.student.myvideocourse;

import static com.dralania.student.login.LoginScreensTest.Screens.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest.StandIn;
import com.dralania.student.login.LoginScreensTest.Screens;
import com.dralania.student.video.VideoCourseDetailBJActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** My video courses (mine tab), for 周 (100002), who bought the piano video course. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoCourseActivityTest {
    @Rule
    public final Screens screens = new Screens(false, true);

    @Before
    public void start() throws Exception {
        StandIn.signIn(screens.context, "13800000002", "zhou123456");
    }

    @Test
    public void listsTheBoughtVideoCourseAndARowOpensIt() throws Exception {
        MyVideoCourseActivity activity = screens.open(MyVideoCourseActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.fragment_video_course_list);
        await(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("钢琴考级视频课", ((TextView) row.findViewById(R.id.item_video_course_txt_title)).getText().toString());

        row.findViewById(R.id.item_video_course_rl).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoCourseDetailBJActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("300004", next.getStringExtra(VideoCourseDetailBJActivity.EXTRA_VIDEO_COURSE_NUMBER));
        // the course opens with its lessons, the first one ready to play
        VideoCourseDetailBJActivity course = screens.open(VideoCourseDetailBJActivity.class, next);
        await(() -> shows(course.getWindow().getDecorView(), "考级曲目解析"));
    }

    /** Editing my videos, then going to 播放记录 and back: the label says 编辑 and my videos are out of edit mode too. */
    @Test
    public void goingToTheStudyRecordAndBackLeavesEditingMyVideos() throws Exception {
        MyVideoCourseActivity activity = screens.open(MyVideoCourseActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.fragment_video_course_list);
        await(() -> list.getAdapter() != null);
        TextView edit = (TextView) activity.findViewById(R.id.activity_video_course_txt_edit);
        edit.performClick();
        View editBar = activity.findViewById(R.id.fragment_video_course_rl_editContainer);
        assertEquals(View.VISIBLE, editBar.getVisibility());
        activity.findViewById(R.id.activity_video_course_txt_studyRecord).performClick();
        activity.findViewById(R.id.activity_video_course_txt_myVideo).performClick();
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.GONE, editBar.getVisibility());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
