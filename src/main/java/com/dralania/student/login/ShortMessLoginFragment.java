/*
 * Runs the phone-number login and sign-up screen that works by texted or voice-called codes. The
 * typed number, prefixed by the country value chosen in onActivityResult, goes to sendSmsCode. Its
 * reply sets the static isMember flag, and the login button later reads that flag to choose
 * between loginBySMS and studentRegister. A lazily created NewRegisterCounter is shared by the
 * click handler, the text watchers, onfinish and onDestroyView, and its null or running state
 * decides how the code controls are coloured and enabled. Every successful login or registration
 * goes through loginSuccess, which stores the user, sets the cookie, posts bus events and sets
 * RESULT_OK.
 */
package com.dralania.student.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.BJPay;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BaseFragment;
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
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.webview.MyWebViewActivity;
import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.model.reuslt.data.LoginDataModel;
import com.talrolor.xxtt.sdkclass.XXTTProvideMethod;

import de.greenrobot.event.EventBus;

/**
 * 短信验证码登录/注册页
 */
public class ShortMessLoginFragment extends BaseFragment implements View.OnClickListener,NewRegisterCounter.OnButtonColorListener {

	/**
	 * Root of the inflated layout; initView finds every child through it, so it must be assigned
	 * before initView runs.
	 */
	View view = null;
	private TextView txtInter, txtMessLogin, txtGetVoiceCode;//txtGetVoiceCode获取语音验证码
	private Button btnLogin, btnGetCode;
	private EditText editPhone, editPw;
	/**
	 * Country value put in front of the typed number in every request; it stays empty until a
	 * country is picked, so the number is then sent exactly as typed.
	 */
	private String value = "";
	/**
	 * Created on the first code request or after a graphic-code success, and set back to null in
	 * onDestroyView; the null and running checks in the phone watcher and onfinish depend on this
	 * lifecycle.
	 */
	private NewRegisterCounter counter = null;

	/**
	 * isMember 是否是注册用户
	 * true 是注册用户，调用短信验证登录接口
	 * false 是非注册用户，走正常注册流程，调用正常注册接口
	 */
	public static boolean isMember = false;
	
	//注册成功之后，启动自定义的类
	public String className;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery attaches the returned view itself.
		view = inflater.inflate(R.layout.fragment_login_short_mess, container, false);
		// initView must come before registerListener, which sets listeners on the fields initView
		// fills.
		initView();
		registerListener();
		return view;
	}

	/**
	 * Opens the activity named by className only if one was set; loginSuccess calls it after
	 * saving the user.
	 */
	private void intentToOthers(){
		if(!TextUtils.isEmpty(className)){
			Intent intent = new Intent();
			intent.setClassName(getActivity(), className);
			getActivity().startActivity(intent);
		}
	}
	/**
	 * 设置自定义的className
	 * @param className
	 */
	public void setIntentClassName(String className){
		// A null or empty name is ignored, so an earlier name stays in place.
		if(!TextUtils.isEmpty(className)){
			this.className = className;
		}
	}
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		//输入框获取焦点
		editPhone.requestFocus();
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * 设置回调接口的实例化对象
	 * @param listener
	 */
	public void setOnLoginWayChangeListener(PwLoginFragment.OnLoginWayChangeListener listener) {
        // Used by the password-login link, which asks the host to switch to tab index 1.
        this.listener = listener;
    }
	
	/**
	 * 切换登录方式的回调
	 */
    private PwLoginFragment.OnLoginWayChangeListener listener;
    
    
    /**
	 * 初始化控件的方法
	 */
	private void initView(){
		txtInter = (TextView) view.findViewById(R.id.fragment_login_short_mess_txt_inter);
		txtMessLogin = (TextView) view.findViewById(R.id.fragment_login_short_mess_txt_pw_login);
		txtGetVoiceCode = (TextView) view.findViewById(R.id.fragment_login_short_mess_txt_getVoiceCode);
		editPhone = (EditText) view.findViewById(R.id.fragment_login_short_mess_edit_phone);
		editPw = (EditText) view.findViewById(R.id.fragment_login_short_mess_edit_pw);
		btnLogin = (Button) view.findViewById(R.id.fragment_login_short_mess_btn_login);
		btnGetCode = (Button) view.findViewById(R.id.fragment_login_short_mess_btn_getCode);
	}
	
	private void registerListener(){
		btnGetCode.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		txtInter.setOnClickListener(this);
		txtGetVoiceCode.setOnClickListener(this);
		txtMessLogin.setOnClickListener(this);
		
		// Each edit to the phone field re-evaluates both the login button and the two code-request
		// controls.
		editPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				checkBtnLogin();
				// Four cases: with 7 or more characters and no counter, or a stopped counter, both
				// controls are enabled; with a running counter only the voice link stays enabled;
				// below 7 characters both are grey and disabled. For example, "138001" (6
				// characters) takes the last branch.
				if(s.toString().length() >= 7 && counter == null){
					btnGetCode.setTextColor(getResources().getColor(R.color.orange_n));
					btnGetCode.setEnabled(true);
					txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
					txtGetVoiceCode.setEnabled(true);
				}else if(s.toString().length() >= 7 && counter != null && counter.isRunning()){
					btnGetCode.setTextColor(getResources().getColor(R.color.gray_400_n));
					btnGetCode.setEnabled(false);
					txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
					txtGetVoiceCode.setEnabled(true);
				}else if(s.toString().length() >= 7 && counter != null && !counter.isRunning()){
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
		
		// The second field holds the received code, so its edits only affect the login button.
		editPw.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				checkBtnLogin();
			}
		});
	}
	
	/**
	 * 是否可点击登陆按钮
	 */
	private void checkBtnLogin(){
		// For example, phone "1380013" (7 characters) and code "5" enable the button; clearing the
		// code disables it again.
		if(editPhone.getText().length() >= 7 && editPw.getText().length() > 0){
			btnLogin.setEnabled(true);
			btnLogin.setTextColor(getResources().getColor(R.color.white));
		}else{
			btnLogin.setEnabled(false);
			btnLogin.setTextColor(getResources().getColor(R.color.orange_200_n));
		}
	}

	/**
	 * 点击事件的监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_login_short_mess_txt_inter:
			NewChooseCountryActivity.start(getActivity());
			break;
		case R.id.fragment_login_short_mess_btn_getCode:
			// The counter is reused across clicks and restarted only when it is not already
			// running, so repeat taps do not reset the 60-second countdown.
			if (counter == null) {
				counter = new NewRegisterCounter(60000, 1000, btnGetCode,this);
			}
			if (!counter.isRunning()) {
				counter.startTime();
			}
			// A null voice argument requests a text code rather than a call.
			newGetCode(null);
			break;
		case R.id.fragment_login_short_mess_btn_login:
			showProgressDialog();
			// isMember comes from the last successful code request; it starts false, so without
			// one the register path is taken.
			if(isMember){
				//已注册用户，调用短信验证登录接口
				LoginBySms();
			}else{
				//调用正常注册接口
				normalRegister();
			}
			break;
			//密码登陆切换
		case R.id.fragment_login_short_mess_txt_pw_login:
			UmengAgent.onEvent(getActivity(), "pwLoginClick");
			 listener.onTabChange(1);
			break;
		case R.id.fragment_login_short_mess_txt_getVoiceCode:
			final DialogUtils dialog = new DialogUtils(getActivity(), R.style.MyTheme_Dialog);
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
					// Passing "1" requests a voice code; a failure with a non-null voice leaves
					// the countdown running.
					newGetCode("1");
				}
			});
			break;
		}
	}
	
	/**
	 * 退出倒计时的方法
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stopping and dropping the counter means a recreated view starts with no counter, and
		// code requests are enabled by phone length alone.
		if (counter != null) {
			counter.finish();
			counter.cancel();
			counter = null;
		}
	}
	
	/**
	 * 普通的注册
	 */
	private void normalRegister(){
		
		// The number is value plus the typed digits, the code field is sent as the password
		// argument, and the two push ids are read from the app cache.
		AuthApi.studentRegister(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), value+editPhone.getText().toString(), null, null, editPw.getText().toString(),null,
				AppCacheHolder.getAppCacheHolder(getActivity()).getValueForKey("BAIDU_PUSH_UID"),
				AppCacheHolder.getAppCacheHolder(getActivity()).getValueForKey("BAIDU_PUSH_CID"),
				Constants.BAIDU_PUSH_STATUS, "1",
				new ApiListener() {

					@Override
					public void onSuccess(Object obj, String result) {
						ResultModel model = (ResultModel) obj;
						dismissProgressDialog();
						//发送粘性事件通知
						MyEventBusType questionBusType = new MyEventBusType(MyEventBusType.REFRESH_INDEX);
						// Posted sticky so subscribers that register later still receive the
						// refresh.
						EventBus.getDefault().postSticky(questionBusType);
						UmengAgent.onEvent(getActivity(), "codeSuccess");
						/**保存用户信息 **/
						loginSuccess(model);
						//通知原生登录成功
						((NewLoginActivity)getActivity()).onNativeLoginSuccess();
						//喜晓头条的登录接口
		 				XXTTLogin(model);
						// Finishing comes last, after loginSuccess has set RESULT_OK and the host
						// activity has been notified.
						getActivity().finish();
					}

					@Override
					public void onFailed(int result, String info) {
						dismissProgressDialog();
						showToast(info);
						
					}
				});

	}
	
	/**
	 * 登陆喜晓头条的接口
	 * @param model 里面有用户的auth_token
	 */
	private void XXTTLogin(ResultModel model) {
		// Reuses the auth token from the registration reply for a second login; the success
		// callback ignores its result.
		final String userToken = model.result.auth_token;
		XXTTProvideMethod.login(getContext(), userToken,
				new XXTT_ApiListenerImp<LoginDataModel>() {

					@Override
					public void onSuccess(LoginDataModel loginDataModel,
							String json) {
					}
				});
	}

	/**
	 * 处理选择国家后的返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 3 carries the country pick; on RESULT_OK the code is shown and its value
		// becomes the number prefix.
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				String code = data.getStringExtra("countryCode");// 返回国别码
				txtInter.setText(code);
				value = data.getStringExtra("countryValue");// 返回国别值
				if(!TextUtils.isEmpty(code)){
					// The voice link shows for "+86" or an empty code and hides for any other
					// code.
					if(code.equals("+86")){
						txtGetVoiceCode.setVisibility(View.VISIBLE);
					}else{
						txtGetVoiceCode.setVisibility(View.GONE);
					}
				}else{
					txtGetVoiceCode.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
	}
	
	/**
	 * 提交获取验证码
	 * @param voice 不为空且不为"0"时获取语音验证码
	 */
	private void newGetCode(final String voice) {
		// Requests a code with purpose "login"; voice is null for text or "1" for a call.
		AuthApi.sendSmsCode(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), value+editPhone.getText().toString(), "login", voice, null,new ApiListener() {

			@Override
			public void onSuccess(Object obj, String result) {
				ResultModel model = (ResultModel) obj;
				isMember = model.result.registerd;
				// Any voice value other than null and "0" shows the calling toast; otherwise the
				// server message is shown.
				if(voice!=null&&(!voice.equals("0"))){
					showToast("电话拨打中,请注意接听哦!");
				}else{
					showToast(model.message);
				}
			}

			@Override
			public void onFailed(int result, String info) {
				// Only text-code failures stop the countdown, so the code button can be used
				// again.
				if(voice == null && counter != null){
					counter.finish();
					counter.cancel();
				}
				switch (result) {
				// Error 1007 opens a graphic-code dialog with the same number, purpose and voice;
				// once that send succeeds the countdown starts the same way as in the click
				// handler.
				case 1007:
					GraphCodeDialog graphDiaog = new GraphCodeDialog(getActivity(), R.style.MyTheme_Dialog);
					graphDiaog.show();
					graphDiaog.initData(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), value+editPhone.getText().toString(), "login", voice, new GraphCodeDialog.onGraphListener() {
						
						@Override
						public void onSendSuccess() {
							if (counter == null) {
								counter = new NewRegisterCounter(60000, 1000, btnGetCode,ShortMessLoginFragment.this);
							}
							if (!counter.isRunning()) {
								counter.startTime();
							}
						}
					});
					break;
				default:
					showToast(info);
					break;
				}

			}
		});
	}


	/**
	 * 验证码计时器结束的回调
	 */
	@Override
	public void onfinish() {
		// Applies the same four-branch rule as the phone watcher when the countdown ends, so the
		// controls match the current phone length.
		if(editPhone.getText().toString().length() >= 7 && counter == null){
			btnGetCode.setTextColor(getResources().getColor(R.color.orange_n));
			btnGetCode.setEnabled(true);
			txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
			txtGetVoiceCode.setEnabled(true);
		}else if(editPhone.getText().toString().length() >= 7 && counter != null && counter.isRunning()){
			btnGetCode.setTextColor(getResources().getColor(R.color.gray_400_n));
			btnGetCode.setEnabled(false);
			txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
			txtGetVoiceCode.setEnabled(true);
		}else if(editPhone.getText().toString().length() >= 7 && counter != null && !counter.isRunning()){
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
	 * 将用户信息进行保存，保持用户的登录状态
	 * @param model
	 *            含用户信息及授权 auth_token
	 */
	private void loginSuccess(ResultModel model) {
		// The user and tokens are saved first, because the cookie and payment registration below
		// read the auth token back from the holder.
		UserHolderUtil.getUserHolder(getActivity()).saveUser(
				model.result.user, model.result.auth_token, model.result.im_token);
		if (model.result.login_activity != null) {
			hasLoginActivity(model);
		}
		HubbleStatisticsSDK.setUserId(model.result.user.number);
		// 设置cookie信息
		CookieManagerUtils.setCookie(getActivity(),"AUTH_TOKEN="+ UserHolderUtil.getUserHolder(getActivity()).getAutoAuth());
		
		com.valravia.social.model.UserAccount userAccount = new com.valravia.social.model.UserAccount();
		UserModel userModel = model.result.user;
		userAccount.setName(userModel.display_name);
		userAccount.setUserRole(userModel.usertype);
		// Sex is parsed only when present; number is always parsed as a long, so it must hold only
		// digits or parseLong throws.
		if (userModel.sex != null && userModel.sex.length() > 0) {
			userAccount.setSex(Integer.parseInt(userModel.sex));
		}
		userAccount.setNickname(userModel.nickname);
		userAccount.setNumber(Long.parseLong(userModel.number));
		userAccount.setAvatarUrl(userModel.avatar_url);

		MyEventBusType myEventBusType = new MyEventBusType(MyEventBusType.LOGIN_SUCCESS);
		// Posts the login event, then the built account object; neither is sticky, so only current
		// subscribers get them.
		EventBus.getDefault().post(myEventBusType);

		EventBus.getDefault().post(userAccount);

		// Marks the host activity's result as OK before any caller finishes it.
		getActivity().setResult(Activity.RESULT_OK);

		// 发送推送信息
		BJSPushManager.getInstance().sendPushInfos(getActivity());
		dismissProgressDialog();

		intentToOthers();
		// Registers the stored user's number and the saved auth token with the payment library.
		BJPay.registerUserId(Long.parseLong(UserHolderUtil.getUserHolder(getActivity()).getUser().number), 2, UserHolderUtil.getUserHolder(getActivity()).getAutoAuth());
	}

	/**
	 * 打开登录活动页面
	 * @param result 含 login_activity 的返回结果
	 */
	private void hasLoginActivity(ResultModel result) {
		// Opens the returned page in the web view by passing its url under the "URL" extra.
		Intent i = new Intent(getActivity(), MyWebViewActivity.class);
		i.putExtra("URL", result.result.login_activity.url);
		startActivity(i);
	}
	
	/**
	 * 短信登录的网络请求方法
	 */
	
	private void LoginBySms() {
		// Logs in an existing member with the number and the received code; the progress dialog is
		// dismissed in loginSuccess on success or here on failure.
		AuthApi.loginBySMS(getActivity(),UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), value+editPhone.getText().toString(), editPw.getText().toString(), AppCacheHolder.getAppCacheHolder(getActivity())
				.getValueForKey("BAIDU_PUSH_UID"), AppCacheHolder
				.getAppCacheHolder(getActivity()).getValueForKey("BAIDU_PUSH_CID"), Constants.BAIDU_PUSH_STATUS,new ApiListener() {

			@Override
			public void onSuccess(Object obj, String result) {
				ResultModel model = (ResultModel) obj;
				loginSuccess(model);
				// Finishes after loginSuccess has set RESULT_OK and launched any follow-up
				// activity.
				getActivity().finish();
			}

			@Override
			public void onFailed(int result, String info) {
				showToast(info);
				dismissProgressDialog();
			}
		});
	}
}
