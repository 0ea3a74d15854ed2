/*
 * Shows the course-hour purchase screen. It reads the courseModel and classNum extras, builds an
 * AppointCourseView from them, and adds it to the container; back simply finishes.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.model.NewTeacherInfoCourseModel;
import com.dralania.student.view.AppointCourseView;

public class BuyCourseActivity extends BaseActivity implements View.OnClickListener{
	private Button btnBack;
	private TextView txtTitle;
	private LinearLayout noContainer;
	private AppointCourseView appointCourseView;
	private int classNum = 0;				//购买课时的数量
	private NewTeacherInfoCourseModel courseModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_buy_course);
		courseModel = (NewTeacherInfoCourseModel)getIntent().getSerializableExtra("courseModel");
		classNum = getIntent().getIntExtra("classNum", 0);
		initView();
		registerListener();
	}

	
	
	private void registerListener() {
		btnBack.setOnClickListener(this);
	}

	private void initView() {
		noContainer = (LinearLayout) this.findViewById(R.id.activity_buy_course_container);
		btnBack = (Button) this.findViewById(R.id.titlebar_with_back_btn_back);
		txtTitle =  (TextView) this.findViewById(R.id.titlebar_with_back_txt_title);
		txtTitle.setText("购买课时");
		appointCourseView = new AppointCourseView(this);
		// The view receives the course model and the class count (0 when the extra is absent).
		appointCourseView.setAdapter(courseModel,classNum);
		noContainer.addView(appointCourseView);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_with_back_btn_back:
			finish();
			break;
		default:
			break;
		}

	}
	


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// View references are cleared only after super.onDestroy has run.
		btnBack = null;
		txtTitle = null;
	}
}
