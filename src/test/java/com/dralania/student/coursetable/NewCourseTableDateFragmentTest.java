package com.dralania.student.coursetable;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dralania.student.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The course table's week row: seven days Monday to Sunday, today marked, a tap selects a day. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewCourseTableDateFragmentTest {

    private RecyclerView showWeek(NewCourseTableDateFragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.fragment_course_table_new_date_recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 700, list.getMeasuredHeight());
        return list;
    }

    private String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheWeekFromMondayWithToday() {
        // Week 10 (Monday-first) counted from today's week, with "today" on its Wednesday.
        Calendar week = Calendar.getInstance();
        week.setFirstDayOfWeek(Calendar.MONDAY);
        week.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        week.add(Calendar.WEEK_OF_YEAR, 10 - week.get(Calendar.WEEK_OF_YEAR));
        int year = week.get(Calendar.YEAR);
        RecyclerView list = showWeek(NewCourseTableDateFragment.getInstance(10, year, 10, Calendar.WEDNESDAY));

        assertEquals(7, list.getAdapter().getItemCount());
        String[] names = {"周一", "周二", "今天", "周四", "周五", "周六", "周日"};
        for (int i = 0; i < 7; i++) {
            assertEquals(names[i], text(list, i, R.id.item_adapter_course_table_new_date_txt_week));
            Calendar day = (Calendar) week.clone();
            day.add(Calendar.DAY_OF_MONTH, i);
            assertEquals("" + day.get(Calendar.DAY_OF_MONTH), text(list, i, R.id.item_adapter_course_table_new_date_txt_date));
        }
    }

    @Test
    public void otherWeekHasNoTodayAndTapSelectsDay() {
        NewCourseTableDateFragment fragment = NewCourseTableDateFragment.getInstance(20, 1999, 10, Calendar.MONDAY);
        final List<Integer> clicked = new ArrayList<>();
        fragment.setOnDateViewClickListener(new NewCourseTableDateFragment.OnDateViewClickListener() {
            @Override
            public void onClickListener(int position) {
                clicked.add(position);
            }
        });
        RecyclerView list = showWeek(fragment);
        assertEquals("周一", text(list, 0, R.id.item_adapter_course_table_new_date_txt_week));

        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[4]", clicked.toString());
        assertEquals(4, fragment.getSelectPosition());
    }
}
