/*
 * Shows a three-way choice of teaching mode (all, online, discussion) and returns the pick to the
 * caller as an activity result. The incoming TYPE extra ("", "2" or "4") decides which row starts
 * highlighted and which of the two flags is set. Tapping a row restyles it, puts TYPE and the
 * display label S-TYPE into the result intent and finishes at once. The confirm button reuses the
 * same three row handlers, picking one from the flags, while back finishes without a result.
 */
package com.dralania.student.activity;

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

public class StudyTypeType2Activity extends BaseActivity implements View.OnClickListener{

	private TextView txtAll, txtOnline, txtDiscuss;

	private RelativeLayout reAll, reOnline, reDiscuss;

	/**
	 * A selected row gets a white background with blue text; unselected rows get grey with
	 * mid-black text.
	 */
	private String colorWhite = "#ffffff", colorBlue = "#427ec0", colorGrey = "#f8f8f9", colorMiddleBlack = "#666666";

	private TextView txtTitle;
	private Button btnBack, btnConfirm;

	private ImageView imgOnline, imgDiscuss, imgAll;

	/**
	 * Confirm checks flagOnline first, then flagDiscuss, and treats both false as the all-modes
	 * choice.
	 */
	private boolean flagOnline, flagDiscuss;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_type_type2);

		initView();

		registerListener();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.titlebar_with_back_white_btn_back);
		btnConfirm = (Button) findViewById(R.id.activity_study_type2_btn_confirm);
		
		txtTitle = (TextView) findViewById(R.id.titlebar_with_back_white_txt_title);
		txtTitle.setText("上课方式");

		txtAll = (TextView) findViewById(R.id.activity_study_type2_txt_all);
		txtOnline = (TextView) findViewById(R.id.activity_study_type2_txt_online);
		txtDiscuss = (TextView) findViewById(R.id.activity_study_type2_txt_discuss);

		reAll = (RelativeLayout) findViewById(R.id.activity_study_type2_all_container);
		reOnline = (RelativeLayout) findViewById(R.id.activity_study_type2_online_container);
		reDiscuss = (RelativeLayout) findViewById(R.id.activity_study_type2_discuss_container);

		imgOnline = (ImageView) findViewById(R.id.activity_study_type2_img_online);
		imgDiscuss = (ImageView) findViewById(R.id.activity_study_type2_img_discuss);
		imgAll = (ImageView) findViewById(R.id.activity_study_type2_img_all);

		// The three branches mirror the three click handlers. A TYPE other than "", "2" or "4"
		// matches none of them, so the layout's own styling stays, both flags stay false, and
		// confirm then returns the all-modes choice.
		if (getIntent().getStringExtra("TYPE").equals("")) {
			flagDiscuss = false;
			flagOnline = false;
			reAll.setBackgroundColor(Color.parseColor(colorWhite));
			reOnline.setBackgroundColor(Color.parseColor(colorGrey));
			reDiscuss.setBackgroundColor(Color.parseColor(colorGrey));
			txtAll.setTextColor(Color.parseColor(colorBlue));
			txtOnline.setTextColor(Color.parseColor(colorMiddleBlack));
			txtDiscuss.setTextColor(Color.parseColor(colorMiddleBlack));
			imgOnline.setVisibility(View.INVISIBLE);
			imgDiscuss.setVisibility(View.INVISIBLE);
			imgAll.setVisibility(View.VISIBLE);
		} else if (getIntent().getStringExtra("TYPE").equals("2")) {
			reOnline.setBackgroundColor(Color.parseColor(colorWhite));
			txtOnline.setTextColor(Color.parseColor(colorBlue));
			reAll.setBackgroundColor(Color.parseColor(colorGrey));
			txtAll.setTextColor(Color.parseColor(colorMiddleBlack));
			imgAll.setVisibility(View.GONE);
			imgOnline.setVisibility(View.VISIBLE);
			imgDiscuss.setVisibility(View.GONE);
			flagOnline = true;
		} else if (getIntent().getStringExtra("TYPE").equals("4")) {
			reDiscuss.setBackgroundColor(Color.parseColor(colorWhite));
			txtDiscuss.setTextColor(Color.parseColor(colorBlue));
			reAll.setBackgroundColor(Color.parseColor(colorGrey));
			txtAll.setTextColor(Color.parseColor(colorMiddleBlack));
			imgAll.setVisibility(View.GONE);
			imgOnline.setVisibility(View.GONE);
			imgDiscuss.setVisibility(View.VISIBLE);
			flagDiscuss = true;
		}
	}

	/**
	 * Restyles the rows, then returns TYPE "" with the all-modes label and closes; finish follows
	 * setResult directly, so no later tap can change the choice.
	 */
	private void clickAll() {
		flagDiscuss = false;
		flagOnline = false;
		reAll.setBackgroundColor(Color.parseColor(colorWhite));
		reOnline.setBackgroundColor(Color.parseColor(colorGrey));
		reDiscuss.setBackgroundColor(Color.parseColor(colorGrey));
		txtAll.setTextColor(Color.parseColor(colorBlue));
		txtOnline.setTextColor(Color.parseColor(colorMiddleBlack));
		txtDiscuss.setTextColor(Color.parseColor(colorMiddleBlack));
		imgOnline.setVisibility(View.INVISIBLE);
		imgDiscuss.setVisibility(View.INVISIBLE);
		imgAll.setVisibility(View.VISIBLE);

		Intent i = new Intent();
		i.putExtra("TYPE", "");
		i.putExtra("S-TYPE", "全部");
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * Same pattern as clickAll, returning TYPE "2" with the online label.
	 */
	private void clickOnline() {
		reOnline.setBackgroundColor(Color.parseColor(colorWhite));
		txtOnline.setTextColor(Color.parseColor(colorBlue));
		imgOnline.setImageResource(R.drawable.btn_checkbox_select);
		reAll.setBackgroundColor(Color.parseColor(colorGrey));
		txtAll.setTextColor(Color.parseColor(colorMiddleBlack));

		flagOnline = true;

		Intent i = new Intent();
		i.putExtra("TYPE", "2");
		i.putExtra("S-TYPE", "在线授课");
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * Same pattern as clickOnline, returning TYPE "4" with its own label.
	 */
	private void clickDiscuss() {
		reDiscuss.setBackgroundColor(Color.parseColor(colorWhite));
		txtDiscuss.setTextColor(Color.parseColor(colorBlue));
		imgDiscuss.setImageResource(R.drawable.btn_checkbox_select);
		reAll.setBackgroundColor(Color.parseColor(colorGrey));
		txtAll.setTextColor(Color.parseColor(colorMiddleBlack));

		flagDiscuss = true;

		Intent i = new Intent();
		i.putExtra("TYPE", "4");
		i.putExtra("S-TYPE", "线下授课");
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * All five views share this activity's onClick, which tells them apart by view id.
	 */
	private void registerListener() {
		btnBack.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		reAll.setOnClickListener(this);
		reOnline.setOnClickListener(this);
		reDiscuss.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_study_type2_all_container:
			clickAll();
			break;
		case R.id.activity_study_type2_online_container:
			clickOnline();
			break;
		case R.id.activity_study_type2_discuss_container:
			clickDiscuss();
			break;
		// Every row tap finishes the activity, so the flags here still hold what initView set and
		// confirm hands back the mode the screen was opened with: opened with TYPE "4",
		// flagDiscuss is true and clickDiscuss returns "4".
		case R.id.activity_study_type2_btn_confirm:
			if (flagOnline) {
				clickOnline();
			} else if (flagDiscuss) {
				clickDiscuss();
			} else {
				clickAll();
			}
			break;

		// Finishes without setResult, so the caller receives RESULT_CANCELED and no TYPE extra.
		case R.id.titlebar_with_back_white_btn_back:
			finish();
			break;
	
		}
	}

}
