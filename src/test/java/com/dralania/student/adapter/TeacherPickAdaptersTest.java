package com.dralania.student.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.SubjectListModel;
import com.dralania.student.model.TeacherInfoModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Teachers to comment on, comment tabs and subjects with their teacher counts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TeacherPickAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    private static TeacherInfoModel teacher(String name) {
        TeacherInfoModel teacher = new TeacherInfoModel();
        teacher.name = name;
        teacher.display_name = name;
        return teacher;
    }

    @Test
    public void chosenTeacherIsOrangeAndTabUnderlineFollowsSelection() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        CommentTeacherAdapter teachers = new CommentTeacherAdapter(context, new ArrayList<>(Arrays.asList(teacher("李老师"), teacher("王老师"))));
        teachers.setSelectedPos(1);
        TextView chosen = (TextView) teachers.getView(1, null, parent).findViewById(R.id.item_adapter_comment_course_teacher_name);
        assertEquals("王老师", chosen.getText().toString());
        assertEquals(context.getResources().getColor(R.color.orange_n), chosen.getCurrentTextColor());
        teachers.clearList();
        assertEquals(0, teachers.getCount());

        CommentTabAdapter tabs = new CommentTabAdapter(context, Arrays.asList(teacher("全部"), teacher("好评")));
        tabs.seleced = 1;
        assertEquals(View.GONE, tabs.getView(0, null, parent).findViewById(R.id.item_adapter_comment_tab_line).getVisibility());
        View second = tabs.getView(1, null, parent);
        assertEquals(View.VISIBLE, second.findViewById(R.id.item_adapter_comment_tab_line).getVisibility());
        assertEquals(context.getResources().getDisplayMetrics().widthPixels / 2,
                second.findViewById(R.id.item_adapter_comment_tab_rl).getLayoutParams().width);
    }

    @Test
    public void subjectBadgeWidensFromTenTeachers() {
        SubjectListModel few = new SubjectListModel();
        few.name = "钢琴";
        few.total = 9;
        SubjectListModel many = new SubjectListModel();
        many.total = 10;
        TeacherAroundAdapter adapter = new TeacherAroundAdapter(context, new SubjectListModel[]{few, many});
        View first = adapter.getView(0, null, parent);
        assertEquals("9", ((TextView) first.findViewById(R.id.tv_teacher_num)).getText().toString());
        assertEquals(R.drawable.bg_teacher_num_one, shadowOf(first.findViewById(R.id.tv_teacher_num).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_teacher_num_two,
                shadowOf(adapter.getView(1, null, parent).findViewById(R.id.tv_teacher_num).getBackground()).getCreatedFromResId());
    }
}
