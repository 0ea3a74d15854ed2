package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.dialog.AppointSuccessDialog;
import com.dralania.student.model.LessonInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The one-to-one lesson screens of 周 (user 100002, order 400101: 10 hours, lessons 810001 over and 810002 to come). */
public class LessonScreensTest extends StandInScreens {
    public LessonScreensTest() {
        super(true, true);
    }


    @Before
    public void signInZhou() throws Exception {
        token = AuthApiStandInTest.StandIn.signIn(context, "13800000002", "zhou123456");
    }

    private LessonInfoModel lesson(String serial) throws Exception {
        return ok(l -> CourseTimeTableApi.getLessonDetail(context, token, serial, l)).content;
    }

    /** Router "reserve_lesson": the order's hours left (10 less the 3 its two lessons hold) and the teacher's week. */
    @Test
    public void appointmentDateShowsHoursLeftAndTheTeachersWeeks() throws Exception {
        final AppointmentDateActivity date = open(AppointmentDateActivity.class, "ORDER_ID", "400101");
        await(() -> text(date, R.id.activity_appointment_tv_week_day).length() > 0);
        assertEquals("7", text(date, R.id.activity_appointment_date_txt_usertime));
        String thisWeek = text(date, R.id.activity_appointment_tv_week_day);
        date.findViewById(R.id.activity_appointment_tv_next_week).performClick();
        await(() -> !thisWeek.equals(text(date, R.id.activity_appointment_tv_week_day)));
        assertEquals(date.getString(R.string.back_to_this_week), text(date, R.id.activity_appointment_tv_this_week));
        assertTrue(date.findViewById(R.id.activity_appointment_tv_last_week).isEnabled());
    }

    /** The calendar lays its week out, seven days across, the half-days over can't be picked, and a free half-day picked opens the time for that day. */
    @Test
    public void appointmentDatePickedOpensItsTime() throws Exception {
        final AppointmentDateActivity date = open(AppointmentDateActivity.class, "ORDER_ID", "400101");
        await(() -> text(date, R.id.activity_appointment_tv_week_day).length() > 0);
        GridView week = week(date);
        assertEquals(21, week.getChildCount());
        assertTrue(week.getChildAt(7).getTop() > week.getChildAt(6).getTop());
        // Monday first, a row a half-day: the days before today, and today's half-days over (at 12, 18 and 24 o'clock)
        Calendar now = Calendar.getInstance();
        int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        for (int cell = 0; cell < 21; cell++) {
            if (cell % 7 < today || cell % 7 == today && now.get(Calendar.HOUR_OF_DAY) >= 12 + 6 * (cell / 7)) {
                assertFalse((Boolean) week.getChildAt(cell).getTag(R.id.item_calendar_tv_day));
            }
        }
        int free = 0;
        while (!(Boolean) week.getChildAt(free).getTag(R.id.item_calendar_tv_day)) free++;
        week.performItemClick(week.getChildAt(free), free, free);
        Intent time = started(date);
        assertEquals(AppointmentTimeActivity.class.getName(), screenOf(time));
        assertEquals(free / 7, time.getIntExtra("PART", -1));
    }

    /** The calendar's week, laid out in the room a phone's screen gives it (activity_appointment_date's placeholder views leave it none yet). */
    private static GridView week(AppointmentDateActivity date) {
        GridView week = (GridView) date.findViewById(R.id.fragment_lesson_calendar_gv_week);
        View calendar = (View) week.getParent();
        calendar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        calendar.layout(0, 0, calendar.getMeasuredWidth(), calendar.getMeasuredHeight());
        return week;
    }

    /** Next week's Friday afternoon (cell 7 + 4) picked on the calendar of a new booking of 400101. */
    private AppointmentDateActivity pickNextFridayAfternoon() throws Exception {
        final AppointmentDateActivity date = open(AppointmentDateActivity.class, "ORDER_ID", "400101");
        await(() -> text(date, R.id.activity_appointment_tv_week_day).length() > 0);
        String thisWeek = text(date, R.id.activity_appointment_tv_week_day);
        date.findViewById(R.id.activity_appointment_tv_next_week).performClick();
        await(() -> !thisWeek.equals(text(date, R.id.activity_appointment_tv_week_day)));
        GridView week = week(date);
        assertTrue((Boolean) week.getChildAt(11).getTag(R.id.item_calendar_tv_day));
        week.performItemClick(week.getChildAt(11), 11, 11);
        return date;
    }

    /** Booked next Friday 13:00 (the time's first, half an hour, once), that afternoon picked again warns of the lesson: its day, time and name. */
    @Test
    public void appointmentDateWarnsOfTheLessonBookedThatHalfDay() throws Exception {
        AppointmentTimeActivity time = openNext(pickNextFridayAfternoon(), AppointmentTimeActivity.class);
        time.findViewById(R.id.activity_appointment_time_btn_next).performClick();
        AppointmentRepeatActiviy repeat = openNext(time, AppointmentRepeatActiviy.class);
        repeat.findViewById(R.id.activity_appointment_repeat_btn_confirm).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AppointSuccessDialog);

        AppointmentDateActivity date = pickNextFridayAfternoon();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该老师在当前时间段有课"));
        Calendar friday = Calendar.getInstance();
        friday.setFirstDayOfWeek(Calendar.MONDAY);
        friday.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        friday.add(Calendar.DAY_OF_MONTH, 7);
        assertTrue(date.findViewById(R.id.activity_appointment_ll_detail).isShown());
        assertEquals(new SimpleDateFormat("MM月dd日", Locale.US).format(friday.getTime()) + " 周五 下午", text(date, R.id.activity_appointment_tv_time));
        assertEquals("13:00 - 13:30 小学英语一对一", text(date, R.id.activity_appointment_tv_reason));
    }

    /** The schedule's "修改时间" (ENTRANCE 1): the lesson moves to the evening chosen and waits for the teacher again. */
    @Test
    public void appointmentTimeMovesTheLesson() throws Exception {
        AppointmentTimeActivity time = open(AppointmentTimeActivity.class, "ENTRANCE", AppointmentDateActivity.ENTRANCE_SCHEDULE, "LESSON_ID", "810002",
                "MAX_HOUR", 1f, "SELECTED_DATE", "2099-01-09", "PART", 2);
        time.findViewById(R.id.activity_appointment_time_btn_next).performClick();
        await(() -> "2099-01-09 19:00:00".equals(lesson("810002").start_time));
        assertEquals(10, lesson("810002").status);
    }

    /**
     * The schedule card's cancel / appeal (MyScheduleDetailFancyAdapter): a reason picked and sent, the card's lesson
     * gets the new status, which the screen hands back and a later lesson detail reads.
     */
    private void sendsReason(Class<? extends android.app.Activity> screen, String serial, int reason, int confirm, int status)
            throws Exception {
        android.app.Activity form = open(screen, "serial_number", serial, "position", 1, "type", 2);
        form.findViewById(reason).performClick();
        form.findViewById(confirm).performClick();
        assertEquals(String.valueOf(status), resultOf(form).getStringExtra("status"));
        assertEquals(status, lesson(serial).status);
    }

    @Test
    public void cancelCourseCancelsTheLessonToCome() throws Exception {
        sendsReason(CancleCourseActivity.class, "810002", R.id.activity_cancle_course_reasonOne,
                R.id.activity_cancle_course_btn_confirmCancle, 80);
    }

    @Test
    public void appealAppealsTheLessonHeld() throws Exception {
        sendsReason(AppealActivity.class, "810001", R.id.activity_appeal_reasonTwo, R.id.activity_appeal_btn_confirmAppeal, 90);
    }
}
