/*
 * Password login screen. Phone and password fields gate a login button, which sends the
 * credentials, the stored auth token and the cached push identifiers to AuthApi.loginAuth. On
 * success it saves the returned user and tokens, remembers the phone and password, sets a cookie,
 * posts event bus events, registers the user with the statistics and payment SDKs, and finishes
 * the host activity. A country prefix chosen in onActivityResult is held in value and prepended to
 * the phone number. The host must call setOnLoginWayChangeListener before the code-login link is
 * tapped, and may call setIntentClassName to open a further activity after login.
 */
package com.dralania.student.fragment;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.BJPay;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.social.model.UserAccount;
import com.dralania.student.BaseFragment;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.login.ForgetPassOneActivity;
import com.dralania.student.activity.NewChooseCountryActivity;
import com.dralania.student.activity.NewLoginActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.UserModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.push.BJSPushManager;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.CookieManagerUtils;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.webview.MyWebViewActivity;
import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.model.reuslt.data.LoginDataModel;
import com.talrolor.xxtt.sdkclass.XXTTProvideMethod;

import de.greenrobot.event.EventBus;

public class PwLoginFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {
	private View view = null;

	private TextView txtInter;
	private TextView txtMessLogin;
	private TextView txtFindPw;
	private EditText editPhone;
	private EditText editPw;
	private Button btnLogin;

	/**
	 * Dialing prefix prepended to the phone number at login. It is empty by default and reset to
	 * empty when "+86" is chosen, so that case sends the bare number.
	 */
	private String value = "";
	private ImageView imgDelePhone;
	private ImageView imgDelePw;

	/**
	 * Fully qualified activity class opened by intentToOthers after login. Only a non-empty
	 * argument to setIntentClassName changes it, so an empty call keeps the earlier value.
	 */
	public String className;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_login_pw, container, false);
		initView();
		registerListener();
		// The button starts unclickable; the text watchers in initView enable it once both fields
		// reach their minimum lengths.
		btnLogin.setClickable(false);
		return view;
	}

	public void setIntentClassName(String className) {
		if (!TextUtils.isEmpty(className)) {
			this.className = className;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// initView already focused the phone field before registerListener attached the focus
		// listener, so the phone delete icon is made visible by hand below.
		editPhone.requestFocus();
		// Filling the fields fires the text watchers, so remembered values that are long enough
		// make the button clickable at once.
		initEditValue();
		imgDelePhone.setVisibility(View.VISIBLE);
		super.onViewCreated(view, savedInstanceState);
	}

	public interface OnLoginWayChangeListener {
		/**
		 * 切换登录方式
		 * 
		 * @param type
		 */
		public void onTabChange(int type);
	}

	private OnLoginWayChangeListener listener;

	public void setOnLoginWayChangeListener(OnLoginWayChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 初始化上次记住的手机号和密码
	 */
	private void initEditValue() {

		// Reads the values stored by rememberLastUserInfo after an earlier successful login; a
		// null value leaves that field untouched.
		String pass = UserHolderUtil.getUserHolder(getActivity()).readLastPass();
		String phone = UserHolderUtil.getUserHolder(getActivity()).readLastPhone();
		if (phone != null) {
			editPhone.setText(phone);
			editPhone.setSelection(phone.length());
		}
		if (pass != null) {
			editPw.setText(pass);
			editPw.setSelection(pass.length());
		}
	}

	private void initView() {
		txtInter = (TextView) view.findViewById(R.id.fragment_login_pw_txt_inter);
		txtMessLogin = (TextView) view.findViewById(R.id.fragment_login_pw_txt_messLogin);
		txtFindPw = (TextView) view.findViewById(R.id.fragment_login_pw_txt_findPw);
		editPhone = (EditText) view.findViewById(R.id.fragment_login_pw_edit_phone);
		editPw = (EditText) view.findViewById(R.id.fragment_login_pw_edit_pw);
		btnLogin = (Button) view.findViewById(R.id.fragment_login_pw_btn_loginin);
		imgDelePhone = (ImageView) view.findViewById(R.id.fragment_login_pw_img_delePhone);
		imgDelePw = (ImageView) view.findViewById(R.id.fragment_login_pw_img_delePw);

		editPw.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int start, int before) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int start, int before) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled only when the password has at least 6 characters and the
				// phone at least 7. For example, a 6-character password with an 11-digit phone
				// enables it, while a 5-character password disables it. Lengths count raw
				// characters without trimming.
				if (s.toString().length() >= 6) {

					if (editPhone.getText().toString().length() >= 7) {
						btnLogin.setClickable(true);
						btnLogin.setTextColor(getResources().getColor(R.color.white));
					} else {
						btnLogin.setClickable(false);
						btnLogin.setTextColor(getResources().getColor(R.color.orange_200_n));
					}
				} else {
					btnLogin.setClickable(false);
					btnLogin.setTextColor(getResources().getColor(R.color.orange_200_n));
				}
			}
		});

		editPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int start, int before) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int start, int before) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the password watcher, so an edit to either field re-checks both lengths.
				if (s.toString().length() >= 7) {
					if (editPw.getText().toString().length() >= 6) {
						btnLogin.setClickable(true);
						btnLogin.setTextColor(getResources().getColor(R.color.white));
					} else {
						btnLogin.setClickable(false);
						btnLogin.setTextColor(getResources().getColor(R.color.orange_200_n));
					}

				} else {
					btnLogin.setClickable(false);
					btnLogin.setTextColor(getResources().getColor(R.color.orange_200_n));
				}
			}
		});

		// Called before registerListener, so this focus change does not reach onFocusChange.
		editGetFocous();
	}

	private void registerListener() {
		editPhone.setOnFocusChangeListener(this);
		editPw.setOnFocusChangeListener(this);
		btnLogin.setOnClickListener(this);
		txtInter.setOnClickListener(this);
		txtFindPw.setOnClickListener(this);
		txtMessLogin.setOnClickListener(this);
		imgDelePhone.setOnClickListener(this);
		imgDelePw.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent findPassIntent = null;
		switch (v.getId()) {
		case R.id.fragment_login_pw_txt_inter: {
			NewChooseCountryActivity.start(getActivity());

		}
			break;
		case R.id.fragment_login_pw_img_delePhone: {
			// Clearing the phone also clears the password, and the watchers then make the button
			// unclickable.
			editPhone.setText("");
			editPw.setText("");
		}
			break;
		case R.id.fragment_login_pw_img_delePw: {
			editPw.setText("");
		}
			break;
		case R.id.fragment_login_pw_btn_loginin: {
			showProgressDialog();
			loginAccount();
		}
			break;
		case R.id.fragment_login_pw_txt_messLogin: {
			UmengAgent.onEvent(getActivity(), "codeLoginClick");
			// Type 2 asks the host to switch to code login; the listener must have been set
			// beforehand.
			listener.onTabChange(2);
			break;
		}

		case R.id.fragment_login_pw_txt_findPw: {
			findPassIntent = new Intent(getActivity(), ForgetPassOneActivity.class);
			startActivity(findPassIntent);
		}
			break;
		}
	}

	public void editGetFocous() {
		if (editPhone != null) {
			editPhone.requestFocus();
		}
	}

	/**
	 * Opens the page given by login_activity.url in MyWebViewActivity; loginSuccess calls this
	 * only when login_activity is non-null.
	 */
	private void hasLoginActivity(ResultModel m) {
		Intent intent = new Intent(getActivity(), MyWebViewActivity.class);
		intent.putExtra("URL", m.result.login_activity.url);
		startActivity(intent);
	}

	private void loginSuccess(ResultModel m) {
		// The user is saved first so that getAutoAuth below, and the BJPay call in onSuccess, read
		// the newly returned token and user.
		UserHolderUtil.getUserHolder(getActivity()).saveUser(m.result.user,
				m.result.auth_token, m.result.im_token);

		if (null != m.result.login_activity) {
			hasLoginActivity(m);
		}
		CookieManagerUtils.setCookie(getActivity(), "AUTH_TOKEN="
				+ UserHolderUtil.getUserHolder(getActivity()).getAutoAuth());

		getActivity().setResult(Activity.RESULT_OK);

		dismissProgressDialog();
		// Runs an action queued before login once, then clears it so a later login does not repeat
		// it.
		if (MyApplication.getInstance().getSocailHandler().getLoginRunnable() != null) {
			MyApplication.getInstance().getSocailHandler().getLoginRunnable().run();
			MyApplication.getInstance().getSocailHandler().cleanLoginRunnable();

		}
		EventBus.getDefault().post(new MyEventBusType(MyEventBusType.LOGIN_SUCCESS));
		BJSPushManager.getInstance().sendPushInfos(getActivity());

		// Opens the target activity only when className was set; otherwise nothing more is started
		// here.
		intentToOthers();
	}

	private void intentToOthers() {
		if (!TextUtils.isEmpty(className)) {
			Intent intent = new Intent();
			intent.setClassName(getActivity(), className);
			getActivity().startActivity(intent);
		}
	}

	private void loginAccount() {
		showProgressDialog();
		// Sends the auth token, value plus the typed phone (just the phone when value is empty),
		// the password, the cached push UID and CID, and the push status constant.
		AuthApi.loginAuth(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), value
				+ editPhone.getText().toString(), editPw.getText().toString(), AppCacheHolder
				.getAppCacheHolder(getActivity()).getValueForKey("BAIDU_PUSH_UID"), AppCacheHolder
				.getAppCacheHolder(getActivity()).getValueForKey("BAIDU_PUSH_CID"),
				Constants.BAIDU_PUSH_STATUS, new ApiListener() {

					@Override
					public void onSuccess(Object obj, String method) {
						// The fragment may have detached before the response arrives; getActivity
						// is then null and the result is dropped.
						if (getActivity() == null) {
							return;
						}
						ResultModel m = (ResultModel) obj;
						final MyEventBusType questionBusType = new MyEventBusType(MyEventBusType.REFRESH_INDEX);
						EventBus.getDefault().postSticky(questionBusType);

						// Remembers the phone as typed, without the country prefix.
						UserHolderUtil.getUserHolder(getActivity()).rememberLastUserInfo(editPhone.getText().toString(),
								editPw.getText().toString());
						loginSuccess(m);
						UserAccount userAccount = new UserAccount();
						UserModel user = m.result.user;
						userAccount.setName(user.display_name);
						userAccount.setUserRole(user.usertype);
						// Sex is parsed only when non-empty, but number is always parsed, so a
						// non-numeric number throws NumberFormatException here.
						if (user.sex != null && user.sex.length() > 0) {
							userAccount.setSex(Integer.parseInt(user.sex));
						}
						userAccount.setNickname(user.nickname);
						userAccount.setNumber(Long.parseLong(user.number));
						userAccount.setAvatarUrl(user.avatar_url);
						EventBus.getDefault().post(userAccount);
						HubbleStatisticsSDK.setUserId(m.result.user.number);
						// Reads the user number back from the holder, which saveUser filled in
						// loginSuccess.
						BJPay.registerUserId(
								Long.parseLong(UserHolderUtil.getUserHolder(getActivity()).getUser().number), 2,
								UserHolderUtil.getUserHolder(getActivity()).getAutoAuth());
						NewLoginActivity activity = (NewLoginActivity) getActivity();
						NewLoginActivity.onNativeLoginSuccess();
						XXTTLogin(m);
						// The activity finishes right after XXTTLogin starts its request, without
						// waiting for a reply.
						getActivity().finish();
					}

					@Override
					public void onFailed(int status, String message) {
						dismissProgressDialog();
						showToast(message);
					}
				});
	}

	private void XXTTLogin(ResultModel m){
		// Logs in to XXTTProvideMethod with the new auth token; the success callback is empty, so
		// the result is ignored.
		XXTTProvideMethod.login(getContext(), m.result.auth_token, new XXTT_ApiListenerImp<LoginDataModel>(){
			@Override
			public void onSuccess(LoginDataModel receivedata, String method) {
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 3 is handled. With RESULT_OK it shows countryCode in txtInter and
		// stores countryValue as the prefix.
		switch (requestCode) {
		case 3: {
			if (resultCode == Activity.RESULT_OK) {
				String countryChanged = data.getStringExtra("countryCode");
				txtInter.setText(countryChanged);

				value = data.getStringExtra("countryValue");
				if (!TextUtils.isEmpty(countryChanged)) {
					// "+86" forces the prefix to empty whatever countryValue held.
					if (countryChanged.equals("+86"))
						value = "";
				}

			}
		}
			break;
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each delete icon is visible only while its own field has focus.
		switch (v.getId()) {
		case R.id.fragment_login_pw_edit_phone: {
			if (hasFocus) {
				imgDelePhone.setVisibility(View.VISIBLE);
			} else {
				imgDelePhone.setVisibility(View.GONE);
			}
		}
			break;
		case R.id.fragment_login_pw_edit_pw: {
			if (hasFocus) {
				imgDelePw.setVisibility(View.VISIBLE);
			} else {
				imgDelePw.setVisibility(View.GONE);
			}
		}
			break;
		}
	}

}
