package com.dralania.student.api;

import static org.junit.Assert.assertEquals;

import com.dralania.student.model.ResultDataModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The course category tree, its banners and the subjects a search finds on the server stand-in, through CourseCategoryApi. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CourseCategoryApiStandInTest {
    @Rule
    public final CommentApiStandInTest.SignedIn app = new CommentApiStandInTest.SignedIn();

    @Test
    public void theTreeCountsTheCoursesOfTheCityAndOfASearch() throws Exception {
        AuthApiStandInTest.StandIn.Answer category = app.answer();
        CourseCategoryApi.category(app.context, app.token, "1", "116.40", "39.90", category);
        ResultDataModel tree = category.ok();
        assertEquals("热门", tree.subject_list[0].name);
        assertEquals(3, tree.subject_list[1].child.get(0).child.get(0).total);
        assertEquals(4, tree.subject_list[1].total);
        AuthApiStandInTest.StandIn.Answer banner = app.answer();
        CourseCategoryApi.getcategorybanner(app.context, app.token, "1", "116.40", "39.90", "10", banner);
        assertEquals("北京中小学同步辅导", banner.ok().banner_list.get(0).name);

        AuthApiStandInTest.StandIn.Answer search = app.answer();
        CourseCategoryApi.courseSearchSubject(app.context, app.token, null, "1", null, "100", "300", null, null, null, null, null, null, null, search);
        assertEquals(1, search.ok().subject_list[0].total);
        AuthApiStandInTest.StandIn.Answer unknown = app.answer();
        CourseCategoryApi.getcategorybanner(app.context, app.token, "1", "116.40", "39.90", "99", unknown);
        assertEquals(5101, unknown.failure());
    }

    @Test
    public void allSubjectsUnderACategoryAndChosenSubjects() throws Exception {
        AuthApiStandInTest.StandIn.Answer all = app.answer();
        CourseCategoryApi.getAllSubjectList(app.context, app.token, null, all);
        assertEquals(3, all.ok().subject_list.length);
        AuthApiStandInTest.StandIn.Answer school = app.answer();
        CourseCategoryApi.getAllSubjectList(app.context, app.token, "10", school);
        assertEquals("理科", school.ok().subject_list[0].name);
        assertEquals("数学", school.ok().subject_list[0].child.get(0).name);
        AuthApiStandInTest.StandIn.Answer filter = app.answer();
        CourseCategoryApi.getFilterList(app.context, app.token, "1,3", filter);
        assertEquals("钢琴", filter.ok().subject_list[1].name);
        assertEquals(1, filter.ok().subject_list[1].total);
    }
}
