/*
 * Lets the user share a fixed invitation link to WeChat friends, WeChat Moments or Sina Weibo
 * through ShareSDK. A click on one of the three rows records a Umeng event, disables all three
 * rows, fills the shared ShareParams field and starts that platform's share with a listener. The
 * listener only posts a Message whose arg1 encodes platform and outcome. The handler turns it into
 * a toast, re-enables the rows and, on success, reports the share to the statistics API. onResume
 * also re-enables the rows, so coming back to the page unlocks them even without a callback.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dralania.student.R;
import com.dralania.student.UmengAgent;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.ShareStatisticsApi;
import com.dralania.student.util.UserHolderUtil;

import java.util.HashMap;

public class RecommandToFriendActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView txtTitle;
	private Button btnBack;
	private LinearLayout llPyq;
	private LinearLayout llWeixin;
	private LinearLayout llWeibo;
	/**
	 * Reused by every share. The Weibo branch sets only type, text and image, so a title and url
	 * set by an earlier WeChat share stay on this object.
	 */
	private Platform.ShareParams shareParms = new Platform.ShareParams();
	private String title = "【强烈推荐】我发现了一个找好老师神器!";
	private String url = "http://m.tutor-app.example/app";
	private String content = "跟谁学，20万名实名认证的老师等你约课！科目涵盖小学、初中、高中、音乐、舞蹈、出国留学等等……找好老师，上跟谁学！万千名师，下载即得！";
	/**
	 * Created with the no-argument Handler, so it is bound to the thread that builds the activity,
	 * and the share callbacks reach views and toasts through it. In arg1 the tens digit picks the
	 * platform (0 WeChat, 1 Moments, 2 Weibo) and the units digit the outcome (0 error, 1 success,
	 * 2 cancel). For example, 21 is a completed Weibo share.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each outcome branch re-enables the rows that onClick disabled; codes outside these
			// nine change nothing.
			if(msg.arg1 == 1 || msg.arg1 == 11 || msg.arg1 ==21 ){
				llPyq.setClickable(true);
				llWeibo.setClickable(true);
				llWeixin.setClickable(true);
				Toast.makeText(RecommandToFriendActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			}else if(msg.arg1 == 0 || msg.arg1 == 10 || msg.arg1 == 20){
				Toast.makeText(RecommandToFriendActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				llPyq.setClickable(true);
				llWeibo.setClickable(true);
				llWeixin.setClickable(true);
				
			}else if(msg.arg1 == 2 || msg.arg1 == 12 || msg.arg1 == 22){
				Toast.makeText(RecommandToFriendActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
				llPyq.setClickable(true);
				llWeibo.setClickable(true);
				llWeixin.setClickable(true);
			}
			
			// Only successful shares are counted. The channel follows from the code: 1 gives
			// "weixiSessin", 11 gives "weixiTimeline" and 21 gives "weibo_App".
			if (msg.arg1 == 1 || msg.arg1 == 11 || msg.arg1 == 21) {
				String share_channel = null;
				if (msg.arg1 == 1) {
					share_channel = "weixiSessin";
				} else if (msg.arg1 == 11) {
					share_channel = "weixiTimeline";
				} else if (msg.arg1 == 21) {
					share_channel = "weibo_App";
				}
				// Sends the getAutoAuth() value of the stored user holder, the shared url and the
				// channel. Both callbacks are empty, so the outcome of the count is ignored.
				ShareStatisticsApi.statisticsShareCount(RecommandToFriendActivity.this, UserHolderUtil.getUserHolder(RecommandToFriendActivity.this).getAutoAuth(), url, share_channel, new ApiListener() {
					@Override
					public void onSuccess(Object data, String message) {
						
					}

					@Override
					public void onFailed(int errorCode, String message) {
						
					}
				});
			}
		}
		      
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_friend);
		// initView must run before registerListener, which attaches listeners to the views it
		// finds.
		initView();
		showShare();
		registerListener();
	}
	
	
	private void initView(){
		txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
		txtTitle.setText("推荐给好友");
		btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
		llPyq = (LinearLayout) findViewById(R.id.activity_recommend_friend_ll_pyq);
		llWeixin = (LinearLayout) findViewById(R.id.activity_recommend_friend_ll_weixin);
		llWeibo = (LinearLayout) findViewById(R.id.activity_recommend_friend_ll_weibo);
	}
	
	private void registerListener(){
		btnBack.setOnClickListener(this);
		llPyq.setOnClickListener(this);
		llWeibo.setOnClickListener(this);
		llWeixin.setOnClickListener(this);
	}
	
	private void showShare(){
		// Must run before any click, because onClick calls ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.setSilent(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the rows whenever the page returns to the foreground, which covers a share
		// that never reported back.
		llPyq.setClickable(true);
		llWeibo.setClickable(true);
		llWeixin.setClickable(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_with_back_btn_back:
			finish();
			break;
		case R.id.activity_recommend_friend_ll_pyq:
			UmengAgent.onEvent(RecommandToFriendActivity.this, "PageInvitationWeChatMoment");
			// Disabling all three rows stops a second share from starting until this one reports
			// back or the page resumes.
			llPyq.setClickable(false);
			llWeibo.setClickable(false);
			llWeixin.setClickable(false);
			shareParms.setShareType(Platform.SHARE_WEBPAGE);
			shareParms.setTitle(title);
			shareParms.setText(content);
			shareParms.setUrl(url);
			// The share image is read by path from the app's private files directory.
			shareParms.setImagePath(getFilesDir().getPath()+"/ic_launcher.png");
			Platform weChatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
			// Posts 10, 11 or 12 for error, completion or cancel of the Moments share.
			weChatMoment.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					Message message = handler.obtainMessage();
					message.arg1 = 10;
					handler.sendMessage(message);
				}

				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					Message message = handler.obtainMessage();
					message.arg1 = 11;
					handler.sendMessage(message);
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					Message message = handler.obtainMessage();
					message.arg1 = 12;
					handler.sendMessage(message);
				}
			});
			weChatMoment.share(shareParms);
			break;
			
		case R.id.activity_recommend_friend_ll_weixin:
			UmengAgent.onEvent(RecommandToFriendActivity.this, "PageInvitationWeChat");
			llPyq.setClickable(false);
			llWeibo.setClickable(false);
			llWeixin.setClickable(false);
			shareParms.setShareType(Platform.SHARE_WEBPAGE);
			shareParms.setTitle(title);
			shareParms.setText(content);
			shareParms.setUrl(url);
			shareParms.setImagePath(getFilesDir().getPath()+"/ic_launcher.png");
			Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
			// Posts 0, 1 or 2 for error, completion or cancel of the WeChat friend share.
			weChat.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					Message message = handler.obtainMessage();
					message.arg1 = 0;
					handler.sendMessage(message);
					
				}
				
				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					Message message = handler.obtainMessage();
					message.arg1 = 1;
					handler.sendMessage(message);
				}
				
				@Override
				public void onCancel(Platform arg0, int arg1) {
					Message message = handler.obtainMessage();
					message.arg1 = 2;
					handler.sendMessage(message);
				}
			});
			weChat.share(shareParms);
			break;
			
		case R.id.activity_recommend_friend_ll_weibo:
			UmengAgent.onEvent(RecommandToFriendActivity.this, "PageInvitationWeiBo");
			llPyq.setClickable(false);
			llWeibo.setClickable(false);
			llWeixin.setClickable(false);
			shareParms.setShareType(Platform.SHARE_WEBPAGE);
			// Weibo gets the link appended to the text instead of a separate url, plus its own
			// image file.
			shareParms.setText(content + url);
			shareParms.setImagePath(getFilesDir().getPath()+"/ic_sina_pic.png");
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			// Posts 20, 21 or 22 for error, completion or cancel of the Weibo share.
			sina.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					Message message = handler.obtainMessage();
					message.arg1 = 20;
					handler.sendMessage(message);
				}
				
				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					Message message = handler.obtainMessage();
					message.arg1 = 21;
					handler.sendMessage(message);
				}
				
				@Override
				public void onCancel(Platform arg0, int arg1) {
					Message message = handler.obtainMessage();
					message.arg1 = 22;
					handler.sendMessage(message);
				}
			});
			sina.share(shareParms);
			break;

		default:
			break;
		}
	}

}
