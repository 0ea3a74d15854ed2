/*
 * Second step of setting a payment password: the user types a six-digit PIN into one EditText, and
 * a row of six ImageViews shows how much has been typed. The PIN is sent together with the
 * "virify" intent extra from the previous screen. The TextWatcher updates the images and whether
 * the confirm button can be clicked. onClick sends confirm to modifyPayPassword, which checks the
 * format, calls resetPayPassword, and on success returns RESULT_OK and finishes. The title-bar
 * back button and the hardware back key both go through the same leave-confirmation dialog.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentFundCenterApi;
import com.dralania.student.dialog.ResendConfirmDialog;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyCount;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.SoftInputUtils;
import com.dralania.student.util.UserHolderUtil;

import java.util.ArrayList;
import java.util.List;

public class ModifyPayPasswordSecStepActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Verification value from the previous step, read once in initView and passed unchanged as the
	 * last argument of resetPayPassword.
	 */
	private String vitify;
	private Button btnBack;
	private Button btnConfirm;
	private TextView txtTitle;
	private String from;
	// 六个图片View
	private EditText editPassword;
	private ImageView imgOne;
	private ImageView imgTwo;
	private ImageView imgThree;
	private ImageView imgFour;
	private ImageView imgFive;
	private ImageView imgSix;
	private String phone;
	private List<ImageView> imageList;
	private MyCount virifyCodeCounter;
	private String voice = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pay_password_secstep);
		// The keyboard is forced open on entry because typing into the EditText is the only way to
		// fill the six slots.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		initView();
		registerListener();
	}

	private void initView() {
		from = getIntent().getStringExtra("from");
		vitify=getIntent().getStringExtra("virify");
		phone = UserHolderUtil.getUserHolder(this).getUser().mobile;
		btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
		btnConfirm = (Button) findViewById(R.id.activity_modify_pay_password_btn_confirm_sec);
		txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
		// Both known "from" values and a missing one set the same title, and only "drawcash" also
		// relabels the confirm button; any other non-null value keeps the layout's own title text.
		if (from != null ) {
			if(from.equals("safetySetting")){
				txtTitle.setText("设置支付密码");
			}
			if(from.equals("drawcash")){
				txtTitle.setText("设置支付密码");
				btnConfirm.setText("确认");
			}
			
		  } else {
			txtTitle.setText("设置支付密码");
		}
		editPassword = (EditText) findViewById(R.id.activity_modify_pay_password_edit);
		imgOne = (ImageView) findViewById(R.id.activity_modify_pay_password_img_one);
		imgTwo = (ImageView) findViewById(R.id.activity_modify_pay_password_img_two);
		imgThree = (ImageView) findViewById(R.id.activity_modify_pay_password_img_three);
		imgFour = (ImageView) findViewById(R.id.activity_modify_pay_password_img_four);
		imgFive = (ImageView) findViewById(R.id.activity_modify_pay_password_img_five);
		imgSix = (ImageView) findViewById(R.id.activity_modify_pay_password_img_six);
		// List order is slot order: afterTextChanged shows index i when the cursor position is
		// greater than i.
		imageList = new ArrayList<ImageView>();
		imageList.add(imgOne);
		imageList.add(imgTwo);
		imageList.add(imgThree);
		imageList.add(imgFour);
		imageList.add(imgFive);
		imageList.add(imgSix);
		editPassword.setFocusable(true);
		editPassword.setFocusableInTouchMode(true);
		// Focus is requested so keystrokes land in the field without the user tapping it first.
		editPassword.requestFocus();
		editPassword.addTextChangedListener(editWatcher);
	}

	private void registerListener() {
		btnBack.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	
	private void modifyPayPassword() {
		
		// matches() must cover the whole string, so only exactly six ASCII digits pass; "12345",
		// "1234567" or "12a456" get a toast and no request is sent.
		if (!editPassword.getText().toString().matches("^[0-9]{6}")) {
			MyDebug.print(editPassword.getText().toString());
			showToast("请输入正确的密码格式");
			return;
	    }
		StudentFundCenterApi.resetPayPassword(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), editPassword.getText().toString(), vitify, new ApiListener() {
			
			@Override
			public void onSuccess(Object obj, String info) {
				// The success order matters: show the server message, set RESULT_OK for the
				// caller, close the keyboard, then finish.
				ResultModel result = (ResultModel) obj;
				showToast(result.message);
				setResult(Activity.RESULT_OK);
				SoftInputUtils.collapseSoftInputMethod(ModifyPayPasswordSecStepActivity.this);
				finish();
			}
			
			@Override
			public void onFailed(int errorCode, String info) {
				// On failure the screen stays open with the entered PIN, so the user can retry.
				showToast(info);				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_with_back_btn_back:
			// 手动关闭输入法
			SoftInputUtils
					.collapseSoftInputMethod(ModifyPayPasswordSecStepActivity.this);
			goback();
			break;
		case R.id.activity_modify_pay_password_btn_confirm_sec:
			modifyPayPassword();
			break;
		default:
			break;
		}
	}

	private TextWatcher editWatcher = new TextWatcher() {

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
			// Visibility follows the cursor end rather than the text length. Typing "123" with the
			// cursor at the end gives end = 3, so slots 0–2 are shown and slots 5 down to 3 are
			// hidden. The two loops together cover end values from 0 to 6.
			int end = editPassword.getSelectionEnd();
			MyDebug.print(end);
			for (int i = 0; i < end; i++) {
				imageList.get(i).setVisibility(View.VISIBLE);
			}
			for (int i = 5; i >= end; i--) {
				imageList.get(i).setVisibility(View.INVISIBLE);
			}
			// Confirm is clickable only at exactly six characters, and its background switches to
			// show that.
			if(s.toString().length()==6){
				btnConfirm.setClickable(true);
				btnConfirm.setBackgroundResource(R.drawable.style_btn_login);
			}
			else {
				btnConfirm.setClickable(false);
				btnConfirm.setBackgroundResource(R.drawable.shape_circle_corner_transparent_orange);
			}
		}
	};

	/**
	 * Leaving always goes through this dialog. Only its confirm listener calls finish, so the
	 * screen stays open otherwise.
	 */
	private void goback() {

		ResendConfirmDialog rcd = new ResendConfirmDialog(this,
				R.style.MyTheme_ReSendDialog, "确定离开“设置支付密码”？", "确定离开",
				"不要离开");
		rcd.show();
		rcd.setOnConfirmClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish does not run and the dialog
		// decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
