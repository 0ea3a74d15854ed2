package com.dralania.student.api;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.dralania.student.model.ArrayResultModel;
import com.dralania.student.model.CourseMaterialInfo;
import com.dralania.student.model.CourseRecommendModel;
import com.dralania.student.model.LessonInfoModel;
import com.dralania.student.model.MainTabCourseListMode;
import com.dralania.student.model.MaterialListBaseModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.TopBanner;

import org.junit.Test;

import java.util.List;

/**
 * The timetable part of the server stand-in: one-to-one lessons (周明's order 400101 of 10 hours), the
 * classroom tab, the course centre, trial requests and course materials.
 */
public class CourseTimeTableApiStandInTest extends SignedInStandIn {
    private static String status(AuthApiStandInTest.StandIn.Answer a) throws Exception {
        return a.ok().order_lesson.status;
    }

    @Test
    public void reservedLessonsAreRescheduledCancelledAndListed() throws Exception {
        token = AuthApiStandInTest.StandIn.signIn(context, "13800000002", "zhou123456");
        AuthApiStandInTest.StandIn.Answer made = answer();
        CourseTimeTableApi.setStudentReserveLesson(context, token, "400101", "2099-02-01 19:00:00", "2099-02-01 21:00:00", "7", "2", "", made);
        List<LessonInfoModel> booked = made.ok().lesson_list;
        assertEquals("2099-02-08 19:00:00", booked.get(1).start_time);
        assertEquals(10, booked.get(0).status);
        AuthApiStandInTest.StandIn.Answer tooLong = answer();
        CourseTimeTableApi.setStudentReserveLesson(context, token, "400101", "2099-03-01 18:00:00", "2099-03-01 22:00:00", "0", null, "", tooLong);
        assertEquals(7103, tooLong.failure());

        String serial = booked.get(0).serial_number;
        AuthApiStandInTest.StandIn.Answer taken = answer();
        CourseTimeTableApi.updateReserveTime(context, token, serial, "2099-01-08 19:30:00", "2099-01-08 21:30:00", "2", "0", taken);
        assertEquals(2000, taken.failure());
        AuthApiStandInTest.StandIn.Answer forced = answer();
        CourseTimeTableApi.updateReserveTime(context, token, serial, "2099-01-08 19:30:00", "2099-01-08 21:30:00", "2", "1", forced);
        forced.ok();
        AuthApiStandInTest.StandIn.Answer detail = answer();
        CourseTimeTableApi.getLessonDetail(context, token, serial, detail);
        assertEquals("2099-01-08 21:30:00", detail.ok().content.end_time);
        assertEquals(1, detail.ok().content.update_reserve_times);
        assertEquals("刘洋", detail.ok().content.user.name);

        AuthApiStandInTest.StandIn.Answer cancel = answer();
        CourseTimeTableApi.cancelLesson(context, token, serial, "2", null, cancel);
        assertEquals("80", status(cancel));
        AuthApiStandInTest.StandIn.Answer again = answer();
        CourseTimeTableApi.cancelLesson(context, token, serial, "2", null, again);
        assertEquals(7106, again.failure());
        AuthApiStandInTest.StandIn.Answer coming = answer();
        CourseTimeTableApi.getStudentCourseTimeTable(context, token, "1", "1", coming);
        List<LessonInfoModel> list = coming.ok().lesson_list;
        assertEquals("810002", list.get(0).serial_number);
        assertEquals(80, list.get(1).status);
        assertEquals(3, list.size());
        AuthApiStandInTest.StandIn.Answer anonymous = answer();
        CourseTimeTableApi.getStudentCourseTimeTable(context, null, "1", null, anonymous);
        assertEquals(1003, anonymous.failure());
    }

    @Test
    public void lessonsWaitingForTheStudentAreConfirmedAppealedAndTheTeacherReminded() throws Exception {
        token = AuthApiStandInTest.StandIn.signIn(context, "13800000002", "zhou123456");
        AuthApiStandInTest.StandIn.Answer banner = answer();
        CourseTimeTableApi.getTopBanner(context, "1", banner);
        assertEquals("你有2节课等你确认", ((TopBanner) banner.await().result).text);
        AuthApiStandInTest.StandIn.Answer tapped = answer();
        CourseTimeTableApi.tipHitBack(context, token, "1", tapped);
        tapped.ok();
        AuthApiStandInTest.StandIn.Answer gone = answer();
        CourseTimeTableApi.getTopBanner(context, "1", gone);
        assertEquals(0, ((TopBanner) gone.await().result).type);

        AuthApiStandInTest.StandIn.Answer confirm = answer();
        CourseTimeTableApi.setStudentConfirmReserveLesson(context, token, "810002", confirm);
        assertEquals("20", status(confirm));
        AuthApiStandInTest.StandIn.Answer early = answer();
        CourseTimeTableApi.confirmPayLesson(context, token, "810002", early);
        assertEquals(7106, early.failure());
        AuthApiStandInTest.StandIn.Answer paid = answer();
        CourseTimeTableApi.confirmPayLesson(context, token, "810001", paid);
        assertEquals("50", status(paid));
        AuthApiStandInTest.StandIn.Answer appeal = answer();
        CourseTimeTableApi.appealCourseTable(context, token, "810001", "4", "老师迟到", appeal);
        assertEquals("90", status(appeal));
        AuthApiStandInTest.StandIn.Answer unknown = answer();
        CourseTimeTableApi.getLessonDetail(context, token, "999", unknown);
        assertEquals(7100, unknown.failure());

        AuthApiStandInTest.StandIn.Answer quick = answer();
        CourseTimeTableApi.qreserveLesson(context, token, "1", "200005", quick);
        quick.ok();
        AuthApiStandInTest.StandIn.Answer sign = answer();
        CourseTimeTableApi.qreserveNotice(context, token, "400101", sign);
        assertEquals(1, sign.ok().qreserve_sign);
        AuthApiStandInTest.StandIn.Answer stranger = answer();
        CourseTimeTableApi.qreserveLesson(context, token, "1", "200001", stranger);
        assertEquals(7151, stranger.failure());
        AuthApiStandInTest.StandIn.Answer remind = answer();
        CourseTimeTableApi.qreserveNotice2(context, token, "400101", remind);
        assertEquals("已提醒老师尽快为你排课", ((ResultModel) remind.await().result).message);
        AuthApiStandInTest.StandIn.Answer twice = answer();
        CourseTimeTableApi.qreserveNotice2(context, token, "400101", twice);
        assertEquals(5002, ((ResultModel) twice.await().result).code);
    }

    @Test
    public void classroomShowsTheCourseCentreItsScheduleAndRecommendations() throws Exception {
        AuthApiStandInTest.StandIn.Answer centre = answer();
        CourseTimeTableApi.getClassCourseCenter(context, token, "300001", null, centre);
        ResultDataModel page = centre.ok();
        assertEquals("高中数学函数专题", page.course_info.title);
        assertEquals("2", page.course_info.total_materials);
        assertEquals("王建国", page.teacher_info.display_name);
        assertEquals("1", page.schedule_info.schedule_list.get(0).is_finished);
        assertEquals(true, page.comment_info.can_comment);
        AuthApiStandInTest.StandIn.Answer all = answer();
        CourseTimeTableApi.getScheduleList(context, token, "300001", all);
        assertEquals("0", all.ok().schedule_list[1].is_finished);
        AuthApiStandInTest.StandIn.Answer notBought = answer();
        CourseTimeTableApi.getScheduleList(context, token, "300005", notBought);
        assertEquals(7111, notBought.failure());

        AuthApiStandInTest.StandIn.Answer one = answer();
        CourseTimeTableApi.getCourseInfo(context, "8", 0, 400002L, 710002L, one);
        assertEquals("高中数学函数专题", ((MainTabCourseListMode.Course) one.await().result).rightArea.name);
        // her class courses are live (8), none under 1对1
        AuthApiStandInTest.StandIn.Answer oneToOne = answer();
        CourseTimeTableApi.getCourseList(context, "1", 1, 0, 0, oneToOne);
        assertEquals(0, ((MainTabCourseListMode) oneToOne.await().result).items.size());
        AuthApiStandInTest.StandIn.Answer replay = answer();
        CourseTimeTableApi.getTopBanner(context, "2", replay);
        assertEquals(2, ((TopBanner) replay.await().result).type);

        AuthApiStandInTest.StandIn.Answer general = answer();
        CourseTimeTableApi.generalCourse(context, token, "1", null, general);
        assertEquals("300004", general.ok().recommend_course_list.get(0).course_number);
        assertEquals(4, general.ok().recommend_course_list.size());
        AuthApiStandInTest.StandIn.Answer today = answer();
        CourseRecommendApi.obtainCourseRecommend(context, today);
        @SuppressWarnings("unchecked")
        List<CourseRecommendModel> courses = ((ArrayResultModel<CourseRecommendModel>) today.await().result).result;
        assertEquals("赵琴", courses.get(0).teacher.displayName);
        assertEquals(3, courses.size());
    }

    @Test
    public void aTrialIsAskedOnceAndThenShownAsAsked() throws Exception {
        String type = "cdb.teacher_class_course";
        AuthApiStandInTest.StandIn.Answer before = answer();
        CourseDetailApi.checkTrialCourse(context, token, "300005", type, before);
        assertEquals(false, before.ok().flag);
        AuthApiStandInTest.StandIn.Answer ask = answer();
        CourseDetailApi.createTrialCourse(context, token, "300005", type, "周末可以吗", ask);
        ask.ok();
        AuthApiStandInTest.StandIn.Answer after = answer();
        CourseDetailApi.checkTrialCourse(context, token, "300005", type, after);
        assertEquals(true, after.ok().flag);
        AuthApiStandInTest.StandIn.Answer again = answer();
        CourseDetailApi.trialCourse(context, token, "300005", again);
        assertEquals(7131, again.failure());
        AuthApiStandInTest.StandIn.Answer unknown = answer();
        CourseDetailApi.checkTrialCourse(context, token, "399999", type, unknown);
        assertEquals(5002, unknown.failure());
    }

    /** The raw body DownloadApi.fetchCourseMaterialInfo hands over, as VideoDownloadManager parses it. */
    private CourseMaterialInfo download(String fid) throws Exception {
        AuthApiStandInTest.StandIn.Answer raw = new AuthApiStandInTest.StandIn.Answer() {
            @Override
            public void onSuccess(Object result, String source) { this.result = source; }
        };
        DownloadApi.fetchCourseMaterialInfo(context, fid, raw);
        return JSONObject.parseObject((String) raw.await().result, CourseMaterialInfo.class);
    }

    private static MaterialListBaseModel.MaterialBaseResultModel materials(AuthApiStandInTest.StandIn.Answer a) throws Exception {
        return ((MaterialListBaseModel) a.await().result).result;
    }

    @Test
    public void buyerListsPreviewsAndDownloadsWhileOthersGetTheOpenOnes() throws Exception {
        AuthApiStandInTest.StandIn.Answer list = answer();
        MaterialApi.getMaterialList(context, token, "300001", "2", MaterialListBaseModel.class, list);
        MaterialListBaseModel.MaterialBaseResultModel centre = materials(list);
        assertEquals(true, centre.is_join);
        assertEquals("2", centre.material_info.can_download_count);
        assertEquals("函数练习题.docx", centre.material_info.material_list.get(1).name);
        AuthApiStandInTest.StandIn.Answer one = answer();
        MaterialApi.getSingleMaterialPreview(context, token, "920002", "300001", "2", MaterialListBaseModel.class, one);
        assertEquals(true, materials(one).material_info.can_download);
        AuthApiStandInTest.StandIn.Answer unknown = answer();
        MaterialApi.getSingleMaterialPreview(context, token, "1", "300001", "2", MaterialListBaseModel.class, unknown);
        assertEquals(7140, unknown.failure());
        assertEquals(true, download("920002").result.dowaloadUrl.endsWith("/920002/" + Uri.encode("函数练习题.docx"))); // raw Chinese: HTTP 400

        AuthApiStandInTest.StandIn.signIn(context, "13800000002", "zhou123456");
        assertEquals(7141, download("920002").code);
        assertEquals(1258291L, download("920001").result.size);
    }
}
