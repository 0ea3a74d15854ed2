/*
 * Shows a finished withdrawal: the amount from the "money" extra behind a yuan sign, and the bank
 * name with the last four digits of "bankNum". Both buttons only close the screen.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;

public class DrawcashSuccessActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
	private Button btnDone;

	private TextView txtTitle;
	private TextView txtMoney;
	private TextView txtBankInfo;

	private String bankName;
	private String bankNum;
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawcash_success);
		initView();
		registerListener();
	}

	private void initView() {
		bankName = getIntent().getStringExtra("bankName");
		bankNum = getIntent().getStringExtra("bankNum");
		// The amount is shown exactly as passed, with no number formatting.
		money = getIntent().getStringExtra("money");

		txtTitle = (TextView) findViewById(R.id.titlebar_with_back_white_txt_title);
		txtTitle.setText("提现");
		txtMoney = (TextView) findViewById(R.id.activity_drawcash_success_txt_money);
		txtBankInfo = (TextView) findViewById(R.id.activity_drawcash_success_txt_bankinfo);
		btnDone = (Button) findViewById(R.id.activity_drawcash_success_btn_done);
		btnBack = (Button) findViewById(R.id.titlebar_with_back_white_btn_back);

		// bankNum needs at least four characters, or substring gets a negative start index.
		txtBankInfo.setText(bankName + "尾号  " + bankNum.substring(bankNum.length() - 4, bankNum.length()));
		txtMoney.setText("￥" + money);
	}

	private void registerListener() {
		btnBack.setOnClickListener(this);
		btnDone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_with_back_white_btn_back:
			finish();
			break;
		// Done and back both call finish without setting a result, so the caller receives
		// RESULT_CANCELED.
		case R.id.activity_drawcash_success_btn_done:// 完成
			finish();
			break;
		default:
			break;
		}
	}
}
