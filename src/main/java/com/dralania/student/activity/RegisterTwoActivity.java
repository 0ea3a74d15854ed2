/*
 * Second step of phone registration: it takes the area code and phone number from the launching
 * intent, starts a 60-second resend countdown at once, and enables the finish button only when an
 * SMS code and a password of at least six characters are entered. Code requests go through
 * newGetCode. There the shared voice field picks SMS (null) or voice ("1") delivery, and a 1007
 * failure switches to a picture-code dialog. Finishing calls normalRegister. On code 1, or when
 * the user accepts the 1006 prompt, onLoginSuccess stores the session, the result is set to
 * RESULT_OK and the screen closes.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.social.model.UserAccount;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.dialog.GraphCodeDialog;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.UserModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.push.BJSPushManager;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.CookieManagerUtils;
import com.dralania.student.util.NewRegisterCounter;
import com.dralania.student.util.SpanUtils;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NewTitleBarView;
import com.dralania.student.webview.MyWebViewActivity;
import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.model.reuslt.data.LoginDataModel;
import com.talrolor.xxtt.sdkclass.XXTTProvideMethod;

import de.greenrobot.event.EventBus;

public class RegisterTwoActivity extends BaseActivity implements View.OnClickListener,NewRegisterCounter.OnButtonColorListener{
	/**
	 * Concatenated directly before phone in every request, e.g. "86" + "123" gives "86123".
	 */
	private String value="";//国际区号
	private String phone=null;
	private EditText editCode;
	private EditText editPw;
	private TextView txtGetVoiceCode;
	private CheckBox cbPw;
	private Button btnLogin;//注册
	private Button btnGetCode;
	private NewTitleBarView titleBar;
	private NewRegisterCounter counter;
	/**
	 * Delivery mode for the next code request: null asks for an SMS and "1" for a voice call. The
	 * SMS button resets it to null and the voice dialog sets it to "1", and newGetCode's callbacks
	 * read it to choose their toast and whether to stop the countdown.
	 */
	private String voice;
	/**
	 * Starts for a result so the caller receives RESULT_OK after registration or direct login;
	 * context must be an Activity or the cast throws ClassCastException.
	 */
	public static void IntentToRegisterTwoActivity(Context context,String internStr,String phone){
		Intent intent=new Intent(context, RegisterTwoActivity.class);
		intent.putExtra("inter", internStr);
		intent.putExtra("phone", phone);
		((Activity)context).startActivityForResult(intent, NewRegisterActivity.REQUEST_REGISTER_TWO);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		value=getIntent().getStringExtra("inter");
		phone=getIntent().getStringExtra("phone");
		setContentView(R.layout.activity_register_two);
		initView();
		registerListener();
		// The countdown starts without any request being sent here, so the resend button is locked
		// for the first minute after the screen opens.
		startCounter();
	}
	
	private void initView() {
		titleBar=(NewTitleBarView) findViewById(R.id.activity_register_two_titleBar);
		txtGetVoiceCode=(TextView) findViewById(R.id.activity_register_two_txt_getVirifyCode);
		editCode=(EditText) findViewById(R.id.activity_register_two_edit_code);
		editPw=(EditText) findViewById(R.id.activity_register_two_edit_pw);
		btnLogin = (Button) findViewById(R.id.activity_register_two_btn_finish);
		btnGetCode = (Button) findViewById(R.id.activity_register_two_btn_getCode);
		cbPw = (CheckBox) findViewById(R.id.activity_register_two_cb_pw);
		editCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Both text watchers re-run the same check, so the finish button follows changes
				// in either field.
				checkBtnLogin();
			}
		});
		cbPw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked) {
					editPw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else {
					editPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				editPw.postInvalidate();
				// Switching the transformation method can move the cursor, so this puts it back at
				// the end of the password.
				editPw.setSelection(editPw.getText().toString().length());
			}
		});
		editPw.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				checkBtnLogin();
			}
		});
		editCode.setHint(SpanUtils.setTextSize("请输入短信验证码", 15));
		editPw.setHint(SpanUtils.setTextSize("请设置登录密码", 15));
		// The title bar takes this activity as its click listener; its back view id is handled in
		// onClick, which routes to onBackPressed.
		titleBar.setCustemView("注册", null,false, RegisterTwoActivity.this, this);
	}
	/**
	 * 输入完毕开启button
	 */
	private void checkBtnLogin(){
		// Both conditions must hold: a code "1234" with a five-character password leaves the
		// button disabled with orange text, and the sixth character enables it with white text.
		if(editCode.getText().toString().length()>0
				&&editPw.getText().toString().length()>=6){
			btnLogin.setTextColor(getResources().getColor(R.color.white));
			btnLogin.setEnabled(true);
		}else{
			btnLogin.setTextColor(getResources().getColor(R.color.orange_200_n));
			btnLogin.setEnabled(false);
		}
	}
	
	private void newGetCode(){
		// Sends value+phone with purpose "register" and the current voice mode; the countdown is
		// started by the callers, not here.
		AuthApi.sendSmsCode(RegisterTwoActivity.this,UserHolderUtil.getUserHolder(RegisterTwoActivity.this).getAutoAuth(),value+phone, "register", voice,null, new ApiListener() {
			
			@Override
			public void onSuccess(Object obj, String result) {
				ResultModel model=(ResultModel) obj;
				// Any non-null voice other than "0" counts as a call in progress; for SMS the
				// server's own message is shown.
				if(voice!=null&&!voice.equals("0")){
					showToast("电话拨打中,请注意接听");
				}else{
					showToast(model.message);
				}
				// After any successful send the voice-code link is greyed out and disabled until
				// onfinish enables it again.
				txtGetVoiceCode.setTextColor(getResources().getColor(R.color.gray_400_n));
				txtGetVoiceCode.setEnabled(false);
			}
			
			@Override
			public void onFailed(int result, String info) {
				// Only an SMS failure finishes and cancels the countdown, so the resend button is
				// usable again at once; a failed voice request leaves a running countdown alone.
				if(voice==null){
					if(counter!=null){
						counter.finish();
						counter.cancel();
					}
				}
				switch (result) {
				case 1007:
					//需要图形验证码
					GraphCodeDialog graphDiaog=new GraphCodeDialog(RegisterTwoActivity.this,R.style.MyTheme_Dialog);
					graphDiaog.show();
					// The dialog repeats the send with the same number, purpose and voice mode. On
					// success it recreates the counter if needed and restarts it, because the
					// countdown was stopped above for SMS requests.
					graphDiaog.initData(RegisterTwoActivity.this, UserHolderUtil.getUserHolder(RegisterTwoActivity.this).getAutoAuth(),
							value+phone, "register",voice,new GraphCodeDialog.onGraphListener() {
								
								@Override
								public void onSendSuccess() {
									if (counter == null) {
										// 倒计时控件实例化 需要4个参数 倒计时结束时间 毫秒,倒计时每步时间 毫秒,需要变换的控件,颜色回调
										counter = new NewRegisterCounter(60 * 1000,1000, btnGetCode,RegisterTwoActivity.this);
										counter.setNormalText("重新发送");
										counter.setUnUseableText("秒后重新发送");
									}
									if (!counter.isRunning()) {// 判断是否在倒计时内
										counter.startTime();
									}
									txtGetVoiceCode.setTextColor(getResources().getColor(R.color.gray_400_n));
									txtGetVoiceCode.setEnabled(false);
								}
							});
					break;
				default:
					// Any other failure code only shows the server's info text.
					showToast(info);
					break;
				}
			}
		});
	}
	
	private void registerListener() {
		// All three clickable views share this activity's onClick.
		btnGetCode.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		txtGetVoiceCode.setOnClickListener(this);
	}
	private void startCounter(){
		// This is the same guard used in onClick and in the 1007 retry. The counter is created
		// once with 60 000 ms in 1 000 ms steps, and isRunning keeps a countdown already in
		// progress from being restarted.
		if (counter == null) {
			// 倒计时控件实例化 需要4个参数 倒计时结束时间 毫秒,倒计时每步时间 毫秒,需要变换的控件,颜色回调
			counter = new NewRegisterCounter(60 * 1000,1000, btnGetCode,RegisterTwoActivity.this);
			counter.setNormalText("重新发送");
			counter.setUnUseableText("秒后重新发送");
		}
		if (!counter.isRunning()) {// 判断是否在倒计时内
			counter.startTime();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_register_two_btn_getCode://获取验证码
			// Resets to SMS mode, so an earlier voice request does not carry over.
			voice = null;
			if (counter == null) {
				// 倒计时控件实例化 需要4个参数 倒计时结束时间 毫秒,倒计时每步时间 毫秒,需要变换的控件,颜色回调
				counter = new NewRegisterCounter(60 * 1000,1000, btnGetCode,RegisterTwoActivity.this);
				counter.setNormalText("重新发送");
				counter.setUnUseableText("秒后重新发送");
			}
			// Starting before the request locks the button at once; the failure path in newGetCode
			// stops it again.
			if (!counter.isRunning()) {// 判断是否在倒计时内
				counter.startTime();
			}
			newGetCode();
			break;
		case R.id.view_titlebar_new_view_back:
			//返回
			onBackPressed();
			break;
		case R.id.activity_register_two_btn_finish://完成注册
				// The progress dialog is dismissed in both callbacks of normalRegister.
				showProgressDialog();
				normalRegister();
			break;
		case R.id.activity_register_two_txt_getVirifyCode:
			//获取语音验证码提示
			final DialogUtils dialog=new DialogUtils(this, R.style.MyTheme_Dialog);
			dialog.show();
			dialog.initCustemView("获取语音验证码", "收不到验证码？来试试语音验证码吧！", null, null, "取消", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			}, "确定", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Sets voice mode before the request; it stays "1" until the SMS button resets
					// it.
					voice = "1";
					newGetCode();
				}
			});
			break;
		default:
			break;
		}
	}
	@Override
	public void onfinish() {
		if(counter==null){
			btnGetCode.setTextColor(getResources().getColor(R.color.blue_n));
			btnGetCode.setEnabled(true);
			txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
			txtGetVoiceCode.setEnabled(true);
		}else if(counter!=null&&counter.isRunning()){
			btnGetCode.setTextColor(getResources().getColor(R.color.gray_400_n));
			btnGetCode.setEnabled(false);
			txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
			txtGetVoiceCode.setEnabled(true);
		}else if(counter!=null&&!counter.isRunning()){
			btnGetCode.setTextColor(getResources().getColor(R.color.blue_n));
			btnGetCode.setEnabled(true);
			txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
			txtGetVoiceCode.setEnabled(true);
		} else{
			btnGetCode.setTextColor(getResources().getColor(R.color.gray_400_n));
			btnGetCode.setEnabled(false);
			txtGetVoiceCode.setTextColor(getResources().getColor(R.color.gray_400_n));
			txtGetVoiceCode.setEnabled(false);
		}
	}
	@Override
	public void onBackPressed() {
		final DialogUtils dialog=new DialogUtils(this, R.style.MyTheme_Dialog);
		dialog.show();
		dialog.initCustemView(null, "验证码短信可能会略有延迟，确定返回并重新开始?", 
				null, null, "返回", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				RegisterTwoActivity.this.finish();
			}
		}, "继续", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * Shared by the code 1 success path and the 1006 direct-login choice; the web page opens only
	 * when login_activity is present.
	 */
	private void onLoginSuccess(ResultModel model) {
		if(model.result.login_activity!=null){
			//有登录活动，打开活动页面
			Intent webIntent=new Intent(this, MyWebViewActivity.class);
			webIntent.putExtra("URL", model.result.login_activity.url);
			startActivity(webIntent);
		}
		HubbleStatisticsSDK.setUserId(model.result.user.number);
		EventBus.getDefault().post(new MyEventBusType(MyEventBusType.LOGIN_SUCCESS));
		//保存登录成功后获取的用户信息字段,auth_token
		UserHolderUtil.getUserHolder(RegisterTwoActivity.this)
		.saveUser(model.result.user, model.result.auth_token,model.result.im_token);
		BJSPushManager.getInstance().sendPushInfos(this);
		//储存到cookie
		CookieManagerUtils.setCookie(this, ("AUTH_TOKEN=" + UserHolderUtil.getUserHolder(this).getAutoAuth()));
	}
	/**
	 * Sends value+phone, the password, the entered code, two cached push identifiers, a status
	 * constant and a fixed "0", with null for the other optional arguments.
	 */
	private void normalRegister(){
		//注册逻辑
		AuthApi.studentRegister(RegisterTwoActivity.this, UserHolderUtil.getUserHolder(this).getAutoAuth(), value+phone,null, editPw.getText().toString(), 
				editCode.getText().toString(), null, AppCacheHolder.getAppCacheHolder(RegisterTwoActivity.this).getValueForKey("BAIDU_PUSH_UID"),
				AppCacheHolder.getAppCacheHolder(RegisterTwoActivity.this).getValueForKey("BAIDU_PUSH_CID"), Constants.BAIDU_PUSH_STATUS, "0",
				new ApiListener() {
					
					@Override
					public void onSuccess(Object obj, String result) {
						final ResultModel model=(ResultModel) obj;
						dismissProgressDialog();
						// Codes other than 1 and 1006 do nothing beyond closing the progress
						// dialog.
						switch (model.code) {
						case 1:
							//注册成功
								setResult(RESULT_OK);
								onLoginSuccess(model);
								//广播账号信息
								UserAccount event = new UserAccount();
								UserModel userModel = model.result.user;
								event.setName(userModel.display_name);
								event.setUserRole(userModel.usertype);
								// sex is parsed only when non-empty; a non-numeric sex or number
								// makes parseInt or parseLong throw NumberFormatException.
								if (userModel.sex != null && userModel.sex.length() > 0) {
									event.setSex(Integer.parseInt(userModel.sex));
								}
								event.setNickname(userModel.nickname);
								event.setNumber(Long.parseLong(userModel.number));
								event.setAvatarUrl(userModel.avatar_url);
								EventBus.getDefault().post(event);
							UmengAgent.onEvent(RegisterTwoActivity.this, "pwSuccess");
							// Passes the new auth token; the success callback is empty, so finish
							// does not wait for this call.
							XXTTLogin(model);
								RegisterTwoActivity.this.finish();
							break;
						case 1006://手机号已被注册,询问是否直接登录
							final DialogUtils dialogUtils=new DialogUtils(RegisterTwoActivity.this,R.style.MyTheme_Dialog);
							dialogUtils.show();
							dialogUtils.initCustemView(null, "该手机已被注册,是否直接登录?", 
									null, null, "更换手机号", new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										//更换手机号
										dialogUtils.dismiss();
									}
								}, "直接登录", new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										//直接登录
										dialogUtils.dismiss();
										// Treats the 1006 response's result as a login; unlike
										// code 1 it posts no UserAccount event and makes no
										// XXTTLogin call.
										setResult(RESULT_OK);
										onLoginSuccess(model);
										RegisterTwoActivity.this.finish();
									}
								});
							break;
						default:
							break;
						}
						
					}
					
					@Override
					public void onFailed(int result, String info) {
						dismissProgressDialog();
						showToast(info);
					}
		});
	}
	private void XXTTLogin(ResultModel model) {
		XXTTProvideMethod.login(RegisterTwoActivity.this, model.result.auth_token, new XXTT_ApiListenerImp<LoginDataModel>() {
			@Override
			public void onSuccess(LoginDataModel loginDataModel, String result) {

			}
		});
	}
	
}
