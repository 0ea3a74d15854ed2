package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.dralania.student.R;

import org.junit.Test;

/** CourseSearchScreenView's "课程分类" with 中小学 › 语言 chosen before: the stand-in's tree opens there and a subject is handed back. */
public class AllCourseCategoryActivityTest extends StandInScreens {
    public AllCourseCategoryActivityTest() {
        super(true, true);
    }


    @Test
    public void opensOnTheChosenGradeAndHandsBackTheSubjectTapped() throws Exception {
        AllCourseCategoryActivity screen = open(AllCourseCategoryActivity.class, AllCourseCategoryActivity.INTENT_CATEGORY_ID, "12",
                AllCourseCategoryActivity.INTENT_CATEGORY_NAME, "语言", "c_price_end", "300");
        final ListView subjects = (ListView) screen.findViewById(R.id.activity_category_lv_subject);
        await(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() > 0);
        assertEquals(2, ((ListView) screen.findViewById(R.id.activity_category_lv_grade)).getAdapter().getCount());
        assertEquals(1, subjects.getAdapter().getCount());
        subjects.performItemClick(null, 0, 0);
        Intent picked = resultOf(screen);
        assertEquals("2", picked.getStringExtra(AllCourseCategoryActivity.INTENT_CATEGORY_ID));
        assertEquals("英语", picked.getStringExtra(AllCourseCategoryActivity.INTENT_CATEGORY_NAME));
        assertEquals("300", picked.getStringExtra("c_price_end"));
    }
}
