package com.dralania.student.api;

import static org.junit.Assert.assertEquals;

import com.dralania.student.model.ApiResultModel;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.model.SearchCourseResultModel;
import com.dralania.student.model.SearchOrganizationResultModel;
import com.dralania.student.model.SearchQuery;
import com.dralania.student.model.SearchTeacherModel;
import com.dralania.student.model.SearchTeacherResultModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/** Teacher and course search filter, sort and page the stand-in's catalogue (after the anonymous login they wait for). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchTeacherApiStandInTest {
    private StandInServer server;

    static class Got<T> implements SearchTeacherApi.ApiResultCallback<T> {
        T result;

        public void onFailed(int code, String message) { throw new AssertionError(code + message); }

        public void onSuccess(ApiResultModel<T> result, String message) { this.result = result.result; }

        T await() throws InterruptedException {
            for (int i = 0; i < 500 && result == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            return result;
        }
    }

    @Before
    public void start() throws Exception {
        server = AuthApiStandInTest.StandIn.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    private SearchTeacherResultModel teachers(SearchQuery.TeacherSearchQuery.Builder query, String keyword, int page) throws Exception {
        Got<SearchTeacherResultModel> got = new Got<>();
        SearchTeacherApi.searchTeacher(RuntimeEnvironment.getApplication(), query.build(), null, keyword, null, null, page, null, false, got);
        return got.await();
    }

    private static String numbers(SearchTeacherResultModel result) {
        StringBuilder sb = new StringBuilder();
        for (SearchTeacherModel t : result.teacherModels) sb.append(t.number).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void teachersAreFilteredSortedAndPaged() throws Exception {
        SearchQuery.TeacherSearchQuery.Builder maths = new SearchQuery.TeacherSearchQuery.Builder().subjectId("1").sort("price_asc");
        assertEquals("200007 200003 200001 200006", numbers(teachers(maths, null, 1)));
        assertEquals("200002", numbers(teachers(new SearchQuery.TeacherSearchQuery.Builder(), "雅思", 1)));

        SearchTeacherResultModel second = teachers(new SearchQuery.TeacherSearchQuery.Builder(), null, 2);
        assertEquals(7, second.totalCount);
        assertEquals(2, second.teacherModels.size());
        assertEquals(0, second.hasMore);
    }

    @Test
    public void coursesAreFilteredByPriceAndNoOrganisationIsFound() throws Exception {
        Got<SearchCourseResultModel> got = new Got<>();
        SearchTeacherApi.searchCourse(RuntimeEnvironment.getApplication(),
                new SearchQuery.CourseSearchQuery.Builder().subjectId("1").max_price("300").sort("price_desc").build(),
                null, null, null, null, 1, null, false, got);
        StringBuilder sb = new StringBuilder();
        for (SearchCourseModel c : got.await().courseModels) sb.append(c.number).append(' ');
        assertEquals("300001 300003", sb.toString().trim());

        Got<SearchOrganizationResultModel> orgs = new Got<>();
        SearchTeacherApi.searchOrganization(RuntimeEnvironment.getApplication(), new SearchQuery.OrganizationSearchQuery.Builder().build(),
                null, "数学", null, null, 1, null, false, orgs);
        assertEquals(0, orgs.await().organizationModels.size());
    }

    @Test
    public void teachersWeeksAreOfferedFourWeeksAhead() throws Exception {
        AuthApiStandInTest.StandIn.Answer now = new AuthApiStandInTest.StandIn.Answer();
        SearchTeacherApi.getTeacherWeekWork(RuntimeEnvironment.getApplication(), "200001", 0, null, now);
        assertEquals(21, now.ok().usabletime.length);
        assertEquals(1, now.ok().has_more);
        AuthApiStandInTest.StandIn.Answer last = new AuthApiStandInTest.StandIn.Answer();
        SearchTeacherApi.getTeacherWeekWork(RuntimeEnvironment.getApplication(), "200001", 3, null, last);
        assertEquals(0, last.ok().has_more);
        assertEquals("2", last.ok().previous_cursor);
    }
}
