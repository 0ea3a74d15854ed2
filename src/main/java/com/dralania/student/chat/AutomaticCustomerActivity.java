/*
 * Runs the automatic customer-service screen. FAQ entries from IMApi.getFaq are stacked as views
 * inside a scrollable container, and a no-network view takes their place on failure and retries on
 * click. The container, the scroll view and the time of the last shown time label are public
 * static fields. This lets the item views append to the same container, scroll it, and decide
 * whether to show a time label. onCreate sets them, and onDestroy clears them only when they still
 * belong to this instance.
 */
package com.dralania.student.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.IMApi;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NoNetWorkView;

public class AutomaticCustomerActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView chatList;
	private RelativeLayout btnBack;
	private TextView txtTitle;

	public static LinearLayout customerContainer;
	/**
	 * Milliseconds of the last time label shown in the chat; the item views compare against it and
	 * update it.
	 */
	public static long systemTime;
	public static ScrollView scrollView;
	private NoNetWorkView noNetWorkView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_automatic_customer_chat);
		initView();
		registerListener();
		// A null FAQ id asks for the root entry that starts the conversation.
		addData(null);
	}

	private void addData(String faq_id) {
		showProgressDialog();
		IMApi.getFaq(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
				faq_id, new ApiListener() {

					@Override
					public void onSuccess(Object obj, String result) {
						// By the time the reply arrives, the static field may be null or point at
						// another open instance's view; the result is then dropped, and only the
						// progress dialog is closed.
						if (scrollView != findViewById(R.id.activity_automatic_customer_scroll)) {
							dismissProgressDialog();
							return;
						}
						scrollView.setVisibility(View.VISIBLE);
						noNetWorkView.setVisibility(View.GONE);
						ResultModel model = (ResultModel) obj;
						MyDebug.print(result);
						// Clearing first makes each load, retry included, start over with a single
						// root entry.
						customerContainer.removeAllViews();
						customerContainer.addView(new AutomaticCustomerView(
								AutomaticCustomerActivity.this, model.result));
						dismissProgressDialog();
					}

					@Override
					public void onFailed(int errno, String error) {
						dismissProgressDialog();
						showToast(error);
						// The progress dialog and toast come first so they appear even when the
						// static views belong to another instance.
						if (scrollView != findViewById(R.id.activity_automatic_customer_scroll)) {
							return;
						}
						scrollView.setVisibility(View.GONE);
						noNetWorkView.setVisibility(View.VISIBLE);
					}
				});
	}

	private void registerListener() {
		btnBack.setOnClickListener(this);
	}

	private void initView() {
		btnBack = (RelativeLayout) findViewById(R.id.titlebar_with_back_btn_back);
		txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
		txtTitle.setText("示例学堂客服");

		chatList = (ListView) findViewById(R.id.activity_automatic_customer_list);

		// Static assignments: the most recently created instance of this screen owns these views.
		customerContainer = (LinearLayout) findViewById(R.id.activity_automatic_customer_container);
		scrollView = (ScrollView) findViewById(R.id.activity_automatic_customer_scroll);

		noNetWorkView = (NoNetWorkView) findViewById(R.id.activity_automatic_customer_noNetWorkView);
		noNetWorkView.setOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addData(null);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the title bar's back button is registered with this listener, and it closes the
			// screen.
			case (R.id.titlebar_with_back_btn_back):
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The fields are static, so they may be null or belong to another open instance.
		if (scrollView != null
				&& scrollView == findViewById(R.id.activity_automatic_customer_scroll)) {
			scrollView.removeAllViews();
			scrollView = null;
		}
		if (customerContainer != null
				&& customerContainer == findViewById(R.id.activity_automatic_customer_container)) {
			customerContainer.removeAllViews();
			customerContainer = null;
		}
		// Resets the shared time base so a later chat does not compare against this one's last
		// time label.
		systemTime = 0;
	}
}
