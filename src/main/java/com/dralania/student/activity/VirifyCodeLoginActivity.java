/*
 * Signs a student in with a phone number and a one-time code, and registers the number instead
 * when the last code request said it is not yet a member. The text watchers and the counter
 * callback decide which buttons are enabled. A code request sends the country prefix plus the
 * phone to AuthApi.sendSmsCode, and its success sets the static isMember. The login button then
 * calls loginBySMS or studentRegister, and both success paths run loginSuccess and finish. The
 * 60-second NewRegisterCounter is shared by the get-code click, the send-failure handler, the
 * graphical-code dialog and onfinish.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.UmengAgent;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.dialog.GraphCodeDialog;
import com.dralania.student.login.NewRegisterActivity;
import com.dralania.student.model.CommentModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.NewRegisterCounter;
import com.dralania.student.util.ProcessDialogUtil;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NewTitleBarView;
import com.dralania.student.webview.MyWebViewActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class VirifyCodeLoginActivity extends BaseActivity implements
		View.OnClickListener, NewRegisterCounter.OnButtonColorListener {

	private NewTitleBarView titleBar;
	private TextView txtInter;
	private TextView txtMessLogin, txtGetVoiceCode;
	private EditText editPhone, editPw;
	private Button btnLogin, btnGetCode;

	/**
	 * Index of the chosen country, sent to ChooseCountryActivity and replaced by the one it
	 * returns under request code 3.
	 */
	private String position = "0";
	/**
	 * Country prefix from the picker, prepended to the phone for code requests, login and registration.
	 * With "+86" and "13800000000" the sent number is "+8613800000000". Before any pick it is
	 * empty, so only the typed digits are sent.
	 */
	private String value = "";

	/**
	 * Set from the registerd flag of each successful code send. It stays false until one succeeds,
	 * so the login button registers the number rather than logging in. Being static, it keeps its
	 * last value across instances of this screen.
	 */
	public static boolean isMember = false;

	/**
	 * Created lazily on the first get-code tap or after a graphical-code send. Null means no
	 * countdown has ever run, which the button-state checks treat as the first branch.
	 */
	private NewRegisterCounter counter = null;
	// 进度条对话框
	private com.dralania.student.util.ProcessDialogUtil dialog;
	/**
	 * Used only by the back button, to hide the keyboard before closing.
	 */
	InputMethodManager imm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_virifycode_login_new);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		registerListener();
	}

	private void initView() {

		titleBar = (NewTitleBarView) findViewById(R.id.activity_virifycode_login_new_titleBar);
		txtInter = (TextView) findViewById(R.id.activity_virifycode_login_new_txt_inter);
		txtMessLogin = (TextView) findViewById(R.id.activity_virifycode_login_new_txt_pw_login);
		txtGetVoiceCode = (TextView) findViewById(R.id.activity_virifycode_login_new_txt_getVoiceCode);
		editPhone = (EditText) findViewById(R.id.activity_virifycode_login_new_edit_phone);
		editPw = (EditText) findViewById(R.id.activity_virifycode_login_new_edit_pw);
		btnLogin = (Button) findViewById(R.id.activity_virifycode_login_new_btn_login);
		btnGetCode = (Button) findViewById(R.id.activity_virifycode_login_new_btn_getCode);
		// Both listeners passed here are this activity, whose onClick handles the title bar's back
		// and right-text ids.
		titleBar.setCustemView("短信验证登录", "注册", true, this, this);
	}

	private void registerListener() {

		btnGetCode.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		txtInter.setOnClickListener(this);
		txtGetVoiceCode.setOnClickListener(this);
		txtMessLogin.setOnClickListener(this);

		editPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				checkBtnLogin();
				// Seven characters is the threshold for a usable phone. A running countdown greys
				// only the get-code button and leaves voice enabled. With six digits both are
				// disabled whatever the counter state. Typing a seventh digit while the counter
				// runs gives a grey get-code and a blue voice link.
				if (s.toString().length() >= 7 && counter == null) {
					btnGetCode.setTextColor(getResources().getColor(
							R.color.orange_n));
					btnGetCode.setEnabled(true);
					txtGetVoiceCode.setTextColor(getResources().getColor(
							R.color.blue_n));
					txtGetVoiceCode.setEnabled(true);
				} else if (s.toString().length() >= 7 && counter != null
						&& counter.isRunning()) {
					btnGetCode.setTextColor(getResources().getColor(
							R.color.gray_400_n));
					btnGetCode.setEnabled(false);
					txtGetVoiceCode.setTextColor(getResources().getColor(
							R.color.blue_n));
					txtGetVoiceCode.setEnabled(true);
				} else if (s.toString().length() >= 7 && counter != null
						&& !counter.isRunning()) {
					btnGetCode.setTextColor(getResources().getColor(
							R.color.orange_n));
					btnGetCode.setEnabled(true);
					txtGetVoiceCode.setTextColor(getResources().getColor(
							R.color.blue_n));
					txtGetVoiceCode.setEnabled(true);
				} else {
					btnGetCode.setTextColor(getResources().getColor(
							R.color.gray_400_n));
					btnGetCode.setEnabled(false);
					txtGetVoiceCode.setTextColor(getResources().getColor(
							R.color.gray_400_n));
					txtGetVoiceCode.setEnabled(false);
				}
			}
		});

		editPw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				checkBtnLogin();
			}
		});
	}

	/**
	 * Login needs at least seven phone characters and any code text. A six-digit phone with code
	 * "1234" keeps the button disabled.
	 */
	private void checkBtnLogin() {
		if (editPhone.getText().length() >= 7&&editPw.getText().length() >0) {
			btnLogin.setEnabled(true);
			btnLogin.setTextColor(getResources().getColor(R.color.white));
		} else {
			btnLogin.setEnabled(false);
			btnLogin.setTextColor(getResources().getColor(R.color.orange_200_n));

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择国家地区
		case R.id.activity_virifycode_login_new_txt_inter: {
			Intent intent = new Intent(this, ChooseCountryActivity.class);
			intent.putExtra("COUNTRY_CODE", txtInter.getText().toString()
					.trim());
			intent.putExtra("position", position);
			startActivityForResult(intent, 3);
		}
			break;

		// 获取验证码
		case R.id.activity_virifycode_login_new_btn_getCode:
			// The countdown starts before the request goes out. If a text-code send fails,
			// onFailed stops it so the button can be used again.
			if (counter == null) {
				counter = new NewRegisterCounter(60 * 1000, 1000, btnGetCode,
						this);
			}
			if (!counter.isRunning()) {
				counter.startTime();
			}
			// A null voice argument means a text code. The voice dialog passes "1".
			newGetCode(null);
			break;

		// 登录
		case R.id.activity_virifycode_login_new_btn_login:
			// The progress dialog is created once and shown here. Each success and failure
			// callback of the chosen call dismisses it.
			if (dialog == null) {
				dialog = new ProcessDialogUtil();
			}
			dialog.showProcessDialog(this);
			// Which call runs depends on the last code send, so tapping login before any
			// successful send always goes to registration.
			if (isMember) {
				LoginBySms();
			} else {
				normalRegister();
			}
			break;
		// 密码登录
		case R.id.activity_virifycode_login_new_txt_pw_login:
			// Only logs the event and closes this screen.
			UmengAgent.onEvent(this, "pwLoginClick");
			finish();
			break;

		// 获取语音验证码
		case R.id.activity_virifycode_login_new_txt_getVoiceCode: {
			final DialogUtils dialog = new DialogUtils(
					VirifyCodeLoginActivity.this, R.style.MyTheme_Dialog);
			dialog.show();
			dialog.initCustemView("获取语音验证码", "验证码将以电话形式通知您", null, null , "取消", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();					
				}
			}, "确定", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();	
					// A voice request does not touch the countdown, so the get-code button keeps
					// its current state.
					newGetCode("1");
				}
			});
		}
			break;

		case R.id.view_titlebar_new_view_back:
			// Hides the keyboard if the input method is active, before the screen closes.
			if( imm.isActive()){
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
			finish();
			break;
		// 注册按钮
		case R.id.view_titlebar_new_txt_right:
			UmengAgent.onEvent(this, "registerClick");
			Intent registerIntent = new Intent(this, NewRegisterActivity.class);
			// Request code 2: a RESULT_OK from registration closes this screen as well.
			startActivityForResult(registerIntent, 2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("VirifyCodeLoginActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("VirifyCodeLoginActivity");
	}

	/**
	 * Sends the prefixed phone and the entered code, together with the cached push ids and the
	 * constant push status. On success it refreshes the index, logs the event and runs the same
	 * loginSuccess as the SMS login.
	 */
	private void normalRegister() {
		AuthApi.studentRegister(this, UserHolderUtil.getUserHolder(this)
				.getAutoAuth(), value + editPhone.getText().toString(), null,
				null, editPw.getText().toString(), null, AppCacheHolder
						.getAppCacheHolder(this).getValueForKey(
								"BAIDU_PUSH_UID"),
				AppCacheHolder.getAppCacheHolder(this).getValueForKey(
						"BAIDU_PUSH_CID"),
				Constants.BAIDU_PUSH_STATUS, "1", new ApiListener() {

					@Override
					public void onSuccess(Object obj, String result) {
						ResultModel model = (ResultModel) obj;

						if (dialog != null) {
							dialog.dismissProcessDialog();
						}

						MyEventBusType questionBusType = new MyEventBusType(
								MyEventBusType.REFRESH_INDEX);
						// Posted sticky, so subscribers that register after this screen closes
						// still receive the refresh request.
						EventBus.getDefault().postSticky(questionBusType);
						UmengAgent.onEvent(VirifyCodeLoginActivity.this,
								"codeSuccess");
						loginSuccess(model);
						finish();
					}

					@Override
					public void onFailed(int result, String info) {
						if (dialog != null) {
							dialog.dismissProcessDialog();
						}
						showCustemShortToast(info);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes: 2 is registration, 3 is the country picker, and 6 forwards RESULT_OK to
		// this activity's caller.
		switch (requestCode) {

		case 2:
			// 注册成功
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;

		case 3:
			// 选择地区
			if (resultCode == RESULT_OK) {
				// On RESULT_OK the picker's extras carry a CommentModel under countryCode and a
				// position string.
				CommentModel model = (CommentModel) data.getExtras()
						.getSerializable("countryCode");
				txtInter.setText((model.code.toString()));
				value = model.value;
				position = data.getStringExtra("position");

				// The voice link shows for "+86" or an empty prefix and hides for any other. For
				// example, "+1" hides it and "+86" shows it.
				if (!TextUtils.isEmpty(value)) {
					if (value.equals("+86")) {
						txtGetVoiceCode.setVisibility(View.VISIBLE);
					} else {
						txtGetVoiceCode.setVisibility(View.GONE);
					}
				} else {
					txtGetVoiceCode.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 6:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}

	/**
	 * 发送验证码
	 */
	private void newGetCode(final String voice) {
		// The purpose string is "login". The voice argument is null for a text code and "1" for a
		// phone call.
		AuthApi.sendSmsCode(this, UserHolderUtil.getUserHolder(this)
				.getAutoAuth(), value + editPhone.getText().toString(),
				"login", voice, null, new ApiListener() {

					@Override
					public void onFailed(int result, String info) {
						// Only text requests stop the countdown on failure, by calling the
						// counter's finish and then cancel. Voice requests never started it.
						if (voice == null) {
							if (counter != null) {
								counter.finish();
								counter.cancel();
							}
						}
						switch (result) {
						// For this result a GraphCodeDialog is shown with the same number, purpose
						// and voice flag. For a text code the countdown starts only when that dialog
						// reports a successful send.
						case 1007:
							// The dialog gets the same prefixed phone as the original request,
							// read again from the field at failure time.
							GraphCodeDialog graphDiaog = new GraphCodeDialog(
									VirifyCodeLoginActivity.this,
									R.style.MyTheme_Dialog);
							graphDiaog.show();
							graphDiaog
									.initData(
											VirifyCodeLoginActivity.this,
											UserHolderUtil.getUserHolder(
													VirifyCodeLoginActivity.this)
													.getAutoAuth(),
											value
													+ editPhone.getText()
															.toString(),
											"login",
											voice,
											new GraphCodeDialog.onGraphListener() {

												@Override
												public void onSendSuccess() {
													// A voice request does not start the countdown.
													if (voice != null) {
														return;
													}
													if (counter == null) {
														counter = new NewRegisterCounter(
																60 * 1000,
																1000,
																btnGetCode,
																VirifyCodeLoginActivity.this);
													}
													if (!counter.isRunning()) {
														counter.startTime();
													}
												}
											});
							break;
						default:
							showCustemShortToast(info);
							break;
						}

					}

					@Override
					public void onSuccess(Object obj, String result) {

						ResultModel model = (ResultModel) obj;

						// Every successful send overwrites the membership flag, so the latest
						// number requested decides login versus registration.
						isMember = model.getResult().registerd;

						// A voice value other than "0" shows the calling notice, and text requests
						// show the server's message. With "1" the user sees the calling toast.
						if (voice != null && !voice.equals("0")) {
							showCustemShortToast("电话拨打中,请注意接听哦!");
						} else {
							showCustemShortToast(model.getMessage());
						}
					}
				});
	}

	@Override
	public void onfinish() {
		// Called through OnButtonColorListener by NewRegisterCounter. It repeats the phone
		// watcher's four branches, so the buttons match the current phone length and counter state
		// when the countdown ends.
		if (editPhone.getText().toString().length() >= 7 && counter == null) {
			btnGetCode.setTextColor(getResources().getColor(R.color.orange_n));
			btnGetCode.setEnabled(true);
			txtGetVoiceCode
					.setTextColor(getResources().getColor(R.color.blue_n));
			txtGetVoiceCode.setEnabled(true);
		} else if (editPhone.getText().toString().length() >= 7
				&& counter != null && counter.isRunning()) {
			btnGetCode.setTextColor(getResources().getColor(R.color.gray_400_n));
			btnGetCode.setEnabled(false);
			txtGetVoiceCode
					.setTextColor(getResources().getColor(R.color.blue_n));
			txtGetVoiceCode.setEnabled(true);
		} else if (editPhone.getText().toString().length() >= 7
				&& counter != null && !counter.isRunning()) {
			btnGetCode.setTextColor(getResources().getColor(R.color.orange_n));
			btnGetCode.setEnabled(true);
			txtGetVoiceCode
					.setTextColor(getResources().getColor(R.color.blue_n));
			txtGetVoiceCode.setEnabled(true);
		} else {
			btnGetCode.setTextColor(getResources().getColor(R.color.gray_400_n));
			btnGetCode.setEnabled(false);
			txtGetVoiceCode.setTextColor(getResources().getColor(
					R.color.gray_400_n));
			txtGetVoiceCode.setEnabled(false);
		}
	}

	/**
	 * Saves the user, auth token and IM token first. The cookie and the push-token call then read
	 * the auth value back from the holder after that save. It also marks RESULT_OK for the caller
	 * and dismisses the progress dialog. Callers finish the screen themselves.
	 */
	private void loginSuccess(ResultModel model) {

		UserHolderUtil.getUserHolder(this).saveUser(
				model.getResult().user, model.getResult().auth_token,
				model.getResult().im_token);

		// Opens a web page when the server attached a login activity. Otherwise this step is
		// skipped.
		if (model.getResult().login_activity != null) {
			hasLoginActivity(model);
		}

		CookieManager cookieManager = CookieManager.getInstance();
		String url = ".student-app.example";
		// The AUTH_TOKEN cookie is set for this domain so WebView pages opened later send the
		// saved auth value.
		cookieManager.setCookie(url, "AUTH_TOKEN="
				+ UserHolderUtil.getUserHolder(this).getAutoAuth());
		setResult(RESULT_OK);

		// Reports the cached push token under the saved auth value.
		AuthApi.sendPushToken(this, UserHolderUtil.getUserHolder(this)
				.getAutoAuth(), AppCacheHolder.getAppCacheHolder(this)
				.getValueForKey("IXINTUI_TOKEN"));

		if (dialog != null) {
			dialog.dismissProcessDialog();
		}
	}

	/**
	 * 打开登录活动页面
	 */
	private void hasLoginActivity(ResultModel model) {
		// Opens the login activity's URL in the in-app web view.
		Intent intent = new Intent(this, MyWebViewActivity.class);
		intent.putExtra("URL", model.getResult()
				.login_activity.url);
		startActivity(intent);
	}

	/**
	 * 短信验证登录
	 */
	private void LoginBySms() {
		// Sends the prefixed phone, the entered code and the cached push ids. It is used only when
		// the last code send reported the number as registered.
		AuthApi.loginBySMS(this, UserHolderUtil.getUserHolder(this)
				.getAutoAuth(), value + editPhone.getText().toString(), editPw
				.getText().toString(), AppCacheHolder.getAppCacheHolder(this)
				.getValueForKey("BAIDU_PUSH_UID"),
				AppCacheHolder.getAppCacheHolder(this).getValueForKey(
						"BAIDU_PUSH_CID"),
				Constants.BAIDU_PUSH_STATUS, new ApiListener() {

					@Override
					public void onSuccess(Object obj, String result) {
						ResultModel model = (ResultModel) obj;
						// loginSuccess already dismisses the progress dialog and sets RESULT_OK,
						// so only finish remains here.
						loginSuccess(model);
						finish();
					}

					@Override
					public void onFailed(int result, String info) {
						showCustemShortToast(info);
						if (dialog != null) {
							dialog.dismissProcessDialog();
						}
					}
				});
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so its ticks stop with the screen.
		if (counter != null) {
			counter.cancel();
		}
		
	}
}
