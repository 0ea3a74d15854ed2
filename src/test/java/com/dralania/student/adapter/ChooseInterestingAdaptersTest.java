package com.dralania.student.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;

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

/** Interest groups: each group's grid is padded to full rows of 4; checking a subject reports it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChooseInterestingAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    private final ChooseInterestingGridAdapter.OnInterestingCheckListener listener = new ChooseInterestingGridAdapter.OnInterestingCheckListener() {
        public void onMoreCheck(String id, CityModel obj, boolean isSelected) { calls.add("more+" + id); }
        public void onMoreUnCheck(String id, CityModel obj, boolean isSelected) { calls.add("more-" + id); }
        public void onCommonCheck(String id, CityModel obj, boolean isSelected) { calls.add("one+" + id); }
        public void onCommonUnCheck(String id, CityModel obj, boolean isSelected) { calls.add("one-" + id); }
    };

    private static CityModel item(String id, String name) {
        CityModel model = new CityModel();
        model.id = id;
        model.name = name;
        return model;
    }

    @Test
    public void groupGridIsPaddedToRowsOfFour() {
        CityModel group = item("g", "语言");
        group.list = new ArrayList<>(Arrays.asList(item("1", "英语"), item("2", "日语"), item("3", "韩语"), item("4", "法语"), item("5", "德语")));
        View row = new ChooseInterestingAdapter(context, Arrays.asList(group), "1", listener).getView(0, null, new FrameLayout(context));
        assertEquals(8, ((GridView) row.findViewById(R.id.item_choose_interesting_grid)).getAdapter().getCount());
    }

    @Test
    public void multiChoiceMarksTheSubjectAndSingleChoiceOnlyReports() {
        List<CityModel> subjects = new ArrayList<>(Arrays.asList(item("1", "英语"), new CityModel()));
        CheckBox english = (CheckBox) new ChooseInterestingGridAdapter(context, subjects, "1", listener)
                .getView(0, null, new FrameLayout(context)).findViewById(R.id.item_choose_interesting_grid_check);
        english.setChecked(true);
        assertTrue(subjects.get(0).selected);
        english.setChecked(false);
        CheckBox single = (CheckBox) new ChooseInterestingGridAdapter(context, subjects, "2", listener)
                .getView(0, null, new FrameLayout(context)).findViewById(R.id.item_choose_interesting_grid_check);
        single.setChecked(true);
        assertEquals(Arrays.asList("more+1", "more-1", "one+1"), calls);
    }
}
