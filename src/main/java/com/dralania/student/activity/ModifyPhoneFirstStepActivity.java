/*
 * First step of changing the bound phone number: the user proves control of the current number
 * with a code sent to it, checked by checkSMSCode, after which the second step opens. Codes come
 * by SMS from the get-code button, or by voice call from a link shown only for international
 * numbers. Both paths go through newGetCode, and error 1007 diverts to a graph-code dialog that
 * resends. The shared counter field is created lazily and controls the get-code countdown.
 * onfinish recolours and enables the two code triggers from its state. start launches this screen
 * with request code 100, and a RESULT_OK for code 100 is passed on to this screen's caller before
 * it finishes.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.api.StudentFundCenterApi;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.dialog.GraphCodeDialog;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.NewRegisterCounter;
import com.dralania.student.util.UserHolderUtil;

/**
 * 描述：
 * 修改手机第一步
 */
public class ModifyPhoneFirstStepActivity extends BaseActivity implements
		View.OnClickListener, NewRegisterCounter.OnButtonColorListener {
	private Button btnBack;
	private Button btnNextStep;
	private EditText editVirifyCode;
	private TextView txtCurrentPhoneNum;
	private Button btnGetVirifyCode;

	private String phoneNum;
	private NewRegisterCounter counter = null;
	private TextView txtGetVoiceCode;
	/**
	 * 是否是国外号码
	 */
	private boolean isInternationnalPhone;

	private void initView() {
		phoneNum = getIntent().getStringExtra("phone");
		isInternationnalPhone = getIntent().getBooleanExtra("is_international_phone", false);
		btnBack = (Button) findViewById(R.id.activity_modify_phone_first_btn_btnBack);
		btnGetVirifyCode = (Button) findViewById(R.id.activity_modify_phone_first_btn_getCode);
		btnNextStep = (Button) findViewById(R.id.activity_modify_phone_first_btn_nextStep);
		txtCurrentPhoneNum = (TextView) findViewById(R.id.activity_modify_phone_first_txt_currentPhone);
		txtGetVoiceCode = (TextView)findViewById(R.id.activity_modify_phone_first_txt_getVoiceCode);
		editVirifyCode = (EditText) findViewById(R.id.activity_modify_phone_first_edit_pw);
		txtCurrentPhoneNum.setText("当前手机号  " + phoneNum);
		btnGetVirifyCode.setOnClickListener(this);
		btnNextStep.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		txtGetVoiceCode.setOnClickListener(this);
		editVirifyCode.addTextChangedListener(new TextWatcher() {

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
				// Next is enabled for any non-empty input, and the six-character minimum is
				// checked only when it is clicked.
				if (editVirifyCode.getText().length() > 0) {
					btnNextStep.setEnabled(true);
					btnNextStep.setTextColor(getResources().getColor(
							R.color.white));
				} else {
					btnNextStep.setEnabled(false);
					btnNextStep.setTextColor(getResources().getColor(
							R.color.orange_200_n));
				}
			}
		});
		
		if (isInternationnalPhone) {
			txtGetVoiceCode.setVisibility(View.VISIBLE);
		} else {
			txtGetVoiceCode.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Uses request code 100, the same code this class's onActivityResult handles.
	 */
	public static void start(Activity context, String phoneNum, boolean isInternationnalPhone) {
		Intent starter = new Intent(context, ModifyPhoneFirstStepActivity.class);
		starter.putExtra("phone", phoneNum);
		starter.putExtra("is_international_phone", isInternationnalPhone);
		context.startActivityForResult(starter, 100);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_phone_first);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_modify_phone_first_btn_btnBack:
			finish();
			break;
		case R.id.activity_modify_phone_first_btn_getCode:
			// The counter is built once and reused on later taps, and it is started only when not
			// already running. newGetCode(null) is still called on every tap.
			if (counter == null) {
				counter = new NewRegisterCounter(60000, 1000,
						btnGetVirifyCode, this);
			}
			if (!counter.isRunning()) {
				counter.startTime();

			}
			// A null voice value means SMS. The countdown is started before the request, so
			// onFailed has to stop it if sending fails.
			newGetCode(null);
			
			break;
		case R.id.activity_modify_phone_first_btn_nextStep:
			// Codes shorter than six characters are rejected locally; longer ones are sent as
			// typed.
			if(editVirifyCode.getText().toString().length()<6){
				showToast("请输入正确的验证码");
				return;
			}
			StudentFundCenterApi.checkSMSCode(ModifyPhoneFirstStepActivity.this, 
					UserHolderUtil.getUserHolder(ModifyPhoneFirstStepActivity.this).getAutoAuth(), 
					editVirifyCode.getText().toString(),
					new ApiListener() {
						
						@Override
						public void onSuccess(Object obj, String info) {
							// Success only opens the next step. This screen stays underneath until
							// onActivityResult finishes it.
							ModifyPhoneSecondStepActivity.start(ModifyPhoneFirstStepActivity.this);
						}
						
						@Override
						public void onFailed(int errorCode, String info) {
							showToast(info);						
						}
					});
			break;
		case R.id.activity_modify_phone_first_txt_getVoiceCode:
			final DialogUtils dialog = new DialogUtils(
					ModifyPhoneFirstStepActivity.this, R.style.MyTheme_Dialog);
			dialog.show();
			dialog.initCustemView("获取语音验证码", "验证码将以电话形式通知您", null, null,
					"取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}, "确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// The voice path passes "1" and starts no countdown here.
							newGetCode("1");
						}
					});	
			break;
		default:
			break;
		}
	}

	private void newGetCode(final String voice) {
		AuthApi.sendSmsCode(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), phoneNum, "verify", voice, null, new ApiListener() {
			
			@Override
			public void onSuccess(Object obj, String info) {
				ResultModel model = (ResultModel) obj;
				// For example, voice "1" gives the fixed phone-call toast, while SMS (null) shows
				// the server's message.
				if(null != voice && !voice.equals("0")){
					showToast("电话拨打中,请注意接听哦!");
				}else{
					showToast(model.message);
				}
			}
			
			@Override
			public void onFailed(int errorCode, String info) {
				//假如是语音验证这个接口不走倒计时
				if(null == voice && null != counter){
					counter.finish();
					counter.cancel();
				}
				switch (errorCode) {
				// Error 1007 asks for a graph code. The dialog resends with the same phone,
				// purpose and voice flag, and for an SMS code the countdown only starts after that
				// resend succeeds.
				case 1007:
					GraphCodeDialog graphDiaog = new GraphCodeDialog(ModifyPhoneFirstStepActivity.this,
							R.style.MyTheme_Dialog);
					graphDiaog.show();
					graphDiaog.initData(ModifyPhoneFirstStepActivity.this,
							UserHolderUtil.getUserHolder(ModifyPhoneFirstStepActivity.this).getAutoAuth(),
							phoneNum, "verify", voice, 
							new GraphCodeDialog.onGraphListener() {
								
								@Override
								public void onSendSuccess() {
									//假如是语音验证这个接口不走倒计时
									if (null != voice) {
										return;
									}
									// Mirrors the click handler, so a resend that passes the graph
									// check gets the same single, lazily created countdown.
									if (counter == null) {
										 counter = new NewRegisterCounter(60000, 1000,
												btnGetVirifyCode, ModifyPhoneFirstStepActivity.this);
									} 
									if (!counter.isRunning()) {
										counter.startTime();
									}
									
								}
							});
					break;
				default:
					// Any other error code just shows the server's info text, and the user can
					// request again.
					showToast(info);	
					break;
				}				
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// Results other than RESULT_OK leave this screen open so the user can retry the
			// change.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		    break;
		default:
			break;
		}
	}


	@Override
	public void onfinish() {
		if (counter == null) {
			btnGetVirifyCode.setTextColor(getResources().getColor(
					R.color.orange_n));
			btnGetVirifyCode.setEnabled(true);
			txtGetVoiceCode.setTextColor(getResources().getColor(
					R.color.blue_n));
			txtGetVoiceCode.setEnabled(true);
		} else if (counter != null && counter.isRunning() == true) {
			btnGetVirifyCode.setTextColor(getResources().getColor(
					R.color.gray_400_n));
			btnGetVirifyCode.setEnabled(false);
			txtGetVoiceCode.setTextColor(getResources().getColor(
					R.color.blue_n));
			txtGetVoiceCode.setEnabled(true);
		} else if (counter != null && counter.isRunning() == false) {
			btnGetVirifyCode.setTextColor(getResources().getColor(
					R.color.orange_n));
			btnGetVirifyCode.setEnabled(true);
			txtGetVoiceCode.setTextColor(getResources().getColor(
					R.color.blue_n));
			txtGetVoiceCode.setEnabled(true);
		} else {
			btnGetVirifyCode.setTextColor(getResources().getColor(
					R.color.gray_400_n));
			btnGetVirifyCode.setEnabled(false);
			txtGetVoiceCode.setTextColor(getResources().getColor(
					R.color.gray_400_n));
			txtGetVoiceCode.setEnabled(false);
		}
	}
}
