package com.dralania.student.api;

import static org.junit.Assert.assertEquals;

import com.dralania.student.model.ResultDataModel;

import org.junit.Test;

/** The course category tree, its banners and the subjects a search finds on the server stand-in, through CourseCategoryApi. */
public class CourseCategoryApiStandInTest extends SignedInStandIn {
    @Test
    public void theTreeCountsTheCoursesOfTheCityAndOfASearch() throws Exception {
        AuthApiStandInTest.StandIn.Answer category = answer();
        CourseCategoryApi.category(context, token, "1", "116.40", "39.90", category);
        ResultDataModel tree = category.ok();
        assertEquals("热门", tree.subject_list[0].name);
        assertEquals(3, tree.subject_list[1].child.get(0).child.get(0).total);
        assertEquals(4, tree.subject_list[1].total);
        AuthApiStandInTest.StandIn.Answer banner = answer();
        CourseCategoryApi.getcategorybanner(context, token, "1", "116.40", "39.90", "10", banner);
        assertEquals("北京中小学同步辅导", banner.ok().banner_list.get(0).name);

        AuthApiStandInTest.StandIn.Answer search = answer();
        CourseCategoryApi.courseSearchSubject(context, token, null, "1", null, "100", "300", null, null, null, null, null, null, null, search);
        assertEquals(1, search.ok().subject_list[0].total);
        AuthApiStandInTest.StandIn.Answer unknown = answer();
        CourseCategoryApi.getcategorybanner(context, token, "1", "116.40", "39.90", "99", unknown);
        assertEquals(5101, unknown.failure());
    }

    @Test
    public void allSubjectsUnderACategoryAndChosenSubjects() throws Exception {
        AuthApiStandInTest.StandIn.Answer all = answer();
        CourseCategoryApi.getAllSubjectList(context, token, null, all);
        assertEquals(3, all.ok().subject_list.length);
        AuthApiStandInTest.StandIn.Answer school = answer();
        CourseCategoryApi.getAllSubjectList(context, token, "10,20", school);
        assertEquals("理科", school.ok().subject_list[0].name);
        assertEquals("数学", school.ok().subject_list[0].child.get(0).name);
        assertEquals(3, school.ok().subject_list.length);
        AuthApiStandInTest.StandIn.Answer filter = answer();
        CourseCategoryApi.getFilterList(context, token, "1,3", filter);
        assertEquals("钢琴", filter.ok().subject_list[1].name);
        assertEquals(1, filter.ok().subject_list[1].total);
    }
}
