/*
 * Lets the user pick a start time and a lesson length on a date already chosen, within one part of
 * the day. It then either reschedules an existing lesson or hands the choice to the next booking
 * screen. onCreate reads the intent extras and works out the available minutes. It sets the start
 * to the part's first hour, moves it forward to the current time when that start has passed, and
 * builds three wheels for hour, minute and length. Each wheel listener updates the shared nowHour,
 * nowMinute or selectLengh fields and calls showTime, which clamps the start and rewrites the
 * startTime and endTime strings that onClick later sends.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.WheelHourAdapter;
import com.dralania.student.adapter.WheelLenghAdapter;
import com.dralania.student.adapter.WheelMinuteAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.dialog.AppointSuccessDialog;
import com.dralania.student.dialog.ResendConfirmDialog;
import com.dralania.student.model.PurchaseModel;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.wheel.TosAdapterView;
import com.dralania.student.view.wheel.WheelTextView;
import com.dralania.student.view.wheel.WheelView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppointmentTimeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Part of the day is 0, 1 or 2, each with its own first start hour and a latest start of
     * 12:30, 18:30 or 23:30. onCreate overwrites this default from the PART extra, which falls
     * back to 0.
     */
    private int part = 2;

    private Button btnBack;
    private TextView txtTitle;
    private TextView txtUser_Has_Time;
    private TextView txtRemind;
    private WheelView viewWheelHour;
    private WheelView viewWheelMinute;
    private WheelView viewWheellengh;
    private Button btnNext;
    
    /**
     * The chosen start as 24-hour clock values. The wheel listeners, checkTime and showTime all
     * read and write these.
     */
    private int nowHour;
    private int nowMinute;

    private WheelHourAdapter adapterHour;
    private WheelMinuteAdapter adapterMinute;
    private WheelLenghAdapter adapterLengh;
    /**
     * Lesson length in minutes, a multiple of 30 when set by the length wheel. It starts at 30,
     * which matches the wheel's first entry.
     */
    private int selectLengh = 30;
    private String selectedDate;
    private PurchaseModel detail;
    /**
     * Start and end as HH:mm strings, set only by showTime. endTime can read 24:00 when a lesson
     * ends at midnight.
     */
    private String startTime;
    private String endTime;
    
    /**
     * How far the current time is past the part's first start, in whole hours and leftover
     * minutes. checkTime sets these, and initWheel uses them as the first positions of the hour
     * and minute wheels. Both stay 0 when the start has not passed.
     */
    private int cacheWheelHours;
    private int cacheWheelminute;
    private int entrance;
    private String lesson_id;
    /**
     * Hours the rescheduled lesson may last, from the MAX_HOUR extra. It replaces the order's
     * available hours for the schedule entrance and is sent to the server as text.
     */
    private float maxHour;

	/**
	 * Available time in minutes, handed to the length adapter.
	 */
	private int user_time;

    /**
     * When the repeat screen, opened with request 1001, returns RESULT_OK, this screen passes the
     * same result to its own caller and closes, so a finished booking unwinds the chain. Any other
     * result leaves this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (requestCode == 1001 && resultCode == RESULT_OK) {
    		setResult(RESULT_OK);
    		finish();
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_time);
        part = getIntent().getIntExtra("PART", 0);
        detail = (PurchaseModel) getIntent().getSerializableExtra("ORDER_DETAIL");
        selectedDate = getIntent().getStringExtra("SELECTED_DATE");
    	entrance = getIntent().getIntExtra("ENTRANCE", 0);
        lesson_id = getIntent().getStringExtra("LESSON_ID");
        maxHour = getIntent().getFloatExtra("MAX_HOUR", 0);
        BigDecimal subHours = null;
    	// The hour budget comes from MAX_HOUR when rescheduling and from the order detail
    	// otherwise, so any other entrance needs the ORDER_DETAIL extra.
    	if (entrance == AppointmentDateActivity.ENTRANCE_SCHEDULE){
    		subHours = new BigDecimal(maxHour);
    	} else {
    		subHours = new BigDecimal(detail.available_hours);
    	}
    	// Hours become minutes, truncated by intValue: 1.5 hours gives 90.
    	user_time = subHours.multiply(new BigDecimal(60)).intValue();
        txtUser_Has_Time = (TextView) findViewById(R.id.activity_appointment_time_txt_usertime);
        // Shows the hours without a trailing .0, so 2.0 shows as 2 while 1.5 stays 1.5.
        txtUser_Has_Time.setText(("" + subHours.floatValue()).replaceAll("\\.0$", ""));
        // Order matters here. setupView finds txtRemind before showTime writes it, and
        // initBaseData sets the part's first start. showTime builds startTime for checkTime to
        // parse, and checkTime sets the cached offsets before initWheel uses them as wheel
        // positions.
        setupView();
        register();
        initBaseData();
        showTime();
        checkTime();
        initWheel();
    }

    private void setupView() {
        btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        txtRemind = (TextView) findViewById(R.id.activity_appintment_time_remind);
        txtTitle.setText(getResources().getString(R.string.appointment_course_remind2));
        viewWheelHour = (WheelView) findViewById(R.id.activity_appointment_time_wheel_hour);
        viewWheelMinute = (WheelView) findViewById(R.id.activity_appointment_time_wheel_minute);
        viewWheellengh = (WheelView) findViewById(R.id.activity_appointment_time_wheel_lengh);
        btnNext = (Button) findViewById(R.id.activity_appointment_time_btn_next);
        // For the reschedule entrance the button confirms the change instead of moving on, and it
        // gets the login button background.
        if (entrance == AppointmentDateActivity.ENTRANCE_SCHEDULE) {
        	btnNext.setText(R.string.confirmModify);
        	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.style_btn_login));
            } else {
                btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.style_btn_login));
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.titlebar_with_back_btn_back:
                finish();
                break;

            case R.id.activity_appointment_time_btn_next:
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = null;
                // Nothing is sent until showTime has produced both times.
                if (startTime == null || endTime == null) {
                	return;
                }
                try {
                    date = df.parse(selectedDate + " " + startTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A start at or before the current moment is refused with a toast. checkTime only
                // moved the start when the screen opened, so time may have passed since then.
                if (date.getTime() <= System.currentTimeMillis()) {
                	showToast(getResources().getString(R.string.date_error_remind));
                	return;
                }
                if (entrance == AppointmentDateActivity.ENTRANCE_SCHEDULE){
                	// The button stays unclickable while the request runs, and every callback
                	// makes it clickable again.
                	showProgressDialog();
        			btnNext.setClickable(false);
        			String endSelectedDate = selectedDate;
        			// A lesson ending at midnight is sent as 00:00 on the next day. For example,
        			// showTime yields 24:00 for 23:30 plus 30 minutes, and here the end date
        			// becomes the selected date plus one, with Calendar handling month and year
        			// rollover. The endTime field itself is rewritten to 00:00.
        			if (endTime.equals("24:00") || endTime.equals("00:00")) {
        				endTime = "00:00";
        				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        				Date date1 = null;
        				try {
        					date1 = sdf.parse(selectedDate);
        				} catch (ParseException e) {
        					e.printStackTrace();
        				}
        				Calendar c = Calendar.getInstance();
        				c.setTime(date1);
        				c.add(Calendar.DATE, 1);
        				String cacheYearString = c.get(Calendar.YEAR) + "";
        				// Calendar months are zero-based, hence the +1. Month and day are padded
        				// to two digits to match the yyyy-MM-dd form.
        				String cacheMonthString = (c.get(Calendar.MONTH) + 1) < 10 ? "0" + (c.get(Calendar.MONTH) + 1) : (c.get(Calendar.MONTH) + 1) + "";
        				String cacheDayString = c.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + c.get(Calendar.DAY_OF_MONTH) : c.get(Calendar.DAY_OF_MONTH) + "";
        				endSelectedDate = cacheYearString + "-" + cacheMonthString + "-" + cacheDayString;
        			}
        			// Kept in a final local so the nested listeners, including the resend, capture
        			// the same end date.
        			final String CourseEnd = endSelectedDate;
    				// Sends the lesson id, the start and end with seconds appended, the hour
    				// budget as text and a last flag of 0.
    				CourseTimeTableApi.updateReserveTime(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), lesson_id, selectedDate + " " + startTime + ":00", (CourseEnd + " " + endTime + ":00"), maxHour + "","0", new ApiListener() {
    				@Override
    					public void onSuccess(Object obj, String result) {
    						btnNext.setClickable(true);
    						dismissProgressDialog();
    						MyDebug.print("约课结果" + result);
    						final AppointSuccessDialog successDialog = new AppointSuccessDialog(AppointmentTimeActivity.this, R.style.MyTheme_Dialog);
    						successDialog.show();
    						successDialog.setMessage("修改约课时间提交成功!\n" + "等待老师确认");
    						successDialog.setOnClickListener(new View.OnClickListener() {
    							@Override
    							public void onClick(View v) {
    								successDialog.dismiss();
    								// RESULT_OK tells the caller the change was submitted.
    								setResult(RESULT_OK);
    								finish();
    							}
    						});
    					}
    					
    					@Override
    					public void onFailed(int result, String info) {
    						dismissProgressDialog();
    						btnNext.setClickable(true);
    						// Result 2000 opens a dialog showing the server's message. Confirming
    						// it resends the same request with the last flag set to 1, while any
    						// other failure only shows the message.
    						if (result == 2000) {
    							final ResendConfirmDialog rcd = new ResendConfirmDialog(
    									AppointmentTimeActivity.this,
    									R.style.MyTheme_ReSendDialog, info, "修改", "取消");
    							rcd.show();
    							rcd.setMessageTextStyle(16, false);
    							rcd.setOnConfirmClickListener(new View.OnClickListener() {
    								@Override
    								public void onClick(View v) {
    									showProgressDialog();
    									btnNext.setClickable(false);
    									CourseTimeTableApi.updateReserveTime(AppointmentTimeActivity.this, UserHolderUtil.getUserHolder(AppointmentTimeActivity.this).getAutoAuth(), 
    											lesson_id, selectedDate + " " + startTime + ":00", (CourseEnd + " " + endTime + ":00"), maxHour + "","1", new ApiListener() {
    	    									@Override
    	    									public void onSuccess(Object obj, String result) {
    	    										btnNext.setClickable(true);
    	    										dismissProgressDialog();
    	    										MyDebug.print("约课结果" + result);
    	    										final AppointSuccessDialog successDialog = new AppointSuccessDialog(AppointmentTimeActivity.this, R.style.MyTheme_Dialog);
    	    										successDialog.show();
    	    										successDialog.setMessage("修改约课时间提交成功!\n" + "等待老师确认");
    	    										successDialog.setOnClickListener(new View.OnClickListener() {
    	    											@Override
    	    											public void onClick(View v) {
    	    												successDialog.dismiss();
    	    												setResult(RESULT_OK);
    	    												finish();
    	    											}
    	    										});
    	    									}
    	    									
    	    									@Override
    	    									public void onFailed(int result, String info) {
    	    										btnNext.setClickable(true);
    	    										dismissProgressDialog();
    	    		                                showToast(info);
    	    									}
    	    								});
    								}
    							});
    						} else {
    							showToast(info);
    						}
    					}
    				});
                } else {
                    // For other entrances the choice goes to the repeat screen with request 1001,
                    // which onActivityResult watches for.
                    intent = new Intent();
                    intent.setClass(this, AppointmentRepeatActiviy.class);
                    intent.putExtra("ORDER_DETAIL", detail);
                    intent.putExtra("SELECTED_DATE", selectedDate);
                    intent.putExtra("START_TIME", startTime);
                    intent.putExtra("END_TIME", endTime);
                    intent.putExtra("COURSE_LENGH", selectLengh);
                    startActivityForResult(intent, 1001);
                }
                break;
        }
    }

    private void register() {
        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    /**
     * Sets the part's first start: 06:00, 13:00 or 19:00 for parts 0, 1 and 2. Any other part
     * leaves both values at 0.
     */
    private void initBaseData() {
        switch (part) {
            case 0:
                nowMinute = 0;
                nowHour = 6;
                break;
            case 1:
                nowMinute = 0;
                nowHour = 13;
                break;
            case 2:
                nowMinute = 0;
                nowHour = 19;
                break;
            default:
                break;
        }
    }

    /**
     * If the chosen start time has already passed, moves the start forward to now
     * and closes the screen when the part of the day is over.
     */
    private void checkTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = df.parse(selectedDate + " " + startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date.getTime() < System.currentTimeMillis()) {  //选定时间小于当前时间
            long lengh = System.currentTimeMillis() - date.getTime(); // 当前时间比选定时间多多长毫秒
            cacheWheelHours = (int) (lengh / 3600000); // 小时选择数 = 时间差(单位:毫秒) / 3600000(一个小时的毫秒值)
            cacheWheelminute = (int) (lengh % 3600000 / 60000) + 1; // 分钟选择数 = 时间差余数 / 一分钟毫秒数
            // The added minute can reach 60. For example, 1 h 59 min 30 s past the start gives 1
            // and 60, which carries to 2 hours and 0 minutes.
            if (cacheWheelminute >= 60) {
                cacheWheelminute -= 60;
                cacheWheelHours++;
            }
            // Example: part 1 starts at 13:00, and now is 1 h 20 min 30 s past it. Hours is 1 and
            // minutes is 21, so the start becomes 14:21, the next whole minute after now.
            nowHour += cacheWheelHours;
            nowMinute += cacheWheelminute;
            // When the moved start lies past the part's latest start, the screen is finished.
            // finish only queues the close, so onCreate still goes on to build the wheels.
            switch (part) {
                case 0:
                    if (nowHour > 12 || (nowHour == 12 && nowMinute > 30)) {
                        nowHour = 12;
                        nowMinute = 30;
                        showToast("预约时间已过，请选择其它时间");
                        finish();
                    }
                    break;
                case 1:
                    if (nowHour > 18 || (nowHour == 18 && nowMinute > 30)) {
                        nowHour = 18;
                        nowMinute = 30;
                        showToast("预约时间已过，请选择其它时间");
                        finish();
                    }
                    break;
                case 2:
                    if (nowHour > 23 || (nowHour == 23 && nowMinute > 30)) {
                        nowHour = 23;
                        nowMinute = 30;
                        showToast("预约时间已过，请选择其它时间");
                        finish();
                    }
                    break;
                default:
                    break;
            }
            // Rebuilds startTime and endTime from the moved start.
            showTime();
        }

    }

    /**
     * Caps the start at the part's latest start of 12:30, 18:30 or 23:30 and leaves earlier starts
     * as they are. showTime runs this first, so every shown and sent start keeps the cap.
     */
    private void fixTimeBug() {
        switch (part) {
            case 0:
                if (nowHour > 12 || (nowHour == 12 && nowMinute > 30)) {
                    nowHour = 12;
                    nowMinute = 30;
                }
                break;
            case 1:
                if (nowHour > 18 || (nowHour == 18 && nowMinute > 30)) {
                    nowHour = 18;
                    nowMinute = 30;
                }
                break;
            case 2:
                if (nowHour > 23 || (nowHour == 23 && nowMinute > 30)) {
                    nowHour = 23;
                    nowMinute = 30;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the hour, minute and length wheels in that order, with listeners that share state
     * through the fields. adapterMinute and adapterLengh are still null when the hour wheel is set
     * up, hence the null checks in its listener.
     */
    private void initWheel() {
        adapterHour = new WheelHourAdapter(this, part);
        viewWheelHour.setAdapter(adapterHour);
        // Places the hour wheel at the offset checkTime computed, to match the moved start.
        viewWheelHour.setSelection(cacheWheelHours, true);
        viewWheelHour.setUnselectedAlpha(0.5f);
        viewWheelHour.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                // Moving from 11, 17 or 22 to 12, 18 or 23 caps any minute above 30 at 30 before
                // the length adapter gets the new time. For example, 22:45 moved to hour 23
                // becomes 23:30.
                if ((nowHour == 11 || nowHour == 17 || nowHour == 22) && (adapterHour.getHour(position) == 12 || adapterHour.getHour(position) == 18 || adapterHour.getHour(position) == 23)) {
                    if (nowMinute > 30) {
                        nowMinute = 30;
                    }
                }
                nowHour = adapterHour.getHour(position);
                if (null != adapterMinute) {
                    adapterMinute.setNowHour(nowHour);
                }
                if (null != adapterLengh) {
                    adapterLengh.setTime(nowHour, nowMinute);
                    // After the start changes, the length wheel goes back to its first entry.
                    viewWheellengh.setSelection(0, true);
                }
                showTime();

                // Enlarges the selected item's text to 26 and shrinks up to two neighbours on each
                // side to 22. It uses the child index stored as the view's tag, and the bounds and
                // null checks skip neighbours that are absent.
                WheelTextView view2 = ((WheelTextView) view);
                view2.setTextSize(26);
                int index = Integer.parseInt(view.getTag().toString());
                int count = parent.getChildCount();
                if (index < count - 1) {
                    ((WheelTextView) parent.getChildAt(index + 1)).setTextSize(22);
                    if (parent.getChildAt(index + 2) != null)
                        ((WheelTextView) parent.getChildAt(index + 2)).setTextSize(22);
                }
                if (index > 0) {
                    ((WheelTextView) parent.getChildAt(index - 1)).setTextSize(22);
                    if (parent.getChildAt(index - 2) != null)
                        ((WheelTextView) parent.getChildAt(index - 2)).setTextSize(22);
                }

            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {
            }
        });
        
        adapterMinute = new WheelMinuteAdapter(this);
        viewWheelMinute.setAdapter(adapterMinute);
        // The minute wheel starts at cacheWheelminute, which is the minute value itself since
        // positions equal minutes.
        viewWheelMinute.setSelection(cacheWheelminute, true);
        viewWheelMinute.setUnselectedAlpha(0.5f);
        viewWheelMinute.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {

            }

            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                // The wheel position is used directly as the minute value.
                nowMinute = position;
                if (null != adapterLengh) {
                    adapterLengh.setTime(nowHour, nowMinute);
                    viewWheellengh.setSelection(0, true);
                }
                showTime();

                WheelTextView view2 = ((WheelTextView) view);
                view2.setTextSize(26);
                int index = Integer.parseInt(view.getTag().toString());
                int count = parent.getChildCount();
                if (index < count - 1) {
                    ((WheelTextView) parent.getChildAt(index + 1)).setTextSize(22);
                    if (parent.getChildAt(index + 2) != null)
                        ((WheelTextView) parent.getChildAt(index + 2)).setTextSize(22);
                }
                if (index > 0) {
                    ((WheelTextView) parent.getChildAt(index - 1)).setTextSize(22);
                    if (parent.getChildAt(index - 2) != null)
                        ((WheelTextView) parent.getChildAt(index - 2)).setTextSize(22);
                }

            }
        });
        
        adapterLengh = new WheelLenghAdapter(this, user_time, part);
        // The length adapter gets the available minutes, the part and the current start before it
        // is attached.
        adapterLengh.setTime(nowHour, nowMinute);
        viewWheellengh.setAdapter(adapterLengh);
        viewWheellengh.setUnselectedAlpha(0.5f);
        viewWheellengh.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {

            }

            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                // Position n means (n + 1) × 30 minutes, so position 0 is 30 and position 2 is 90.
                // The check keeps the value at least 30.
                selectLengh = (position + 1) * 30;
                if (selectLengh < 30) {
                    selectLengh = 30;
                }
                // Tells the adapter which entry is selected.
                adapterLengh.setSelection(position);
                showTime();

                WheelTextView view2 = ((WheelTextView) view);
                view2.setTextSize(26);
                int index = Integer.parseInt(view.getTag().toString());
                int count = parent.getChildCount();
                if (index < count - 1) {
                    ((WheelTextView) parent.getChildAt(index + 1)).setTextSize(22);
                    if (parent.getChildAt(index + 2) != null)
                        ((WheelTextView) parent.getChildAt(index + 2)).setTextSize(22);
                }
                if (index > 0) {
                    ((WheelTextView) parent.getChildAt(index - 1)).setTextSize(22);
                    if (parent.getChildAt(index - 2) != null)
                        ((WheelTextView) parent.getChildAt(index - 2)).setTextSize(22);
                }

            }
        });
    }

    /**
     * Formats the start and end and stores them in startTime and endTime. It shows the date, four
     * spaces and HH:mm~HH:mm in txtRemind.
     */
    private void showTime() {
        fixTimeBug();
        MyDebug.print("时间选择小时为:" + nowHour);
        MyDebug.print("时间选择分钟为:" + nowMinute);
        MyDebug.print("时间选择时长为:" + selectLengh);
        StringBuffer timeBuffer = new StringBuffer();
        if (nowHour < 10) {
            timeBuffer.append("0" + nowHour);
        } else {
            timeBuffer.append("" + nowHour);
        }
        timeBuffer.append(":");

        if (nowMinute < 10) {
            timeBuffer.append("0" + nowMinute);
        } else {
            timeBuffer.append("" + nowMinute);
        }
        startTime = timeBuffer.toString();
        timeBuffer.append("~");

        // The end is the start plus the length: the length's whole hours go to the hour and the
        // rest to the minute, carrying at 60. For example, 19:45 with 90 minutes gives 20 and 75,
        // carried to 21:15. 23:30 with 30 minutes gives 24:00, which onClick turns into 00:00 of
        // the next day.
        int cacheHour = nowHour + (selectLengh / 60);
        int cacheMinute = selectLengh % 60;
        cacheMinute += nowMinute;
        if (cacheMinute >= 60) {
            cacheMinute = cacheMinute - 60;
            cacheHour++;
        }
        // endTime is built alongside the display text with the same zero padding.
        if (cacheHour < 10) {
            timeBuffer.append("0" + cacheHour);
            endTime = "0" + cacheHour + ":";
        } else {
            timeBuffer.append("" + cacheHour);
            endTime = cacheHour + ":";
        }

        timeBuffer.append(":");
        if (cacheMinute < 10) {
            timeBuffer.append("0" + cacheMinute);
            endTime += "0" + cacheMinute;
        } else {
            timeBuffer.append("" + cacheMinute);
            endTime += cacheMinute;
        }

        txtRemind.setText((selectedDate + "    " + timeBuffer.toString()));
    }
}
