/*
 * Binds a phone number to a QQ, WeChat or Weibo login, with the provider and its tokens read from
 * the launching intent. The user types a number, may pick a country prefix, and asks for an SMS or
 * voice code; the code response sets the static isRegisted flag. Pressing the bind button then
 * calls sign-up or binding based on that flag. On success the user is saved, a UserAccount event
 * is posted on EventBus, and the activity finishes with RESULT_OK. Shared state across these steps
 * is the country prefix, the SMS/voice mode and one countdown counter.
 */
package com.dralania.student.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.social.model.UserAccount;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.api.ThirdApproveApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.dialog.GraphCodeDialog;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.UserModel;
import com.dralania.student.push.BJSPushManager;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.CookieManagerUtils;
import com.dralania.student.util.NewRegisterCounter;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NewTitleBarView;
import com.dralania.student.webview.MyWebViewActivity;
import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.model.reuslt.data.LoginDataModel;
import com.talrolor.xxtt.sdkclass.XXTTProvideMethod;

import de.greenrobot.event.EventBus;

/**
 * Serves as the click listener for the bind, get-code, voice-code and country views and the title
 * bar, and receives the countdown's onfinish callback to recolour the code buttons.
 */
public class NewBoundAccountActivity extends BaseActivity implements View.OnClickListener, NewRegisterCounter.OnButtonColorListener
{
	private NewTitleBarView titleBar;
	
	private TextView txtInter;
	private TextView txtGetVoiceCode;
	private EditText editPhone;
	private EditText editVirifyCode;
	private Button btnBound;
	private Button btnGetCode;

	/**
	 * Country prefix from the chooser, put in front of the typed number in every request; while it
	 * stays empty the number is sent exactly as typed.
	 */
	private String value = "";
	
	/**
	 * Created lazily on the first SMS request and reused afterwards: 60 s total, ticking every
	 * second, driving btnGetCode.
	 */
	private NewRegisterCounter counter = null;
	
	/**请求语音验证码参数*/
	private String voice = null;
	/**返回第三方账号名称*/
	private String type = null;

	/**
	 * Taken from the code response's registerd field and read by the bind button. Because it is
	 * static, it outlives this activity and changes only on a successful code request.
	 */
	public static boolean isRegisted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boundaccount_new);
		initView();
		registerListener();
		// The provider name is used only in dialog text: "qq" gives QQ, "wechat" gives 微信, and any
		// other value gives 新浪微博.
		if (getIntent().getStringExtra("sns_type").equals("qq"))
		{
			type = "QQ";
		}
		else if (getIntent().getStringExtra("sns_type").equals("wechat"))
		{
			type = "微信";
		}
		else
		{
			type = "新浪微博";
		}
	}

	private void initView()
	{
		titleBar = (NewTitleBarView) findViewById(R.id.activity_boundaccount_new_titleBar);

		txtInter = (TextView) findViewById(R.id.activity_boundaccount_new_txt_inter);
		txtGetVoiceCode = (TextView)findViewById(R.id.activity_boundaccount_new_txt_getVoiceCode);
		editPhone = (EditText) findViewById(R.id.activity_boundaccount_new_edit_phone);
		editVirifyCode = (EditText) findViewById(R.id.activity_boundaccount_new_edit_code);
		btnBound = (Button) findViewById(R.id.activity_boundaccount_new_btn_bound);
		btnGetCode = (Button) findViewById(R.id.activity_boundaccount_new_btn_getCode);
		
		// Passing this as the listener is what routes the title bar's back view into onClick.
		titleBar.setCustemView("绑定手机号", null, false, this, null);

		// Each edit to the code field re-runs the bind-button check.
		editVirifyCode.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				checkBtnBound();
			}
		});

		// A phone number of 7 or more characters enables both code requests. The SMS button stays
		// grey while a countdown runs, so a second SMS cannot be sent mid-countdown, while voice
		// stays available.
		editPhone.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				checkBtnBound();
				// This branch runs before the counter exists, which lets the later branches call
				// counter.isRunning() without a null check.
				if (s.toString().length() >= 7 && counter == null)
				{
					btnGetCode.setTextColor(getResources().getColor(R.color.orange_n));
					btnGetCode.setEnabled(true);
					
					txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
					txtGetVoiceCode.setEnabled(true);
				}else if(s.toString().length() >= 7 && counter.isRunning()){
					btnGetCode.setTextColor(getResources().getColor(R.color.gray_400_n));
					btnGetCode.setEnabled(false);
					
					txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
					txtGetVoiceCode.setEnabled(true);
				}else if(s.toString().length() >= 7 && !counter.isRunning()){
					btnGetCode.setTextColor(getResources().getColor(R.color.orange_n));
					btnGetCode.setEnabled(true);
					
					txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
					txtGetVoiceCode.setEnabled(true);
				}else{
					btnGetCode.setTextColor(getResources().getColor(R.color.gray_400_n));
					btnGetCode.setEnabled(false);
					
					txtGetVoiceCode.setTextColor(getResources().getColor(R.color.gray_400_n));
					txtGetVoiceCode.setEnabled(false);
				}
			}
		});
	}

	/**
	 * 手机号与验证码均已填写时启用绑定按钮
	 */
	private void checkBtnBound(){
		// Needs at least 7 phone characters and at least one code character. For example, 11
		// digits and an empty code keeps the button disabled.
		if (!(editPhone.getText().toString().length() < 7)&& editVirifyCode.getText().length() > 0)
		{
			btnBound.setEnabled(true);
			btnBound.setTextColor(getResources().getColor(R.color.white));
		}
		else
		{
			btnBound.setEnabled(false);
			btnBound.setTextColor(getResources().getColor(R.color.orange_200_n));
		}
	}
	
	private void registerListener()
	{
		btnBound.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		txtGetVoiceCode.setOnClickListener(this);
		txtInter.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 carries the chooser's result: the displayed code and the prefix value.
		switch (requestCode)
		{
		case 3:
			if (resultCode == RESULT_OK)
			{
				String code = data.getStringExtra("countryCode");
				txtInter.setText(code);
				value = data.getStringExtra("countryValue");
				
				// Voice codes are offered only for +86 or when no code came back; any other
				// country hides the voice option.
				if (!TextUtils.isEmpty(code))
				{
					if (code.equals("+86"))
					{
						txtGetVoiceCode.setVisibility(View.VISIBLE);
					}
					else
					{
						txtGetVoiceCode.setVisibility(View.GONE);
					}
				}
				else
				{
					txtGetVoiceCode.setVisibility(View.VISIBLE);
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 第三方手机号绑定获得验证码
	 * 手机号前加国家区号 value
	 * */
	private void newGetCode(){
		// The target number is value plus the typed number. voice is null for SMS and "1" after
		// the voice dialog is confirmed.
		AuthApi.sendSmsCode(NewBoundAccountActivity.this, UserHolderUtil.getUserHolder(NewBoundAccountActivity.this).getAutoAuth(), value + editPhone.getText().toString(), "bind", voice, null, new ApiListener()
		{

			@Override
			public void onFailed(int result, String info)
			{
				// A failed SMS request stops the countdown started in onClick so the button can be
				// pressed again; voice requests never start it, so they leave it alone.
				if(voice==null){
					if(counter != null){
						counter.finish();
						counter.cancel();
					}
				}
				
				// 1007 triggers the picture-code dialog, 4003 means the number is already bound to
				// another account of this provider, and any other code shows the server's message.
				switch (result)
				{
				// The server wants a picture code first. After that dialog sends an SMS code, the
				// countdown restarts, because the failure above cancelled it.
				case 1007:
					final GraphCodeDialog graphDiaog = new GraphCodeDialog(NewBoundAccountActivity.this, R.style.MyTheme_Dialog);
					graphDiaog.show();
					graphDiaog.initData(NewBoundAccountActivity.this, UserHolderUtil.getUserHolder(NewBoundAccountActivity.this).getAutoAuth(), value + editPhone.getText().toString(), "bind", voice, new GraphCodeDialog.onGraphListener()
					{
						
						@Override
						public void onSendSuccess()
						{
							// The countdown is started only for SMS requests.
							if(voice != null){
								return;
							}
							if(counter == null){
								counter = new NewRegisterCounter(1000 * 60, 1000, btnGetCode, NewBoundAccountActivity.this);
							}
							if(!counter.isRunning()){
								counter.startTime();
							}
						}
					});
					break;
				// The dialog text includes type, for example "该手机已绑定其他QQ账号" for a QQ login.
				case 4003:
					final DialogUtils dialog = new DialogUtils(NewBoundAccountActivity.this, R.style.MyTheme_Dialog);
					dialog.show();
					dialog.initCustemView("该手机已绑定其他" + type + "账号", "请更换手机号或者解绑手机号之后再次进行绑定", "知道了", new android.view.View.OnClickListener()
					{
						public void onClick(View v)
						{
							dialog.dismiss();
						}
					}, null, null, null, null);
					break;
				default:
					showToast(info);
					break;
				}
			}

			@Override
			public void onSuccess(Object obj, String result)
			{
				// The registerd flag returned here picks which call the bind button makes later,
				// so a code must be requested before binding.
				ResultModel model = (ResultModel) obj;
				isRegisted = model.result.registerd;
				// For a voice request a fixed "call in progress" toast replaces the server
				// message; a null voice or "0" shows the server message.
				if(voice!=null && !voice.equals("0")){
					showToast("电话拨打中,请注意接听哦!");
				}else{
					showToast(model.message);
				}
			}

		});
	}

	/***
	 * 第三方手机号首次注册
	 * 手机号前加国家区号 value
	 */
	private void thirdRegister(){
		// Sign-up sends the provider credentials from the intent (openid, access_token,
		// expires_in, unionid) plus the push ids cached in AppCacheHolder, together with the
		// prefixed number and the typed code.
		ThirdApproveApi.signUp(NewBoundAccountActivity.this, UserHolderUtil.getUserHolder(NewBoundAccountActivity.this).getAutoAuth(), getIntent().getStringExtra("sns_type"),
				"2", value + editPhone.getText().toString(), null, null, editVirifyCode.getText().toString(), getIntent().getStringExtra("openid"), getIntent().getStringExtra("access_token"), getIntent().getStringExtra("expires_in"),
				getIntent().getStringExtra("unionid"), AppCacheHolder.getAppCacheHolder(NewBoundAccountActivity.this).getValueForKey("BAIDU_PUSH_UID"), AppCacheHolder.getAppCacheHolder(NewBoundAccountActivity.this).getValueForKey("BAIDU_PUSH_CID"),Constants.BAIDU_PUSH_STATUS, new ApiListener()
				{
					@Override
					public void onSuccess(Object obj, String result)
					{

						ResultModel model = (ResultModel) obj;
						onLoginSuccess(model);
						dismissProgressDialog();
						showToast(model.message);
						
						// Sends the new account's profile over EventBus to any subscribers. sex is
						// parsed only when present and non-empty, while number is always parsed as
						// a long.
						UserAccount event = new UserAccount();
						UserModel userModel = model.result.user;
						event.setName(userModel.display_name);
						event.setUserRole(userModel.usertype);
						if (userModel.sex != null && userModel.sex.length() > 0) {
							event.setSex(Integer.parseInt(userModel.sex));
						}
						event.setNickname(userModel.nickname);
						event.setNumber(Long.parseLong(userModel.number));
						event.setAvatarUrl(userModel.avatar_url);
						EventBus.getDefault().post(event);
						
						HubbleStatisticsSDK.setUserId(model.result.user.number);
						// Only the sign-up path records this statistics event; the binding path
						// does not.
						UmengAgent.onEvent(NewBoundAccountActivity.this, "smsSuccess");
						
						// Finishing here comes after onLoginSuccess, which has already set
						// RESULT_OK for the caller.
						finish();
					}

					@Override
					public void onFailed(int result, String info)
					{
						dismissProgressDialog();
						showToast(info);
					}
				});
	}
	
	/**
	 * 第三方登录老账号绑定
	 */
	private void thirdBinding(){
		// Same credentials as sign-up, minus the two null arguments that sign-up sends after the
		// phone number.
		ThirdApproveApi.binding(NewBoundAccountActivity.this, UserHolderUtil.getUserHolder(NewBoundAccountActivity.this).getAutoAuth(), getIntent().getStringExtra("sns_type"),
				"2", value + editPhone.getText().toString(), editVirifyCode.getText().toString(), getIntent().getStringExtra("openid"), getIntent().getStringExtra("access_token"), getIntent().getStringExtra("expires_in"), getIntent().getStringExtra("unionid"),
				 AppCacheHolder.getAppCacheHolder(NewBoundAccountActivity.this).getValueForKey("BAIDU_PUSH_UID"),AppCacheHolder.getAppCacheHolder(NewBoundAccountActivity.this).getValueForKey("BAIDU_PUSH_CID"),Constants.BAIDU_PUSH_STATUS, new ApiListener()
				{
			@Override
			public void onSuccess(Object obj, String result)
					{
				final ResultModel model = (ResultModel) obj;
				showToast(model.message);
				
				// Profile handling matches thirdRegister, except that the progress dialog is
				// dismissed at the end rather than first.
				onLoginSuccess(model);
				
				UserAccount event = new UserAccount();
				UserModel userModel = model.result.user;
				event.setName(userModel.display_name);
				event.setUserRole(userModel.usertype);
				if (userModel.sex != null && userModel.sex.length() > 0) {
					event.setSex(Integer.parseInt(userModel.sex));
				}
				event.setNickname(userModel.nickname);
				event.setNumber(Long.parseLong(userModel.number));
				event.setAvatarUrl(userModel.avatar_url);
				EventBus.getDefault().post(event);
						
				HubbleStatisticsSDK.setUserId(model.result.user.number);
				
						
				dismissProgressDialog();
				finish();
					}
			
					@Override
					public void onFailed(int result, String info)
					{
						dismissProgressDialog();
						showToast(info);
					}
				});
	}
	
	/**
	 * Shared by sign-up and binding. It opens any login activity page, stores the user and tokens,
	 * sends push info, sets the web cookie, sets the result and logs into the XXTT SDK.
	 */
	private void onLoginSuccess(ResultModel model){
		
		if(model.result.login_activity!=null){
			Intent intent = new Intent(this, MyWebViewActivity.class);
			intent.putExtra("URL", model.result.login_activity.url);
			startActivity(intent);
		}
		// Must come before the cookie line, which reads the auth token back from the user holder.
		UserHolderUtil.getUserHolder(NewBoundAccountActivity.this).saveUser(model.result.user, model.result.auth_token, model.result.im_token);

		BJSPushManager.getInstance().sendPushInfos(NewBoundAccountActivity.this);
		
		// Gives web pages the same session, as a cookie of the form AUTH_TOKEN=<token>.
		CookieManagerUtils.setCookie(this, ("AUTH_TOKEN" + "=" + UserHolderUtil.getUserHolder(NewBoundAccountActivity.this).getAutoAuth()));
		setResult(RESULT_OK);
		/****** XXTT SDK 登录 ******/
		XXTTLogin(model);
	
	}
	/****** XXTT SDK 登录 ******/
	private void XXTTLogin(final ResultModel model) {
		// Uses the auth_token from the server response; its success callback is empty, so the
		// outcome does not affect this screen.
		XXTTProvideMethod.login(this,model.result.auth_token,new XXTT_ApiListenerImp<LoginDataModel>() {
			@Override
			public void onSuccess(LoginDataModel model, String result) {

			}
		});
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The title bar's back view takes the same confirmation path as the hardware back key.
		case R.id.view_titlebar_new_view_back:
			onBackPressed();
			break;
		case R.id.activity_boundaccount_new_txt_inter:
			NewChooseCountryActivity.start(NewBoundAccountActivity.this);
			break;
		case R.id.activity_boundaccount_new_btn_getCode:
			// Resetting voice marks this as an SMS request, so its failure handler stops the
			// countdown and its success shows the server message.
			voice = null;
			if(counter == null){
				counter = new NewRegisterCounter(1000 * 60, 1000, btnGetCode, this);
			}
			// The countdown starts before the network call, which locks the button at once;
			// onFailed stops it again if the request fails.
			if(!counter.isRunning()){
				counter.startTime();
			}
			
			newGetCode();
			break;
			/*******************************语音验证码*****************************/
		case R.id.activity_boundaccount_new_txt_getVoiceCode:
			
			// Voice codes need a confirmation and do not start the countdown.
			final DialogUtils dialog = new DialogUtils(NewBoundAccountActivity.this, R.style.MyTheme_Dialog);
			dialog.show();
			dialog.initCustemView("获取语音验证码", "验证码将以电话形式通知您", null, null, "取消", new android.view.View.OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			}, "确定", new android.view.View.OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.dismiss();
					// Setting voice to "1" turns the next request into a voice call. It stays set
					// until the SMS button resets it, so a picture-code retry from a 1007 failure
					// also uses voice.
					voice = "1";
					newGetCode();
				}
			});
			
			break;
		case R.id.activity_boundaccount_new_btn_bound:

			// The progress dialog is dismissed in both the success and failure callbacks of either
			// call.
			showProgressDialog();

			// An already registered number links the login to the existing account; otherwise a
			// new account is created with this number.
			if (isRegisted)
			{
				//老用户绑定
				thirdBinding();
			}
			else
			{
				//新用户注册绑定
				thirdRegister();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Re-applies the same four-way rule as the phone watcher: with 7 or more characters and no
	 * running countdown, both code options are enabled. Once the countdown has stopped, this takes
	 * the third branch and turns the SMS button orange again.
	 */
	@Override
	public void onfinish()
	{
		if(editPhone.getText().toString().length()>=7 && counter == null){
			btnGetCode.setTextColor(getResources().getColor(R.color.orange_n));
			btnGetCode.setEnabled(true);
			
			txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
			txtGetVoiceCode.setEnabled(true);
			
		}else if(editPhone.getText().toString().length()>=7 && counter != null && counter.isRunning()){
			btnGetCode.setTextColor(getResources().getColor(R.color.gray_400_n));
			btnGetCode.setEnabled(false);
			
			txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
			txtGetVoiceCode.setEnabled(true);
		}else if(editPhone.getText().toString().length()>=7 && counter != null && !counter.isRunning()){
			btnGetCode.setTextColor(getResources().getColor(R.color.orange_n));
			btnGetCode.setEnabled(true);
			
			txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
			txtGetVoiceCode.setEnabled(true);
		}else{
			btnGetCode.setTextColor(getResources().getColor(R.color.gray_400_n));
			btnGetCode.setEnabled(false);
			
			txtGetVoiceCode.setTextColor(getResources().getColor(R.color.gray_400_n));
			txtGetVoiceCode.setEnabled(false);
		}
	}
	
	/**
	 * Leaving this screen abandons the authorised login, so the user is asked first. "放弃" finishes
	 * the activity, and "留在这里" only closes the dialog.
	 */
	@Override
	public void onBackPressed()
	{
		final DialogUtils dialog = new DialogUtils(NewBoundAccountActivity.this, R.style.MyTheme_Dialog);
		dialog.show();
		dialog.initCustemView(null, "您已授权" + type + "账号登录,确定放弃并返回?", null, null, "放弃", new android.view.View.OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();
				finish();
			}
		}, "留在这里", new android.view.View.OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		// Cancels the countdown so it does not keep ticking against this activity's views after it
		// is destroyed.
		if (counter != null)
		{
			counter.cancel();
		}
		super.onDestroy();
	}
	
}
