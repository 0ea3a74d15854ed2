/*
 * Inflates the activity_replay layout in a fragment-capable base activity and adds no logic of its
 * own.
 */
package com.dralania.student.activity;

import android.os.Bundle;

import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.R;

/**
 * 回放页面
 */
public class ReplayActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replay);
	}

}
