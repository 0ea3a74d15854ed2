/*
 * Implements the feedback screen, where every control sends its clicks to one onClick that
 * switches on the view id. The entries open the FAQ screen, a group page, the violation report, an
 * online support chat (login required), the phone dialer, or submit the form. getCustomerTel runs
 * once in onCreate and fills tel_number asynchronously. The dial action reads tel_number and falls
 * back to the R.string.serviceTel resource while it is still unset. Submitting requires a content
 * field and a contact field and sends both with the carrier and network type.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.User;
import com.valravia.social.common.IntentCommonBuilder;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.api.ThirdCallApi;
import com.dralania.student.chat.AutomaticCustomerActivity;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.common.Constants;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.NetworkStatusUtil;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;

/**
 * 问题反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
	private Button btnSend;

	private LinearLayout llProblem;
	private LinearLayout llKefu;
	private LinearLayout llPhoneCall;
	private LinearLayout llSocial;

	private EditText editContact;
	private EditText editContent;

	private TextView txtCount;
	/**
	 * Stays null until getCustomerTel succeeds with a non-empty number. A failed or empty response
	 * leaves the resource number in use.
	 */
	private String tel_number;
	private RelativeLayout rlComplain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		initView();

		registerListener();

		getCustomerTel();
	}

	private void initView(){
		findViewById(R.id.activity_feedback_txt_title).setFocusable(true);
		btnBack = (Button) findViewById(R.id.activity_feedback_btn_back);
		btnSend = (Button) findViewById(R.id.activity_feedback_btn_send);

		llProblem = (LinearLayout) findViewById(R.id.activity_feedback_ll_problem);
		llKefu = (LinearLayout) findViewById(R.id.activity_feedback_ll_kefu);
		llPhoneCall = (LinearLayout) findViewById(R.id.activity_feedback_ll_phoneCall);
		llSocial = (LinearLayout) findViewById(R.id.activity_feedback_ll_social);

		editContact = (EditText) findViewById(R.id.activity_feedback_edit_contact);
		editContent = (EditText) findViewById(R.id.activity_feedback_edit_content);

		txtCount = (TextView) findViewById(R.id.activity_feedback_txt_count);
		rlComplain = (RelativeLayout) findViewById(R.id.activity_feedback_rl_complain);
		editContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only shows the character count over a fixed 255; for example, "abc" shows
				// "3/255". Nothing here limits or trims the input.
				txtCount.setText(s.toString().length() + "/255");
			}
		});
	}

	private void registerListener(){
		btnBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		llSocial.setOnClickListener(this);
		llProblem.setOnClickListener(this);
		llKefu.setOnClickListener(this);
		llPhoneCall.setOnClickListener(this);
		rlComplain.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_feedback_btn_back:
			finish();
			break;
		case R.id.activity_feedback_ll_problem://常见问题
			Intent problemIntent = new Intent(FeedbackActivity.this, AutomaticCustomerActivity.class);
			startActivity(problemIntent);
			break;
		case R.id.activity_feedback_ll_social://朋友圈
			Intent intent = IntentCommonBuilder.getGroupHomeIntent(Constants.GROUP_ID);
			startActivity(intent);
			break;
		case R.id.activity_feedback_rl_complain:
			UmengAgent.onEvent(this, "Violation_complaintclick");
			ReportViolationActivity.start(this);
			break;
		case R.id.activity_feedback_ll_kefu://在线客服
			// When logged in, the chat opens only if a support waiter is available; a null waiter
			// means the click does nothing. When not logged in, the login screen opens and the
			// chat is not retried afterwards.
			if (UserHolderUtil.getUserHolder(this).checkLogin()) {
				Intent kefuIntent = new Intent(FeedbackActivity.this, NewChatActivity.class);
				User kefu = BJIMManager.getInstance().getCustomWaiter();
				if (kefu != null) {
					kefuIntent.putExtra("USER_ID", kefu.getUser_id());
					kefuIntent.putExtra("USER_ROLE", IMConstants.IMMessageUserRole.KEFU.value());
					startActivity(kefuIntent);
				}
			} else {
				Intent loginIntent = new Intent(FeedbackActivity.this, NewLoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.activity_feedback_ll_phoneCall://电话客服
			// DIAL opens the dialer with the number filled in rather than placing the call. Any
			// exception from starting it, such as having no dialer app, is swallowed and the click
			// does nothing.
			try {
				if (TextUtils.isEmpty(tel_number)) {
					Intent phoneIntent =  new Intent("android.intent.action.DIAL", Uri.parse("tel:" + getResources().getString(R.string.serviceTel)));
					phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(phoneIntent);
				} else {
					Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel_number));
					phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(phoneIntent);
				}
			} catch (Exception e) {
			}
			break;
		case R.id.activity_feedback_btn_send://提交
			// Content is checked before contact, and both are trimmed, so whitespace-only input
			// counts as empty. return rather than break ends onClick before the request is sent.
			if (TextUtils.isEmpty(editContent.getText().toString().trim())) {
				showToast("请输入反馈内容");
				return;
			}
			if (TextUtils.isEmpty(editContact.getText().toString().trim())) {
				showToast("请输入联系方式");
				return;
			}

			// Sends the trimmed texts with the carrier name and network type. On success, the
			// server's message is shown and the screen closes. On failure, the screen stays open
			// with the text intact so the user can resend.
			AuthApi.feedback(this,
					UserHolderUtil.getUserHolder(this).getAutoAuth(),
					editContent.getText().toString().trim(),
					editContact.getText().toString().trim(),
					NetworkStatusUtil.getProvidersName(this),
					NetworkStatusUtil.getNetworkTypeName(this),
					new ApiListener() {
						@Override
						public void onSuccess(Object obj, String rawData) {
							ResultModel model = (ResultModel) obj;
							showToast(model.message);
							finish();
						}

						@Override
						public void onFailed(int errorCode, String msg) {
							showToast(msg);
						}
					});
			break;
		}
	}

	private void getCustomerTel() {
		// Failures are ignored and leave tel_number as it was. Success reads resultModel.result
		// directly and keeps the number only if it is non-empty.
		ThirdCallApi.getCustomerTel(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), new ApiListener() {
			@Override
			public void onSuccess(Object obj, String rawData) {
				ResultModel resultModel = (ResultModel) obj;
				if (!TextUtils.isEmpty(resultModel.result.tel_number)) {
					tel_number = resultModel.result.tel_number;
				}
			}
			@Override
			public void onFailed(int errorCode, String msg) {

			}
		});
	}
}
