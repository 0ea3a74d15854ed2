/*
 * Lets a student choose whether a booked lesson slot repeats (not at all, daily or weekly) and how
 * many times, then submits the reservation. onCreate reads the order, slot times, date and lesson
 * length from the intent, derives the largest repeat count from the remaining hours, then builds
 * views, wires clicks and fills the wheel. The wheel listener and the mode buttons share repeatNum
 * and wheelRepeatNum. The confirm click sends the slot, repeatType and repeatNum to
 * CourseTimeTableApi; on success a dialog's button posts a refresh event and closes the screen
 * with RESULT_OK.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.WheelNumAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.dialog.AppointSuccessDialog;
import com.dralania.student.model.PurchaseModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.wheel.TosAdapterView;
import com.dralania.student.view.wheel.WheelTextView;
import com.dralania.student.view.wheel.WheelView;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppointmentRepeatActiviy extends BaseActivity implements View.OnClickListener {
    private PurchaseModel detail;
    private TextView txtUser_Has_Time;
    private Button btnConfirm, btnBack, btnNorepeat, btnDay, btnWeek;
    private TextView txtTitle;
    private WheelView viewWheel;
    private RelativeLayout rlWheelContainer;
    private WheelNumAdapter adapterNum;
    private String startTime, endTime, selectedDate;
    private int course_lengh, repeatNum, repeatType; //repeatType=0为不重复 type=1 表示天 7表示周
    /**
     * Number of whole lessons the remaining hours can pay for; it is also the number of items the
     * wheel offers.
     */
    private int max_repeat;
    /**
     * Last count picked on the wheel. It starts at 1 so that choosing daily or weekly before the
     * wheel is touched still sends a count of 1.
     */
    private int wheelRepeatNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        detail = (PurchaseModel)getIntent().getSerializableExtra("ORDER_DETAIL");
        startTime = getIntent().getStringExtra("START_TIME");
        endTime = getIntent().getStringExtra("END_TIME");
        selectedDate = getIntent().getStringExtra("SELECTED_DATE");
        // When the intent carries no length, a lesson counts as 30 minutes.
        course_lengh = getIntent().getIntExtra("COURSE_LENGH", 30);
        // Hours are turned into whole minutes and divided by the lesson length. For example, 2.5
        // hours gives 150 minutes, and with 60-minute lessons max_repeat is 2 because integer
        // division drops the rest.
        BigDecimal sub_Hours = new BigDecimal(detail.available_hours );
        int user_time = sub_Hours.multiply(new BigDecimal(60)).intValue();
        max_repeat = user_time / course_lengh;


        // The layout must be set before setupView, because findViewById only finds views once it
        // is inflated.
        setContentView(R.layout.activity_appointment_repeat);
        setupView();

        // The hours go through float, and a trailing ".0" is removed, so 3.0 shows as "3" while
        // 2.5 stays "2.5".
        txtUser_Has_Time.setText ((sub_Hours.floatValue() +"").replaceAll("\\.0$",""));
        // register and initData both use views found by setupView, so they have to run after it.
        register();
        initData();
    }

    private void setupView() {
        txtUser_Has_Time = (TextView) findViewById(R.id.activity_appointment_repeat_txt_usertime);
        btnConfirm = (Button) findViewById(R.id.activity_appointment_repeat_btn_confirm);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
        viewWheel = (WheelView) findViewById(R.id.activity_appointment_repeat_wheel_time);
        btnNorepeat = (Button) findViewById(R.id.activity_appointment_repeat_btn_norepeat);
        btnDay = (Button) findViewById(R.id.activity_appointment_repeat_btn_day);
        btnWeek = (Button) findViewById(R.id.activity_appointment_repeat_btn_week);
        rlWheelContainer = (RelativeLayout) findViewById(R.id.activity_appointment_repeat_timecontainer);
    }

    private void initData() {
        // The adapter is built from max_repeat, so the wheel lists counts up to what the remaining
        // hours cover.
        adapterNum = new WheelNumAdapter(this,max_repeat);
        viewWheel.setAdapter(adapterNum);
        viewWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                ((WheelTextView)view).setTextSize(26);
                // The child's tag is read as its index among the parent's visible children. The
                // selected item is enlarged to 26, and up to two neighbours on each side drop back
                // to 22.
                int index = Integer.parseInt(view.getTag().toString());
                int count = parent.getChildCount();

                if (index < count - 1) {
                    ((WheelTextView)parent.getChildAt(index + 1)).setTextSize(22);
                    if (parent.getChildAt(index + 2) != null) {
                        ((WheelTextView)parent.getChildAt(index + 2)).setTextSize(22);
                    }
                }

                if (index > 0) {
                    ((WheelTextView)parent.getChildAt(index - 1)).setTextSize(22);
                    if (parent.getChildAt(index - 2) != null) {
                        ((WheelTextView)parent.getChildAt(index - 2)).setTextSize(22);
                    }
                }
                // The wheel position starts at zero, so the first item means one repetition.
                repeatNum = position + 1;
                wheelRepeatNum = repeatNum;
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {

            }
        });

    }

    private void register() {
        txtTitle.setText(getResources().getString(R.string.appointment_course_remind3));
        btnBack.setOnClickListener(this);
        btnNorepeat.setOnClickListener(this);
        btnDay.setOnClickListener(this);
        btnWeek.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_appointment_repeat_btn_norepeat: {
                // repeatType is the value sent to the server (0, 1 or 7 days), while swichRepeat
                // takes the button's position (0, 1 or 2). That is why weekly passes 7 here but 2
                // below.
                repeatType = 0;
                swichRepeat(0);
                break;
            }
            case R.id.activity_appointment_repeat_btn_day: {
                repeatType = 1;
                swichRepeat(1);
                break;
            }
            case R.id.activity_appointment_repeat_btn_week: {
                repeatType = 7;
                swichRepeat(2);
                break;
            }

            case R.id.activity_appointment_repeat_btn_confirm: {
                showProgressDialog();
                // The button stays disabled until one of the API callbacks turns it back on, so a
                // second tap cannot send a duplicate request.
                btnConfirm.setClickable(false);
                // These start as the chosen date and end time and change only for a slot that ends
                // at 24:00.
                String endSelectedDate=selectedDate;
                String endSelectedTime=endTime;
                // 24:00 结束时间换成第二天的 00:00
                if(endTime.equals("24:00")){
                    endSelectedTime = "00:00";

                    //注意格式要和输入的日期格式一样，否则解析失败
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date=null;
                    try {
                        // The next-day shift below relies on this parse working.
                        date = sdf.parse(selectedDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    // Calendar.add carries past month and year ends, so the last day of a month
                    // becomes the first day of the next.
                    c.add(Calendar.DATE, 1);

                    String cacheYearString = "" +c.get(Calendar.YEAR);

                    // Calendar months start at zero, hence the +1. Month and day are padded to two
                    // digits so the result matches the yyyy-MM-dd format of selectedDate.
                    String cacheMonthString = (c.get(Calendar.MONTH) + 1) < 10 ? "0" + (c.get(Calendar.MONTH) + 1) : "" + (c.get(Calendar.MONTH) + 1);
                    String cacheDayString = c.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + c.get(Calendar.DAY_OF_MONTH) : ""
                            + c.get(Calendar.DAY_OF_MONTH);

                    String dateSTring = cacheYearString + "-" + cacheMonthString + "-" + cacheDayString;

                    endSelectedDate=dateSTring;
                }
                // Times are expected as HH:mm, and ":00" seconds is added to each. A slot from
                // 22:00 to 24:00 is therefore sent as ending at 00:00:00 on the following date.
                // repeatType and repeatNum go as strings.
                CourseTimeTableApi.setStudentReserveLesson(this,UserHolderUtil.getUserHolder(this).getAutoAuth(),detail.purchase_id, selectedDate+" "+startTime+":00",
                        endSelectedDate+" "+endSelectedTime+":00" ,repeatType+"" ,repeatNum+"", "", new ApiListener() {
                            @Override
                            public void onSuccess(Object obj, String result) {

                                // The button is turned back on and the progress dialog closed
                                // before the result dialog is shown.
                                btnConfirm.setClickable(true);
                                dismissProgressDialog();

                                final AppointSuccessDialog successDialog = new AppointSuccessDialog(AppointmentRepeatActiviy.this, R.style.MyTheme_Dialog);
                                successDialog.show();
                                successDialog.setMessage("约课日程提交成功!\n等待老师确认");
                                successDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        successDialog.dismiss();
                                        // The refresh event is posted before finish so that other
                                        // screens can reload their order lists after the booking.
                                        EventBus.getDefault().post(new MyEventBusType(MyEventBusType.REFRESH_ORDER_LIST_BY_APPOINT_COURSE_SUCCESS));
                                        // RESULT_OK tells the calling activity that the
                                        // reservation went through.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });

                            }

                            @Override
                            public void onFailed(int result, String info) {
                                dismissProgressDialog();
                                btnConfirm.setClickable(true);
                                // The server's message is shown, and the student can try again
                                // because the button is enabled again.
                                showToast(info);
                            }
                        });
                break;
            }
            case R.id.titlebar_with_back_btn_back: {
                this.finish();
                break;
            }
        }
    }

    /**
     * All three buttons are reset to the unselected style first, so exactly one ends up
     * highlighted. Position 0 hides the wheel, and positions 1 and 2 show it and reload repeatNum
     * from the wheel.
     */
    private void swichRepeat( int position) {
        btnDay.setBackgroundResource(R.drawable.style_btn_drawcash);
        btnDay.setTextColor(getResources().getColor(R.color.high_black));
        btnNorepeat.setBackgroundResource(R.drawable.style_btn_drawcash);
        btnNorepeat.setTextColor(getResources().getColor(R.color.high_black));
        btnWeek.setBackgroundResource(R.drawable.style_btn_drawcash);
        btnWeek.setTextColor(getResources().getColor(R.color.high_black));
        switch (position) {
            case 0: {
                btnNorepeat.setBackgroundResource(R.drawable.style_btn_register);
                btnNorepeat.setTextColor(getResources().getColor(R.color.white));
                rlWheelContainer.setVisibility(View.GONE);
                break;
            }
            case 1: {
                btnDay.setBackgroundResource(R.drawable.style_btn_register);
                btnDay.setTextColor(getResources().getColor(R.color.white));
                // Takes the count currently shown on the wheel.
                repeatNum = wheelRepeatNum;
                rlWheelContainer.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                btnWeek.setBackgroundResource(R.drawable.style_btn_register);
                btnWeek.setTextColor(getResources().getColor(R.color.white));
                // Same as daily: the count comes from the last wheel choice, not from a new
                // default.
                repeatNum = wheelRepeatNum;
                rlWheelContainer.setVisibility(View.VISIBLE);
                break;
            }
        }
    }


}
