/*
 * Registration screen that collects an 11-character username, a password and a verification code,
 * then submits them through TouTiaoApi.register. Text watchers record each field's length into
 * shared int fields on every edit. Those lengths decide the register button's style, whether the
 * verify-code link can start a countdown, and whether register() sends anything. A VerifyTimer
 * thread posts countdown messages to a Handler that updates the link. verifyTimer being non-null
 * marks a countdown in progress, and the handler clears it when the countdown ends.
 */
package com.talrolor.xxtt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoApi;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.StringFormatUtils;
import com.talrolor.utils.StringUtils;
import com.talrolor.xxtt.base.BaseActivity;

public class ToutiaoRegisterActivity extends BaseActivity implements View.OnClickListener
{
	private EditText username, password, verifyCode;
	private Button register;
	private LinearLayout clear_layout,clearver_layout,clearpsw_layout;
	private TextView get_verify_code;
	/**
	 * Lengths cached by the watchers after each edit. They stay zero until the first edit and are
	 * read instead of the field contents.
	 */
	private int username_length = 0, password_length = 0,verify_length = 0;
	/**
	 * Handler message codes: VERIFY_TIMER carries the remaining seconds in arg1, and VERIFY_NORMAL
	 * ends the countdown.
	 */
	private static final int VERIFY_TIMER = 1;
	private static final int VERIFY_NORMAL = 2;
	/**
	 * Non-null while a countdown thread is running. The VERIFY_NORMAL case resets it to null so a
	 * new countdown can start.
	 */
	private VerifyTimer verifyTimer;
	@Override
	protected void onCreate(Bundle savedInstanceState, String TAG) {
		setContentView(R.layout.toutiao_activity_register, true, false, false);
	}
	@Override
	protected void initView() {
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		verifyCode = (EditText) findViewById(R.id.verifyCode);
		register = (Button) findViewById(R.id.register);
		get_verify_code = (TextView) findViewById(R.id.get_verify_code);
		clear_layout = (LinearLayout) findViewById(R.id.clear_layout);
		clearver_layout = (LinearLayout) findViewById(R.id.clearver_layout);
		clearpsw_layout = (LinearLayout) findViewById(R.id.clearpsw_layout);
		// 用户协议
		((TextView) findView(R.id.user_proc_tv)).setText(StringFormatUtils.getsAgeFormatToxxtt(R.string.protocol));
	}
	@Override
	protected void initialize() {
		// Clear buttons start hidden, and each watcher shows its button once the field holds text.
		clear_layout.setVisibility(View.GONE); 
		clearver_layout.setVisibility(View.GONE); 
		clearpsw_layout.setVisibility(View.GONE); 
		username.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setTitleText(getText(R.string.register) + "");
	}
	@Override
	protected void initClickListener() {
		clear_layout.setOnClickListener(this);
		clearver_layout.setOnClickListener(this);
		clearpsw_layout.setOnClickListener(this);
		register.setOnClickListener(this);
		get_verify_code.setOnClickListener(this);
		// Watchers go on after the click listeners; every edit after this point updates the cached
		// lengths.
		addTextChangedListenerForUP();
	}
	@Override
	protected void initHttpListener() {
		
	}
	@Override
	protected void onClickBack() {
		finish();
	}
	@Override
	protected void onClickRightLayout() {
		
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.register) {
			register();
		} else if (id == R.id.clear_layout) {
			MyLog.i(TAG,"clear_username");
			username.getText().clear();
		} else if (id == R.id.clearver_layout) {
			MyLog.i(TAG,"clear_verity");
			verifyCode.getText().clear();
		} else if (id == R.id.clearpsw_layout) {
			password.getText().clear();
		} else if (id == R.id.get_verify_code) {
			MyLog.i(TAG,"get_verify_code");
			// A countdown starts only for an 11-character username with none already running, so
			// clicks during a countdown do nothing. The link is greyed at once and recoloured by
			// the handler when the countdown finishes.
			if(username_length == 11 && verifyTimer == null){
				get_verify_code.setTextColor(getResources().getColor(R.color.tab_text_n_c));
				VerifyTimer verify = new VerifyTimer();
				verifyTimer = verify;
				verify.start();
			}
		}
	}
	private void register(){
		String vc = verifyCode.getText().toString().trim();
		// Repeats the button-style thresholds and also requires the trimmed code to be non-blank.
		// For example, a code of four spaces has length 4 and styles the button as ready, but
		// trims to blank, so nothing is sent. If any check fails, the method returns without
		// feedback.
		if (username_length == 11 && password_length >= 6 && !StringUtils.isBlank(vc) && verify_length >= 4) {
			String un = username.getText().toString();
			String ps = password.getText().toString();
			MyLog.i(TAG, "username:" + un);
			MyLog.i(TAG, "verifyCode:" + vc);
			// Sends the untrimmed username and password with the trimmed code; the result comes
			// back through the listener.
			TouTiaoApi.register(new ApiListener() {		
				
				@Override
				public void onSuccess(Object object, String json) {
					ResultModel resultModel = (ResultModel)object;
					// Both a zero status code and any other code show the server's status message
					// in a toast.
					if (resultModel.getStatus().getCode() == 0) {
						Toast.makeText(mContext, resultModel.getStatus().getMsg(),Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, resultModel.getStatus().getMsg(),Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailed(int code, String responseString) {					
					// On failure, the raw response string is shown as the toast text.
					Toast.makeText(mContext, responseString,Toast.LENGTH_SHORT).show();
				}
			},un, ps, vc);
		}
		
	}
	private void addTextChangedListenerForUP() {
		username.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				username_length = s.length();
				if (username_length > 0) {
					clear_layout.setVisibility(View.VISIBLE); 
				} else {
					clear_layout.setVisibility(View.GONE); 
				}
				// Example: typing the 11th character with no countdown running turns the link to
				// the selected colour, and a 12th character greys it again.
				if(username_length == 11 && verifyTimer == null){
					get_verify_code.setTextColor(getResources().getColor(R.color.tab_text_sel_c));
				}else{
					get_verify_code.setTextColor(getResources().getColor(R.color.tab_text_n_c));
				}
				changeRegisterStatus();
			}
		});
		password.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}			
			@Override
			public void afterTextChanged(Editable s) {
				password_length = s.length();
				if (password_length > 0) {
					clearpsw_layout.setVisibility(View.VISIBLE); 
				} else {
					clearpsw_layout.setVisibility(View.GONE); 
				}
				changeRegisterStatus();
			}
		});
		
		verifyCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				verify_length = s.length();
				if (verify_length > 0) {
					clearver_layout.setVisibility(View.VISIBLE); 
				} else {
					clearver_layout.setVisibility(View.GONE); 
				}
				changeRegisterStatus();
			}
		});
	}
	
	private void changeRegisterStatus(){
		// Only swaps the background drawable and leaves the button clickable, so register() must
		// check the lengths again itself.
		if (username_length == 11 && password_length >= 6 && verify_length >= 4 ) {
			register.setBackgroundResource(R.drawable.login_button_rectangle_circle_sel);
		} else {
			register.setBackgroundResource(R.drawable.login_button_rectangle_circle);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting makes a pending or later Thread.sleep throw, and run catches that, so the
		// loop stops early. Clearing the handler afterwards drops any countdown messages already
		// queued.
		if (verifyTimer != null) {
			verifyTimer.interrupt();
		}
		handler.removeCallbacksAndMessages(null);
	}
	/**
	 * Created during activity construction, so its messages are handled on the main thread. This
	 * lets the background timer update views safely from there.
	 */
	private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VERIFY_TIMER://倒计时
                	if(get_verify_code != null){
                		// Appends the remaining seconds from arg1 to the retry label, counting
                		// from 59 down to 1.
                		get_verify_code.setText(getText(R.string.get_code_again)+""+msg.arg1);
                	}
                    break;
                case VERIFY_NORMAL://正常
                	// Clearing this lets the next click on the link start a new countdown.
                	verifyTimer = null;
                	if(get_verify_code != null){
                		get_verify_code.setTextColor(getResources().getColor(R.color.tab_text_sel_c));
                		get_verify_code.setText(getText(R.string.getVerifyCode));
                	}
                    break;
             default:
                 break;
            }
        }
	};
	class VerifyTimer extends Thread {
		public void run() {
			 try {
				 // Posts 59 ticks one second apart, with arg1 59 at once and 1 about 58 seconds
				 // later. It then sleeps one more second before posting VERIFY_NORMAL.
				 for (int i = 59; i > 0; i--) {
                      Message message = handler.obtainMessage();
                      message.arg1 = i;
                      message.what = VERIFY_TIMER;
                      handler.sendMessage(message);//倒计时
                      Thread.sleep(1000);
                  }
                  handler.sendEmptyMessage(VERIFY_NORMAL);//正常
             } catch (Exception e) {
                 e.printStackTrace();
             }
		}
	}
	
}
