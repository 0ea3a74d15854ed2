package com.dralania.student.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.CityModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Small rows, cells and footers show the text they are given, appear only when asked and report taps. */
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

    @Test
    public void interestCellTapReportsItsCityForDeletion() {
        ChooseYourInterestingHeadView head = new ChooseYourInterestingHeadView(RuntimeEnvironment.getApplication());
        CityModel beijing = new CityModel();
        beijing.name = "北京";
        CityModel shanghai = new CityModel();
        shanghai.name = "上海";
        final List<Object> deleted = new ArrayList<>();
        head.initData(Arrays.asList(beijing, shanghai), deleted::add);
        AutoChangeRowLayout cells = head.findViewById(R.id.headview_your_interesting_authLayout);
        assertEquals("上海", text(cells.getChildAt(1), R.id.item_adapter_your_interesting_headview_txt));
        cells.getChildAt(1).findViewById(R.id.item_adapter_your_inteserting_headview_ll).performClick();
        assertEquals(Arrays.<Object>asList(shanghai), deleted);
    }
}
