/*
 * Shows the lessons passed in the "LESSONS" extra as a cover-flow carousel, with one ring dot per
 * lesson that highlights the selected card. Transparent buttons cover the screen around the
 * centred card, and each one acts as back. A one-time guide overlay appears only when there is
 * more than one lesson. Status changes reported by child screens are kept in lessonStatusChanged,
 * keyed by the lesson's serial_number, and back returns RESULT_OK if any were recorded, otherwise
 * RESULT_CANCELED. A RESULT_OK for CHANGE_COURSE_TIME finishes this screen at once with RESULT_OK.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.MyScheduleDetailFancyAdapter;
import com.dralania.student.fancycoverflow.FancyCoverFlow;
import com.dralania.student.model.LessonInfoModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.RingView;
import com.dralania.student.util.ScreenStatusBarHeight;

import java.util.ArrayList;
import java.util.HashMap;

public class MyScheduleDetailActivity extends BaseActivity {
	// adapter
	private MyScheduleDetailFancyAdapter adapter;
	private ArrayList<LessonInfoModel> lessonList;
	/**
	 * A non-empty map makes onBackPressed return RESULT_OK; entries come from onActivityResult and
	 * from addlessonStatusChanged.
	 */
	private HashMap<String, Integer> lessonStatusChanged;
	// view
	private RelativeLayout container;
	private FancyCoverFlow fancyFlow;
	private LinearLayout dotContainer;
	private RelativeLayout guideContainer;

	private Button btn_bg1;
	private Button btn_bg2;
	private Button btn_bg3;
	/**
	 * Request code whose RESULT_OK closes this screen and passes RESULT_OK on to the caller.
	 */
	public static final int CHANGE_COURSE_TIME = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_detail);
		initView();
	}

	/**
	 * Each dot is the first child of its wrapper layout, and wrappers are added in lessonList
	 * order, so carousel position i maps to dot i; the selected dot turns orange and every other
	 * dot turns gray.
	 */
	private void refreshDotContainer(int pos) {
		for (int i = 0; i < dotContainer.getChildCount(); i++) {
			if (pos != i) {
				LinearLayout ll = (LinearLayout) dotContainer.getChildAt(i);
				RingView rv = (RingView) ll.getChildAt(0);
				rv.changeColor(getResources().getColor(R.color.gray));
				rv.invalidate();
			} else {
				LinearLayout ll = (LinearLayout) dotContainer.getChildAt(i);
				RingView rv = (RingView) ll.getChildAt(0);
				rv.changeColor(getResources().getColor(R.color.orange_yellow));
				rv.invalidate();
			}
		}
	}

	private void initView() {
		fancyFlow = (FancyCoverFlow) findViewById(R.id.activity_my_schedule_fancyFlow);
		container = (RelativeLayout) findViewById(R.id.activity_schedule_detail_fancyflow_container);
		guideContainer = (RelativeLayout) findViewById(R.id.fragment_course_timetable_guide_container);

		// The extra must be present, because size() is called on the list right away.
		lessonList = (ArrayList<LessonInfoModel>) getIntent().getSerializableExtra("LESSONS");

		// The guide shows only with more than one lesson and when readCourseSlideGuide returns
		// true. A tap slides it right over 200 ms, hides it and calls saveCourseSlideGuide.
		if (lessonList.size() > 1)
			if (AppCacheHolder.getAppCacheHolder(this).readCourseSlideGuide())
				guideContainer.setVisibility(View.VISIBLE);
		guideContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TranslateAnimation ta = new TranslateAnimation(0, guideContainer.getWidth(), 0, 0);
				ta.setDuration(200);
				guideContainer.setAnimation(ta);
				guideContainer.setVisibility(View.GONE);
				AppCacheHolder.getAppCacheHolder(MyScheduleDetailActivity.this).saveCourseSlideGuide();
			}
		});

		LayoutInflater systemService = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		adapter = new MyScheduleDetailFancyAdapter(this, lessonList);
		fancyFlow.setAdapter(adapter);
		lessonStatusChanged = new HashMap<String, Integer>();

		// Card height is screen height minus 112 dp minus the status bar, and width keeps a 13:21
		// ratio. Example: screen 1920 px high and 1080 px wide, 336 px for 112 dp, 72 px status
		// bar, giving height 1512 and width (1512/21)*13 = 936. That leaves side strips of
		// (1080-936)/2 = 72 and top and bottom strips of (1920-1512-72)/2 = 168.
		int height = getResources().getDisplayMetrics().heightPixels - DipToPx.dip2px(this, 112)
				- ScreenStatusBarHeight.getStatusHeight(this);
		int width = (height / 21) * 13;
		int btn_width = (getResources().getDisplayMetrics().widthPixels - width) / 2;

		int btn_height = (getResources().getDisplayMetrics().heightPixels - height - ScreenStatusBarHeight.getStatusHeight(this)) / 2;
		fancyFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				MyLog.e("item", position + "");
				refreshDotContainer(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// 设置overlap按钮
		btn_bg1 = new Button(this);
		btn_bg2 = new Button(this);
		btn_bg3 = new Button(this);
		// Holds one wrapper per lesson, so the dots line up with the adapter positions used by
		// refreshDotContainer.
		dotContainer = new LinearLayout(this);

		btn_bg1.setBackgroundColor(getResources().getColor(R.color.transparent));
		btn_bg2.setBackgroundColor(getResources().getColor(R.color.transparent));
		btn_bg3.setBackgroundColor(getResources().getColor(R.color.transparent));

		dotContainer.setGravity(Gravity.CENTER);
		for (LessonInfoModel model : lessonList) {
			LinearLayout ll = new LinearLayout(this);
			// Each dot wrapper is a fixed 30 px wide whatever the screen density.
			ll.setLayoutParams(new LinearLayout.LayoutParams(30, LinearLayout.LayoutParams.MATCH_PARENT));
			@SuppressWarnings("deprecation")
			RingView rv = new RingView(this);
			ll.addView(rv);
			dotContainer.addView(ll);
		}
		// Left and right strips take btn_width, while the top button and the dot row take the card
		// width and btn_height, so the three buttons cover the area around the card and taps there
		// go back.
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(btn_width, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(btn_width, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(width, btn_height);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(width, btn_height);
		lp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		container.addView(btn_bg1, lp1);
		container.addView(btn_bg2, lp2);
		container.addView(btn_bg3, lp3);
		container.addView(dotContainer, lp4);
		btn_bg1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btn_bg2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btn_bg3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public void addlessonStatusChanged(String key, int value) {
		lessonStatusChanged.put(key, value);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every request code other than CHANGE_COURSE_TIME is treated as a lesson status update.
		switch (requestCode) {
			case CHANGE_COURSE_TIME:
				if (resultCode == Activity.RESULT_OK) {
					setResult(Activity.RESULT_OK);
					finish();
					overridePendingTransition(0, 0);
				}
				break;
			default:
				if (resultCode == Activity.RESULT_OK) {
					// The reply must carry "status" as a numeric string, since parseInt throws on
					// other text, and "position" as an int.
					Bundle b = data.getExtras();
					int status = Integer.parseInt(b.getString("status"));
					int position = b.getInt("position");

					adapter.setItemStatus(position, status);
					// A second change to the same lesson overwrites its earlier status.
					lessonStatusChanged.put(((LessonInfoModel) adapter.getItem(position)).serial_number, status);
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives it.
		if (lessonStatusChanged.isEmpty()) {
			setResult(Activity.RESULT_CANCELED);
		} else {
			setResult(Activity.RESULT_OK);
		}
		super.onBackPressed();
		// Zero animations make the screen close without a transition.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		if (fancyFlow != null) {
			fancyFlow = null;
		}

		if (lessonList != null)
			lessonList.clear();

		lessonList = null;

		if (adapter != null) {
			adapter = null;
		}

		if (lessonList != null) {
			lessonStatusChanged.clear();
			lessonStatusChanged = null;
		}

		if (lessonStatusChanged != null) {
			lessonStatusChanged.clear();
			lessonStatusChanged = null;
		}

		if (container != null) {
			container.removeAllViews();
			container = null;
		}

		if (dotContainer != null) {
			dotContainer.removeAllViews();
			dotContainer = null;
		}

		btn_bg1 = null;
		btn_bg2 = null;
		btn_bg3 = null;
		super.onDestroy();
	}
}
