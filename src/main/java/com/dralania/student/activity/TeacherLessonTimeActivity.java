/*
 * Shows a teacher's weekly lesson calendar for the user id passed in the intent, loading one week
 * at a time from the server. onCreate rejects an empty id, builds the views and the calendar
 * fragment, resets the week cursors and then requests week 0. The request callback stores the
 * server's previous and next cursors and the slot models in mUsableTimes. The fragment's listener
 * reads mUsableTimes to decide which cells are available and what detail to show when a cell is
 * tapped. The previous and next buttons request whatever cursors the last successful response left
 * behind.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.fragment.LessonCalendarFragment;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.TeacherInfoLessonUsableTimeModel;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.UserHolderUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 老师排课界面
 */
public class TeacherLessonTimeActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Intent key for the teacher's user id; a missing or empty value finishes the activity before
	 * any layout is set.
	 */
	public final static String INTENT_IN_USER_ID = "user_id";
	private final static String TAG = TeacherLessonTimeActivity.class.getSimpleName();

	/**
	 * Week offset 0 is the current week; getWeekData compares against it to disable the
	 * previous-week button and make the "this week" label unclickable.
	 */
	private final static int THIS_WEEK = 0;
    private LessonCalendarFragment mLessonFragment;
	private View mLessonInfoView;
    /**
     * Flat array of seven days times three parts of a day, replaced only when a response carries
     * exactly 21 entries, otherwise null.
     */
    private TeacherInfoLessonUsableTimeModel[] mUsableTimes;

    // 上周、下周时间选择：0为本周
    private int mCurWeek;
    /**
     * Cursors copied from the last successful response and passed back to the API by the previous
     * and next buttons.
     */
    private int mPreWeek;
    private int mNextWeek;

    // 用户ID
    private String mUserId;

	// 上一周、下一周、本周 控件
	private View mPreWeekView;
	private View mNextWeekView;
	private TextView mThisWeek;
	private TextView mWeekData;

	private TextView mTvLessonTime;
	private TextView mTvLessonDetail;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUserId = getIntent().getStringExtra(INTENT_IN_USER_ID);

		// Returning right after finish() skips setContentView and the network request.
		if (TextUtils.isEmpty(mUserId)) {
			finish();
			return;
		}

		setContentView(R.layout.activity_teacher_lesson_time);

		// initView must run before initData, because initData writes to mWeekData and
		// mLessonInfoView, which initView looks up.
		initView();
		initData();

		// 初始化本周数据
		getWeekData(THIS_WEEK);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		TextView txtTitle = (TextView) findViewById(R.id.titlebar_with_back_white_txt_title);
		txtTitle.setText(getString(R.string.teacher_lesson_time_title));

        final LessonCalendarFragment.OnItemSelectListener mListner = new LessonCalendarFragment.OnItemSelectListener() {

            // Maps day x and part y to the flat index with three parts per day, e.g. day 2, part 1
            // gives 2*3+1 = 7.
            private int getIndex(int x, int y) {
                return x * 3 + y;
            }

            @Override
            public void onItemSelected(int x, int y) {
                int index = getIndex(x, y);
                MyLog.d(TAG, "item click day:"+x+" part:"+y+" index:"+index);
                if (mUsableTimes != null) {
                    // The detail panel appears only when the index is in range and the slot has at
                    // least one reservation; only the first reservation is shown.
                    if (index >= 0 && index < mUsableTimes.length && (mUsableTimes[index].reserve_info != null && mUsableTimes[index].reserve_info.length > 0)) {
                        mLessonInfoView.setVisibility(View.VISIBLE);
                        TeacherInfoLessonUsableTimeModel.UsableTimeInfo[] uti = mUsableTimes[index].reserve_info;
                        mTvLessonTime.setText(getWeekString(uti[0].start_time));

                        String CourseTimeAndName = "";
                        try {
                            // Characters 11 to 15 of a "yyyy-MM-dd HH:mm:ss" value are HH:mm, so a
                            // start of "... 14:30:00" gives "14:30"; any exception, such as a
                            // short or null string, falls back to the raw start time.
                            CourseTimeAndName = uti[0].start_time.substring(11, 16) + " - " +
                                 uti[0].end_time.substring(11, 16)+" "+ uti[0].course_name;
                        } catch (Exception e) {
                          CourseTimeAndName = uti[0].start_time;
                        }

                        mTvLessonDetail.setText(CourseTimeAndName);
                    } else {
                        mLessonInfoView.setVisibility(View.GONE);
                    }
                } else {
                    mLessonInfoView.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean isAvailable(int x, int y) {
                int index = getIndex(x, y);
                if (mUsableTimes != null && index >= 0 && index < mUsableTimes.length) {
                    // The slot's flags value decides whether the fragment treats the cell as
                    // available; out-of-range or missing data counts as unavailable.
                    return mUsableTimes[index].flags;
                } else {
                    return false;
                }
            }
        };
        mLessonFragment = new LessonCalendarFragment();
        // The listener is set after the add transaction is committed; the fragment only calls it
        // later, from cell taps and availability checks.
        getSupportFragmentManager().beginTransaction().add(R.id.activity_teacher_lesson_time_fragment_lesson, mLessonFragment).commit();
        mLessonFragment.setOnItemClick(true);
        mLessonFragment.setListener(mListner);

		final Button btnBack = (Button) findViewById(R.id.titlebar_with_back_white_btn_back);
		btnBack.setOnClickListener(this);

		mNextWeekView = findViewById(R.id.activity_teacher_lesson_time_tv_next_week);
		mNextWeekView.setOnClickListener(this);

		mPreWeekView = findViewById(R.id.activity_teacher_lesson_time_tv_last_week);
		mPreWeekView.setOnClickListener(this);
		// Previous week starts disabled and is enabled only after a response for a non-zero week.
		mPreWeekView.setEnabled(false);

		mThisWeek = (TextView) findViewById(R.id.activity_teacher_lesson_time_tv_this_week);
		mThisWeek.setOnClickListener(this);

		mWeekData = (TextView) findViewById(R.id.activity_teacher_lesson_time_tv_week_day);

		mLessonInfoView = findViewById(R.id.activity_teacher_lesson_time_ll_detail);

		mTvLessonTime = (TextView) findViewById(R.id.activity_teacher_lesson_time_tv_time);
		mTvLessonDetail = (TextView) findViewById(R.id.activity_teacher_lesson_time_tv_reason);

	}

    private void initData() {
        mCurWeek = THIS_WEEK;
        mPreWeek = THIS_WEEK;
        // Next-week cursor defaults to 1 until a response supplies the real value.
        mNextWeek = 1;
        mWeekData.setText("");
        mLessonInfoView.setVisibility(View.GONE);
    }

    @Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.activity_teacher_lesson_time_tv_last_week: { // 上一周
				// Previous and next use the cursors stored from the last response, not values
				// computed from mCurWeek.
				getWeekData(mPreWeek);
				break;
			}
			case R.id.activity_teacher_lesson_time_tv_this_week: { // 本周
				getWeekData(THIS_WEEK);
				break;
			}
			case R.id.activity_teacher_lesson_time_tv_next_week: { // 下一周
				getWeekData(mNextWeek);
				break;
			}
			case R.id.titlebar_with_back_white_btn_back: {
				// Back reports RESULT_CANCELED to the caller.
				setResult(RESULT_CANCELED);
				finish();
				break;
			}
		}
	}

	// 格式化时间段为周、日期、时间段
	private String getWeekString(final String timeString) {
		// If parsing fails, the Calendar keeps the current time, so the label describes the
		// present moment instead of the slot.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat s = new SimpleDateFormat("MM月dd日");
		Calendar c = Calendar.getInstance();
		String week = "周";
		Calendar.getInstance();
		try {
			c.setTime(sdf.parse(timeString));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, mapped here to the
		// Chinese weekday characters.
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			week += "日";
		} else if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			week += "一";
		} else if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			week += "二";
		} else if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			week += "三";
		} else if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			week += "四";
		} else if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			week += "五";
		} else if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			week += "六";
		}

		// For example, a start time on a Wednesday at 14:00 yields "MM月dd日 周三 下午" with the month
		// and day filled in.
		return s.format(c.getTime()) + " " + week + " " + getAmOrPm(timeString);
	}

	private String getAmOrPm(final String timeString) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(sdf.parse(timeString));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// AM_PM 0 means before noon; afternoon hours above 18 count as evening, so 18:59 is still
		// 下午 and 19:00 becomes 晚上.
		if (c.get(Calendar.AM_PM) == 0) {
			return "上午";
		} else if (c.get(Calendar.HOUR_OF_DAY) > 18) {
			return "晚上";
		} else {
			return "下午";
		}
	}

	/**
	 * 获取周数据并刷新界面
	 */
	private void getWeekData(final int week) {
		// Sends the stored user id, the requested week cursor and the auto-auth value from the
		// user holder; both callbacks update the views.
		SearchTeacherApi.getTeacherWeekWork(this, mUserId, week, UserHolderUtil.getUserHolder(this).getAutoAuth(), new ApiListener() {

			@Override
			public void onFailed(final int errCode, final String msg) {
				// On failure the title and detail panel are cleared. The week cursors,
				// mUsableTimes and the button states keep their last values.
				mWeekData.setText("");
				mLessonInfoView.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(final Object result, final String msg) {
				ResultDataModel data = ((ResultModel) result).result;
				if (data != null) {
					mCurWeek = week;
					// The cursors must be numeric strings, because Integer.parseInt throws on
					// anything else.
					mPreWeek = Integer.parseInt(data.previous_cursor);
					mNextWeek = Integer.parseInt(data.next_cursor);
					// The next button is enabled only when has_more equals 1.
					if (data.has_more == 1) {
						mNextWeekView.setEnabled(true);
					} else {
						mNextWeekView.setEnabled(false);
					}
					// 设置本周、上一周、下一周控件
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

					if (data.week_info != null) {
                        mWeekData.setText(data.week_info.title);
					}

                    // 7*3 = 21 slots; any other length clears mUsableTimes, so isAvailable returns
                    // false for every cell and the fragment gets seven zero class times.
                    if (data.usabletime != null && data.usabletime.length == 7 * 3) {
                        mUsableTimes = data.usabletime;
                        mLessonFragment.updateData();
                    } else {
                        mUsableTimes = null;
                        mLessonFragment.setClassTime(new int[]{0, 0, 0, 0, 0, 0, 0});
                    }
				} else {
					// A success with no result resets the cursors to 0, 0 and 1 and hides the
					// panel, but leaves the button states unchanged.
					initData();
				}
			}
		});
	}

}
