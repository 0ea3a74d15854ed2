/*
 * Shows a teacher's classes in a two-page pager: page 0 is a ClassLessonView and page 1 is a
 * ClassHistoryView, both built for the "teacher_number" extra and told to load their data at
 * creation. The starting page comes from the "view_number" extra, which defaults to 0. Tapping a
 * tab header moves the pager, and the page-change listener recolours the headers through
 * changeview; currIndex is shared between these paths. A RESULT_OK returned under
 * ACTIVITY_TEACHER_CLASS_LESSON_DETAIL closes this screen too, and onDestroy gives both page views
 * their own teardown call.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.MessageViewPagerAdapter;
import com.dralania.student.view.ClassHistoryView;
import com.dralania.student.view.ClassLessonView;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师全部班课
 *
 */
public class TeacherClassActivity extends BaseActivity implements View.OnClickListener{
	private ViewPager viewPager;
	private List<View> viewList;
	private TextView txtReportedAbleClass,txtClassHistory,txtLableReportedAbleClass,txtLableClassHistory,txtTitle;
	private Button btnBack;
	/**
	 * onPageSelected compares the new position with this value to decide whether the headers need
	 * recolouring.
	 */
	private int currIndex=0;//当前页面索引
	private String teacherName = null;
	private MessageViewPagerAdapter viewPagerAdapter;
	private ClassHistoryView historyView;
	private ClassLessonView reportAbleView;
	private String number = null;
	/**
	 * Request code matched in onActivityResult; a RESULT_OK under it finishes this activity.
	 */
	public static final int ACTIVITY_TEACHER_CLASS_LESSON_DETAIL = 1001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_class);
		// initView must run first because it reads the extras and binds the views that the
		// listeners and the adapter use.
		initView();
		registerListener();
		initAdapter();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case ACTIVITY_TEACHER_CLASS_LESSON_DETAIL:
			if (resultCode == RESULT_OK)
			{
				finish();
			}
			break;
			default:
				break;
		}
	}

	private void initView() {
		teacherName = this.getIntent().getStringExtra("teacher_name");
		number = this.getIntent().getStringExtra("teacher_number");
		// Missing extra means page 0, the report-able classes.
		currIndex = this.getIntent().getIntExtra("view_number", 0);
		btnBack = (Button) this.findViewById(R.id.titlebar_with_back_btn_back);
		txtTitle = (TextView) this.findViewById(R.id.titlebar_with_back_txt_title);
		viewPager = (ViewPager) this.findViewById(R.id.activity_teacher_class_viewPager);
		txtReportedAbleClass = (TextView) findViewById(R.id.activity_teacher_class_txt_reportedableClass);
		txtClassHistory = (TextView) findViewById(R.id.activity_teacher_class_txt_classHistory);
		txtLableClassHistory = (TextView) findViewById(R.id.activity_teacher_class_txtlable_classHistory);
		txtLableReportedAbleClass = (TextView) findViewById(R.id.activity_teacher_class_txtlable_reportedableClass);
		txtTitle.setText(teacherName+"老师全部班课");
	}
	
	private void registerListener() {
		btnBack.setOnClickListener(this);
		txtReportedAbleClass.setOnClickListener(this);
		txtClassHistory.setOnClickListener(this);
	}
	
	private void initAdapter() {
		viewList = new ArrayList<View>();
		viewPagerAdapter = new MessageViewPagerAdapter();
		historyView = new ClassHistoryView(this, number);
		historyView.getData(number);
		reportAbleView = new ClassLessonView(this, number);
		reportAbleView.getData(number);
		// The order of the adds sets the page indices, with report-able classes at 0 and history
		// at 1. changeview and onClick rely on these indices.
		viewList.add(reportAbleView);
		viewList.add(historyView);
		viewPagerAdapter.initList(viewList);
		viewPager.setAdapter(viewPagerAdapter);
		// The initial page is set before the listener is attached, so changeview is called
		// directly to colour the headers for it.
		viewPager.setCurrentItem(currIndex);
		changeview(currIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	private void changeview(int currIndex)
	{
		// Only indices 0 and 1 are handled; any other value leaves the colours as they are.
		if(currIndex==0)
		{
			txtReportedAbleClass.setTextColor(getResources().getColor(R.color.orange_yellow));
			txtClassHistory.setTextColor(getResources().getColor(R.color.middle_black));
			txtLableReportedAbleClass.setBackgroundColor(getResources().getColor(R.color.orange_yellow));
			txtLableClassHistory.setBackgroundColor(getResources().getColor(R.color.white));
		}else if (currIndex==1)
		{
			txtReportedAbleClass.setTextColor(getResources().getColor(R.color.middle_black));
			txtClassHistory.setTextColor(getResources().getColor(R.color.orange_yellow));
			txtLableReportedAbleClass.setBackgroundColor(getResources().getColor(R.color.white));
			txtLableClassHistory.setBackgroundColor(getResources().getColor(R.color.orange_yellow));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_with_back_btn_back:
			finish();
			break;
		case R.id.activity_teacher_class_txt_reportedableClass:
			// Moving the pager fires onPageSelected when the page actually changes, and that
			// callback does the recolouring.
			viewPager.setCurrentItem(0);
			currIndex=0;
			break;
		case R.id.activity_teacher_class_txt_classHistory:
			viewPager.setCurrentItem(1);
			currIndex=1;
			break;

		
		default:
			break;
		}
	}
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				// Recolours only when coming from the other page. For example, currIndex 1 with
				// position 0 calls changeview(0).
				if (currIndex == 1) {
					changeview(0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					changeview(1);
				}
				break;
			}
			// Stored after the checks above, so the switch compares against the page that was
			// showing before.
			currIndex = position;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		btnBack = null;
		txtTitle = null;
		txtReportedAbleClass = null;
		txtClassHistory = null;
		txtLableReportedAbleClass = null;
		txtLableClassHistory = null;
		viewPager = null;
		viewPagerAdapter = null;
		// The page list is emptied before it is dropped, and each page view gets its teardown call
		// before its reference is cleared.
		if (viewList != null)
		{
			viewList.clear();
		}
		viewList = null;
		if (historyView != null)
		{
			historyView.onDestory();
		}
		historyView = null;
		if (reportAbleView != null)
		{
					reportAbleView.onDestory();
		}
		reportAbleView = null;
		number = null;
		teacherName = null;
		
	}

	

}
