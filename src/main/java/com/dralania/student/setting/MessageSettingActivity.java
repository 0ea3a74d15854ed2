/*
 * Shows and changes two notification settings: an SMS "no disturb" flag and a community-message
 * switch. The SMS flag is read from AppCacheHolder, with null treated as "0", and the switch is
 * drawn at once. visitService flips the flag, sends it through StudentAppApi.setConfig, and on
 * success updates the view and the cache. The community state comes back later from the social
 * handler's requestMessageSwitch and is recorded in isOpen. Its callbacks post what codes to a
 * Handler, which sets the text and image or shows an error toast; setSocial uses isOpen to choose
 * which way to flip.
 */
package com.dralania.student.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.social.compat.ISocialCompat.SocialCallback;
import com.valravia.social.model.MessageSwitchModel;
import com.dralania.student.BaseActivity;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NewTitleBarView;

public class MessageSettingActivity extends BaseActivity implements OnClickListener {

	private NewTitleBarView titleBar;
	private TextView txtTips;
	private ImageView imgSwitch;
	/**
	 * "0" means all SMS reminders are received and "1" means they are blocked. visitService flips
	 * it before the server call and flips it back on failure, so it only matches the cache while
	 * no request is pending.
	 */
	private String noDisturb = null;
	private ImageView imgSocial;
	private TextView txtSocial;
	/**
	 * Created in onCreate before the first request, so every callback below has a handler to post
	 * to.
	 */
	private Handler handler;
	private MessageSwitchModel switchModel;
	/**
	 * The same four message types are always switched together by setSocial.
	 */
	private int[] type ;
	/**
	 * True when community comments are received. It stays false until requestMessageSwitch
	 * answers, so a tap before then asks to turn the switch on.
	 */
	private boolean isOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_setting);
		handler =new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// What codes: 1 means community messages are blocked and 2 means they are
				// received. Any other code carries error text in obj. As with the SMS switch, the
				// ic_switch_open image marks the blocked state.
				if(msg.what == 1){
					txtSocial.setText("已屏蔽社区消息，建议开启");
					imgSocial.setImageDrawable( getResources().getDrawable(R.drawable.ic_switch_open));
				}
				else if(msg.what ==2){
					txtSocial.setText("现在您可以接收到社区消息提醒");
					imgSocial.setImageDrawable( getResources().getDrawable(R.drawable.ic_switch_turnoff));
				}
				else{
					showToast(msg.obj.toString());
				}
			}
		};
		noDisturb = AppCacheHolder.getAppCacheHolder(this).getMessageDisturbConfig();
		if (noDisturb==null) {
			noDisturb = "0";
		}
		//得到是否打开消息提示的值
		initView();
		// txtTips and imgSwitch are only usable here because initView has just run; any value
		// other than "0" is shown as blocked.
		if (noDisturb.equals("0")) {
			txtTips.setText("现在您可以接收到由我们发送的全部提醒短信");
			imgSwitch.setImageResource(R.drawable.ic_switch_turnoff);
		}else {
			txtTips.setText("已屏蔽全部短信通知，请注意查看“消息ㄧ系统通知”中的内容");
			imgSwitch.setImageResource(R.drawable.ic_switch_open);
		}
		//检测通知设置的开启或关闭的状态
		MyApplication.getInstance().getSocailHandler().requestMessageSwitch(new SocialCallback<MessageSwitchModel>() {
			
			@Override
			public void onSuccess(MessageSwitchModel response) {
				switchModel = response;
				// isComment alone sets the state. The views are not touched here; the callback
				// posts what 2 for on and what 1 for off to the handler.
				if (switchModel.isComment()) {
					isOpen = true;
					Message msg = Message.obtain();
					msg.what = 2;
					handler.sendMessage(msg);
				}else {
					isOpen = false;
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onFailed(int requestId, String message) {
				Message msg = Message.obtain();
				msg.what = 3;
				// The failure text goes in obj so the handler's last branch can toast it.
				msg.obj = message;
				handler.sendMessage(msg);
			}
		});
		// Registered last, once initView has found both switch views.
		registerListener();
	}
	
	
	/**
	 * Only defers to Handler's default handleMessage and adds no handling of its own.
	 */
	class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		
	}

	private void initView(){
		titleBar = (NewTitleBarView) findViewById(R.id.activity_message_setting_titleBar);
		// This activity is the title bar's click listener, which is how
		// view_titlebar_new_view_back reaches onClick.
		titleBar.setCustemView("通知提醒设置", null, false, this, null);
		//通知设置
		txtTips = (TextView) findViewById(R.id.activity_message_setting_txt_tips);
		imgSwitch = (ImageView) findViewById(R.id.activity_message_setting_img_switch);
		//社区通知设置
		imgSocial = (ImageView) findViewById(R.id.activity_message_setting_social_switch);
		txtSocial = (TextView) findViewById(R.id.activity_message_setting_txt_social);
		
	}

	private void registerListener(){
		imgSwitch.setOnClickListener(this);
		imgSocial.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_message_setting_img_switch:
			visitService();
			break;
		case R.id.activity_message_setting_social_switch:
			setSocial();
			break;
		case R.id.view_titlebar_new_view_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置社区通知的开启和关闭
	 */
	private void setSocial() {
		type = new int[]{1,2,3,4};
		// switchModel is replaced by the cached copy, but the direction of the flip still comes
		// from isOpen.
		switchModel = MyApplication.getInstance().getSocailHandler().getCachedMessageSwitch();
		// Example: isOpen true sends false for all four types. On success isOpen becomes false and
		// what 1 shows the blocked text. On failure isOpen is unchanged and only a toast appears.
		if (isOpen) {
			MyApplication.getInstance().getSocailHandler().setMessageSwitch(type, false,
					new SocialCallback<MessageSwitchModel>() {
						
						@Override
						public void onSuccess(MessageSwitchModel response) {
							isOpen = false;
							Message msg = Message.obtain();
							msg.what = 1;
							handler.sendMessage(msg);
						}
						
						@Override
						public void onFailed(int requestId, String message) {
							showToast(message);
						}
					});
		}else {
			MyApplication.getInstance().getSocailHandler().setMessageSwitch(type, true, new SocialCallback<MessageSwitchModel>() {
				
				@Override
				public void onSuccess(MessageSwitchModel response) {
					isOpen = true;
					Message msg = Message.obtain();
					msg.what = 2;
					handler.sendMessage(msg);
				}
				
				@Override
				public void onFailed(int requestId, String message) {
					showToast(message);
				}
			});
		}
	}

	/**
	 * 提交服务器做新的改变，然后根据需要改变UI，同时保存到本地缓存，失败时还原
	 */
	private void visitService() {
		showProgressDialog();
		// Example: "0" becomes "1" before the call, so setConfig sends the new value and the
		// listener reads it when choosing the UI and cache value.
		if (noDisturb.equals("0")) {
			noDisturb = "1";
		}else {
			noDisturb = "0";
		}
		StudentAppApi.setConfig(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), noDisturb, null, new ApiListener() {

			@Override
			public void onSuccess(Object obj, String result) {
				dismissProgressDialog();
				if (noDisturb.equals("0")) {
					txtTips.setText("现在您可以接收到由我们发送的全部提醒短信");
					imgSwitch.setImageResource(R.drawable.ic_switch_turnoff);
					AppCacheHolder.getAppCacheHolder(MessageSettingActivity.this).saveMessageDisturbConfif(
							"0");
				}else {
					txtTips.setText("已屏蔽全部短信通知，请注意查看“消息ㄧ系统通知”中的内容");
					imgSwitch.setImageResource(R.drawable.ic_switch_open);
					AppCacheHolder.getAppCacheHolder(MessageSettingActivity.this).saveMessageDisturbConfif(
							"1");
				}
				ResultModel r = (ResultModel) obj;
				showToast(r.message);
			}

			@Override
			public void onFailed(int result, String info) {
				dismissProgressDialog();
				// Flips the value back, e.g. "1" returns to "0", so noDisturb again matches the
				// unchanged cache and image.
				if (noDisturb.equals("0")) {
					noDisturb = "1";
				}else {
					noDisturb = "0";
				}
				showToast(info);
			}
		});
	}
}
