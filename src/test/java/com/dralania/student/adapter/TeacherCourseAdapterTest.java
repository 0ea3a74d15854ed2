package com.dralania.student.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.NewTeacherInfoCourseItemModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A teacher's course rows: prices (free in green), subhead, button colour and tags. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TeacherCourseAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static TextView textView(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    @Test
    public void paidAndFreeCoursesShowTheirPriceButtonAndTags() {
        NewTeacherInfoCourseItemModel paid = new NewTeacherInfoCourseItemModel();
        paid.headline = "高考数学";
        paid.now_price = "120";
        paid.original_price = "150";
        paid.subhead = "null";
        paid.button_text = "预约";
        paid.button_color = "green";
        paid.tags = Arrays.asList("名师", "试听");
        NewTeacherInfoCourseItemModel free = new NewTeacherInfoCourseItemModel();
        free.now_price = "0";
        free.original_price = "0";
        free.subhead = "每周两次";
        TeacherCourseAdapter adapter = new TeacherCourseAdapter(context, new ArrayList<>(Arrays.asList(paid, free)));
        FrameLayout parent = new FrameLayout(context);
        View row = adapter.getView(0, null, parent);
        assertEquals("高考数学", textView(row, R.id.item_adapter_teacher_course_title).getText().toString());
        assertEquals("￥150", textView(row, R.id.item_adapter_teacher_course_original_price).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.item_adapter_teacher_course_content_container).getVisibility());
        assertEquals(context.getResources().getColor(R.color.green_n), textView(row, R.id.item_adapter_teacher_course_btn).getCurrentTextColor());
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.item_adapter_teacher_course_tag_container)).getChildCount());
        View freeRow = adapter.getView(1, null, parent);
        TextView price = textView(freeRow, R.id.item_adapter_teacher_course_price);
        assertEquals("免费", price.getText().toString());
        assertEquals(context.getResources().getColor(R.color.green_n), price.getCurrentTextColor());
        assertEquals(View.GONE, freeRow.findViewById(R.id.item_adapter_teacher_course_original_price).getVisibility());
        assertEquals(View.GONE, freeRow.findViewById(R.id.item_adapter_teacher_course_btn).getVisibility());
        assertEquals("每周两次", textView(freeRow, R.id.item_adapter_teacher_course_content_single).getText().toString());
    }
}
