package com.dralania.student.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.myevent.MyEventBusType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A video course's lessons, in chapters or flat: numbering, trial label, playing lesson, tap posts 100024. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoCourseCatelogAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> tapped = new ArrayList<>();

    public void onEvent(MyEventBusType event) {
        if (event.EventID == MyEventBusType.VIDEO_COURSE_CLICK_POSITION) {
            tapped.add(event.getValueForKey("section_id"));
        }
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private static VideoCourseDetailItemModel lesson(String id, String payStatus) {
        VideoCourseDetailItemModel lesson = new VideoCourseDetailItemModel();
        lesson.section_id = id;
        lesson.title = "第" + id + "节";
        lesson.pay_status = payStatus;
        return lesson;
    }

    @Test
    public void chapterRowsNumberPerChapterMarkPlayingAndPostTheirSection() {
        EventBus.getDefault().register(this);
        List<VideoCourseDetailItemModel> all = Arrays.asList(lesson("7", "1"), lesson("8", "3"));
        List<List<VideoCourseDetailItemModel>> chapters = new ArrayList<>();
        chapters.add(all);
        VideoCourseCatelogAdapter adapter = new VideoCourseCatelogAdapter(context, chapters, Arrays.asList("第1章"), all, true);
        adapter.setSelectedPos(1);
        ExpandableListView parent = new ExpandableListView(context);
        View second = adapter.getChildView(0, 1, true, null, parent);
        TextView name = (TextView) second.findViewById(R.id.item_video_course_detail_catelog_courseName);
        assertEquals("第8节", name.getText().toString());
        assertEquals("2", ((TextView) second.findViewById(R.id.item_video_course_detail_catelog_coursenum)).getText().toString());
        assertEquals(context.getResources().getColor(R.color.orange_600_n), name.getCurrentTextColor());
        assertEquals(View.VISIBLE, second.findViewById(R.id.item_video_course_detail_catelog_courselisten).getVisibility());
        second.performClick();
        assertEquals(Arrays.asList("8"), tapped);
    }

    @Test
    public void chapterRowsDrawBeforeAnyLessonIsPlaying() {
        List<VideoCourseDetailItemModel> all = Arrays.asList(lesson("7", "1"));
        List<List<VideoCourseDetailItemModel>> chapters = new ArrayList<>();
        chapters.add(all);
        VideoCourseCatelogAdapter adapter = new VideoCourseCatelogAdapter(context, chapters, Arrays.asList("第1章"), all, true);
        View row = adapter.getChildView(0, 0, true, null, new ExpandableListView(context));
        assertEquals(context.getResources().getColor(R.color.gray_600_n),
                ((TextView) row.findViewById(R.id.item_video_course_detail_catelog_courseName)).getCurrentTextColor());
    }

    @Test
    public void flatRowsOfAnUnboughtCourseAreGrayExceptTrialOnes() {
        EventBus.getDefault().register(this);
        VideoCourseDetailCatelogAdapter adapter = new VideoCourseDetailCatelogAdapter(context,
                Arrays.asList(lesson("1", "1"), lesson("2", "3")), false);
        FrameLayout parent = new FrameLayout(context);
        View locked = adapter.getView(0, null, parent);
        assertEquals(context.getResources().getColor(R.color.gray_400_n),
                ((TextView) locked.findViewById(R.id.item_video_course_detail_catelog_courseName)).getCurrentTextColor());
        View trial = adapter.getView(1, null, parent);
        assertEquals(context.getResources().getColor(R.color.gray_600_n),
                ((TextView) trial.findViewById(R.id.item_video_course_detail_catelog_courseName)).getCurrentTextColor());
        locked.performClick();
        assertEquals(Arrays.asList("1"), tapped);
    }
}
