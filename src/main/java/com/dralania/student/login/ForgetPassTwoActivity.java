/*
 * Second step of password recovery. It takes a new password and a verification code for the number
 * built as value plus mobileNum from the intent, and submits them through AuthApi.forgetPassword.
 * The resend countdown starts when the screen opens. Tapping the get-code button, or confirming
 * the voice-code dialog, calls newGetCode, which asks for an SMS or voice code depending on the
 * voice field and restarts the countdown on success. A 1007 failure opens an image-code dialog
 * instead of a toast. After a successful reset the activity returns RESULT_OK and closes.
 */
package com.dralania.student.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.dialog.GraphCodeDialog;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyCount;
import com.dralania.student.util.UserHolderUtil;

public class ForgetPassTwoActivity extends BaseActivity implements View.OnClickListener {
	private Button btnBack;
	private TextView txtTitle;
	private EditText editNewPass; // 新密码
	private EditText editVirifyCode; // 验证码
	private Button btnGetVirifyCode;
	private Button btnDone; // 完成
	private TextWatcher txtWatch;
	/**
	 * With matches() this accepts, for example, "abc123!" (7 characters) but rejects "abc12" (5)
	 * and any string longer than 20.
	 */
	private String checkPassword = "^[a-zA-Z0-9~!@#$%^&*()\\-=+{}\\[\\];:\"'<>,./?\\|_]{6,20}"; // 密码格式
	private MyCount myTimer;
	private TextView txtPhoneVirifyCode; // 语音验证码

	private String value = "";
	private String mobileNum = "";
	/**
	 * Only the voice dialog's confirm button sets this to "1", and both newGetCode callbacks reset
	 * it to null.
	 */
	private String voice = null; // 是否语音 null 为短信验证码 1为语音验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pass_two);

		initView();
		registerListener();
	}

	private void initView() {
		// value is prepended directly to mobileNum, with no separator, in every request below.
		value = getIntent().getStringExtra("value");
		mobileNum = getIntent().getStringExtra("mobileNum");

		btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
		txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
		txtTitle.setText("找回密码");

		editNewPass = (EditText) findViewById(R.id.activity_forget_pass_two_edit_newPass);
		editVirifyCode = (EditText) findViewById(R.id.activity_forget_pass_two_edit_virifyCode);
		btnGetVirifyCode = (Button) findViewById(R.id.activity_forget_pass_two_btn_getCode);
		btnDone = (Button) findViewById(R.id.activity_forget_pass_two_btn_done);

		txtPhoneVirifyCode = (TextView) findViewById(R.id.activity_forget_pass_two_txt_phoneVirifyCode);

		// The countdown runs from the moment the screen opens, before this screen has sent any
		// code request.
		startMyCounter();

		initWatcher();
		editNewPass.addTextChangedListener(txtWatch);

		// 判断地区来显示电话验证码
		if (!TextUtils.isEmpty(value)) {
			if (value.equals("+86")) {
				txtPhoneVirifyCode.setVisibility(View.VISIBLE);
			} else {
				txtPhoneVirifyCode.setVisibility(View.GONE);
			}
		} else {
			txtPhoneVirifyCode.setVisibility(View.VISIBLE);
		}
	}

	private void startMyCounter() {
		// One MyCount is created and reused, so a later send restarts the same timer instead of
		// running a second one; it lasts 60,000 ms and ticks every 1,000 ms.
		if (myTimer == null) {
			myTimer = new MyCount(60 * 1000L, 1000L, btnGetVirifyCode);
		}
		myTimer.start();
	}

	private void initWatcher() {
		txtWatch = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Six matches the pattern's minimum length. A password over 20 characters still
				// makes the button clickable but fails the pattern check on submit.
				if (s.toString().length() >= 6) {
					btnDone.setClickable(true);
					btnDone.setBackgroundResource(R.drawable.style_btn_login);
				} else {
					btnDone.setClickable(false);
					btnDone.setBackgroundResource(R.drawable.shape_circle_corner_transparent_orange);
				}
			}
		};
	}

	private void registerListener() {
		btnBack.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		btnGetVirifyCode.setOnClickListener(this);
		txtPhoneVirifyCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_with_back_btn_back:
			finish();
			break;
		case R.id.activity_forget_pass_two_btn_getCode:
			newGetCode();
			break;
		case R.id.activity_forget_pass_two_btn_done:
			// matches() must cover the whole text as typed, which is what is sent: 6 to 20
			// characters from the listed letters, digits and symbols.
			if (!editNewPass.getText().toString().matches(checkPassword)) {
				showToast("请输入6~20位由数字字母组合的新密码");
				return ;
			}
			// Both callbacks dismiss this progress dialog before showing their toast.
			showProgressDialog();
			AuthApi.forgetPassword(this, UserHolderUtil.getUserHolder(this)
					.getAutoAuth(), value + mobileNum, editNewPass.getText()
					.toString(), editVirifyCode.getText()
					.toString(), new ApiListener() {
				@Override
				public void onSuccess(Object obj, String result) {
					dismissProgressDialog();
					ResultModel resultModel = (ResultModel) obj;
					showToast(resultModel.message);
					// The result code lets the calling screen react to a completed reset before
					// this activity closes.
					setResult(RESULT_OK);
					finish();
				}
				@Override
				public void onFailed(int result, String info) {
					dismissProgressDialog();
					showToast(info);
				}

			});
			break;
		case R.id.activity_forget_pass_two_txt_phoneVirifyCode:
			final DialogUtils dialog = new DialogUtils(this, R.style.MyTheme_Dialog);
			dialog.show();
			dialog.initCustemView("获取语音验证码", "验证码将以电话形式通知您", null, null, "取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			}, "确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// voice must be set before newGetCode runs, because the request reads the
					// field when it is built.
					voice = "1";
					newGetCode();
				}
			});
			break;
		default:
			break;
		}
	}

	private void newGetCode() {
		AuthApi.sendSmsCode(this,
				UserHolderUtil.getUserHolder(this).getAutoAuth(), value + mobileNum, "forget_password",
				voice, null, new ApiListener() {
					@Override
					public void onSuccess(Object obj, String result) {
						startMyCounter();
						ResultModel resultModel = (ResultModel) obj;
						// A voice value of "0" gets the server message, the same as SMS, and only
						// other non-null values get the phone-call notice.
						if (voice != null && !voice.equals("0")) {
							showToast("电话拨打中,请注意接听哦!");
						} else {
							showToast(resultModel.message);
						}
						// Cleared after each send attempt, so the next plain button tap asks for
						// SMS again.
						voice = null;
					}

					@Override
					public void onFailed(int result, String info) {
						switch (result) {
						case 1007:
							// 需要图形验证码
							GraphCodeDialog graphDiaog = new GraphCodeDialog(ForgetPassTwoActivity.this, R.style.MyTheme_Dialog);
							graphDiaog.show();
							graphDiaog.initData(ForgetPassTwoActivity.this, UserHolderUtil.getUserHolder(ForgetPassTwoActivity.this).getAutoAuth(),
									value+mobileNum, "forget_password", voice, new GraphCodeDialog.onGraphListener() {
										@Override
										public void onSendSuccess() {
											// The countdown restarts only when the image-code
											// dialog reports a successful send.
											startMyCounter();
										}

									});
							break;
						default:
							showToast(info);
							break;
						}
						voice = null;
					}
				});

	}

}
