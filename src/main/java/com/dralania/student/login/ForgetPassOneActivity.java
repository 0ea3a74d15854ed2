/*
 * Runs the first step of password recovery: the user enters a phone number, can pick a country,
 * and requests an SMS code for the forget-password purpose. The get-code button is disabled while
 * the field is empty and during each request, and both API callbacks re-enable it. The flow moves
 * to the second step on success, or when the server answers 1007 and the image-code dialog then
 * sends the code. The country value and the phone number are passed to that step separately, and
 * an OK result from it closes this screen too.
 */
package com.dralania.student.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.dialog.GraphCodeDialog;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.TextWatchEditText;

public class ForgetPassOneActivity extends BaseActivity implements View.OnClickListener{
	private Button btnBack;
	private TextView txtTitle;
	private Button btnGetCode;
	private TextWatchEditText editPhone;
	private String value;
	private TextView txtCountryNum;
	private RelativeLayout rlChooseCountry;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pass_one);
		// The prefix stays empty until a country is chosen, so the SMS request first uses the bare
		// phone number.
		value = "";
		initView();
		registerListener();
	}
	
	private void initView(){
		btnBack = (Button)findViewById(R.id.titlebar_with_back_btn_back);
		txtTitle = (TextView)findViewById(R.id.titlebar_with_back_txt_title);
		txtTitle.setText("找回密码");
		btnGetCode = (Button)findViewById(R.id.activity_forget_pass_one_btn_getCode);
		editPhone = (TextWatchEditText)findViewById(R.id.activity_forget_pass_one_edit_aacount);
		txtCountryNum = (TextView)findViewById(R.id.activity_forget_pass_one_txt_countryNum);
		rlChooseCountry = (RelativeLayout)findViewById(R.id.activity_forget_pass_one_rl_chooseCountry);

		editPhone.setOnEditListener(new TextWatchEditText.onEditListener() {

			@Override
			public void hasNoChar() {
				btnGetCode.setClickable(false);
				btnGetCode.setBackgroundResource(R.drawable.shape_circle_corner_transparent_orange);
			}

			@Override
			public void hasChar() {
				btnGetCode.setClickable(true);
				btnGetCode.setBackgroundResource(R.drawable.style_btn_login);
			}
		});
	}
	
	private void registerListener(){
		btnBack.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		rlChooseCountry.setOnClickListener(this);
		// Starts unclickable until the edit listener reports a character.
		btnGetCode.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_with_back_btn_back :
			finish();
			break;

		case R.id.activity_forget_pass_one_rl_chooseCountry:
			NewChooseCountryActivity.start(this);
			break;

		case R.id.activity_forget_pass_one_btn_getCode :
			// Disabled before validation so repeated taps cannot start a second request; the
			// too-short branch restores it.
			btnGetCode.setClickable(false);
			btnGetCode.setBackgroundResource(R.drawable.shape_circle_corner_transparent_orange);
			// Only length is checked: six characters such as 123456 fail, and seven or more pass
			// regardless of content.
			if (editPhone.getText().toString().length() < 7) {
				showToast("请输入正确的手机号");
				btnGetCode.setClickable(true);
				btnGetCode.setBackgroundResource(R.drawable.style_btn_login);
				return ;
			}
			showProgressDialog();
			newGetCode();
			break ;
		}
	}
	
	private void newGetCode(){
		// The country value is joined to the typed number with no separator, so value X and
		// 1234567 give X1234567.
		AuthApi.sendSmsCode(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
				value+editPhone.getText().toString(),
				"forget_password", null, null, new ApiListener() {

					@Override
					public void onSuccess(Object obj, String result) {
						dismissProgressDialog();
						// The success object is cast to ResultModel, and its message is shown
						// before navigating.
						ResultModel model = (ResultModel) obj;
						showToast(model.message);
						btnGetCode.setClickable(true);
						btnGetCode.setBackgroundResource(R.drawable.style_btn_login);
						intentToForgetPassTwo(editPhone.getText().toString());
					}

					@Override
					public void onFailed(int result, String info) {
						btnGetCode.setClickable(true);
						btnGetCode.setBackgroundResource(R.drawable.style_btn_login);
						dismissProgressDialog();
						switch (result) {
							// 需要图形验证码
							case 1007:
								GraphCodeDialog graphDiaog = new GraphCodeDialog(ForgetPassOneActivity.this,
										R.style.MyTheme_Dialog);
								graphDiaog.show();
								// The dialog takes the same auth, prefixed phone and purpose; only
								// its send-success callback advances to the next step.
								graphDiaog.initData(ForgetPassOneActivity.this, UserHolderUtil.getUserHolder(ForgetPassOneActivity.this).getAutoAuth(), value+editPhone.getText().toString(),
										"forget_password", null, new GraphCodeDialog.onGraphListener() {

											@Override
											public void onSendSuccess() {
												btnGetCode.setClickable(true);
												btnGetCode.setBackgroundResource(R.drawable.style_btn_login);
												intentToForgetPassTwo(editPhone.getText().toString());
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 carries the chosen country's display code and the prefix value; code 4 is
		// the second step started below.
		switch (requestCode) {
			case 3:
				if (resultCode == RESULT_OK) {
					String code = data.getStringExtra("countryCode");
					txtCountryNum.setText(code);
					value = data.getStringExtra("countryValue");
				}
				break;
			case 4:
				if (resultCode == RESULT_OK) {
					this.finish();
				}
			default :break;
		}
	}
	
	private void intentToForgetPassTwo(String mobileNum){
		Intent intent = new Intent();
		intent.setClass(this, ForgetPassTwoActivity.class);
		intent.putExtra("value", value);
		intent.putExtra("mobileNum", mobileNum);
		// Started for result with code 4, so an OK result from that step finishes this activity as
		// well.
		startActivityForResult(intent, 4);
	}
}
