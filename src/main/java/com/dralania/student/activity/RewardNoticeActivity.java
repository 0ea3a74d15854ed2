/*
 * Shows a fixed rules page: initView sets the title and loads a remote page into the WebView, and
 * the back button finishes the activity.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;

public class RewardNoticeActivity extends BaseActivity implements View.OnClickListener{
	private WebView webView;
	private Button btnBack;
	private TextView txtTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_notice);
		initView();
		registerListener();
	}
	private void initView() {
		btnBack=(Button) findViewById(R.id.titlebar_with_back_btn_back);
		webView=(WebView) findViewById(R.id.activity_reward_notice_webView);
		txtTitle=(TextView) findViewById(R.id.titlebar_with_back_txt_title);
		txtTitle.setText("返现活动规则");
		// The page loads with no WebView settings changed and no WebViewClient set.
		webView.loadUrl("http://cms.dralania.com/App/Activity/02/cash.html");
	}
	private void registerListener() {
		btnBack.setOnClickListener(this);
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
}
