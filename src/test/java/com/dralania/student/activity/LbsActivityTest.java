package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.SearchOrganizationModel;
import com.dralania.student.model.TeacherInfoModel;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The teachers of a subject around the student (LbsActivity), as 周边老师 (TeacherAroundActivity) opens it. */
@RunWith(RobolectricTestRunner.class)
public class LbsActivityTest {
    @Rule
    public final StandInScreenRule screens = new StandInScreenRule();

    @Test
    public void listsTheSubjectsTeachersWithinTheRadius() throws Exception {
        LbsActivity activity = screens.open(LbsActivity.class, "lat", "39.9042", "lng", "116.4074", "radius", "3",
                "subject_id", "1", "subject_name", "数学");
        assertEquals("数学", ((TextView) activity.findViewById(R.id.titlebar_with_btn_txtTitle)).getText().toString());
        final ListView list = (ListView) activity.findViewById(R.id.view_lbs_teacher_list_listView);
        StandInScreenRule.await(() -> StandInScreenRule.rows(list) != null);
        StringBuilder numbers = new StringBuilder();
        for (int i = 0; i < StandInScreenRule.rows(list).getCount(); i++) {
            numbers.append(((TeacherInfoModel) StandInScreenRule.rows(list).getItem(i)).number).append(' ');
        }
        assertEquals("200001 200006", numbers.toString().trim());
    }

    /** A map group's schools (LbsListFragment, both copies) are listed again after the system recreates the screen. */
    @Test
    public void groupListKeepsItsSchoolsWhenTheScreenIsRecreated() {
        List<SearchOrganizationModel> schools = new ArrayList<>();
        schools.add(new Gson().fromJson("{\"number\":\"300001\",\"name\":\"海淀校区\",\"distance\":\"1.2km\",\"top_icon_list\":[]}", SearchOrganizationModel.class));
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, com.dralania.student.fragment.LbsListFragment.newInstance(screen.get(), 2, schools), "fragment")
                .add(android.R.id.content, com.dralania.student.search.LbsListFragment.newInstance(screen.get(), 2, schools), "search")
                .commitNow();
        screen.recreate();
        for (String tag : new String[] {"fragment", "search"}) {
            View list = screen.get().getSupportFragmentManager().findFragmentByTag(tag).getView();
            assertEquals(tag, "1个机构", ((TextView) list.findViewById(R.id.fragment_lbs_list_text)).getText().toString());
            assertEquals(tag, "海淀校区", ((SearchOrganizationModel) StandInScreenRule.rows((ListView) list.findViewById(R.id.fragment_lbs_list_list)).getItem(0)).name);
        }
    }
}
