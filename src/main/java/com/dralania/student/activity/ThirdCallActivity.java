/*
 * Drives a teacher call placed through the server. onCreate reads the teacher number, avatar,
 * name, green channel and call type from the intent, builds the views, registers click handlers
 * and a broadcast receiver, and sends the call request. The reply code picks which panel shows:
 * busy, cannot call, abroad call or network busy. A request failure shows the no-network panel,
 * and the retry buttons return to the calling panel and resend. Phone-state broadcasts start
 * TelephonyService; a FINISH broadcast or leaving the screen unregisters the receiver and stops
 * that service.
 */
package com.dralania.student.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.hermes.IMConstants;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.ThirdCallApi;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.service.TelephonyService;
import com.dralania.student.util.ImageLoaderCircleUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ThirdCallActivity extends BaseActivity implements View.OnClickListener{


	/**
	 * Read in getIntentParams; sent with every call request and passed to chat as the user id.
	 */
	private String teacher_number = null;
	private String avatar = null;
	private String teacher_name = null;
	/**
	 * Set only from a call reply's contact_info, so it is null until such a reply arrives; the
	 * abroad-call dial button uses it as the tel: number.
	 */
	private String teacher_phone = null;
	private String green_channel ;
	private String call_type;
	
	private ImageView imgAvatar;
	private TextView txtName;
	private TextView txtStatus;
	private TextView txtOnCalling;
	
	private TextView txtNetFail;
	private RelativeLayout rlOnCall;
	private RelativeLayout rlOnFail;
	private LinearLayout llOnNetFail;
	private LinearLayout llBroad;
	private LinearLayout llNoNet;
	private Button btnClose;
	
	private TextView txtBroad;
	private TextView txtCanNoCall;
	
	private ImageLoader imgloader;
    private DisplayImageOptions options;
	private ImageView imgCancle;
	private ImageView imgOnFailLeaveMess;
	private ImageView imgContinueCall;
	private ImageView imgOnNetFailLeaveMess;
	private ImageView imgBroadCall ;
	private ImageView imgBroadLeaveMess;
	private ImageView imgNoNet;
	
	private BroadcastReceiverUtil broad;
	private static final String actionOne = "android.intent.action.NEW_OUTGOING_CALL";
	private static final String actionTwo = "android.intent.action.PHONE_STATE";
	private static final String actionThree = "android.intent.action.FINISH";
	/**
	 * Rebuilt on each received broadcast; it is still null if no broadcast arrived before
	 * unregisterBroadCast runs.
	 */
	private Intent service = null;
	
	
	 /**
     * 启动行为跳转到ThirdCallActivity
     * @param context
     * @param teacher_number 第三方电话进入APP
     */
    public static void LoginThirdCallActivity(Context context, String teacher_number, String avatar, String teacher_name) {
        Intent phoneIntent = new Intent(context, ThirdCallActivity.class);
        phoneIntent.putExtra("teacher_number", teacher_number);
        phoneIntent.putExtra("avatar", avatar);
        phoneIntent.putExtra("teacher_name", teacher_name);
        context.startActivity(phoneIntent);
    }
    
    
    
    /**
     * 启动行为跳转到ThirdCallActivity
     * @param context
     * @param teacher_number H5点击打电话进入APP
     */
    public static void h5ThirdCallActivity(Context context, String teacher_number, String avatar, String teacher_name,String call_type) {
    	Intent phoneIntent = new Intent(context, ThirdCallActivity.class);
    	phoneIntent.putExtra("teacher_number", teacher_number);
    	phoneIntent.putExtra("avatar", avatar);
    	phoneIntent.putExtra("teacher_name", teacher_name);
    	if(!TextUtils.isEmpty(call_type)){
    		if(call_type.equals("0.0")){
    			phoneIntent.putExtra("call_type", "0");
    		}else{
    			phoneIntent.putExtra("call_type", call_type);
    		}
    	}else{
			phoneIntent.putExtra("call_type", "0");
		}
    	context.startActivity(phoneIntent);
    }
    
    
	/**
     * 启动行为跳转到ThirdCallActivity
     * @param context
     * @param teacher_number
     */
    public static void LoginThirdCallActivity(Context context, String teacher_number, String avatar, String teacher_name,String green_channel) {
        Intent phoneIntent = new Intent(context, ThirdCallActivity.class);
        phoneIntent.putExtra("teacher_number", teacher_number);
        phoneIntent.putExtra("avatar", avatar);
        phoneIntent.putExtra("teacher_name", teacher_name);
        phoneIntent.putExtra("green_channel", green_channel);
        context.startActivity(phoneIntent);
    }

    /**
     * 获得intent中的参数
     */
    private void getIntentParams() {
        teacher_number = getIntent().getStringExtra("teacher_number");
        avatar = getIntent().getStringExtra("avatar");
        teacher_name = getIntent().getStringExtra("teacher_name");
        green_channel = getIntent().getStringExtra("green_channel");
        call_type = getIntent().getStringExtra("call_type");
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_call);
		// Must run before initView, which reads avatar and teacher_name, and before sendRequest,
		// which sends the other fields.
		getIntentParams();
		initView();
		registerListener();
		sendRequest();
		
	}

	/**
	 * Also called by the retry buttons; each call sends a fresh request with the current fields.
	 * Code 1 only shows a toast and leaves the panels unchanged, while unknown codes fall to the
	 * network-busy panel.
	 */
	private void sendRequest() {
		ThirdCallApi.call(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
				teacher_number,green_channel,call_type, new ApiListener() {
					
					@Override
					public void onSuccess(Object obj,String result) {
						ResultModel model = (ResultModel) obj;
						switch (model.code) {
						case 1:
							showToast(model.message);
							break;
						case 6002:
							onCallBusy(model.message);
							// teacher_phone is read for every code except 1, when the reply carries it. The broad-fail
							// "continue call" button dials this number.
							teacher_phone = model.result.contact_info.mobile;
							break;
						case 6003:
							onCannotCall(model.message);
							teacher_phone = model.result.contact_info.mobile;
							break;
						case 6004:
							onBroadFail(model.message);
							teacher_phone = model.result.contact_info.mobile;
							break;
						default:
							onNetFail(model.message);
							if (model.result != null) {
								teacher_phone = model.result.contact_info.mobile;
							}
							break;
						}
					}
					
					@Override
					public void onFailed(int result, String info) {
						// Transport failure rather than a server code: shows the no-network panel
						// and its retry button.
						onNoNet();
					}
				});
	}
	
	
	@Override
	protected void onDestroy() {
		unregisterBroadCast(this);
		super.onDestroy();
	}
	
	/**
	 * 按钮注册监听
	 */
	private void registerListener() {
		btnClose.setOnClickListener(this);
		imgCancle.setOnClickListener(this);
		imgContinueCall.setOnClickListener(this);
		imgOnFailLeaveMess.setOnClickListener(this);
		imgOnNetFailLeaveMess.setOnClickListener(this);
		imgBroadCall.setOnClickListener(this);
		imgBroadLeaveMess.setOnClickListener(this);
		imgNoNet.setOnClickListener(this);
	}



	private void initView() {
		btnClose = (Button) findViewById(R.id.activity_third_call_btn_close);
		imgAvatar = (ImageView) findViewById(R.id.activity_third_call_img_avatar);
		txtName = (TextView) findViewById(R.id.activity_third_call_txt_name);
		txtStatus = (TextView) findViewById(R.id.activity_third_call_txt_status);
		txtOnCalling = (TextView) findViewById(R.id.activity_third_call_txt_label);
		rlOnCall = (RelativeLayout) findViewById(R.id.activity_third_call_rl_onCall);
		rlOnFail = (RelativeLayout) findViewById(R.id.activity_third_call_rl_onFail);
		llOnNetFail = (LinearLayout) findViewById(R.id.activity_third_call_ll_onNetFail);
		imgCancle = (ImageView) findViewById(R.id.activity_third_call_rl_onCall_img_stop);
		imgOnFailLeaveMess = (ImageView) findViewById(R.id.activity_third_call_rl_onFail_img_leaveMess);
		imgContinueCall = (ImageView) findViewById(R.id.activity_third_call_ll_onNetFail_img_continueCall);
		imgOnNetFailLeaveMess = (ImageView) findViewById(R.id.activity_third_call_ll_onNetFail_img_leaveMess);
		txtNetFail = (TextView) findViewById(R.id.activity_third_call_ll_onNetFail_txtlable);
		txtCanNoCall = (TextView) findViewById(R.id.activity_third_call_rl_onFail_txtlable_one);
		llBroad = (LinearLayout) findViewById(R.id.activity_third_call_ll_onBroadFail);
		imgBroadCall = (ImageView) findViewById(R.id.activity_third_call_ll_onBroadFail_img_continueCall);
		imgBroadLeaveMess = (ImageView) findViewById(R.id.activity_third_call_ll_onBroadFail_img_leaveMess);
		txtBroad = (TextView)findViewById(R.id.activity_third_call_ll_onBroadFail_txtlable);
		llNoNet = (LinearLayout) findViewById(R.id.activity_third_call_ll_onNoNet);
		imgNoNet = (ImageView) findViewById(R.id.activity_third_call_ll_onNoNet_img_continueCall);
		
		
		 // The avatar is shown as a circle from a URL sized to 180x180, with the launcher icon
		 // while loading or on error; a null avatar leaves the view as laid out.
		 imgloader = ImageLoader.getInstance();
		 options = new DisplayImageOptions.Builder()
				 	.showImageOnFail(R.mipmap.ic_launcher_student)
                    .showImageOnLoading(R.mipmap.ic_launcher_student)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .considerExifParams(true)
                    .build();
		 if(avatar != null){
			 ImageLoaderCircleUtils.displayImage2Circle(imgloader, imgAvatar, ImageUtil.handleImageUrl(avatar,180,180), options);
		 }
		
		 txtName.setText(teacher_name);
		 
		 // Registering here keeps the receiver live from creation until a FINISH broadcast,
		 // onBackPressed or onDestroy.
		 registerBroadCast();
	}

	/**
	 * Each panel method shows one panel and hides the rest, so any state can follow any other.
	 * This is the only one that sets the low_black status colour.
	 */
	private void onCalling(){
		rlOnCall.setVisibility(View.VISIBLE);
		rlOnFail.setVisibility(View.GONE);
		llOnNetFail.setVisibility(View.GONE);
		llBroad.setVisibility(View.GONE);
		txtBroad.setVisibility(View.GONE);
		txtOnCalling.setVisibility(View.VISIBLE);
		txtStatus.setText("正在呼叫...");
		txtStatus.setTextColor(getResources().getColor(R.color.low_black));
		txtNetFail.setVisibility(View.GONE);
		llNoNet.setVisibility(View.GONE);
	}
	
	private void onCannotCall(String info){
		rlOnCall.setVisibility(View.GONE);
		rlOnFail.setVisibility(View.VISIBLE);
		llOnNetFail.setVisibility(View.GONE);
		txtOnCalling.setVisibility(View.GONE);
		llBroad.setVisibility(View.GONE);
		txtBroad.setVisibility(View.GONE);
		txtStatus.setText("无法呼叫");
		txtCanNoCall.setText(info);
		txtStatus.setTextColor(getResources().getColor(R.color.red_ff3a30));
		txtNetFail.setVisibility(View.GONE);
		llNoNet.setVisibility(View.GONE);
	}
	
	
	/**
	 * Uses the same fail panel and message label as onCannotCall; only the status text differs.
	 */
	private void onCallBusy(String info){
		rlOnCall.setVisibility(View.GONE);
		rlOnFail.setVisibility(View.VISIBLE);
		llOnNetFail.setVisibility(View.GONE);
		llBroad.setVisibility(View.GONE);
		txtBroad.setVisibility(View.GONE);
		txtOnCalling.setVisibility(View.GONE);
		txtStatus.setText("老师正忙");
		txtCanNoCall.setText(info);
		txtStatus.setTextColor(getResources().getColor(R.color.red_ff3a30));
		txtNetFail.setVisibility(View.GONE);
		llNoNet.setVisibility(View.GONE);
	}
	
	private void onNetFail(String info){
		rlOnCall.setVisibility(View.GONE);
		rlOnFail.setVisibility(View.GONE);
		llOnNetFail.setVisibility(View.VISIBLE);
		txtOnCalling.setVisibility(View.GONE);
		llBroad.setVisibility(View.GONE);
		txtBroad.setVisibility(View.GONE);
		txtStatus.setText("网络繁忙");
		txtNetFail.setText(info);
		txtStatus.setTextColor(getResources().getColor(R.color.red_ff3a30));
		txtNetFail.setVisibility(View.VISIBLE);
		llNoNet.setVisibility(View.GONE);
	}
	
	/**
	 * The abroad panel puts the server message in txtBroad, and its call button dials
	 * teacher_phone directly.
	 */
	private void onBroadFail(String info){
		rlOnCall.setVisibility(View.GONE);
		rlOnFail.setVisibility(View.GONE);
		llOnNetFail.setVisibility(View.GONE);
		txtOnCalling.setVisibility(View.GONE);
		txtStatus.setText("中国大陆外通话，请注意资费");
		llBroad.setVisibility(View.VISIBLE);
		txtBroad.setVisibility(View.VISIBLE);
		txtBroad.setText(info);
		txtNetFail.setVisibility(View.GONE);
		txtStatus.setTextColor(getResources().getColor(R.color.red_ff3a30));
		llNoNet.setVisibility(View.GONE);
	}
	
	
	private void onNoNet(){
		rlOnCall.setVisibility(View.GONE);
		rlOnFail.setVisibility(View.GONE);
		llOnNetFail.setVisibility(View.GONE);
		txtOnCalling.setVisibility(View.GONE);
		txtStatus.setText("网络连接失败");
		llBroad.setVisibility(View.GONE);
		txtBroad.setVisibility(View.GONE);
		txtNetFail.setVisibility(View.GONE);
		txtStatus.setTextColor(getResources().getColor(R.color.red_ff3a30));
		llNoNet.setVisibility(View.VISIBLE);
	}

	/**
	 * 注册Broadcast监听打电话状态
	 */
	@SuppressWarnings("deprecation")
	private void registerBroadCast(){
		
		// Two system phone actions plus a custom FINISH action. The highest priority puts this
		// receiver first when such a broadcast is delivered in order.
		IntentFilter filter = new IntentFilter();
		
		filter.addAction(actionOne);
		filter.addAction(actionTwo);
		filter.addAction(actionThree);
		filter.setPriority(Integer.MAX_VALUE);
		if(broad == null){
			broad = new BroadcastReceiverUtil();
		}
		
		this.registerReceiver(broad, filter);
	}
	
	
	private void unregisterBroadCast(Context context){
		// Exceptions are swallowed because this runs from both onBackPressed and onDestroy, and
		// unregistering a receiver a second time throws IllegalArgumentException.
		try {
			this.unregisterReceiver(broad);
			context.stopService(service);
		} catch (Exception e) {
		}
	}
	
	class BroadcastReceiverUtil extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// NEW_OUTGOING_CALL is ignored. FINISH tears down and closes the screen, and the
			// remaining filtered action, PHONE_STATE, starts TelephonyService.
			service = new Intent(context, TelephonyService.class);
			
			if (!intent.getAction().equals(actionOne)) {
				if(intent.getAction().equals(actionThree)){
					unregisterReceiver(broad);
					context.stopService(service);
					finish();
				}else{
					context.startService(service);
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_third_call_btn_close:
		case R.id.activity_third_call_rl_onCall_img_stop:
			onBackPressed();
			break;
		case R.id.activity_third_call_rl_onFail_img_leaveMess:
		case R.id.activity_third_call_ll_onNetFail_img_leaveMess:
		case R.id.activity_third_call_ll_onBroadFail_img_leaveMess:
			intentToChat(teacher_number);
			break;
		case R.id.activity_third_call_ll_onNetFail_img_continueCall:
		case R.id.activity_third_call_ll_onNoNet_img_continueCall:
			// Shows the calling panel before resending; the reply then replaces it with a result
			// panel.
			onCalling();
			sendRequest();
			break;
		case R.id.activity_third_call_ll_onBroadFail_img_continueCall:
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call;
			// this screen then closes.
			Intent phoneIntent = new Intent(  
					"android.intent.action.DIAL",  
					Uri.parse("tel:" + teacher_phone));
		    //启动 
			phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(phoneIntent);
		    onBackPressed();
			break;
		default:
			break;
		}
	}
	
	private void intentToChat(String userId){
    	Intent chatIntent = new Intent();
		chatIntent.setClass(this, NewChatActivity.class);
		// teacher_number must be a decimal long, otherwise Long.parseLong throws
		// NumberFormatException.
		chatIntent.putExtra("USER_ID", Long.parseLong(userId));
		chatIntent.putExtra("USER_ROLE", IMConstants.IMMessageUserRole.TEACHER.value());
		startActivity(chatIntent);
		onBackPressed();
    }
	
	/**
	 * Every exit path that calls this, including leave-message and dial, also unregisters the
	 * receiver and stops the service before finishing.
	 */
	@Override
	public void onBackPressed() {
		unregisterBroadCast(this);
		finish();
		super.onBackPressed();
	}
	
}
