package com.dralania.student.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.BankLocationModel;
import com.dralania.student.model.HotWordModel;
import com.dralania.student.model.SubjectListModel;
import com.dralania.student.view.AllCatagoryDropDownView;
import com.dralania.student.model.NewTeacherInfoCourseItemModel;
import com.dralania.student.model.TeacherInfoComboesModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Pickers of places and lesson packages: their rows, groups and the entries they add. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickerListAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static BankLocationModel place(String name) {
        BankLocationModel place = new BankLocationModel();
        place.name = name;
        return place;
    }

    @Test
    public void addressPickerShowsTheLevelItWasLastGivenAndNothingForNull() {
        AddressLocationSelectAdapter adapter = new AddressLocationSelectAdapter(context, new ArrayList<BankLocationModel>());
        adapter.refresh(Arrays.asList(place("海淀区")));
        assertEquals("海淀区", text(adapter.getView(0, null, new FrameLayout(context)), R.id.item_teach_range_txt));
        adapter.refresh(null);
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void subwayLinesAreChildrenOfOneGroupAndProvincesHoldTheirCities() {
        ExpandableListView parent = new ExpandableListView(context);
        TeachRangeSubwayAdapter subway = new TeachRangeSubwayAdapter(context, new BankLocationModel[]{place("1号线"), place("2号线")});
        assertEquals(1, subway.getGroupCount());
        assertEquals(2, subway.getChildrenCount(0));
        assertEquals("2号线", text(subway.getChildView(0, 1, true, null, parent), R.id.item_teach_range_txt));
        List<List<String>> cities = new ArrayList<>();
        cities.add(Arrays.asList("广州", "深圳"));
        ChooseBankLocationExpandAdapter bank = new ChooseBankLocationExpandAdapter(context, Arrays.asList("广东"), cities);
        assertEquals("广东", text(bank.getGroupView(0, false, null, parent), R.id.item_teach_range_txt));
        assertEquals("深圳", text(bank.getChildView(0, 1, true, null, parent), R.id.item_teach_range_txt));
    }

    @Test
    public void packagePickerPutsCustomHoursFirstAndMarksTheChosenEntry() {
        TeacherInfoComboesModel combo = new TeacherInfoComboesModel();
        combo.name = "10课时9折";
        AppointCourseComboHorizontalAdater combos = new AppointCourseComboHorizontalAdater(context, Arrays.asList(combo));
        assertEquals(2, combos.getCount());
        FrameLayout parent = new FrameLayout(context);
        assertEquals("自定义课时", text(combos.getView(0, null, parent), R.id.item_appoint_course_spinner_txt));
        combos.onItemSelected(1);
        TextView chosen = (TextView) combos.getView(1, null, parent).findViewById(R.id.item_appoint_course_spinner_txt);
        assertEquals("10课时9折", chosen.getText().toString());
        assertEquals(context.getResources().getColor(R.color.orange_n), chosen.getCurrentTextColor());
        NewTeacherInfoCourseItemModel course = new NewTeacherInfoCourseItemModel();
        course.name = "高中物理";
        AppointCourseSubjectHorizontalAdapter subjects = new AppointCourseSubjectHorizontalAdapter(context, Arrays.asList(course));
        assertEquals("高中物理", text(subjects.getView(0, null, parent), R.id.item_appoint_course_spinner_txt));
    }

    @Test
    public void tapsOnADropDownCategoryAndAHotWordReachTheirCallbacks() {
        final List<Object> taps = new ArrayList<>();
        SubjectListModel all = new SubjectListModel();
        all.name = "全部";
        AllCategoryDropDownGridAdapter grid = new AllCategoryDropDownGridAdapter(context, Arrays.asList(all, all),
                new AllCatagoryDropDownView.AnimCallback() {
                    @Override
                    public void doAction(int index) {
                        taps.add(index);
                    }
                });
        grid.getView(1, null, new FrameLayout(context)).performClick();
        HotWordModel word = new HotWordModel();
        word.name = "雅思";
        HotWordAdapter hot = new HotWordAdapter(context, Arrays.asList(word));
        hot.setListener(new HotWordAdapter.OnHotWordClickListener() {
            @Override
            public void onHotWordClick(HotWordModel hotword) {
                taps.add(hotword.getName());
            }
        });
        hot.getView(0, null, new FrameLayout(context)).findViewById(R.id.item_hot_word_txt).performClick();
        assertEquals(Arrays.<Object>asList(1, "雅思"), taps);
    }
}
