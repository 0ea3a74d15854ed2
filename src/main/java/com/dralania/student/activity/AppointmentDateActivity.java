/*
 * A teacher's weekly calendar for booking a lesson against an order. The order details are fetched
 * first, because the teacher number and the hour count shown on screen both come from them. Only
 * then are the views built and the first week's usable slots requested. Tapping a day/part cell
 * turns the week start plus the day offset into a yyyy-MM-dd date. If that slot already holds a
 * lesson, a confirmation dialog appears before AppointmentTimeActivity opens; otherwise that
 * activity opens at once, and a RESULT_OK coming back closes this screen with RESULT_OK as well.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.OrderApi;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.dialog.ResendConfirmDialog;
import com.dralania.student.fragment.LessonCalendarFragment;
import com.dralania.student.model.PurchaseModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.TeacherInfoLessonUsableTimeModel;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.UserHolderUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Shares mUsableTimes, mStartDate, nowDate and the three week cursors between the network
 * callbacks and the calendar listener, so the listener only sees whatever the latest week response
 * stored.
 */
public class AppointmentDateActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String INTENT_IN_USER_ID = "user_id";

    public static final int REQUEST_APPOINTMENT_DATE = 1001;

    private static final String TAG = "AppointmentDateActivity";

    private static final int THIS_WEEK = 0; // 0 : 本周

    /**
     * When the ENTRANCE extra equals this value, the hour count comes from the MAX_HOUR extra
     * instead of the order's available_hours.
     */
    public static final int ENTRANCE_SCHEDULE = 1;
    // 日历中的控件
    private LessonCalendarFragment mLessonFragment;

    private View mPreWeekView;
    private View mNextWeekView;
    private TextView mThisWeek;
    private TextView mWeekData;
    private TextView user_has_time;

    /**
     * Week cursors: mCurWeek is the value last sent to the server, and mPreWeek and mNextWeek hold
     * the previous_cursor and next_cursor it returned, which the navigation buttons send back.
     */
    private int mCurWeek;
    private int mNextWeek;
    private int mPreWeek;

    /**
     * Holds 21 slots, seven days times three parts, indexed as 3 * day + part; it is null whenever
     * a response lacks exactly 21 entries.
     */
    private TeacherInfoLessonUsableTimeModel[] mUsableTimes;
    private LessonCalendarFragment.OnItemSelectListener mListener;
    /**
     * Start day of the displayed week; a tapped cell's day offset is added to it to build nowDate.
     */
    private Date mStartDate;
    private String mUserId;
    private View mLessonInfoView;
    private TextView mTvLessonTime;
    private TextView mTvLessonDetail;
    /**
     * Part of the last tapped cell, kept in a field so the dialog's confirm listener can read it
     * after the tap handler returns.
     */
    private int mPart;

    private PurchaseModel detail;
    private String purchase_id;
    /**
     * Last selected date as yyyy-MM-dd; it stays null until a tap happens while mStartDate is
     * known, and it keeps its old value when a later tap cannot compute a new one.
     */
    private String nowDate;
    private LinearLayout mLlLessonContainer;
    private Button btnNext;
    private int entrance;
    private String lesson_id;
    /**
     * Hour limit from the MAX_HOUR extra; it is shown and forwarded only, never checked here.
     */
    private float maxHour = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 时间选择页面完成后，关闭当前
        if (requestCode == REQUEST_APPOINTMENT_DATE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_date);

        // The ORDER_ID extra is required in practice, since every later step waits for the details
        // it fetches.
        purchase_id = getIntent().getStringExtra("ORDER_ID");
        entrance = getIntent().getIntExtra("ENTRANCE", 0);
        lesson_id = getIntent().getStringExtra("LESSON_ID");
        maxHour = getIntent().getFloatExtra("MAX_HOUR", 0);
        // The dialog is not dismissed on the success path here; the getWeekData callback dismisses
        // it after the first week loads.
        showProgressDialog();
        OrderApi.getOrderDetails(this, UserHolderUtil.getUserHolder(AppointmentDateActivity.this).getAutoAuth(), purchase_id, "", new ApiListener() {
            @Override
            public void onSuccess(Object obj, String result) {
                ResultModel model = (ResultModel) obj;
                detail = model.result.purchase_detail;
                mUserId = detail.user.number;
                // Without a teacher number the weekly schedule cannot be requested, so the screen
                // closes.
                if (TextUtils.isEmpty(mUserId)) {
                    AppointmentDateActivity.this.finish();
                } else {
                    // initView must come first because initData and the week callback touch views
                    // and the fragment it creates; it also reads detail, which exists only now.
                    initView();
                    initData();
                    getWeekData(THIS_WEEK);
                    showToast("选择日期");
                }
            }

            @Override
            public void onFailed(int result, String info) {
                dismissProgressDialog();
                AppointmentDateActivity.this.showToast(info);
                AppointmentDateActivity.this.finish();
            }
        });

    }

    private void initView() {
        TextView txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        txtTitle.setText(getResources().getString(R.string.appointment_course_remind1));

        mListener = new LessonCalendarFragment.OnItemSelectListener() {

            // Flattens a cell to the slot array, e.g. day 2, part 1 gives index 7.
            private int getIndex(int day, int part) {
                return 3 * day + part;
            }

            @Override
            public boolean isAvailable(int day, int part) {

                int index = getIndex(day, part);
                // A cell is selectable only if slots are loaded and that slot's flags is true;
                // with no data every cell reports false.
                return (mUsableTimes != null && index >= 0 && index <= mUsableTimes.length) ? mUsableTimes[index].flags : false;
            }

            @Override
            public void onItemSelected(int day, int part) {
                mPart = part;
                int index = 3 * day + part;
                Calendar c = Calendar.getInstance();
                String cacheYearString;
                String cacheMonthString;
                String cacheDayString;
                // The date is derived only when a week start is known and the day is non-negative.
                // Months are 0-based and both fields get zero-padded, so month index 0 and day 5
                // become "01" and "05".
                if (mStartDate != null && day > -1) {
                    c.setTime(mStartDate);
                    c.add(Calendar.DAY_OF_MONTH, day);
                    cacheYearString = "" + c.get(Calendar.YEAR);
                    // 月份从0开始,所以要加1
                    if (c.get(Calendar.MONTH) + 1 < 10) {
                        cacheMonthString = "0" + (c.get(Calendar.MONTH) + 1);
                    } else {
                        cacheMonthString = "" + (c.get(Calendar.MONTH) + 1);
                    }
                    if (c.get(Calendar.DAY_OF_MONTH) < 10) {
                        cacheDayString = "0" + c.get(Calendar.DAY_OF_MONTH);
                    } else {
                        cacheDayString = "" + c.get(Calendar.DAY_OF_MONTH);
                    }
                    nowDate = cacheYearString + "-" + cacheMonthString + "-" + cacheDayString;
                    MyDebug.print("选择日期为:" + nowDate);
                }
                // A null nowDate means no week start has been parsed yet, so the user is told to
                // pick a date.
                if (nowDate != null) {
                    if (mUsableTimes != null && index >= 0 && index <= mUsableTimes.length) {
                        TeacherInfoLessonUsableTimeModel.UsableTimeInfo[] uti = mUsableTimes[index].reserve_info;
                        // A non-empty reserve_info means the slot already holds a lesson; only its
                        // first entry is shown, and the user must confirm before moving on.
                        if (uti != null && uti.length > 0) {
                            mLessonInfoView.setVisibility(View.VISIBLE);

                            mTvLessonTime.setText(getWeekString(uti[0].start_time));
                            // 显示课程的时间和课程的标题
                            String CourseTimeAndName;
                            try {
                                // Characters 11 to 16 of a "yyyy-MM-dd HH:mm:ss" value are HH:mm,
                                // e.g. "09:00 - 10:30 name". Any shorter or null value throws and
                                // falls back to the raw start_time.
                                CourseTimeAndName = uti[0].start_time.substring(11, 16) + " - " + uti[0].end_time.substring(11, 16) + " "
                                        + uti[0].course_name;
                            } catch (Exception e) {
                                CourseTimeAndName = uti[0].start_time;
                            }
                            mTvLessonDetail.setText(CourseTimeAndName);
                            final ResendConfirmDialog rcd = new ResendConfirmDialog(AppointmentDateActivity.this,
                                    R.style.MyTheme_ReSendDialog, "该老师在当前时间段有课", "继续", "取消");
                            rcd.show();
                            rcd.setOnConfirmClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Passes the same extras as the direct path, so
                                    // AppointmentTimeActivity receives identical input whichever
                                    // branch started it.
                                    final Intent intent = new Intent();
                                    intent.putExtra("PART", mPart);
                                    intent.putExtra("ORDER_DETAIL", detail);
                                    intent.putExtra("SELECTED_DATE", nowDate);
                                    intent.putExtra("ENTRANCE", entrance);
                                    intent.putExtra("LESSON_ID", lesson_id);
                                    intent.putExtra("MAX_HOUR", maxHour);
                                    intent.setClass(AppointmentDateActivity.this, AppointmentTimeActivity.class);
                                    startActivityForResult(intent, REQUEST_APPOINTMENT_DATE);
                                    rcd.dismiss();
                                }
                            });

                        } else {
                            // Free slot: the lesson panel is hidden and the time page opens with
                            // no dialog.
                            mLessonInfoView.setVisibility(View.GONE);
                            final Intent intent = new Intent();
                            intent.putExtra("PART", mPart);
                            intent.putExtra("ORDER_DETAIL", detail);
                            intent.putExtra("SELECTED_DATE", nowDate);
                            intent.putExtra("ENTRANCE", entrance);
                            intent.putExtra("LESSON_ID", lesson_id);
                            intent.putExtra("MAX_HOUR", maxHour);
                            intent.setClass(AppointmentDateActivity.this, AppointmentTimeActivity.class);
                            startActivityForResult(intent, REQUEST_APPOINTMENT_DATE);
                        }
                    }
                } else {
                    showToast(getResources().getString(R.string.nothingSelectedDate));
                }
            }
        };
        // 设置日历
        mLessonFragment = new LessonCalendarFragment();
        mLessonFragment.setOnItemClick(true);
        // commitAllowingStateLoss does not throw if state was already saved, which matters because
        // this runs inside a network callback.
        getSupportFragmentManager().beginTransaction().add(R.id.activity_appointment_fragment_lesson, mLessonFragment).commitAllowingStateLoss();
        mLessonFragment.setListener(mListener);

        Button btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
        btnBack.setOnClickListener(this);
        mNextWeekView = findViewById(R.id.activity_appointment_tv_next_week);
        mNextWeekView.setOnClickListener(this);
        mPreWeekView = findViewById(R.id.activity_appointment_tv_last_week);
        mPreWeekView.setOnClickListener(this);
        // The first load is always the current week, so going back is disabled until a later week
        // is shown.
        mPreWeekView.setEnabled(false);
        mThisWeek = (TextView) findViewById(R.id.activity_appointment_tv_this_week);
        mThisWeek.setOnClickListener(this);
        mWeekData = (TextView) findViewById(R.id.activity_appointment_tv_week_day);
        mLessonInfoView = findViewById(R.id.activity_appointment_ll_detail);

        mTvLessonTime = (TextView) findViewById(R.id.activity_appointment_tv_time);
        mTvLessonDetail = (TextView) findViewById(R.id.activity_appointment_tv_reason);
        user_has_time = (TextView) findViewById(R.id.activity_appointment_date_txt_usertime);
        BigDecimal sub_Hours;
        if (entrance == ENTRANCE_SCHEDULE) {
            sub_Hours = new BigDecimal(maxHour);
        } else {
            sub_Hours = new BigDecimal(detail.available_hours);
        }
        // The hour value is converted through BigDecimal to a float string, and a trailing ".0" is
        // stripped, so 3.0 shows as "3" and 2.5 stays "2.5".
        user_has_time.setText((sub_Hours.floatValue() + "").replaceAll("\\.0$", ""));

    }

    /**
     * Resets the cursors to this week and next = 1, clears the week title and hides the lesson
     * panel. It also runs after a failed or empty week response, leaving the slot data as it was.
     */
    private void initData() {
        // 固定几个参数
        mCurWeek = THIS_WEEK;
        mPreWeek = THIS_WEEK;
        mNextWeek = 1;
        // 初始化日历控件信息
        mWeekData.setText("");
        mLessonInfoView.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // Week navigation sends the cursors saved from the last response rather than computing
        // offsets locally.
        switch (v.getId()) {
            case R.id.titlebar_with_back_btn_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.activity_appointment_tv_last_week:
                getWeekData(mPreWeek);
                break;
            case R.id.activity_appointment_tv_next_week:
                getWeekData(mNextWeek);
                break;
            case R.id.activity_appointment_tv_this_week:
                getWeekData(THIS_WEEK);
                break;
            default:
                break;
        }

    }

    /**
     * Requests the teacher's slots for the cursor week. On success it stores that cursor and the
     * returned neighbour cursors, sets button states, parses the week start, and loads the 21
     * slots into the calendar.
     */
    private void getWeekData(final int week) {
        // 获取老师一周的可预约时间
        SearchTeacherApi.getTeacherWeekWork(this, mUserId, week, UserHolderUtil.getUserHolder(this).getAutoAuth(), new ApiListener() {

            @Override
            public void onFailed(int result, String info) {
                initData();
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(Object obj, String result) {
                dismissProgressDialog();

                ResultDataModel model = ((ResultModel) obj).result;
                // 如果请求正确返回了
                if (model != null) {// 设置下一周的时间
                    mCurWeek = week;
                    // The cursors arrive as strings and must be integer text, or parseInt throws
                    // inside this callback.
                    mPreWeek = Integer.parseInt(model.previous_cursor);
                    mNextWeek = Integer.parseInt(model.next_cursor);
                    // 判断是否可以向后一周继续拉取数据
                    if (model.has_more == 1) {
                        mNextWeekView.setEnabled(true);
                    } else {
                        mNextWeekView.setEnabled(false);
                    }
                    // 判断是否需要回到本周
                    if (mCurWeek == THIS_WEEK) {
                        mPreWeekView.setEnabled(false);
                        mThisWeek.setText(getString(R.string.this_week));
                        mThisWeek.setTextColor(getResources().getColor(R.color.high_black));
                        mThisWeek.setClickable(false);
                    } else {
                        mPreWeekView.setEnabled(true);
                        mThisWeek.setText(getString(R.string.back_to_this_week));
                        mThisWeek.setTextColor(getResources().getColor(R.color.blue_text));
                        mThisWeek.setClickable(true);
                    }
                    if (model.week_info != null) {
                        mWeekData.setText(model.week_info.title);
                    }
                    String date = "";
                    if (model.week_info != null) {
                        date = model.week_info.start_day;
                    }
                    // An empty or missing start_day leaves mStartDate unchanged from the previous
                    // week, and an unparseable one clears it.
                    if (!TextUtils.isEmpty(date)) {
                        try {
                            SimpleDateFormat sourceSdf = new SimpleDateFormat("yyyy-MM-dd");
                            mStartDate = sourceSdf.parse(date);
                        } catch (ParseException e) {
                            MyLog.e(TAG, "format date error", e);
                            mStartDate = null;
                        }
                    }

                    // 一周7天，每天3个时段
                    if (model.usabletime != null && model.usabletime.length == 21) {
                        mUsableTimes = model.usabletime;
                        mLessonFragment.updateData();
                    } else {
                        mUsableTimes = null;
                        mLessonFragment.setClassTime(new int[]{0, 0, 0, 0, 0, 0, 0});
                    }
                } else {// 接口返回的值为空
                    initData();
                }
            }
        });
    }

    /**
     * Builds a label like "MM月dd日 周X 上午" from a "yyyy-MM-dd HH:mm:ss" string. If parsing fails,
     * the Calendar keeps the current time, so the label shows today.
     */
    private String getWeekString(String s) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        Calendar c = Calendar.getInstance();
        c = Calendar.getInstance();
        String Week = "周";
        try {
            c.setTime(df.parse(s));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar numbers DAY_OF_WEEK from 1 for Sunday up to 7 for Saturday, so each test
        // appends one weekday character.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week += "日";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week += "六";
        }
        return sdf.format(c.getTime()) + " " + Week + " " + getAmOrPm(s);
    }

    /**
     * Parses the same format again and picks a period word. On a parse failure the current time
     * decides the result.
     */
    private String getAmOrPm(String s) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Calendar c = Calendar.getInstance();

        try {
            c.setTime(df.parse(s));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String am;
        // AM_PM 0 is morning. In the afternoon, HOUR_OF_DAY above 18 means evening, so 18:30 stays
        // afternoon and 19:00 becomes evening.
        if (c.get(Calendar.AM_PM) == 0) {
            am = "上午";
        } else {
            if (c.get(Calendar.HOUR_OF_DAY) > 18) {
                am = "晚上";
            } else {
                am = "下午";
            }
        }
        return am;
    }
}
