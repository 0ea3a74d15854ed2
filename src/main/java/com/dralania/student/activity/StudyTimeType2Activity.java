/*
 * Lets the user choose a course start-time range as a start date, an end date, or the unrestricted
 * "all times" option, and returns that choice to the calling screen. onCreate reads the START and
 * END extras as yyyy-MM-dd strings, shows them, and converts each to epoch milliseconds through
 * the shared calendar. Both date rows open one date picker dialog, and timeCachePosition records
 * which bound the pick will fill. onDateSet checks the picked day against the other bound before
 * storing it. The confirm button returns START and END, with null for any bound that is unset.
 */
package com.dralania.student.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择开课时间（所有时间或起止日期）
 * 
 */
public class StudyTimeType2Activity extends BaseActivity implements
		View.OnClickListener {
	private ImageView imgAll;
	private TextView txtAll;
	private TextView txtTitle;
	private Button btnBack;
	private Button btnConfirm;
	private RelativeLayout reAll;
	private RelativeLayout reStartTime;
	private RelativeLayout reEndTime;
	
	private TextView txtStartTime;
	private TextView txtEndTime;

	/**
	 * Shared by onCreate and onDateSet, created lazily in both, and reused, so its time is
	 * whatever was parsed last.
	 */
	private Calendar calendar;
	// 时间
	private String startTime;
	private String endTime;
	/**
	 * lStartTime and lEndTime hold the chosen days as epoch milliseconds at local midnight, so
	 * onDateSet can compare them as numbers; they stay 0 until a date is parsed or picked, and the
	 * all-times click does not reset them.
	 */
	private long lStartTime;
	private long lEndTime;
	
	
	/**
	 * Set to 1 when the start row opened the picker and 2 for the end row; onDateSet uses it to
	 * pick which bound to set.
	 */
	private int timeCachePosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_time_type2);
		initView();
		registerListener();
		// 根据上个界面传入的时间进行显示
		startTime = getIntent().getStringExtra("START");
		endTime = getIntent().getStringExtra("END");
		if(calendar == null) {
			calendar = Calendar.getInstance();
		}
		// A date that fails to parse is still shown as text but leaves lStartTime at 0.
		if (startTime != null && !startTime.equals("")) {
			txtStartTime.setText(startTime);
			try {
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd")
						.parse(startTime));
				lStartTime = calendar.getTimeInMillis();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		if (endTime != null && !endTime.equals("")) {
			txtEndTime.setText(endTime);
			try {
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd")
						.parse(endTime));
				lEndTime = calendar.getTimeInMillis();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Any START or END extra, even an empty one, counts as a passed-in range, so the all-times
		// check mark is hidden and its text dimmed.
		if (startTime != null || endTime != null) {
			txtAll.setTextColor(getResources()
					.getColor(R.color.middle_black));
			imgAll.setVisibility(View.INVISIBLE);
		}
	}

	// 初始化控件
	private void initView() {
		btnBack = (Button) findViewById(R.id.titlebar_with_back_white_btn_back);
		btnConfirm = (Button) findViewById(R.id.activity_study_time_type2_btn_confirm);
		txtTitle = (TextView) findViewById(R.id.titlebar_with_back_white_txt_title);
		txtTitle.setText("开课时间");
		reAll = (RelativeLayout) findViewById(R.id.activity_study_time_type2_all_container);
		txtAll = (TextView) findViewById(R.id.activity_study_time_type2_txt_all);
		reStartTime = (RelativeLayout) findViewById(R.id.activity_study_time_type2_start_container);
		reEndTime = (RelativeLayout) findViewById(R.id.activity_study_time_type2_end_container);
		txtStartTime = (TextView) findViewById(R.id.activity_study_time_type2_txt_start);
		txtEndTime = (TextView) findViewById(R.id.activity_study_time_type2_txt_end);
		imgAll = (ImageView) findViewById(R.id.activity_study_time_type2_img_all);
	}

	// 注册监听器
	private void registerListener() {
		btnBack.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		reAll.setOnClickListener(this);
		reEndTime.setOnClickListener(this);
		reStartTime.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_with_back_white_btn_back:
			// Leaving without setResult gives the caller the default cancelled result.
			finish();
			break;
		case R.id.activity_study_time_type2_all_container:
			// 演示所有时间的样式
			txtAll.setTextColor(getResources()
					.getColor(com.dralania.student.R.color.blue_text));
			imgAll.setVisibility(View.VISIBLE);
			// 初始化开始时间
			txtStartTime.setText("yyyy-mm-dd");
			txtStartTime.setTextColor(getResources().getColor(
					com.dralania.student.R.color.low_black));
			// 初始化结束时间
			txtEndTime.setText("yyyy-mm-dd");
			txtEndTime.setTextColor(getResources().getColor(
					com.dralania.student.R.color.low_black));
			// Clearing both strings makes confirm return null for START and END, and the rows show
			// the placeholder again.
			startTime = null;
			endTime = null;
			break;
		case R.id.activity_study_time_type2_start_container:
			// Both rows use the same dialog id, and setting timeCachePosition after showDialog is
			// enough because onDateSet only runs once the user picks a date.
			showDialog(100);
			timeCachePosition = 1;
			break;
		case R.id.activity_study_time_type2_end_container:
			showDialog(100);
			timeCachePosition = 2;
			break;
		case R.id.activity_study_time_type2_btn_confirm:
			Intent intent = new Intent();
			intent.putExtra("START", startTime);
			intent.putExtra("END", endTime);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}

	// 显示时间的dialog
	@Override
	@Deprecated
	@SuppressLint("SimpleDateFormat")
	protected Dialog onCreateDialog(int id) {
		// The Activity keeps managed dialogs by id, so this builds the picker on the first
		// showDialog(100) and later calls reuse it.
		switch (id) {
		case 100:
			if (null == startTime || startTime.equals("")) {
				// With no start date yet, the picker opens on today. The formatted date is cut at
				// fixed offsets: chars 0–4 are the year, 5–7 the month and 8–10 the day. One is
				// subtracted from the month because DatePickerDialog counts months from 0.
				SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
				String hehe = formatDate.format(new Date());
				DatePickerDialog picker = new DatePickerDialog(
						StudyTimeType2Activity.this, onDateSetListener, Integer
								.valueOf(hehe.subSequence(0, 4).toString())
								.intValue(), Integer.valueOf(
								hehe.subSequence(5, 7).toString()).intValue() - 1,
						Integer.valueOf(hehe.substring(8, 10)).intValue());
				// 31536000000 ms is 365 × 86,400,000 ms, so dates more than 365 days before now
				// cannot be picked.
				picker.getDatePicker().setMinDate(
						System.currentTimeMillis() - 31536000000L);
				return picker;
			} else {
				// Otherwise the picker opens on the current start date, which must be in
				// yyyy-MM-dd form for these fixed offsets to work.
				DatePickerDialog picker = new DatePickerDialog(
						StudyTimeType2Activity.this, onDateSetListener, Integer
								.valueOf(startTime.subSequence(0, 4).toString())
								.intValue(),
						Integer.valueOf(startTime.subSequence(5, 7).toString())
								.intValue() - 1,
						Integer.valueOf(startTime.substring(8, 10)).intValue());
				picker.getDatePicker().setMinDate(
						System.currentTimeMillis() - 31536000000L);
				return picker;
			}
		}
		return null;
	}

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// 选择完成之后回调
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear counts from 0, so 1 is added; handleTime then pads month and day to two
			// digits so the string matches yyyy-MM-dd.
			String time = (year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
			time = handleTime(time);
			if (calendar == null) {
				calendar = Calendar.getInstance();
			}
			try {
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd")
						.parse(time));
				long cache = calendar.getTimeInMillis();
				// 当选择的是起始时间 并且已经存在结束时间，确保 结束时间大于起始时间
				if (timeCachePosition == 1) {
					// A start later than an existing end is rejected with a toast, leaving both
					// bounds unchanged; an equal day is accepted.
					if (endTime != null && lEndTime != 0 && cache > lEndTime) {
						showToast("起始时间不能大于结束时间");
						return;
					}
				}
				// 当选择的是结束时间 并且已经存在起始时间，确保 结束时间大于起始时间
				if (timeCachePosition == 2) {
					// An end before the start is rejected the same way; when startTime is null the
					// check is skipped entirely.
					if (startTime != null && cache < lStartTime) {
						showToast("结束时间不能小于起始时间");
						return;
					}
				}
				
				if (timeCachePosition == 1) {
					startTime = time;
					lStartTime = cache;
					txtStartTime.setText(time);
					txtStartTime.setTextColor(getResources().getColor(
							com.dralania.student.R.color.high_black));
				} else if (timeCachePosition == 2) {
					endTime = time;
					lEndTime = cache;
					txtEndTime.setText(time);
					txtEndTime.setTextColor(getResources().getColor(
							com.dralania.student.R.color.high_black));
				}
				// 去除原有的选定效果
				txtAll.setTextColor(getResources()
						.getColor(R.color.middle_black));
				imgAll.setVisibility(View.INVISIBLE);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	};

	// 月、日补零，转成yyyy-MM-dd格式
	private String handleTime(String birth) {
		// Expects year, month and day split by hyphens. A single-digit part gets a leading zero,
		// so month 3 and day 5 become 03 and 05, while two-digit parts pass through unchanged.
		String[] time = birth.split("-");
		String result = null;
		if (time[1].length() == 1) {
			time[1] = "0" + time[1];
		}
		if (time[2].length() == 1) {
			time[2] = "0" + time[2];
		}
		result = time[0] + "-" + time[1] + "-" + time[2];
		return result;
	}


}
