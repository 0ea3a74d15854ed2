package com.dralania.student.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.TeacherInfoModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Comparing teachers: two fill the two-column table (missing distances and counts show "-" and "0"); the list dialog needs two or more. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompareTeacherDialogTest {

    private static TeacherInfoModel teacher(String name, String distance, String students) {
        TeacherInfoModel t = new TeacherInfoModel();
        t.name = name;
        t.distance = distance;
        t.student_count = students;
        return t;
    }

    private static String text(CompareTeacherDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void twoTeachersFillTheTwoColumnTable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        }
        CompareTeacherDialog dialog = new CompareTeacherDialog(activity,
                Arrays.asList(teacher("Wang", "3.2", "12"), teacher("Li", "null", "")));
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.view_compare_teacher_three_table).getVisibility());
        assertEquals("Li", text(dialog, R.id.view_compare_teacher_two_row_head_t2_name));
        assertEquals("3.2km", text(dialog, R.id.view_compare_teacher_two_row_distance_t1));
        assertEquals("-", text(dialog, R.id.view_compare_teacher_two_row_distance_t2));
        assertEquals("12名", text(dialog, R.id.view_compare_teacher_two_row_studentnum_t1));
        assertEquals("0", text(dialog, R.id.view_compare_teacher_two_row_studentnum_t2));
    }

    @Test
    public void newCompareListsTheTeachersOnlyWhenThereAreTwoOrMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        }
        NewCompareTeacherDialog dialog = new NewCompareTeacherDialog(activity,
                Arrays.asList(teacher("Wang", "1", "2"), teacher("Li", "2", "3"), teacher("Zhao", "3", "4")));
        dialog.show();
        assertEquals(3, ((ListView) dialog.findViewById(R.id.dialog_new_compare_teacher_listview)).getAdapter().getCount());
        NewCompareTeacherDialog single = new NewCompareTeacherDialog(activity, Arrays.asList(teacher("Wang", "1", "2")));
        single.show();
        assertNull(single.findViewById(R.id.dialog_new_compare_teacher_listview));
    }
}
