package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.dralania.student.R;
import com.dralania.student.model.SubjectListModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Picking a subject from the server's category tree: 更多类目 (FilterCategoryActivity) and 想学科目 (HelpFindTeacherCategoryActivity). */
@RunWith(RobolectricTestRunner.class)
public class CategoryPickScreensTest {
    @Rule
    public final StandInScreenRule screens = new StandInScreenRule();

    @Test
    public void moreCategoriesListTheHomeSubjectsAndATapOpensThatCategory() throws Exception {
        // As the home page's head view opens it: from "MAIN", with the ids of the categories it shows.
        FilterCategoryActivity activity = screens.open(FilterCategoryActivity.class,
                "LAST_ACTIVITY", "MAIN", FilterCategoryActivity.EXTRA_CATEGORY_SUBJECT_IDS, "2,3");
        final GridView grid = (GridView) activity.findViewById(R.id.activity_filter_category_gv);
        StandInScreenRule.await(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("英语", ((SubjectListModel) grid.getAdapter().getItem(0)).getName());
        grid.performItemClick(null, 1, 1);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailedCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("钢琴", next.getStringExtra("CATEGORY_NAME"));
    }

    @Test
    public void wantedSubjectOpensOnTheChosenOneAndATapReturnsIt() throws Exception {
        // As HelpFindTeacherActivity opens it for a request whose subject is 钢琴 (id 3 under 艺术 / 乐器).
        HelpFindTeacherCategoryActivity activity = screens.open(HelpFindTeacherCategoryActivity.class,
                "CATEGORY-ID", "3", "CATEGORY-NAME", "钢琴", "IS_CONFIRM_GONE", true);
        final ListView subjects = (ListView) activity.findViewById(R.id.activity_category_lv_subject);
        StandInScreenRule.await(() -> subjects.getAdapter() != null);
        ListView grades = (ListView) activity.findViewById(R.id.activity_category_lv_grade);
        assertEquals("乐器", ((SubjectListModel) grades.getAdapter().getItem(0)).name);
        assertEquals(1, subjects.getAdapter().getCount());
        subjects.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("3", Shadows.shadowOf(activity).getResultIntent().getStringExtra("CATEGORY-ID"));
        assertEquals("钢琴", Shadows.shadowOf(activity).getResultIntent().getStringExtra("CATEGORY-NAME"));
    }
}
