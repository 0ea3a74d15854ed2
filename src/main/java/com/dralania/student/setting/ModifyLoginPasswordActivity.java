/*
 * Lets the signed-in user set a new login password using a verification code sent to their number.
 * A TextWatcher on the password field enables the confirm button from 6 characters. Confirm then
 * requires a 6-character code and a password matching checkPassword before
 * AuthApi.modifyLoginPassword is called, and on success the new password is remembered and the
 * screen closes. getVirifyCode asks for a code by text message, or as a voice call when the
 * confirmation dialog has set voice to "1". A successful send starts the get-code button's
 * countdown.
 */
package com.dralania.student.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.MyCount;
import com.dralania.student.util.UserHolderUtil;

public class ModifyLoginPasswordActivity extends BaseActivity implements OnClickListener {

	private Button btnBack;
	private TextView txtTitle;
	private EditText editVirifyCode;
	private Button btnConfirm;
	private String phone;
	private EditText editPassword;
	private TextWatcher txtWatcher;
	/**
	 * Six to 20 characters drawn from letters, digits and the listed symbols. String.matches needs
	 * the whole text to match, so "abc12" fails, "abc123" passes, and any space fails.
	 */
	private String checkPassword="^[a-zA-Z0-9~!@#$%^&*()\\-=+{}\\[\\];:\"'<>,./?\\|_]{6,20}";
	private TextView txtVoiceCode;
	/**
	 * Null asks for a text-message code; "1" asks for a voice code.
	 */
	private String voice=null;
	private TextView txtPhone;
	/**
	 * Created on the first successful send and reused for each later one.
	 */
	private MyCount codeTimer;
	private Button btnGetCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_login_password);
		// Opens the keyboard on entry; initView gives the code field focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		initView();
		registerListener();
	}
	
	/**
	 * 作用是，当密码达到6位之后，设置按钮的点击事件生效
	 */
	private void initTxtWatcher(){
		txtWatcher =new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Counts the raw length, spaces included. The confirm handler still checks the
				// text against checkPassword.
				if (s.length()>=6) {
					btnConfirm.setClickable(true);
					btnConfirm.setBackgroundResource(R.drawable.style_btn_login);
				}else {
					btnConfirm.setClickable(false);
					btnConfirm.setBackgroundResource(R.drawable.shape_circle_corner_transparent_orange);
				}
			}
		};
	}
	
	private void initView(){
		//当前用户的手机号
		phone = UserHolderUtil.getUserHolder(this).getUser().mobile;
		btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
		btnConfirm = (Button) findViewById(R.id.activity_modify_login_password_btn_confirm);
		btnGetCode = (Button) findViewById(R.id.activity_modify_login_password_btn_getCode);
		txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
		//验证码输入框
		editVirifyCode = (EditText) findViewById(R.id.activity_modify_login_password_edit_virifyCode);
		editVirifyCode.setFocusable(true);
		editVirifyCode.setFocusableInTouchMode(true);
		editVirifyCode.requestFocus();
		//手机号条目
		txtPhone = (TextView) findViewById(R.id.activity_modify_login_password_txt_phone);
		txtPhone.setText(phone);
		txtTitle.setText("修改登录密码");
		//密码
		editPassword = (EditText) findViewById(R.id.activity_modify_login_password_edit_password);
		//语音验证码
		txtVoiceCode = (TextView) findViewById(R.id.activity_modify_login_password_txt_voiceCode);
		// Height is (screen width minus 10dp in pixels) / 30 * 7 in integer maths. For example, at
		// width 1080 and density 3: (1080 - 30) / 30 = 35, and 35 * 7 = 245 px.
		txtVoiceCode.getLayoutParams().height = (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(this, 10.0f))/30*7;
		initTxtWatcher();
		editPassword.addTextChangedListener(txtWatcher);
	}
	
	private void registerListener(){
		btnBack.setOnClickListener(this);
		// setOnClickListener also makes the button clickable, so confirm takes taps before the
		// first edit; the checks in the confirm branch still reject short input.
		btnConfirm.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		txtVoiceCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_with_back_btn_back:
			finish();
			break;
		case R.id.activity_modify_login_password_btn_getCode:
			getVirifyCode();
			break;
		case R.id.activity_modify_login_password_btn_confirm:
			// Only the trimmed length is checked, so any 6 characters pass this step.
			if (editVirifyCode.getText().toString().trim().length()!=6) {
				showToast("请输入正确的验证码");
			}
			else if (!editPassword.getText().toString().matches(checkPassword)) {
				showToast("请输入格式正确的密码");
			}
			else {
				showProgressDialog();
				// The password check above uses the text as typed, which is what is sent here
				// and what is remembered on success.
				AuthApi.modifyLoginPassword(this,
						UserHolderUtil.getUserHolder(this).getAutoAuth(), editPassword.getText().toString(),
						editVirifyCode.getText().toString(), new ApiListener() {
							
							@Override
							public void onSuccess(Object obj, String result) {
								ResultModel r = (ResultModel) obj;
								showToast(r.message);
								//修改后的密码不保存在手机上，之前记住的密码作废
								UserHolderUtil.getUserHolder(ModifyLoginPasswordActivity.this).rememberLastUserInfoPassword(editPassword.getText().toString());
								dismissProgressDialog();
								finish();
							}
							
							@Override
							public void onFailed(int result, String info) {
								showToast(info);
								dismissProgressDialog();
							}
						});
			}
			break;
		case R.id.activity_modify_login_password_txt_voiceCode:
			DialogUtils dialog = new DialogUtils(this, R.style.MyTheme_Dialog);
			dialog.show();
			// Cancel only closes the dialog, so voice stays null and no request is made.
			dialog.initCustemView("获取语音验证码","验证码将以电话形式通知您", null, null, "取消", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			},"确定", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Asks for a voice code on this request. voice is cleared after each send attempt.
					voice="1";
					getVirifyCode();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 重新获取验证码
	 */
	private void getVirifyCode() {
		//获取验证码
		AuthApi.getModifyLoginPasswordSMS(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
				voice, new ApiListener() {

					@Override
					public void onSuccess(Object obj, String result) {
						ResultModel r = (ResultModel) obj;
						showToast(r.message);
						// The voice-code link appears only after a successful send, and only for
						// an 11-character number.
						if (phone.length()==11) {
							txtVoiceCode.setVisibility(View.VISIBLE);
						}
						// Resetting here and in onFailed makes the next request a text message
						// unless the dialog is used again.
						voice=null;
						if(codeTimer==null){
							// Built once with 60000, 1000 and the get-code button; each later
							// success restarts the same timer.
							codeTimer = new MyCount(60000, 1000, btnGetCode);
						}
						codeTimer.start();
						dismissProgressDialog();
					}

					@Override
					public void onFailed(int result, String info) {
						voice=null;
						showToast(info);
						dismissProgressDialog();
					}
				});
	}
}
