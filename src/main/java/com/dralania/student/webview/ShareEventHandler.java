/*
 * Sends one share through ShareSDK to the platform picked by an index from 0 to 5: WeChat friend,
 * WeChat Moments, Sina Weibo, QQ, QZone or SMS. Each of the three entry points builds a
 * Platform.ShareParams from its own source, attaches a fresh listener to the chosen Platform and
 * calls share. The listener turns the result into a Message whose arg1 is the index times ten,
 * plus 0 for error, 1 for completion or 2 for cancel, and whose obj carries the URL on completion.
 * The single handler then re-enables the share panel, shows a toast, closes the view on success
 * and reports completed shares to a statistics API.
 */
package com.dralania.student.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dralania.student.api.ApiListener;
import com.dralania.student.api.ShareStatisticsApi;
import com.dralania.student.model.ShareInfoModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.TeacherInfoShareView;

import java.util.HashMap;

/**
 * Keeps no per-share state beyond the two constructor arguments, so overlapping shares all post to
 * the same handler and are told apart only by their arg1 code.
 */
public class ShareEventHandler {

	/**
	 * Used to initialise ShareSDK, to build the fallback image path in the app's files directory,
	 * to show toasts and to make the statistics call.
	 */
	private Context context;

	/**
	 * Its out animation is started only after a completion on indexes 0 to 4.
	 */
	private TeacherInfoShareView shareView;

	/**
	 * Built with the no-argument Handler constructor while fields are initialised, so it is bound
	 * to the Looper of the thread that constructs this object. Posting to it moves the ShareSDK
	 * callbacks onto that thread before any Toast or view call is made.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, whatever its code, so error, cancel and SMS results also
			// make the share panel clickable again.
			TeacherInfoShareView.shareClickable = true;

			// These are the completion codes for indexes 0 to 4; for example, a QQ completion is 3
			// × 10 + 1 = 31. The SMS codes 50 to 52 match none of these three branches, so SMS
			// results show no toast and never close the view.
			if (msg.arg1 == 1 || msg.arg1 == 11 || msg.arg1 == 21||msg.arg1 == 31||msg.arg1==41) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				shareView.startOutAnimation();
			} else if (msg.arg1 == 0 || msg.arg1 == 10 || msg.arg1 == 20||msg.arg1 == 30||msg.arg1==40) {
				// Codes ending in 0 are posted by onError.
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			} else if (msg.arg1 == 2 || msg.arg1 == 12 || msg.arg1 == 22||msg.arg1 == 32||msg.arg1==42) {
				// Codes ending in 2 are posted by onCancel; a cancel leaves the view open.
				Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
			}
			
			// Only completions are counted, and SMS completion 51 is counted even though it showed
			// no toast. The list also accepts 61, which maps to the Mail label below.
			if(msg.arg1==1||msg.arg1==11||msg.arg1==21||msg.arg1==31||msg.arg1==41||msg.arg1==51||msg.arg1==61)
			{
				// Every onComplete sets obj to the URL string, so the cast holds on this branch; a
				// URL that is null at callback time is passed on as null.
				String url = (String) msg.obj;
				// Each accepted code sets exactly one label, so channel is never left null on this
				// branch.
				String channel = null;
				if(msg.arg1==1){
					channel = "weixiSessin";
				}else if(msg.arg1==11){
					channel ="weixiTimeline";
				}else if(msg.arg1==21){
					channel ="weibo";
				}else if(msg.arg1==31){
					channel ="QQ";
				}
				else if(msg.arg1==41){
					channel = "Qzone";
				}
				else if(msg.arg1==51){
					channel = "SMS";
				}else if(msg.arg1==61){
					channel = "Mail";
				}
				// Sends the URL and channel label together with the auth value from the user
				// holder. Both callbacks are empty, so the outcome of the report is ignored and
				// never reaches the user.
				ShareStatisticsApi.statisticsShareCount(context, UserHolderUtil.getUserHolder(context).getAutoAuth(), url, channel, new ApiListener(){
					@Override
					public void onSuccess(Object obj, String statusCode) {
					}
					@Override
					public void onFailed(int returnCode, String statusCode) {
					}
					
				});
			}
		}

	};

	/**
	 * Must run on a thread that has a Looper, normally the UI thread, because the handler field is
	 * created during construction and the Handler constructor throws when there is none.
	 */
	public ShareEventHandler(Context context, TeacherInfoShareView shareView) {
		this.context = context;
		this.shareView = shareView;
	}

	// 分享
	public void showShare(int selectedIndex,String title,String text,String url,String imgUrl) {
		// Shares the given title, text, URL and image to the platform at selectedIndex. imgUrl
		// must be non-null, and an empty string selects the fallback image. ShareSDK is
		// initialised before getPlatform is called below.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 对话框模式显示界面
		oks.setDialogMode();
		// 是否显示编辑页面
		oks.setSilent(false);

		// One parameter object per call; each case fills only the fields its platform uses.
		Platform.ShareParams shareParms = new Platform.ShareParams();
		// 分享面板中挨着不同的图标来实现ShareSDK分享
		switch (selectedIndex) {
		// 微信好友
		case 0:
			// WeChat takes the link through setUrl, while QQ and QZone below take it through
			// setTitleUrl.
			shareParms.setShareType(Platform.SHARE_WEBPAGE);
			shareParms.setTitle(title);
			shareParms.setText(text);
			shareParms.setUrl(url);
			// If imgUrl is empty, it is replaced by <filesDir>/ic_launcher.png and passed as a
			// local path; otherwise it is passed as a remote URL. A file with that name must
			// already exist at that path, and a null imgUrl throws here.
			if (imgUrl.length() < 1) {
				imgUrl = context.getFilesDir().getPath()
						+ "/ic_launcher.png";
				shareParms.setImagePath(imgUrl);
			} else {
				shareParms.setImageUrl(imgUrl);
			}
			// The listener is set on this Platform object before share() so that the result of
			// this call reaches it.
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			// The listener captures url, which is never reassigned, unlike imgUrl, so the
			// anonymous class can use it.
			wechat.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					Message message = handler.obtainMessage();
					// Code 0 means a WeChat friend error: the handler shows the failure toast and
					// only re-enables the panel.
					message.arg1 = 0;
					handler.sendMessage(message);
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> arg2) {
					Message message = handler.obtainMessage();
					message.arg1 = 1;
					// Passes the URL along so the handler can report it to statistics.
					message.obj = url;
					handler.sendMessage(message);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Message message = handler.obtainMessage();
					// Code 2 means the WeChat friend share was cancelled.
					message.arg1 = 2;
					handler.sendMessage(message);
				}
			});
			// 执行图文分享
			wechat.share(shareParms);

			break;

		// 微信朋友圈
		case 1:
			shareParms.setShareType(Platform.SHARE_WEBPAGE);
			// Moments gets the text as its title as well, so the title argument is not used on
			// this path.
			shareParms.setTitle(text);
			shareParms.setText(text);
			shareParms.setUrl(url);
			// Applies the same fallback rule as case 0: an empty imgUrl becomes the local icon
			// path.
			if (imgUrl.length() < 1) {
				imgUrl = context.getFilesDir().getPath()
						+ "/ic_launcher.png";
				shareParms.setImagePath(imgUrl);
			} else {
				shareParms.setImageUrl(imgUrl);
			}
			// The WechatMoments platform posts codes 10, 11 and 12.
			Platform mWechat = ShareSDK.getPlatform(WechatMoments.NAME);
			mWechat.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					Message message = handler.obtainMessage();
					message.arg1 = 10;
					handler.sendMessage(message);
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> arg2) {
					Message message = handler.obtainMessage();
					// Moments completion code 11 is counted under the weixiTimeline label.
					message.arg1 = 11;
					message.obj = url;
					handler.sendMessage(message);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Message message = handler.obtainMessage();
					message.arg1 = 12;
					handler.sendMessage(message);
				}
			});
			mWechat.share(shareParms);

			break;

		// 新浪微博
		case 2:
			// Weibo receives a plain text share with the image; no title or URL is set in its
			// parameters.
			shareParms.setShareType(Platform.SHARE_TEXT);
			shareParms.setText(text);
			if (imgUrl.length() < 1) {
				imgUrl = context.getFilesDir().getPath()
						+ "/ic_launcher.png";
				shareParms.setImagePath(imgUrl);
			} else {
				shareParms.setImageUrl(imgUrl);
			}
			Platform sinaweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			sinaweibo.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					Message message = handler.obtainMessage();
					message.arg1 = 20;
					handler.sendMessage(message);
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> arg2) {
					Message message = handler.obtainMessage();
					// On completion the URL is still sent to the handler and reported, even though
					// it was not part of the Weibo parameters.
					message.arg1 = 21;
					message.obj = url;
					handler.sendMessage(message);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Message message = handler.obtainMessage();
					message.arg1 = 22;
					handler.sendMessage(message);
				}
			});
			sinaweibo.share(shareParms);

			break;

		case 3:
			// The QQ case sets the title and link together; the link goes in through setTitleUrl.
			shareParms.setShareType(Platform.SHARE_WEBPAGE);
			shareParms.setTitle(title);
			shareParms.setTitleUrl(url);
			shareParms.setText(text);
			if (imgUrl.length() < 1) {
				imgUrl = context.getFilesDir().getPath()
						+ "/ic_launcher.png";
				shareParms.setImagePath(imgUrl);
			} else {
				shareParms.setImageUrl(imgUrl);
			}
			// Despite its name, qqWeibo holds the QQ platform, which posts codes 30, 31 and 32.
			Platform qqWeibo = ShareSDK.getPlatform(QQ.NAME);
			qqWeibo.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					Message message = handler.obtainMessage();
					message.arg1 = 30;
					handler.sendMessage(message);
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> arg2) {
					Message message = handler.obtainMessage();
					// Code 31 is counted under the QQ label.
					message.arg1 = 31;
					message.obj = url;
					handler.sendMessage(message);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Message message = handler.obtainMessage();
					message.arg1 = 32;
					handler.sendMessage(message);
				}
			});
			// 执行图文分享
			qqWeibo.share(shareParms);
			break;
			
		   case 4:
		    // The QZone case has the same fields as QQ, with the link again set through
		    // setTitleUrl.
		    shareParms.setShareType(Platform.SHARE_WEBPAGE);
			shareParms.setTitle(title);
			shareParms.setText(text);
			shareParms.setTitleUrl(url);
			if (imgUrl.length() < 1) {
				imgUrl = context.getFilesDir().getPath()
						+ "/ic_launcher.png";
				shareParms.setImagePath(imgUrl);
			} else {
				shareParms.setImageUrl(imgUrl);
			}
			// Despite its name, qq holds the QZone platform, which posts codes 40, 41 and 42.
			Platform qq = ShareSDK.getPlatform(QZone.NAME);
			qq.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					Message message = handler.obtainMessage();
					message.arg1 = 40;
					handler.sendMessage(message);
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> arg2) {
					Message message = handler.obtainMessage();
					// Code 41 is counted under the Qzone label.
					message.arg1 = 41;
					message.obj = url;
					handler.sendMessage(message);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Message message = handler.obtainMessage();
					message.arg1 = 42;
					handler.sendMessage(message);
				}
			});
			// 执行图文分享
			qq.share(shareParms);

			break;
			
		case 5:
			// SMS receives only the text: no title, link or image is set.
			shareParms.setShareType(Platform.SHARE_TEXT);
			shareParms.setText(text);
			Platform sms = ShareSDK.getPlatform(ShortMessage.NAME);
			sms.setPlatformActionListener(new PlatformActionListener(){

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					Message message = handler.obtainMessage();
					// Code 50 triggers no toast; the handler only resets shareClickable.
					message.arg1 = 50;
					handler.sendMessage(message);
				}

				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					Message message = handler.obtainMessage();
					// Code 51 shows no toast, but the handler still reports it under the SMS
					// label.
					message.arg1 = 51;
					message.obj = url;
					handler.sendMessage(message);
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					Message message = handler.obtainMessage();
					message.arg1 = 52;
					handler.sendMessage(message);
				}
				
			});
			// The SMS share starts here; its result reaches the handler like the other platforms.
			sms.share(shareParms);

			break;
			

		// Any other index posts no message, so this object never resets shareClickable for it.
		default:
			break;
		}
	}

	public void showTeacherShare(int selectedIndex,ShareInfoModel model) {

		// Takes its values from a per-platform sub-model: weixin, pyq, weibo, qq, qzone or sms,
		// matching indexes 0 to 5. The sub-model for the chosen index must be non-null, and for
		// every case except SMS its image string must be too.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 对话框模式显示界面
		oks.setDialogMode();
		// 是否显示编辑页面
		oks.setSilent(false);

		Platform.ShareParams shareParms = new Platform.ShareParams();
		// img is reused by the five cases that carry an image.
		String img = null;
		// 分享面板中挨着不同的图标来实现ShareSDK分享
		switch (selectedIndex) {
		// 微信好友
		case 0:
			shareParms.setShareType(Platform.SHARE_WEBPAGE);
			shareParms.setTitle(model.getShare_weixin().getTitle());
			shareParms.setText(model.getShare_weixin().getContent());
			shareParms.setUrl(model.getShare_weixin().getUrl());
			img = model.getShare_weixin().getImg();
			// An empty img falls back to the local icon path, and a null img throws here.
			if (img.length() < 1) {
				img = context.getFilesDir().getPath()
						+ "/ic_launcher.png";
				shareParms.setImagePath(img);
			} else {
				shareParms.setImageUrl(img);
			}
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					Message message = handler.obtainMessage();
					message.arg1 = 0;
					handler.sendMessage(message);
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> arg2) {
					Message message = handler.obtainMessage();
					message.arg1 = 1;
					// The listener reads the URL from the model again at callback time, so a
					// change to the model between share() and the callback changes the reported
					// URL.
					message.obj = model.getShare_weixin().getUrl();
					handler.sendMessage(message);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Message message = handler.obtainMessage();
					message.arg1 = 2;
					handler.sendMessage(message);
				}
			});
			// 执行图文分享
			wechat.share(shareParms);

			break;

		// 微信朋友圈
		case 1:
			shareParms.setShareType(Platform.SHARE_WEBPAGE);
			// Moments takes the pyq content as both title and text; no title from the pyq
			// sub-model is used.
			shareParms.setTitle(model.getShare_pyq().getContent());
			shareParms.setText(model.getShare_pyq().getContent());
			shareParms.setUrl(model.getShare_pyq().getUrl());
			img = model.getShare_pyq().getImg();
			if (img.length() < 1) {
				img = context.getFilesDir().getPath()
						+ "/ic_launcher.png";
				shareParms.setImagePath(img);
			} else {
				shareParms.setImageUrl(img);
			}

			Platform mWechat = ShareSDK.getPlatform(WechatMoments.NAME);
			mWechat.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					Message message = handler.obtainMessage();
					message.arg1 = 10;
					handler.sendMessage(message);
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> arg2) {
					Message message = handler.obtainMessage();
					message.arg1 = 11;
					// The reported URL comes from the pyq sub-model.
					message.obj = model.getShare_pyq().getUrl();
					handler.sendMessage(message);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Message message = handler.obtainMessage();
					message.arg1 = 12;
					handler.sendMessage(message);
				}
			});
			mWechat.share(shareParms);
			break;

		// 新浪微博
		case 2:
			// Unlike the string-based showShare, Weibo is sent here with SHARE_WEBPAGE, but still
			// only text and image are set.
			shareParms.setShareType(Platform.SHARE_WEBPAGE);
			shareParms.setText(model.getShare_weibo().getContent());
			img = model.getShare_weibo().getImg();
			if (img.length() < 1) {
				img = context.getFilesDir().getPath()
						+ "/ic_launcher.png";
				shareParms.setImagePath(img);
			} else {
				shareParms.setImageUrl(img);
			}
			Platform sinaweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			sinaweibo.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					Message message = handler.obtainMessage();
					message.arg1 = 20;
					handler.sendMessage(message);
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> arg2) {
					Message message = handler.obtainMessage();
					message.arg1 = 21;
					// The statistics URL comes from the weibo sub-model, although it is not in the
					// Weibo parameters.
					message.obj = model.getShare_weibo().getUrl();
					handler.sendMessage(message);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Message message = handler.obtainMessage();
					message.arg1 = 22;
					handler.sendMessage(message);
				}
			});
			sinaweibo.share(shareParms);

			break;
			
		case 3:
			shareParms.setShareType(Platform.SHARE_WEBPAGE);
			shareParms.setTitle(model.getShare_qq().getTitle());
			// QQ takes its link through setTitleUrl, from the qq sub-model.
			shareParms.setTitleUrl(model.getShare_qq().getUrl());
			shareParms.setText(model.getShare_qq().getContent());
			img = model.getShare_qq().getImg();
			if (img.length() < 1) {
				img = context.getFilesDir().getPath()
						+ "/ic_launcher.png";
				shareParms.setImagePath(img);
			} else {
				shareParms.setImageUrl(img);
			}
			Platform qqWeibo = ShareSDK.getPlatform(QQ.NAME);
			qqWeibo.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					Message message = handler.obtainMessage();
					message.arg1 = 30;
					handler.sendMessage(message);
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> arg2) {
					Message message = handler.obtainMessage();
					message.arg1 = 31;
					// Code 31 carries the QQ sub-model's URL.
					message.obj = model.getShare_qq().getUrl();
					handler.sendMessage(message);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Message message = handler.obtainMessage();
					message.arg1 = 32;
					handler.sendMessage(message);
				}
			});
			// 执行图文分享
			qqWeibo.share(shareParms);
			break;
			
		   case 4:
		    shareParms.setShareType(Platform.SHARE_WEBPAGE);
			shareParms.setTitle(model.getShare_qzone().getTitle());
			shareParms.setText(model.getShare_qzone().getContent());
			// QZone takes its title, content and link from the qzone sub-model.
			shareParms.setTitleUrl(model.getShare_qzone().getUrl());
			img = model.getShare_qzone().getImg();
			
			if (img.length() < 1) {
				img = context.getFilesDir().getPath()
						+ "/ic_launcher.png";
				shareParms.setImagePath(img);
			} else {
				shareParms.setImageUrl(img);
			}
			Platform qq = ShareSDK.getPlatform(QZone.NAME);
			qq.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					Message message = handler.obtainMessage();
					message.arg1 = 40;
					handler.sendMessage(message);
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> arg2) {
					Message message = handler.obtainMessage();
					message.arg1 = 41;
					// Code 41 carries the QZone sub-model's URL.
					message.obj = model.getShare_qzone().getUrl();
					handler.sendMessage(message);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Message message = handler.obtainMessage();
					message.arg1 = 42;
					handler.sendMessage(message);
				}
			});
			// 执行图文分享
			qq.share(shareParms);

			break;
			
		case 5:
			shareParms.setShareType(Platform.SHARE_TEXT);
			// SMS uses only the sms sub-model's content; its image is never read, so it may be
			// null.
			shareParms.setText(model.getShare_sms().getContent());
			Platform sms = ShareSDK.getPlatform(ShortMessage.NAME);
			sms.setPlatformActionListener(new PlatformActionListener(){

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					Message message = handler.obtainMessage();
					message.arg1 = 50;
					handler.sendMessage(message);
				}

				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					Message message = handler.obtainMessage();
					message.arg1 = 51;
					// The SMS sub-model's URL is reported under the SMS label, though no toast is
					// shown.
					message.obj = model.getShare_sms().getUrl();
					handler.sendMessage(message);
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					Message message = handler.obtainMessage();
					message.arg1 = 52;
					handler.sendMessage(message);
				}
				
			});
			sms.share(shareParms);
			break;
			

		// Any other index does nothing and posts no message.
		default:
			break;
		}
	
	}

	public void showShare(int selectedIndex,ShareInfoModel shareModel) {

		// Shares from a single model whose fields are used for every platform. The model itself
		// must be non-null, and its image may be null or empty.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 对话框模式显示界面
		oks.setDialogMode();
		// 是否显示编辑页面
		oks.setSilent(false);

		Platform.ShareParams shareParms = new Platform.ShareParams();
		// 分享面板中挨着不同的图标来实现ShareSDK分享
		switch (selectedIndex) {
		// 微信好友
		case 0:
			shareParms.setShareType(Platform.SHARE_WEBPAGE);
			shareParms.setTitle(shareModel.getTitle());
			shareParms.setText(shareModel.getContent());
			shareParms.setUrl(shareModel.getUrl());
			// Unlike the other two methods, this check also covers null. For example, a null or
			// empty img selects <filesDir>/ic_launcher.png as a local path, while any other value
			// is sent as an image URL.
			if (shareModel.getImg() == null || shareModel.getImg().length() < 1) {
				shareParms.setImagePath(context.getFilesDir().getPath()
						+ "/ic_launcher.png");
			} else {
				shareParms.setImageUrl(shareModel.getImg());
			}
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					Message message = handler.obtainMessage();
					message.arg1 = 0;
					handler.sendMessage(message);
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> arg2) {
					Message message = handler.obtainMessage();
					message.arg1 = 1;
					// The listener captures shareModel, so the URL is read again when the share
					// completes.
					message.obj = shareModel.getUrl();
					handler.sendMessage(message);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Message message = handler.obtainMessage();
					message.arg1 = 2;
					handler.sendMessage(message);
				}
			});
			// 执行图文分享
			wechat.share(shareParms);

			break;

		// 微信朋友圈
		case 1:
			shareParms.setShareType(Platform.SHARE_WEBPAGE);
			// Moments again uses the content as its title.
			shareParms.setTitle(shareModel.getContent());
			shareParms.setText(shareModel.getContent());
			shareParms.setUrl(shareModel.getUrl());
			if (shareModel.getImg() == null || shareModel.getImg().length() < 1) {
				shareParms.setImagePath(context.getFilesDir().getPath()
						+ "/ic_launcher.png");
			} else {
				shareParms.setImageUrl(shareModel.getImg());
			}

			Platform mWechat = ShareSDK.getPlatform(WechatMoments.NAME);
			mWechat.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					Message message = handler.obtainMessage();
					message.arg1 = 10;
					handler.sendMessage(message);
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> arg2) {
					Message message = handler.obtainMessage();
					message.arg1 = 11;
					message.obj = shareModel.getUrl();
					handler.sendMessage(message);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Message message = handler.obtainMessage();
					message.arg1 = 12;
					handler.sendMessage(message);
				}
			});
			mWechat.share(shareParms);
			break;

		// 新浪微博
		case 2:
			// Weibo returns to SHARE_TEXT here, with only the content and image set.
			shareParms.setShareType(Platform.SHARE_TEXT);
			shareParms.setText(shareModel.getContent());
			if (shareModel.getImg() == null || shareModel.getImg().length() < 1) {
				shareParms.setImagePath(context.getFilesDir().getPath()
						+ "/ic_launcher.png");
			} else {
				shareParms.setImageUrl(shareModel.getImg());
			}
			Platform sinaweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			sinaweibo.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					Message message = handler.obtainMessage();
					message.arg1 = 20;
					handler.sendMessage(message);
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> arg2) {
					Message message = handler.obtainMessage();
					message.arg1 = 21;
					// The model URL is reported for Weibo even though it was not shared.
					message.obj = shareModel.getUrl();
					handler.sendMessage(message);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Message message = handler.obtainMessage();
					message.arg1 = 22;
					handler.sendMessage(message);
				}
			});
			sinaweibo.share(shareParms);

			break;
			
		case 3:
			shareParms.setShareType(Platform.SHARE_WEBPAGE);
			shareParms.setTitle(shareModel.getTitle());
			// QQ takes its link through setTitleUrl, as in the other methods.
			shareParms.setTitleUrl(shareModel.getUrl());
			shareParms.setText(shareModel.getContent());
			if (shareModel.getImg() == null || shareModel.getImg().length() < 1) {
				shareParms.setImagePath(context.getFilesDir().getPath()
						+ "/ic_launcher.png");
			} else {
				shareParms.setImageUrl(shareModel.getImg());
			}
			Platform qqWeibo = ShareSDK.getPlatform(QQ.NAME);
			qqWeibo.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					Message message = handler.obtainMessage();
					message.arg1 = 30;
					handler.sendMessage(message);
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> arg2) {
					Message message = handler.obtainMessage();
					message.arg1 = 31;
					message.obj = shareModel.getUrl();
					handler.sendMessage(message);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Message message = handler.obtainMessage();
					message.arg1 = 32;
					handler.sendMessage(message);
				}
			});
			// 执行图文分享
			qqWeibo.share(shareParms);
			break;
			
		   case 4:
		    shareParms.setShareType(Platform.SHARE_WEBPAGE);
			shareParms.setTitle(shareModel.getTitle());
			// QZone takes the same model fields as QQ: title, link and content.
			shareParms.setTitleUrl(shareModel.getUrl());
			shareParms.setText(shareModel.getContent());
			if (shareModel.getImg() == null || shareModel.getImg().length() < 1) {
				shareParms.setImagePath(context.getFilesDir().getPath()
						+ "/ic_launcher.png");
			} else {
				shareParms.setImageUrl(shareModel.getImg());
			}
			Platform qq = ShareSDK.getPlatform(QZone.NAME);
			qq.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					Message message = handler.obtainMessage();
					message.arg1 = 40;
					handler.sendMessage(message);
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> arg2) {
					Message message = handler.obtainMessage();
					message.arg1 = 41;
					// Code 41 reports the model URL under the Qzone label.
					message.obj = shareModel.getUrl();
					handler.sendMessage(message);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Message message = handler.obtainMessage();
					message.arg1 = 42;
					handler.sendMessage(message);
				}
			});
			// 执行图文分享
			qq.share(shareParms);

			break;
			
		case 5:
			shareParms.setShareType(Platform.SHARE_TEXT);
			// SMS uses only the model's content; its image is ignored here.
			shareParms.setText(shareModel.getContent());
			Platform sms = ShareSDK.getPlatform(ShortMessage.NAME);
			sms.setPlatformActionListener(new PlatformActionListener(){

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					Message message = handler.obtainMessage();
					message.arg1 = 50;
					handler.sendMessage(message);
				}

				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					Message message = handler.obtainMessage();
					message.arg1 = 51;
					// Code 51 is counted under the SMS label, though no toast is shown.
					message.obj = shareModel.getUrl();
					handler.sendMessage(message);
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					Message message = handler.obtainMessage();
					message.arg1 = 52;
					handler.sendMessage(message);
				}
				
			});
			sms.share(shareParms);

			break;
			

		// Indexes outside 0 to 5 leave the panel state untouched.
		default:
			break;
		}
	
	}

}
