package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dralania.student.R;
import com.dralania.student.activity.QuestionScreensTest.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The search filters' pickers: days and ways of teaching for teachers, start/end dates and way for courses. */
@RunWith(RobolectricTestRunner.class)
public class SearchFilterScreensTest {
    @Rule
    public final Screens screens = new Screens(false);

    /** Opens the picker with the extras, taps the views in turn and gives back what it answered. */
    private Intent pick(Class<? extends Activity> picker, String[] extras, int... taps) {
        Activity activity = screens.open(picker, screens.intent(picker, extras));
        for (int id : taps) {
            activity.findViewById(id).performClick();
        }
        return Screens.result(activity);
    }

    @Test
    public void studyTimeKeepsThePassedDaysAndAnswersTheChosenOnesInWeekOrder() {
        Intent days = pick(StudyTimeActivity.class, new String[]{"date", "1,3"}, R.id.activity_study_time_friday_container,
                R.id.activity_study_time_monday_container, R.id.activity_study_time_btn_confirm);
        assertEquals("3,5", days.getStringExtra("TIME"));
        assertEquals("周三,周五", days.getStringExtra("S-TIME"));
    }

    @Test
    public void studyTypeAddsATappedWayToThePassedOnes() {
        Intent ways = pick(StudyTypeActivity.class, new String[]{"approach", "2"}, R.id.activity_study_type_teacher_container,
                R.id.activity_study_type_btn_confirm);
        assertEquals("2,8", ways.getStringExtra("TYPE"));
        assertEquals("在线,老师上门", ways.getStringExtra("S-TYPE"));
    }

    @Test
    public void courseStudyTypeAnswersTheTappedWayAtOnce() {
        Intent way = pick(StudyTypeType2Activity.class, new String[]{"TYPE", ""}, R.id.activity_study_type2_discuss_container);
        assertEquals("4", way.getStringExtra("TYPE"));
        assertEquals("线下授课", way.getStringExtra("S-TYPE"));
    }

    @Test
    public void courseStudyTypeConfirmAnswersTheWayItWasOpenedWith() {
        Intent way = pick(StudyTypeType2Activity.class, new String[]{"TYPE", "2"}, R.id.activity_study_type2_btn_confirm);
        assertEquals("2", way.getStringExtra("TYPE"));
        assertEquals("在线授课", way.getStringExtra("S-TYPE"));
    }

    @Test
    public void courseStudyTimeTakesTheEndDateFromThePicker() throws Exception {
        final Activity activity = screens.open(StudyTimeType2Activity.class,
                screens.intent(StudyTimeType2Activity.class, "START", "2026-12-20"));
        activity.findViewById(R.id.activity_study_time_type2_end_container).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2026, 11, 31);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(() -> "2026-12-31".equals(Screens.text(activity, R.id.activity_study_time_type2_txt_end)));
        activity.findViewById(R.id.activity_study_time_type2_btn_confirm).performClick();
        Intent dates = Screens.result(activity);
        assertEquals("2026-12-20", dates.getStringExtra("START"));
        assertEquals("2026-12-31", dates.getStringExtra("END"));
    }
}
