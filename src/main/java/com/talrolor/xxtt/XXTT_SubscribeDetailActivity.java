/*
 * Extends the ToutiaoWebview page for the "XxhIntosItemView" entry. It points url at the
 * subscription detail H5 page for sourceId, asks the presenter for detail data and shows a
 * subscribe button. The presenter drives the button through setSubscribe and setNoSubscribe and
 * fills the share fields through setData. A tap with no logged-in user sets isLoginSuccess and
 * shows a dialog, and the next login bus event then carries out that pending toggle once.
 */
package com.talrolor.xxtt;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.talrolor.api.common.Constants;
import com.talrolor.model.BusEvent;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.uTils;
import com.talrolor.xxtt.contract.XXTTStudyMarkDetailContract;
import com.talrolor.xxtt.presenter.XXTTStudyMarkDetailPresenter;

public class XXTT_SubscribeDetailActivity extends ToutiaoWebview implements XXTTStudyMarkDetailContract.view {

	private TextView tvSubscribe;

	private XXTTStudyMarkDetailContract.presenter mPresenter;

	private int sourceId;
	private boolean isLoginSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered after super.onCreate and unregistered in onDestroy.
		ToutiaoApplication.bus.register(this);
	}

	@Override
	protected void entryDeal(String id) {
		super.entryDeal(id);
		switch (id) {
			case "XxhIntosItemView":
				setRightImg(R.drawable.ic_more_webview);
				subscribeMark();
				break;

			default:
				break;
		}
	}

	private void subscribeMark() {
		sourceId = getIntent().getIntExtra("sourceId", 0);
		// A missing extra gives 0; for sourceId 15 the url ends in
		// "app/subDetail.html?sourceId=15".
		url = Constants.H5_URL + "app/subDetail.html?sourceId=" + sourceId;
		MyLog.i(TAG, url);
		mPresenter = new XXTTStudyMarkDetailPresenter(this, this);
		mPresenter.httpGetXxhDetail(sourceId);
		findViewById(R.id.line).setVisibility(View.GONE);
		tvSubscribe = (TextView) findViewById(R.id.sub_tv);
		tvSubscribe.setVisibility(View.VISIBLE);
		tvSubscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (null == ToutiaoApplication.user) {
					isLoginSuccess = true;
					uTils.shouDelDialog(XXTT_SubscribeDetailActivity.this, 0);
				} else {
					// The button text decides the direction: the label set by setNoSubscribe
					// passes true, any other text passes false.
					mPresenter.setSubscribeState("订阅".equals(tvSubscribe.getText().toString()));
				}
			}
		});
	}

	@Subscribe
	public void LoginSuccess(BusEvent busEvent) {
		// Another instance that already handled this event object stamped its data with TAG, so
		// this one skips it and the toggle runs only once.
		if (TAG.equals(busEvent.getData())) {
			return;
		}
		switch (busEvent.getWhat()) {
			case 278:
				// The presenter exists only after subscribeMark ran for the subscription entry.
				if (mPresenter != null) {
					mPresenter.httpGetXxhDetail(sourceId);
				}
				break;
			case 268435715:
				// Acts only when a tap without login set the flag. Clearing it first means later
				// login events do not toggle again.
				if (isLoginSuccess) {
					isLoginSuccess = false;
					mPresenter.setSubscribeState("订阅".equals(tvSubscribe.getText().toString()));
					busEvent.setData(TAG);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void setSubscribe() {
		tvSubscribe.setText("已订阅");
		tvSubscribe.setTextColor(getResources().getColor(R.color.study_mark_list_subscribed));
		tvSubscribe.setBackgroundResource(R.drawable.bg_subscribe_subcribed);
	}

	@Override
	public void setNoSubscribe() {
		tvSubscribe.setText("订阅");
		tvSubscribe.setTextColor(getResources().getColor(R.color.textcolor_normal));
		tvSubscribe.setBackgroundResource(R.drawable.bg_subscribe_unsubcribed_222);
	}

	@Override
	public void setData(String coverUrl, String title, String introText, String shareUrl) {
		// Stores the values in fields inherited from ToutiaoWebview rather than fields of this
		// class.
		this.coverUrl = coverUrl;
		this.title = title;
		this.introText = introText;
		this.shareUrl = shareUrl;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ToutiaoApplication.bus.unregister(this);
	}
}
