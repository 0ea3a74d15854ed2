package com.dralania.student.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.MedalModel;
import com.dralania.student.model.TeacherInfoCoursesModel;
import com.dralania.student.model.TeacherInfoExperiencesModel;
import com.dralania.student.model.TeacherInfoLessonModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rows of the teacher page: courses with their price range, resume lines and discounts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TeacherInfoAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String text(BaseAdapter adapter, int position, int id) {
        View row = adapter.getView(position, null, new FrameLayout(context));
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static TeacherInfoCoursesModel course(String discuss, String online, String student, String teacher) {
        TeacherInfoCoursesModel course = new TeacherInfoCoursesModel();
        course.name = "小学数学";
        course.price = new TeacherInfoLessonModel();
        course.price.discuss = discuss;
        course.price.online = online;
        course.price.student = student;
        course.price.teacher = teacher;
        return course;
    }

    @Test
    public void courseShowsLowestToHighestOfItsPricesSkippingMissingOnes() {
        TeacherCourseOneAdapter adapter = new TeacherCourseOneAdapter(context,
                Arrays.asList(course("100", "80", null, "120"), course(null, "90", "90.0", null)));
        assertEquals("小学数学", text(adapter, 0, R.id.item_adapter_teacher_course_one_name));
        assertEquals("￥80 - ￥120", text(adapter, 0, R.id.item_adapter_teacher_course_one_price));
        assertEquals("￥90 - ￥90.0", text(adapter, 1, R.id.item_adapter_teacher_course_one_price));
    }

    @Test
    public void resumeShowsDottedPeriodAndHidesLastDivider() {
        TeacherInfoExperiencesModel first = new TeacherInfoExperiencesModel();
        first.start_date = "2015-09";
        first.end_date = "2016-07";
        first.content = "北京四中";
        TeacherInfoExperiencesModel last = new TeacherInfoExperiencesModel();
        last.start_date = "2016-09";
        last.end_date = "2017-01";
        TeacherInfoResumeAdapter adapter = new TeacherInfoResumeAdapter(Arrays.asList(first, last));
        assertEquals("2015.09 - 2016.07", text(adapter, 0, R.id.item_teach_resume_tv_time));
        assertEquals("北京四中", text(adapter, 0, R.id.item_teach_resume_tv_content));
        FrameLayout parent = new FrameLayout(context);
        assertEquals(View.VISIBLE, adapter.getView(0, null, parent).findViewById(R.id.item_teach_resume_bottom_view).getVisibility());
        assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.item_teach_resume_bottom_view).getVisibility());
    }

    @Test
    public void discountRowShowsDescriptionAndLoadsItsImage() {
        final List<String> loaded = new ArrayList<>();
        ImageLoader imageLoader = new ImageLoader() {
            @Override
            public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
                loaded.add(uri);
            }
        };
        MedalModel medal = new MedalModel();
        medal.desc = "首课优惠";
        medal.url = "http://img/medal.png";
        TeacherDetailDiscountListAdapter adapter = new TeacherDetailDiscountListAdapter(Arrays.asList(medal), context, imageLoader, null);
        assertEquals("首课优惠", text(adapter, 0, R.id.item_teacher_detail_discount_info_desc));
        assertEquals(Arrays.asList("http://img/medal.png"), loaded);
    }
}
