/*
 * Leaves every BaseActivity hook empty, so this screen sets no layout and runs no code of its own.
 */
package com.talrolor.xxtt;

import android.os.Bundle;

import com.talrolor.xxtt.base.BaseActivity;

public class XXTT_SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState, String TAG) {
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initialize() {

	}

	@Override
	protected void initClickListener() {

	}

	@Override
	protected void initHttpListener() {

	}

	@Override
	protected void onClickRightLayout() {

	}

}
