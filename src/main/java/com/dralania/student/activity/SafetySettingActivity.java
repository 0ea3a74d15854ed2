/*
 * Account-security settings page with entries for changing the login password and the pay
 * password. initView reads the hasPayPassword flag from the launching intent, false when absent.
 * The pay-password row uses that flag to choose between a plain launch tagged from=safetySetting
 * and a launch for result with request code 5. A RESULT_OK for that request is handed on as this
 * activity's own result. Umeng page statistics start in onResume and end in onPause.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.setting.ModifyLoginPasswordActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 账户与安全界面
 * 
 */
public class SafetySettingActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btnBack;
	private TextView txtTitle;
	private RelativeLayout relaModifyLoginPassword;
	private RelativeLayout relaModifyPayPassword;
	private boolean hasPayPassword = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safety_setting);

		initView();
		registerListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("SafetySettingActivity"); // 统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("SafetySettingActivity");
	}

	private void initView() {
		relaModifyLoginPassword = (RelativeLayout) findViewById(R.id.activity_safety_setting_reta_modifyLoginPassword);
		relaModifyPayPassword = (RelativeLayout) findViewById(R.id.activity_safety_setting_reta_modifyPayPassword);
		hasPayPassword = getIntent().getBooleanExtra("hasPayPassword", false);

		btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
		txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
		txtTitle.setText("安全设置");
	}

	private void registerListener() {
		relaModifyLoginPassword.setOnClickListener(this);
		relaModifyPayPassword.setOnClickListener(this);

		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.titlebar_with_back_btn_back:
			finish();
			break;

		case R.id.activity_safety_setting_reta_modifyLoginPassword:
			Intent loginIntent = new Intent(SafetySettingActivity.this,
					ModifyLoginPasswordActivity.class);
			startActivity(loginIntent);
			break;

		case R.id.activity_safety_setting_reta_modifyPayPassword:
			Intent payIntent = new Intent(SafetySettingActivity.this,
					ModifyPayPasswordActivity.class);
			if (hasPayPassword) {
				payIntent.putExtra("from", "safetySetting");
				startActivity(payIntent);
			} else {
				// The result is awaited only when no pay password exists yet: hasPayPassword false
				// leads to request 5, which onActivityResult handles.
				startActivityForResult(payIntent, 5);
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case 5:
			if (resultCode == Activity.RESULT_OK) {
				// Passes success back to this page's caller; any other result code leaves its
				// result unset.
				setResult(Activity.RESULT_OK);
			}
			break;
		default:
			break;
		}
	}
}
