/*
 * Lets the user choose any combination of four class modes, or the "all" option, and returns the
 * choice as numeric codes. Each mode has a flag with code 1 (discuss), 2 (online), 4 (student
 * visits) or 8 (teacher visits). onCreate sets the flags from the incoming approach string by
 * checking which digits it contains. Each row click toggles one flag and restyles that row through
 * its click method, and clicking "all" clears every flag. On confirm, the set flags are joined in
 * the fixed order 1, 2, 4, 8 into the TYPE extra, with matching labels in S-TYPE.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;

/**
 * 选择上课方式（协商、在线、学生上门、老师上门）
 * 
 */
public class StudyTypeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imgTeacher;
	private ImageView imgStudent;
	private ImageView imgOnline;
	private ImageView imgDiscuss;
	private TextView txtTitle;
	private Button btnBack;
	private Button btnConfirm;
	private TextView txtAll;
	private TextView txtTeacher;
	private TextView txtStudent;
	private TextView txtOnline;
	private TextView txtDiscuss;
	private RelativeLayout reAll;
	private RelativeLayout reTeacher;
	private RelativeLayout reStudent;
	private RelativeLayout reOnline;
	private RelativeLayout reDiscuss;
	// 颜色
	private String colorWhite = "#ffffff";
	private String colorBlue = "#427ec0";
	private String colorGrey = "#f8f8f9";
	private String colorMiddleBlack = "#666666";
	// 标记
	private boolean flagTeacher;// 老师上门，对应8
	private boolean flagStudent;// 学生上门，对应4
	private boolean flagOnline; // 在线，对应2
	private boolean flagDiscuss;// 协商，对应1
	/**
	 * Raw approach extra from the caller; only onCreate reads it.
	 */
	private String lastApproach = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_type);
		initView();
		registerListener();
		// 根据上个界面的标记进行提示
		lastApproach = getIntent().getStringExtra("approach");
		// With no approach extra, the layout's default styling stands and all flags stay false.
		// Any non-null value, even one with no known digit, dims the "all" row.
		if (lastApproach != null) {
			reAll.setBackgroundColor(Color.parseColor(colorGrey));
			txtAll.setTextColor(Color.parseColor(colorMiddleBlack));
			// contains tests single characters, so an input such as "1,4" sets the discuss and
			// student flags and leaves online and teacher unset.
			if (lastApproach.contains("1")) {
				flagDiscuss = true;
				reDiscuss.setBackgroundColor(Color.parseColor(colorWhite));
				txtDiscuss.setTextColor(Color.parseColor(colorBlue));
				imgDiscuss.setImageResource(R.drawable.btn_checkbox_select);
			}
			if (lastApproach.contains("2")) {
				flagOnline = true;
				reOnline.setBackgroundColor(Color.parseColor(colorWhite));
				txtOnline.setTextColor(Color.parseColor(colorBlue));
				imgOnline.setImageResource(R.drawable.btn_checkbox_select);
			}
			if (lastApproach.contains("4")) {
				flagStudent = true;
				reStudent.setBackgroundColor(Color.parseColor(colorWhite));
				txtStudent.setTextColor(Color.parseColor(colorBlue));
				imgStudent.setImageResource(R.drawable.btn_checkbox_select);
			}
			if (lastApproach.contains("8")) {
				flagTeacher = true;
				reTeacher.setBackgroundColor(Color.parseColor(colorWhite));
				txtTeacher.setTextColor(Color.parseColor(colorBlue));
				imgTeacher.setImageResource(R.drawable.btn_checkbox_select);
			}
		}
	}

	// 初始化控件
	private void initView() {
		btnBack = (Button) findViewById(R.id.titlebar_with_back_white_btn_back);
		btnConfirm = (Button) findViewById(R.id.activity_study_type_btn_confirm);
		txtTitle = (TextView) findViewById(R.id.titlebar_with_back_white_txt_title);
		txtTitle.setText("上课方式");
		txtAll = (TextView) findViewById(R.id.activity_study_type_txt_all);
		txtTeacher = (TextView) findViewById(R.id.activity_study_type_txt_teacher);
		txtStudent = (TextView) findViewById(R.id.activity_study_type_txt_student);
		txtOnline = (TextView) findViewById(R.id.activity_study_type_txt_online);
		txtDiscuss = (TextView) findViewById(R.id.activity_study_type_txt_discuss);
		reAll = (RelativeLayout) findViewById(R.id.activity_study_type_all_container);
		reTeacher = (RelativeLayout) findViewById(R.id.activity_study_type_teacher_container);
		reStudent = (RelativeLayout) findViewById(R.id.activity_study_type_student_container);
		reOnline = (RelativeLayout) findViewById(R.id.activity_study_type_online_container);
		reDiscuss = (RelativeLayout) findViewById(R.id.activity_study_type_discuss_container);
		imgTeacher = (ImageView) findViewById(R.id.activity_study_type_img_teacher);
		imgStudent = (ImageView) findViewById(R.id.activity_study_type_img_student);
		imgOnline = (ImageView) findViewById(R.id.activity_study_type_img_online);
		imgDiscuss = (ImageView) findViewById(R.id.activity_study_type_img_discuss);
	}

	// 标记重置，颜色重置
	private void clickAll() {
		// Clears all four flags, restyles every mode row as unselected and highlights "all";
		// confirm then finds no flag set.
		flagDiscuss = false;
		flagOnline = false;
		flagStudent = false;
		flagTeacher = false;
		reAll.setBackgroundColor(Color.parseColor(colorWhite));
		reTeacher.setBackgroundColor(Color.parseColor(colorGrey));
		reStudent.setBackgroundColor(Color.parseColor(colorGrey));
		reOnline.setBackgroundColor(Color.parseColor(colorGrey));
		reDiscuss.setBackgroundColor(Color.parseColor(colorGrey));
		txtAll.setTextColor(Color.parseColor(colorBlue));
		txtTeacher.setTextColor(Color.parseColor(colorMiddleBlack));
		txtStudent.setTextColor(Color.parseColor(colorMiddleBlack));
		txtOnline.setTextColor(Color.parseColor(colorMiddleBlack));
		txtDiscuss.setTextColor(Color.parseColor(colorMiddleBlack));
		imgTeacher.setImageResource(R.drawable.btn_checkbox_unchecked);
		imgStudent.setImageResource(R.drawable.btn_checkbox_unchecked);
		imgOnline.setImageResource(R.drawable.btn_checkbox_unchecked);
		imgDiscuss.setImageResource(R.drawable.btn_checkbox_unchecked);
	}

	// 老师上门
	private void clickTeacher() {
		// Toggles the teacher flag and its row styling. Selecting it dims the "all" row, but
		// deselecting it does not re-highlight "all", even when no mode is left selected.
		if (flagTeacher) {
			flagTeacher = false;
			reTeacher.setBackgroundColor(Color.parseColor(colorGrey));
			txtTeacher.setTextColor(Color.parseColor(colorMiddleBlack));
			imgTeacher.setImageResource(R.drawable.btn_checkbox_unchecked);
		} else {
			reTeacher.setBackgroundColor(Color.parseColor(colorWhite));
			txtTeacher.setTextColor(Color.parseColor(colorBlue));
			imgTeacher.setImageResource(R.drawable.btn_checkbox_select);
			// 重置所有
			reAll.setBackgroundColor(Color.parseColor(colorGrey));
			txtAll.setTextColor(Color.parseColor(colorMiddleBlack));
			flagTeacher = true;
		}
	}

	/**
	 * Same toggle pattern as clickTeacher, for the student-visit flag (code 4).
	 */
	private void clickStudent() {
		if (flagStudent) {
			flagStudent = false;
			reStudent.setBackgroundColor(Color.parseColor(colorGrey));
			txtStudent.setTextColor(Color.parseColor(colorMiddleBlack));
			imgStudent.setImageResource(R.drawable.btn_checkbox_unchecked);
		} else {
			reStudent.setBackgroundColor(Color.parseColor(colorWhite));
			txtStudent.setTextColor(Color.parseColor(colorBlue));
			imgStudent.setImageResource(R.drawable.btn_checkbox_select);
			// 重置所有
			reAll.setBackgroundColor(Color.parseColor(colorGrey));
			txtAll.setTextColor(Color.parseColor(colorMiddleBlack));
			flagStudent = true;
		}
	}

	/**
	 * Same toggle pattern as clickTeacher, for the online flag (code 2).
	 */
	private void clickOnline() {
		if (flagOnline) {
			flagOnline = false;
			reOnline.setBackgroundColor(Color.parseColor(colorGrey));
			txtOnline.setTextColor(Color.parseColor(colorMiddleBlack));
			imgOnline.setImageResource(R.drawable.btn_checkbox_unchecked);
		} else {
			reOnline.setBackgroundColor(Color.parseColor(colorWhite));
			txtOnline.setTextColor(Color.parseColor(colorBlue));
			imgOnline.setImageResource(R.drawable.btn_checkbox_select);
			// 重置所有
			reAll.setBackgroundColor(Color.parseColor(colorGrey));
			txtAll.setTextColor(Color.parseColor(colorMiddleBlack));
			flagOnline = true;
		}
	}

	/**
	 * Same toggle pattern as clickTeacher, for the discuss flag (code 1).
	 */
	private void clickDiscuss() {
		if (flagDiscuss) {
			flagDiscuss = false;
			reDiscuss.setBackgroundColor(Color.parseColor(colorGrey));
			txtDiscuss.setTextColor(Color.parseColor(colorMiddleBlack));
			imgDiscuss.setImageResource(R.drawable.btn_checkbox_unchecked);
		} else {
			reDiscuss.setBackgroundColor(Color.parseColor(colorWhite));
			txtDiscuss.setTextColor(Color.parseColor(colorBlue));
			imgDiscuss.setImageResource(R.drawable.btn_checkbox_select);
			// 重置所有
			reAll.setBackgroundColor(Color.parseColor(colorGrey));
			txtAll.setTextColor(Color.parseColor(colorMiddleBlack));
			flagDiscuss = true;
		}
	}

	// 注册监听器
	private void registerListener() {
		btnBack.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		reAll.setOnClickListener(this);
		reTeacher.setOnClickListener(this);
		reStudent.setOnClickListener(this);
		reOnline.setOnClickListener(this);
		reDiscuss.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_with_back_white_btn_back:
			// Leaving without setResult gives the caller the default cancelled result.
			finish();
			break;
		case R.id.activity_study_type_all_container:
			clickAll();
			break;
		case R.id.activity_study_type_teacher_container:
			clickTeacher();
			break;
		case R.id.activity_study_type_student_container:
			clickStudent();
			break;
		case R.id.activity_study_type_online_container:
			clickOnline();
			break;
		case R.id.activity_study_type_discuss_container:
			clickDiscuss();
			break;
		case R.id.activity_study_type_btn_confirm:
			Intent intent = new Intent();
			StringBuffer result = new StringBuffer();
			StringBuffer resultRemind = new StringBuffer();
			//什么都没选择
			if (!this.flagDiscuss && !this.flagOnline && !this.flagStudent
					&& !this.flagTeacher) {
				// 返回的为空
				setResult(1101);
				finish();
				break;
			}
			// Codes and labels are appended in the same fixed order. Every entry but the first is
			// preceded by a comma, which result.length() detects. For example, discuss plus
			// student gives TYPE "1,4" and S-TYPE "协商,学生上门".
			if (this.flagDiscuss) {
				result.append("1");
				resultRemind.append("协商");
			}
			if (this.flagOnline) {
				if (result.length() > 0) {
					result.append(",");
					resultRemind.append(",");
				}
				result.append("2");
				resultRemind.append("在线");
			}
			if (this.flagStudent) {
				if (result.length() > 0) {
					result.append(",");
					resultRemind.append(",");
				}
				result.append("4");
				resultRemind.append("学生上门");
			}
			if (this.flagTeacher) {
				if (result.length() > 0) {
					result.append(",");
					resultRemind.append(",");
				}
				result.append("8");
				resultRemind.append("老师上门");
			}
			// TYPE carries the codes for the caller, and S-TYPE carries the matching display text
			// in the same order.
			intent.putExtra("TYPE", result.toString());
			intent.putExtra("S-TYPE", resultRemind.toString());
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}
}
