package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.TeacherInfoModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
