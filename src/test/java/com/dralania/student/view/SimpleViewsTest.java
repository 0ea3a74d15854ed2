package com.dralania.student.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.dralania.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Small rows and footers show the text they are given and appear only when asked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleViewsTest {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheirTextAndArrowOnlyWhenAsked() {
        ContactHeadView head = new ContactHeadView(RuntimeEnvironment.getApplication(), "系统消息", new ColorDrawable(), false);
        assertEquals("系统消息", text(head, R.id.item_contact_txt_name));
        assertEquals(View.GONE, head.findViewById(R.id.item_contact_img_arrow).getVisibility());
        assertEquals("no data", text(new NoContentView(RuntimeEnvironment.getApplication(), "no data"), R.id.view_no_content_txt));
        assertEquals("1对1", text(new TeacherCourseItemTagsView(RuntimeEnvironment.getApplication(), "1对1"), R.id.item_teacher_course_item_tag));
        assertEquals("10 years", text(new SearchTeacherInfoView(RuntimeEnvironment.getApplication(), "10 years"), R.id.item_adapter_search_result_new_txt));
    }

    @Test
    public void footersAppearOnlyWhenAsked() {
        assertEquals(View.GONE, new IndexRecommendFootView(RuntimeEnvironment.getApplication(), 0)
                .findViewById(R.id.recommend_footview_index_foryou_listview_foot).getVisibility());
        assertEquals(View.VISIBLE, new IndexRecommendFootView(RuntimeEnvironment.getApplication(), 1)
                .findViewById(R.id.recommend_footview_index_foryou_listview_foot).getVisibility());
        GoodCourseFootView foot = new GoodCourseFootView(RuntimeEnvironment.getApplication());
        assertEquals(View.GONE, foot.getVisibility());
        foot.showFootView();
        assertEquals(View.VISIBLE, foot.getVisibility());
    }
}
