/*
 * Collects comment text and hands it off as a bus event instead of sending it itself. initialize
 * reads markId, the optional prefill text and the checkbox flag from extras, registers on the bus
 * and opens the keyboard a moment later. The send button is enabled only while there is text.
 * sendBT sends users who are not logged in to the login screen and retries after login. Otherwise
 * it posts event 281 with markId and content and closes; the login bus event also triggers sendBT.
 */
package com.talrolor.xxtt;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.talrolor.model.BusEvent;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.SoftInputUtils;
import com.talrolor.xxtt.base.BaseActivity;
import com.talrolor.xxtt.sdkclass.XXTTJieGsxUtil;
import com.talrolor.xxtt.view.CustomEdittext;

public class XXTT_SendCommentActivity extends BaseActivity {

	private View back_view;
	private boolean isshowSelect;
	private long markId;
	private String initTextStr;
	private CustomEdittext sendText;
	private TextView sendBt;
	private LinearLayout comment_with_to_article_ll;
	private ImageButton select;


	@Override
	protected void onCreate(Bundle savedInstanceState, String TAG) {
		setContentView(R.layout.xxtt_toutiao_send_comment_activity, false, false, false);

	}

	@Override
	protected void initView() {
		sendText = (CustomEdittext) findViewById(R.id.send_text);
		sendBt = (TextView) findViewById(R.id.send_bt);
		comment_with_to_article_ll = (LinearLayout) findViewById(R.id.comment_with_to_article_ll);
		select = (ImageButton) findViewById(R.id.select);
		back_view = findViewById(R.id.back_view);
	}

	@Override
	protected void initialize() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Registered here and unregistered in onDestroy, so loginSubcribe gets events only while
		// this screen exists.
		ToutiaoApplication.bus.register(this);
		Bundle bundle = getIntent().getExtras();
		isshowSelect = bundle.getBoolean("isshowSelect");
		markId = bundle.getLong("markId");
		initTextStr = bundle.getString("initTextStr");
		if (isshowSelect) {
			comment_with_to_article_ll.setVisibility(View.VISIBLE);
		} else {
			comment_with_to_article_ll.setVisibility(View.GONE);
		}

		// Focus and the soft keyboard are requested 200 ms later, not during initialize.
		sendText.postDelayed(new Runnable() {
			@Override
			public void run() {
				sendText.setFocusable(true);
				sendText.setFocusableInTouchMode(true);
				sendText.requestFocus();
				SoftInputUtils.showSoftInput(mContext, sendText);
			}
		}, 200);

		// Sets the starting button state from the prefill. This check does not trim, so a prefill
		// of only spaces enables the button, yet sendBT trims it and sends nothing.
		if (TextUtils.isEmpty(initTextStr)) {
			sendBt.setEnabled(false);
		} else {
			sendText.setText(initTextStr);
			sendBt.setEnabled(true);
		}
	}

	@Subscribe
	public void loginSubcribe(BusEvent busEvent) {
		switch (busEvent.getWhat()) {
			// Event 268435715 retries the send; sendBT checks the user again, so with still no
			// user it shows the login prompt again.
			case 268435715:
				sendBT();
				break;

			default:
				break;
		}
	}

	private void addTextCHange() {
		sendText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// Trims before checking, so typing only spaces keeps the button disabled.
				if (TextUtils.isEmpty(sendText.getText().toString().trim())) {
					sendBt.setEnabled(false);
				} else {
					sendBt.setEnabled(true);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	@Override
	protected void initClickListener() {
		addTextCHange();
		sendBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendBT();
			}
		});

		back_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoftInputUtils.hideSoftInput(mContext, sendText);
				finish();
			}
		});
	}

	@Override
	protected void onClickRightLayout() {

	}

	@Override
	protected void initHttpListener() {

	}

	private void sendBT() {
		if (null == ToutiaoApplication.user) {
			CustomeToast.showIMAGEToastNoRepeat(mContext, "请先登录");
			// The afterLogin callback calls sendBT again, which re-checks the user and reads the
			// text as it is at that time.
			ActivityJumper.intoLoginActivity(mContext, new XXTTJieGsxUtil.AfterLoginListener() {

				@Override
				public void afterLogin() {
					sendBT();
				}
			});
		} else {
			String str = sendText.getText().toString().trim();
			// When the trimmed text is empty nothing is posted and the screen stays open.
			if (!TextUtils.isEmpty(str)) {
				// Receivers find the target in "markId" and the trimmed text in "content" of the
				// attached Bundle.
				BusEvent busEvent = new BusEvent(281);
				Bundle bundle = new Bundle();
				bundle.putLong("markId", markId);
				bundle.putString("content", str);
				busEvent.setData(bundle);
				ToutiaoApplication.bus.post(busEvent);
				finish();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ToutiaoApplication.bus.unregister(this);
	}

	@Override
	public void finish() {
		// Hides the keyboard on every way out: after sending, from the back view, or through any
		// other finish call.
		SoftInputUtils.hideSoftInput(mContext, sendText);
		super.finish();
	}

}
