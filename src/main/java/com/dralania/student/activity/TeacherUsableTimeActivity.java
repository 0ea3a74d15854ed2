/*
 * Shows which weekday morning, afternoon and evening slots a teacher offers, plus an optional
 * teacher message. onCreate binds the views, reads the teacher number from the intent, then
 * requests the schedule from TeacherApi. On success the listener passes the result to
 * refreshViews, which turns each boolean slot into the visibility of one grid cell. The back
 * button only finishes the screen.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.TeacherApi;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.WholeDayModel;
import com.dralania.student.util.UserHolderUtil;

public class TeacherUsableTimeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the teacher number; if a caller omits it, teacherNum is null and is
     * still passed to the API request.
     */
    public static final String TEACHER_USABLE_TIME_EXTRA_TEACHER_NUM = "TEACHER_USABLE_TIME_EXTRA_TEACHER_NUM";

    private TextView tvTitle;
    /**
     * Declared as TextView yet assigned a Button in initViews; this compiles because Button is a
     * TextView subclass, and only setOnClickListener is used on it.
     */
    private TextView btnBack;

    /**
     * Container around the teacher message; it is shown only when the response has non-empty
     * leave_words.
     */
    private LinearLayout llTeacherMessage;

    private TextView tvMessage;

    /**
     * Twenty-one cells, one per weekday and time slot; refreshViews only toggles their visibility,
     * never their text.
     */
    private TextView tvMondayMorning;
    private TextView tvMondayAfternoon;
    private TextView tvMondayEvening;
    private TextView tvTuesdayMorning;
    private TextView tvTuesdayAfternoon;
    private TextView tvTuesdayEvening;
    private TextView tvWednesdayMorning;
    private TextView tvWednesdayAfternoon;
    private TextView tvWednesdayEvening;
    private TextView tvThursdayMorning;
    private TextView tvThursdayAfternoon;
    private TextView tvThursdayEvening;
    private TextView tvFridayMorning;
    private TextView tvFridayAfternoon;
    private TextView tvFridayEvening;
    private TextView tvSatursdayMorning;
    private TextView tvSatursdayAfternoon;
    private TextView tvSatursdayEvening;
    private TextView tvSundayMorning;
    private TextView tvSundayAfternoon;
    private TextView tvSundayEvening;

    /**
     * Teacher number read from the intent in initData and sent with the schedule request.
     */
    private String teacherNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_teacher_usable_time);
        // Order matters: initData sets the title and listener on views that initViews binds, and
        // reads teacherNum, which getData then sends; calling getData first would send a null
        // teacher number.
        this.initViews();
        this.initData();
        this.getData();
    }

    private void initViews() {
        tvTitle = (TextView) this.findViewById(R.id.titlebar_with_back_txt_title);
        btnBack = (Button) this.findViewById(R.id.titlebar_with_back_btn_back);
        llTeacherMessage = (LinearLayout) this.findViewById(R.id.activity_teacher_usable_time_teacher_message_container);
        tvMessage = (TextView) this.findViewById(R.id.activity_teacher_usable_time_teacher_message);

        tvMondayMorning = (TextView) this.findViewById(R.id.activity_teacher_usable_time_row_morning_monday);
        tvMondayAfternoon = (TextView) this.findViewById(R.id.activity_teacher_usable_time_row_afternoon_monday);
        tvMondayEvening = (TextView) this.findViewById(R.id.activity_teacher_usable_time_row_evening_monday);
        tvTuesdayMorning = (TextView) this.findViewById(R.id.activity_teacher_usable_time_row_morning_tuesday);
        tvTuesdayAfternoon = (TextView) this.findViewById(R.id.activity_teacher_usable_time_row_afternoon_tuesday);
        tvTuesdayEvening = (TextView) this.findViewById(R.id.activity_teacher_usable_time_row_evening_tuesday);
        tvWednesdayMorning = (TextView) this.findViewById(R.id.activity_teacher_usable_time_row_morning_wednesday);
        tvWednesdayAfternoon = (TextView) this.findViewById(R.id.activity_teacher_usable_time_row_afternoon_wednesday);
        tvWednesdayEvening = (TextView) this.findViewById(R.id.activity_teacher_usable_time_row_evening_wednesday);
        tvThursdayMorning = (TextView) this.findViewById(R.id.activity_teacher_usable_time_row_morning_thursday);
        tvThursdayAfternoon = (TextView) this.findViewById(R.id.activity_teacher_usable_time_row_afternoon_thursday);
        tvThursdayEvening = (TextView) this.findViewById(R.id.activity_teacher_usable_time_row_evening_thursday);
        tvFridayMorning = (TextView) this.findViewById(R.id.activity_teacher_usable_time_row_morning_friday);
        tvFridayAfternoon = (TextView) this.findViewById(R.id.activity_teacher_usable_time_row_afternoon_friday);
        tvFridayEvening = (TextView) this.findViewById(R.id.activity_teacher_usable_time_row_evening_friday);
        tvSatursdayMorning = (TextView) this.findViewById(R.id.activity_teacher_usable_time_row_morning_satursday);
        tvSatursdayAfternoon = (TextView) this.findViewById(R.id.activity_teacher_usable_time_row_afternoon_satursday);
        tvSatursdayEvening = (TextView) this.findViewById(R.id.activity_teacher_usable_time_row_evening_satursday);
        tvSundayMorning = (TextView) this.findViewById(R.id.activity_teacher_usable_time_row_morning_sunday);
        tvSundayAfternoon = (TextView) this.findViewById(R.id.activity_teacher_usable_time_row_afternoon_sunday);
        tvSundayEvening = (TextView) this.findViewById(R.id.activity_teacher_usable_time_row_evening_sunday);
    }

    private void initData() {
        tvTitle.setText("授课时间");
        btnBack.setOnClickListener(this);
        teacherNum = this.getIntent().getStringExtra(TEACHER_USABLE_TIME_EXTRA_TEACHER_NUM);
    }

    private void getData() {
        // The request carries the stored user's auto-auth value and the teacher number; the
        // outcome arrives through the ApiListener callbacks.
        TeacherApi.getUsableTime(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), teacherNum, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String tag) {
                // The success object is cast to ResultModel; its result field, which may be null,
                // goes to refreshViews, which handles the null case.
                ResultModel model = (ResultModel) obj;
                TeacherUsableTimeActivity.this.refreshViews(model.result);
            }

            // Failures are not reported, so the grid and message keep whatever state the layout
            // gave them.
            @Override
            public void onFailed(int errorCode, String msg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so every other id falls to
        // default.
        int id = v.getId();
        switch (id) {
            case R.id.titlebar_with_back_btn_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is updated when result or its usable_time is null, so an empty response leaves the
     * inflated layout as it is.
     */
    private void refreshViews(ResultDataModel result) {
        if (result != null && result.usable_time != null) {
            WholeDayModel monday = result.usable_time.monday;
            WholeDayModel tuesday = result.usable_time.tuesday;
            WholeDayModel wednesday = result.usable_time.wednesday;
            WholeDayModel thursday = result.usable_time.thursday;
            WholeDayModel friday = result.usable_time.friday;
            WholeDayModel satursday = result.usable_time.saturday;
            WholeDayModel sunday = result.usable_time.sunday;

            // TextUtils.isEmpty treats both null and "" as empty, and either one hides the message
            // container with GONE so it takes no space.
            if (!TextUtils.isEmpty(result.leave_words)) {
                llTeacherMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(result.leave_words);
            } else {
                llTeacherMessage.setVisibility(View.GONE);
            }

            // A null day skips its three cells, leaving them as inflated. For a present day, true
            // shows a slot's cell and false makes it INVISIBLE, which keeps its space so the grid
            // stays aligned; e.g. morning true, afternoon false, evening true shows the first and
            // third cells with a gap between.
            if (monday != null) {
                if (monday.morning) {
                    tvMondayMorning.setVisibility(View.VISIBLE);
                } else {
                    tvMondayMorning.setVisibility(View.INVISIBLE);
                }
                if (monday.afternoon) {
                    tvMondayAfternoon.setVisibility(View.VISIBLE);
                } else {
                    tvMondayAfternoon.setVisibility(View.INVISIBLE);
                }
                if (monday.evening) {
                    tvMondayEvening.setVisibility(View.VISIBLE);
                } else {
                    tvMondayEvening.setVisibility(View.INVISIBLE);
                }
            }

            // Tuesday follows the same rule as Monday; each day touches only its own three cells,
            // so the order of these blocks does not matter.
            if (tuesday != null) {
                if (tuesday.morning) {
                    tvTuesdayMorning.setVisibility(View.VISIBLE);
                } else {
                    tvTuesdayMorning.setVisibility(View.INVISIBLE);
                }
                if (tuesday.afternoon) {
                    tvTuesdayAfternoon.setVisibility(View.VISIBLE);
                } else {
                    tvTuesdayAfternoon.setVisibility(View.INVISIBLE);
                }
                if (tuesday.evening) {
                    tvTuesdayEvening.setVisibility(View.VISIBLE);
                } else {
                    tvTuesdayEvening.setVisibility(View.INVISIBLE);
                }
            }

            if (wednesday != null) {
                if (wednesday.morning) {
                    tvWednesdayMorning.setVisibility(View.VISIBLE);
                } else {
                    tvWednesdayMorning.setVisibility(View.INVISIBLE);
                }
                if (wednesday.afternoon) {
                    tvWednesdayAfternoon.setVisibility(View.VISIBLE);
                } else {
                    tvWednesdayAfternoon.setVisibility(View.INVISIBLE);
                }
                if (wednesday.evening) {
                    tvWednesdayEvening.setVisibility(View.VISIBLE);
                } else {
                    tvWednesdayEvening.setVisibility(View.INVISIBLE);
                }
            }

            if (thursday != null) {
                if (thursday.morning) {
                    tvThursdayMorning.setVisibility(View.VISIBLE);
                } else {
                    tvThursdayMorning.setVisibility(View.INVISIBLE);
                }
                if (thursday.afternoon) {
                    tvThursdayAfternoon.setVisibility(View.VISIBLE);
                } else {
                    tvThursdayAfternoon.setVisibility(View.INVISIBLE);
                }
                if (thursday.evening) {
                    tvThursdayEvening.setVisibility(View.VISIBLE);
                } else {
                    tvThursdayEvening.setVisibility(View.INVISIBLE);
                }
            }

            // Friday uses the same true-to-VISIBLE, false-to-INVISIBLE rule, and a null friday
            // leaves its cells untouched.
            if (friday != null) {
                if (friday.morning) {
                    tvFridayMorning.setVisibility(View.VISIBLE);
                } else {
                    tvFridayMorning.setVisibility(View.INVISIBLE);
                }
                if (friday.afternoon) {
                    tvFridayAfternoon.setVisibility(View.VISIBLE);
                } else {
                    tvFridayAfternoon.setVisibility(View.INVISIBLE);
                }
                if (friday.evening) {
                    tvFridayEvening.setVisibility(View.VISIBLE);
                } else {
                    tvFridayEvening.setVisibility(View.INVISIBLE);
                }
            }

            // The day is read from usable_time.saturday but held in the satursday local and
            // fields; the same visibility rule applies.
            if (satursday != null) {
                if (satursday.morning) {
                    tvSatursdayMorning.setVisibility(View.VISIBLE);
                } else {
                    tvSatursdayMorning.setVisibility(View.INVISIBLE);
                }
                if (satursday.afternoon) {
                    tvSatursdayAfternoon.setVisibility(View.VISIBLE);
                } else {
                    tvSatursdayAfternoon.setVisibility(View.INVISIBLE);
                }
                if (satursday.evening) {
                    tvSatursdayEvening.setVisibility(View.VISIBLE);
                } else {
                    tvSatursdayEvening.setVisibility(View.INVISIBLE);
                }
            }

            // Sunday ends the grid with the same rule; a response where every day is null changes
            // only the message container.
            if (sunday != null) {
                if (sunday.morning) {
                    tvSundayMorning.setVisibility(View.VISIBLE);
                } else {
                    tvSundayMorning.setVisibility(View.INVISIBLE);
                }
                if (sunday.afternoon) {
                    tvSundayAfternoon.setVisibility(View.VISIBLE);
                } else {
                    tvSundayAfternoon.setVisibility(View.INVISIBLE);
                }
                if (sunday.evening) {
                    tvSundayEvening.setVisibility(View.VISIBLE);
                } else {
                    tvSundayEvening.setVisibility(View.INVISIBLE);
                }
            }

        }
    }
}
