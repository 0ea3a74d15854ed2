package com.dralania.student.main.category;

import static com.dralania.student.login.LoginScreensTest.Screens.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dralania.student.R;
import com.dralania.student.login.LoginScreensTest.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The subject picker of the search filter, opened on the subject chosen before (a grade level: 语言). */
@RunWith(RobolectricTestRunner.class)
public class AllCategoryActivityTest {
    @Rule
    public final Screens screens = new Screens(false, false);

    @Test
    public void opensOnTheChosenGradeAndATappedSubjectIsReturned() throws Exception {
        AllCategoryActivity activity = screens.open(AllCategoryActivity.class, "CATEGORY-ID", "12", "CATEGORY-NAME", "语言");
        final ListView grades = (ListView) activity.findViewById(R.id.activity_category_lv_grade);
        ListView subjects = (ListView) activity.findViewById(R.id.activity_category_lv_subject);
        await(() -> grades.getAdapter() != null);
        assertEquals(2, grades.getAdapter().getCount());
        assertEquals(1, subjects.getAdapter().getCount());

        subjects.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        assertEquals("2", result.getStringExtra("CATEGORY-ID"));
        assertEquals("英语", result.getStringExtra("CATEGORY-NAME"));
    }
}
