/*
 * Shows one CommentsAboutMeSendView inside a container and reloads it on three signals: the static
 * isNeedFresh flag seen on resume, a RESULT_OK result for request code CHANGECOMMENT, and an
 * EventBus event whose EventID equals CHANGECOMMENT. The activity stays registered with the
 * default EventBus from onCreate until onDestroy.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.view.CommentsAboutMeSendView;

import de.greenrobot.event.EventBus;

public class CommentsAboutMeV1Activity extends BaseActivity implements
		View.OnClickListener {

	private Button btn_back;
	private LinearLayout llContainer;

	private CommentsAboutMeSendView view;
	/**
	 * Serves both as the request code checked in onActivityResult and as the event ID matched in
	 * onEventMainThread.
	 */
	public static final int CHANGECOMMENT = 111001;

	/**
	 * Static, so every instance shares it; onResume clears it after one refresh, so each time it
	 * is set causes at most one reload.
	 */
	public static boolean isNeedFresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutme_comments_v1);
		EventBus.getDefault().register(this);
		initView();
		initData();
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.activity_aboutme_comments_v1_back);
		llContainer = (LinearLayout) findViewById(R.id.activity_aboutme_comments_v1_send_container);
	}

	private void initData() {
		btn_back.setOnClickListener(this);
		view = new CommentsAboutMeSendView(this);
		llContainer.addView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_aboutme_comments_v1_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isNeedFresh && view != null) {
			view.reFresh();
			isNeedFresh = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the bus from delivering events to a destroyed activity.
		EventBus.getDefault().unregister(this);
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CHANGECOMMENT:
			if (resultCode == RESULT_OK) {
				view.reFresh();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * EventBus finds this handler by its name and calls it on the main thread for each posted
	 * MyEventBusType, so reFresh runs on the UI thread.
	 */
	public void onEventMainThread(MyEventBusType event) {
		switch (event.EventID) {
		case CHANGECOMMENT:
			view.reFresh();
			break;

		default:
			break;
		}
	}
}
