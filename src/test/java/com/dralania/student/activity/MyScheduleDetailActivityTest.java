package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest;
import com.dralania.student.model.LessonInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** A lesson's card, opened from a system message's "student_lessons_need_confirm" action. */
@RunWith(RobolectricTestRunner.class)
public class MyScheduleDetailActivityTest extends StandInScreens {

    /** 周明 signs in and opens lesson 810002's card from the system message's action. */
    private MyScheduleDetailActivity openLesson() throws Exception {
        token = AuthApiStandInTest.StandIn.signIn(context, "13800000002", "zhou123456");
        SystemMessageActivity messages = open(SystemMessageActivity.class, intent(SystemMessageActivity.class));
        BJActionUtil.sendToTarget(messages, "bjhlstudent://o.c?a=student_lessons_need_confirm&serial_number=810002");
        await(() -> nextStarted(messages) != null);
        return openNext(messages, MyScheduleDetailActivity.class);
    }

    @Test
    public void lessonWaitingForTheTeacherShowsItsCardAndIsRescheduled() throws Exception {
        MyScheduleDetailActivity lesson = openLesson();
        AdapterView<?> cards = (AdapterView<?>) lesson.findViewById(R.id.activity_my_schedule_fancyFlow);
        Adapter adapter = cards.getAdapter();
        assertEquals(1, adapter.getCount());
        View card = adapter.getView(0, null, cards);
        assertEquals("小学英语一对一", text(card, R.id.item_adapter_schedule_fancyflow_course_name));
        assertEquals("约课号:810002", text(card, R.id.item_adapter_schedule_fancyflow_serial));

        card.findViewById(R.id.item_adapter_schedule_fancyflow_btn_white).performClick();
        ShadowActivity shadow = Shadows.shadowOf(lesson);
        ShadowActivity.IntentForResult change = shadow.getNextStartedActivityForResult();
        assertEquals(AppointmentDateActivity.class.getName(), change.intent.getComponent().getClassName());
        assertEquals("810002", change.intent.getStringExtra("LESSON_ID"));
        shadow.receiveResult(change.intent, Activity.RESULT_OK, null);
        assertTrue(lesson.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    /** The same lesson cancelled: the cancel screen is asked for its result, and the card takes the new status. */
    @Test
    public void lessonWaitingForMeIsCancelledAndItsCardTakesTheNewStatus() throws Exception {
        MyScheduleDetailActivity lesson = openLesson();
        AdapterView<?> cards = (AdapterView<?>) lesson.findViewById(R.id.activity_my_schedule_fancyFlow);
        Adapter adapter = cards.getAdapter();
        adapter.getView(0, null, cards).findViewById(R.id.item_adapter_schedule_fancyflow_btn_cancel).performClick();
        ShadowActivity shadow = Shadows.shadowOf(lesson);
        ShadowActivity.IntentForResult cancel = shadow.getNextStartedActivityForResult();
        assertEquals(CancleCourseActivity.class.getName(), cancel.intent.getComponent().getClassName());
        assertEquals(0, cancel.requestCode);
        shadow.receiveResult(cancel.intent, Activity.RESULT_OK, new Intent().putExtra("position", 0).putExtra("status", "62"));
        assertEquals(62, ((LessonInfoModel) adapter.getItem(0)).status);
    }
}
