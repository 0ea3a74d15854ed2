/*
 * Lets the user enter a lower and an upper price and returns them as an ordered range. Existing
 * bounds may arrive as string extras and are shown in the two fields. On confirm the fields are
 * parsed, with empty ones treated as 0, and the result carries either a LOW_PRICE/HIGH_PRICE pair
 * or a single EQUAL value. The soft keyboard is forced visible on open and collapsed before either
 * exit.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.util.SoftInputUtils;

/**
 * 选择价格的界面
 */

public class ChoosePriceActivity extends BaseActivity implements View.OnClickListener {

	private TextView txtTitle;
	private Button btnConfirm;
	private Button btnBack;
	private EditText editLeft;
	private EditText editRight;
	private int lowPrice = 0;
	private int highPrice = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_price);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		initView();
		registerListener();
	}

	private void initView() {
		txtTitle = (TextView) findViewById(R.id.titlebar_with_back_white_txt_title);
		txtTitle.setText("价格区间");
		btnConfirm = (Button) findViewById(R.id.activity_choose_price_btn_confirm);
		btnBack = (Button) findViewById(R.id.titlebar_with_back_white_btn_back);
		editLeft = (EditText) findViewById(R.id.activity_choose_price_edit_left);
		editRight = (EditText) findViewById(R.id.activity_choose_price_edit_right);

		// HIGH_PRICE is read only when LOW_PRICE is present, so the caller must send both
		// together. A pair of "0" and "0" means no range and leaves both fields blank.
		if (getIntent().getStringExtra("LOW_PRICE") != null) {
			lowPrice = Integer.valueOf(getIntent().getStringExtra("LOW_PRICE"));
			highPrice = Integer.valueOf(getIntent().getStringExtra("HIGH_PRICE"));

			if (!(getIntent().getStringExtra("LOW_PRICE").equals("0") && getIntent().getStringExtra("HIGH_PRICE").equals("0")))
			{
				editLeft.setText(String.valueOf(lowPrice));
				editRight.setText(String.valueOf(highPrice));
			}

		}



	}

	private void registerListener() {
		btnBack.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.activity_choose_price_btn_confirm:

			// An empty or whitespace-only field counts as 0.
			if (TextUtils.isEmpty(editLeft.getText().toString().trim())) {
				lowPrice =0;
			}else {
				lowPrice = Integer.valueOf(editLeft.getText().toString().trim());
			}

			if (TextUtils.isEmpty(editRight.getText().toString().trim())) {
				highPrice = 0;
			}else {
				highPrice = Integer.valueOf(editRight.getText().toString().trim());
			}

			Intent priceIntent = new Intent();

			// The branches order the pair. Both 0 returns EQUAL "0". Entries 300 and 100 are
			// swapped into LOW_PRICE 100 and HIGH_PRICE 300. Equal non-zero entries such as 50 and
			// 50 return EQUAL "50". One empty field gives a range from 0: blank and 200 return 0
			// to 200.
			if (lowPrice == 0 && highPrice==0) {
				priceIntent.putExtra("EQUAL", String.valueOf(lowPrice));
			}
			else if (lowPrice > highPrice) {
				priceIntent.putExtra("LOW_PRICE", String.valueOf(highPrice));
				priceIntent.putExtra("HIGH_PRICE", String.valueOf(lowPrice));

			}
			else if (highPrice > lowPrice) {
				priceIntent.putExtra("LOW_PRICE", String.valueOf(lowPrice));
				priceIntent.putExtra("HIGH_PRICE", String.valueOf(highPrice));
			} else if (lowPrice == highPrice && highPrice != 0) {
				priceIntent.putExtra("EQUAL", String.valueOf(lowPrice));
			}
			setResult(Activity.RESULT_OK, priceIntent);

			// The keyboard is hidden before finishing on both paths, because the window asked for
			// it to stay visible.
			SoftInputUtils.collapseSoftInputMethod(this);
			finish();
			break;
		case R.id.titlebar_with_back_white_btn_back:

			SoftInputUtils.collapseSoftInputMethod(this);

			finish();
			break;
		default:
			break;
		}
	}

}
