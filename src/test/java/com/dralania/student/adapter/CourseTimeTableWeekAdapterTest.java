package com.dralania.student.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.DayCourseModel;
import com.dralania.student.model.LessonInfoModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The 3-week lesson calendar: today's cell, a lesson's time and status by code, empty slots hidden. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CourseTimeTableWeekAdapterTest {

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void todayShowsItsLessonWithTimeAndStatus() {
        Context context = RuntimeEnvironment.getApplication();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        List<DayCourseModel> days = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            DayCourseModel model = new DayCourseModel();
            model.date = format.format(day.getTime());
            model.morning = new LessonInfoModel[0];
            model.afternoon = new LessonInfoModel[0];
            model.night = new LessonInfoModel[0];
            days.add(model);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        LessonInfoModel lesson = new LessonInfoModel();
        lesson.is_class = 1;
        lesson.status = 20;
        lesson.start_time = "2016-05-01 09:30:00";
        days.get(0).morning = new LessonInfoModel[]{lesson};
        CourseTimeTableWeekAdapter adapter = new CourseTimeTableWeekAdapter(context, days, null, null);
        assertEquals(21, adapter.getCount());
        FrameLayout parent = new FrameLayout(context);
        View today = adapter.getView(0, null, parent);
        assertEquals("今天", text(today, R.id.tv_weekday_new));
        assertEquals(View.VISIBLE, today.findViewById(R.id.item_calendar_schedule_rl_new0).getVisibility());
        assertEquals("班课 09:30", text(today, R.id.item_calendar_week_coursetime_new0));
        assertEquals("待上课", text(today, R.id.item_calendar_week_coursestatus_new0));
        assertEquals(View.INVISIBLE, today.findViewById(R.id.item_calendar_schedule_rl_new1).getVisibility());
        View tomorrow = adapter.getView(1, null, parent);
        assertEquals(days.get(1).date.substring(5).replace('-', '/'), text(tomorrow, R.id.tv_calendar_new));
        assertEquals(View.INVISIBLE, tomorrow.findViewById(R.id.item_calendar_schedule_rl_new0).getVisibility());
    }
}
