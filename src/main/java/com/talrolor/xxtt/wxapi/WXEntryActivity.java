/*
 * Receives callbacks from the WeChat SDK. onCreate stores the API object on ToutiaoApplication and
 * passes it the launching intent, which calls onReq or onResp. When auth succeeds, onResp caches
 * the code and branches on ToutiaoApplication.WX_isBind. A value of 1 logs in through the server
 * and stores the user and keys in memory and cache. A value of 2 binds the account, and 3 reports
 * the share result. onResp calls finish at its end in every case.
 */
package com.talrolor.xxtt.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talrolor.api.ApiListener;
import com.talrolor.api.ClientHolder;
import com.talrolor.api.ThirdLoginAPI;
import com.talrolor.api.common.ConstantsMJ;
import com.talrolor.model.BusEvent;
import com.talrolor.model.my.UserModel;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.model.reuslt.data.LoginDataModel;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.MyGson;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.ToastUtils;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.push.PushManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private Bundle bundle;
	private ProgressDialog dialog;// 进度提示框
	private String expires_in;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		// The third argument turns on the SDK's app signature check.
		ToutiaoApplication.api = WXAPIFactory.createWXAPI(this,
				ConstantsMJ.WX_APPID, true);
		ToutiaoApplication.api.registerApp(ConstantsMJ.WX_APPID);
		// handleIntent reads the extras WeChat delivered and calls onReq or onResp on this
		// handler.
		ToutiaoApplication.api.handleIntent(getIntent(), this);
		MyLog.d("onCreate");
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// Brings the app's own launch activity forward.
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(
				getPackageName());
		startActivity(iLaunchMyself);
		MyLog.d(msg.description);
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		MyLog.d(msg.description);
		// Only app-extend media carries extInfo, which is shown as a toast.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MyLog.d("onNewIntent");
	}

	@Override
	public void onReq(BaseReq baseReq) {
		MyLog.d("onCreate");
	}

	@Override
	public void onResp(final BaseResp baseResp) {
		//微信本次绑定或解绑
		ToutiaoApplication.isBIND_WX = true;
		MyLog.d(baseResp.errStr);
		// The response is rebuilt from the launching intent's extras: resp.errCode gates the
		// branches, while the share switch reads baseResp.errCode.
		bundle = getIntent().getExtras(); // 解析回调带回来的值
		final SendAuth.Resp resp = new SendAuth.Resp(bundle); // 得到对象

		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			String code = resp.code;
			// The code is cached before branching, whatever the mode.
			AppCacheHolder.getAppCacheHolder(this).saveKeyValue("WX_code", code);

			/*
			 * 得到code后调用登录接口
			 */

			/*
			 * 如果是登陆
			 */

			if (ToutiaoApplication.WX_isBind == 1) {
				// Login: the server exchanges the code, and the listener finishes the activity on
				// success or failure.
				new ThirdLoginAPI().WXLogin(code, this, new ApiListener() {
					@Override
					public void onSuccess(Object data, String flag) {
						ResultModel resultModel = (ResultModel)data;
						// A non-zero status skips caching and the toast but still finishes.
						if (resultModel.getStatus().getCode() == 0) {
							AppCacheHolder.getAppCacheHolder(WXEntryActivity.this).saveKeyValue("WX_login", true);
							// The login payload is parsed from the flag string, not from data.
							LoginDataModel loginDataModel = MyGson.gson.fromJson(flag, LoginDataModel.class);
							UserModel userModel = loginDataModel.getUser();
							// Memory and cache are updated only when the payload has a user; the
							// success toast shows either way.
							if (userModel != null) {
								ToutiaoApplication.user = loginDataModel.getUser();
								ToutiaoApplication.userId = loginDataModel.getUser().getUserId() + "";
								ToutiaoApplication.secret_key = loginDataModel.getSecretKey();
								ToutiaoApplication.session_key = loginDataModel.getSessionKey();
								AppCacheHolder.getAppCacheHolder(WXEntryActivity.this)
										.saveKeyValue("user", ClientHolder.gson.toJson(loginDataModel.getUser(), UserModel.class));
								AppCacheHolder.getAppCacheHolder(WXEntryActivity.this)
										.saveKeyValue("secret_key", ToutiaoApplication.secret_key);
								AppCacheHolder.getAppCacheHolder(WXEntryActivity.this)
										.saveKeyValue("session_key", ToutiaoApplication.session_key);
								// Push info is sent and a bus event is posted only after the keys
								// are stored.
								PushManager.getInstance().sendPushInfos();
								ToutiaoApplication.bus.post(new BusEvent(268435715));
							}
							CustomeToast.showIMAGEToast(WXEntryActivity.this, "登录成功");
							if(ToutiaoApplication.isFirst == 1){}
						}
						finish();
					}

					@Override
					public void onFailed(int result, String info) {
						finish();
					}
				});
			}
			/*
			 * 绑定
			 */
			if (ToutiaoApplication.WX_isBind == 2) {
				new ThirdLoginAPI().WXBind(code, this, new ApiListener() {
					@Override
					public void onSuccess(Object data, String flag) {
						ResultModel resultModel = (ResultModel)data;
						// A non-zero status shows the server's message as a toast instead.
						if (resultModel.getStatus().getCode() == 0) {
							MyLog.d(resultModel.getStatus().toString());
							CustomeToast.showIMAGEToastNoRepeat(WXEntryActivity.this, "绑定微信成功");
							ToutiaoApplication.bus.post(new BusEvent(41));
						}else {
							CustomeToast.showToastNoRepeat(WXEntryActivity.this, resultModel.getStatus().getMsg());
						}
						finish();
					}
					@Override
					public void onFailed(int result, String info) {
						finish();
					}
				});
			}
			/*
			 *微信分享
			 */
			if (ToutiaoApplication.WX_isBind == 3) {
				String result = "";
				// Share: the toast text comes from baseResp.errCode, and only ERR_OK posts the
				// counting event tagged with the WeChat label.
				switch (baseResp.errCode) {
		           case BaseResp.ErrCode.ERR_OK:
		              
		               result = "分享成功";
		               //统计分享成功数
		               BusEvent event = new BusEvent(268435719);
		               event.setData("微信");
		               ToutiaoApplication.bus.post(event);
		               break;
		           case BaseResp.ErrCode.ERR_USER_CANCEL:
		               result = "取消分享";
		               break;
		           case BaseResp.ErrCode.ERR_AUTH_DENIED:
		               result = "分享失败";
		               break;
		           default:
		               result = "发送返回";
		               break;
		       }
				finish();
				ToastUtils.showToast(result);
			}
		}
		// Runs for failed auth too; in modes 1 and 2 the listeners call finish again when the
		// server answers.
		finish();
	}


}
