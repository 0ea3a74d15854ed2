package com.dralania.student.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.LimitTimeDiscountModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.VideoCourseDetailModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The details tab shows the course and counts its discount down; an ended discount goes away. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCourseDetailDetailViewTest {

    @Test
    public void showsCourseAndDiscountCountdown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoCourseDetailDetailView view = new VideoCourseDetailDetailView(activity);
        ResultDataModel data = new ResultDataModel();
        data.video_course_info = new VideoCourseDetailModel();
        data.video_course_info.name = "Algebra";
        data.video_course_info.limited_discount = new LimitTimeDiscountModel();
        data.video_course_info.limited_discount.name = "8折";
        assertFalse(view.isHasData());
        view.setVideoData(activity, data, 800);
        assertTrue(view.isHasData());
        assertEquals("Algebra", ((TextView) view.findViewById(R.id.view_video_course_detail_detail_txt_name)).getText().toString());
        view.setTime(90061, false);
        assertEquals("距开始 1天1小时1分", ((TextView) view.findViewById(R.id.view_video_course_detail_detail_txt_time)).getText().toString());
        view.setTime(0, true);
        assertEquals(View.GONE, view.findViewById(R.id.view_video_course_detail_detail_discount_container).getVisibility());
        assertTrue(VideoCourseDetailDetailView.checkValid("1024"));
        assertFalse(VideoCourseDetailDetailView.checkValid("0"));
    }
}
