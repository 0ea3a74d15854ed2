package com.dralania.student.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dralania.student.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The week grid: 7 columns by morning, afternoon and evening rows; free cells can be picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LessonCalendarFragmentTest {

    private GridView show(LessonCalendarFragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return (GridView) fragment.getView().findViewById(R.id.fragment_lesson_calendar_gv_week);
    }

    private static View click(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
        return cell;
    }

    @Test
    public void dayMasksMarkFreeCellsAndOnlyThoseCanBePicked() {
        final List<String> picked = new ArrayList<>();
        LessonCalendarFragment fragment = new LessonCalendarFragment();
        fragment.setOnItemClick(true);
        // Tuesday (index 1): morning and evening free.
        fragment.setClassTime(new int[]{0, 5, 0, 0, 0, 0, 0});
        GridView grid = show(fragment);
        assertEquals(21, grid.getAdapter().getCount());
        TextView evening = (TextView) grid.getAdapter().getView(15, null, grid).findViewById(R.id.item_calendar_tv_day);
        assertEquals("晚", evening.getText().toString());
        assertEquals(fragment.getResources().getColor(R.color.blue_text), evening.getCurrentTextColor());
        assertEquals(Boolean.FALSE, grid.getAdapter().getView(8, null, grid).getTag(R.id.item_calendar_tv_day));
        fragment.setListener(new LessonCalendarFragment.OnItemSelectListener() {
            @Override
            public void onItemSelected(int dayOfWeek, int part) {
                picked.add(dayOfWeek + "/" + part);
            }

            @Override
            public boolean isAvailable(int dayOfWeek, int part) {
                return dayOfWeek == 1 && part != 1;
            }
        });
        click(grid, 8);
        View cell = click(grid, 15);
        assertEquals(1, picked.size());
        assertEquals("1/2", picked.get(0));
        int blue = fragment.getResources().getColor(R.color.middle_blue);
        assertEquals(blue, ((android.graphics.drawable.ColorDrawable) cell.getBackground()).getColor());
    }
}
