package com.dralania.student.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralania.student.model.LocationModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SearchResultModel;
import com.dralania.student.model.TeacherInfoModel;

import org.junit.Test;

import java.util.List;

/** Map and nearby search, suggestions, clicks and quick recommendation on the server stand-in (near 天安门 in 北京). */
public class SearchTeacherApiNearbyStandInTest extends SignedInStandIn {
    private static final String LAT = "39.9042";
    private static final String LNG = "116.4074";

    private static String numbers(List<TeacherInfoModel> teachers) {
        StringBuilder sb = new StringBuilder();
        for (TeacherInfoModel t : teachers) sb.append(t.number).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void theMapGroupsTeachersByPlaceAndAGroupListsItsTeachers() throws Exception {
        AuthApiStandInTest.StandIn.Answer subjects = answer();
        SearchTeacherApi.aroundSubject(context, null, LNG, LAT, null, subjects);
        ResultDataModel around = subjects.ok();
        assertEquals("3", around.teacher_count);
        assertEquals(2, around.subject_list[0].total);
        assertEquals("北京市东城区东长安街", around.area_address);

        AuthApiStandInTest.StandIn.Answer map = answer();
        SearchTeacherApi.aroundTeacher(context, null, "1", LNG, LAT, "3", null, -1, null, null, null, -1, -1, null, null, null, map);
        assertEquals("3", map.ok().map_total_number);
        assertEquals("2", map.ok().group_teacher_list.get(0).count);
        // LbsActivity's markers stand at each teacher's latitude / longitude
        assertEquals(map.ok().teacher_list.get(0).lat, map.ok().teacher_list.get(0).latitude, 0);
        AuthApiStandInTest.StandIn.Answer group = answer();
        SearchTeacherApi.SearchTeacher(context, null, null, "1", -1, null, null, null, null, null, null, null, null, null, null, -1, -1,
                "" + map.ok().group_teacher_list.get(0).lng, "" + map.ok().group_teacher_list.get(0).lat, "1", LNG, LAT, null, group);
        assertEquals("200001 200006", numbers(group.ok().teacher_list));
        assertEquals("0.7km", group.ok().teacher_list.get(0).show_distance);

        AuthApiStandInTest.StandIn.Answer list = answer();
        SearchTeacherApi.SearchAroundTeacher(context, null, null, 0, null, null, null, null, "250", LNG, LAT, "1", -1, -1, list);
        assertEquals("200006", numbers(list.ok().teacher_list));
        AuthApiStandInTest.StandIn.Answer unlocated = answer();
        SearchTeacherApi.aroundTeacher(context, null, "0", null, null, "3", null, -1, null, null, null, -1, -1, null, null, null, unlocated);
        assertEquals(7001, unlocated.failure());
    }

    @Test
    public void nearbyCountsSubjectsAndTheCurrentPlace() throws Exception {
        SearchTeacherApiStandInTest.Got<SearchResultModel> courses = new SearchTeacherApiStandInTest.Got<>();
        SearchTeacherApi.courseNearBy(context, null, null, "1", LNG, LAT, courses);
        assertEquals(3, courses.await().totalCount);
        SearchTeacherApiStandInTest.Got<SearchResultModel> teachers = new SearchTeacherApiStandInTest.Got<>();
        SearchTeacherApi.teacherNearBy(context, null, "1", LNG, LAT, teachers);
        assertEquals(3, teachers.await().totalCount);
        assertEquals(4, teachers.await().nearbyOptions.size());
        SearchTeacherApiStandInTest.Got<SearchResultModel> teacherSubjects = new SearchTeacherApiStandInTest.Got<>();
        SearchTeacherApi.teacherSubjects(context, null, "1", null, null, teacherSubjects);
        assertEquals(2, teacherSubjects.await().subjectModels.size());
        SearchTeacherApiStandInTest.Got<SearchResultModel> videoSubjects = new SearchTeacherApiStandInTest.Got<>();
        SearchTeacherApi.courseSubjects(context, null, "3", null, null, null, videoSubjects);
        assertEquals(1, videoSubjects.await().totalCount);

        SearchTeacherApiStandInTest.Got<LocationModel> here = new SearchTeacherApiStandInTest.Got<>();
        SearchTeacherApi.requestCurrentPoi(context, "39.98", "116.31", here);
        assertEquals("中关村", here.await().name);
    }

    @Test
    public void coursesAndATeachersDetailAreFound() throws Exception {
        AuthApiStandInTest.StandIn.Answer found = answer();
        SearchTeacherApi.SearchCourse(context, null, null, "1", "1", null, "price_asc", null, null, null, null, null, null, null, null, null, null, null, found);
        StringBuilder sb = new StringBuilder();
        for (com.dralania.student.model.ClassLessonModel c : found.ok().course_search_list) sb.append(c.number).append(' ');
        assertEquals("300003 300001 300005", sb.toString().trim());

        AuthApiStandInTest.StandIn.Answer detail = answer();
        SearchTeacherApi.getTeacherDetail(context, "200004", null, "1080", detail);
        assertEquals("赵琴", detail.ok().teacher_detail.name);
        assertTrue(detail.ok().teacher_detail.has_video);
    }

    @Test
    public void suggestionsPutTheClickedFirstAndARecommendationIsKept() throws Exception {
        AuthApiStandInTest.StandIn.Answer before = answer();
        SearchTeacherApi.searchSuggestion(context, "数学", "1", "0", before);
        assertEquals("[数学, 王建国, 陈思远, 孙丽]", before.ok().r.toString());
        SearchTeacherApi.sendQid(context, "q1", "数学", null, "3", "teacher", "200006", null, null, null);
        List<String> after = null;
        for (int i = 0; i < 50 && (after == null || !after.get(1).equals("孙丽")); i++) {
            AuthApiStandInTest.StandIn.Answer again = answer();
            SearchTeacherApi.searchSuggestion(context, "数学", "1", "0", again);
            after = again.ok().r;
        }
        assertEquals("孙丽", after.get(1));
        AuthApiStandInTest.StandIn.Answer named = answer();
        SearchTeacherApi.searchSuggestion(context, "王建国", "1", "0", named);
        assertEquals("200001", named.ok().direct.number);

        AuthApiStandInTest.StandIn.Answer asked = answer();
        SearchTeacherApi.quikRecommendTeacher(context, null, "林妈妈", "13900000009", "钢琴", "1", asked);
        asked.ok();
        assertTrue(((ResultModel) asked.result).message.contains("有1位老师"));
        AuthApiStandInTest.StandIn.Answer twice = answer();
        SearchTeacherApi.quikRecommendTeacher(context, null, "林妈妈", "13900000009", "钢琴", "1", twice);
        assertEquals(7103, twice.failure());
    }
}
