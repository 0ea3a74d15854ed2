/*
 * Shows the signed-in user's account screen: avatar, name, phone, and bind switches for WeChat, QQ
 * and Weibo, plus avatar change and logout. getData loads the profile into ToutiaoApplication.user
 * and the views, and getBindInfo loads the three bind flags. setStatue turns those flags into
 * switch icons and writes them to the cache. onResume runs both fetches again, so every return to
 * the screen redraws it from the server. The change* methods start a bind flow or call an unbind
 * API, and updates also arrive through bus events and onActivityResult.
 */
package com.talrolor.xxtt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiahulian.common.cropperv2.ThemeConfig;
import com.baijiahulian.common.cropperv2.model.PhotoInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talrolor.api.ApiListener;
import com.talrolor.api.ClientHolder;
import com.talrolor.api.ThirdLoginAPI;
import com.talrolor.api.TouTiaoApi;
import com.talrolor.api.TouTiaoTopicApi;
import com.talrolor.api.common.ConstantsMJ;
import com.talrolor.model.BusEvent;
import com.talrolor.model.UpLoadImgBean;
import com.talrolor.model.my.UserModel;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.model.reuslt.ResultUserDetailModel;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.CustomeToast;
import com.talrolor.xxtt.utils.LoginUtil;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.StringUtils;
import com.talrolor.utils.WXLogin;
import com.talrolor.utils.uTils;
import com.talrolor.xxtt.base.BaseActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TtUserInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * WeChat authorization request built in changeBWx; it is kept as a field but only used at the
	 * moment it is sent.
	 */
	private SendAuth.Req req;
	private String openID, accessToken, expires, avatar, nickName;
	private LinearLayout out_layout;
	ImageView my_image;// 切图完成后更改
	TextView username;
	TextView phone;
	ImageView bweixin;
	ImageView bqq;
	ImageView bweibo;
	RelativeLayout change_head;

	RelativeLayout phone_bind;
	View ll_loging_password;
	View tv_safe_setting;

	private ProgressDialog dialog;
	/**
	 * Bound flags for WeChat, QQ and Weibo: seeded from the cache in initialize, replaced by
	 * getBindInfo, changed by the unbind callbacks and bus events, and written back by setStatue.
	 */
	private boolean isBWeixin;
	private boolean isBQq;
	private boolean isBWeibo;
	private Context mContext;

	/**
	 * Looks up the views and wires the three bind switches and the avatar row; initView wires the
	 * remaining rows.
	 */
	private void bindView() {
		my_image = (ImageView) findView(R.id.my_image);
		username = (TextView) findView(R.id.username);
		phone = (TextView) findView(R.id.phone);
		bweixin = (ImageView) findView(R.id.bweixin);
		bqq = (ImageView) findView(R.id.bqq);
		bweibo = (ImageView) findView(R.id.bweibo);
		change_head = (RelativeLayout) findView(R.id.change_head);
		phone_bind = (RelativeLayout) findView(R.id.phone_bind);
		ll_loging_password =  findView(R.id.ll_loging_password);
		tv_safe_setting =  findView(R.id.tv_safe_setting);

		bweibo.setOnClickListener(this);
		bweixin.setOnClickListener(this);
		bqq.setOnClickListener(this);
		change_head.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState, String savedInstanceStates) {
		setContentView(R.layout.toutiao_activity_userinfo, true, false, false);
	}

	@Override
	protected void initView() {
		bindView();

		// Registration lets busEventReceiver get bind and finish events; onDestroy undoes it.
		ToutiaoApplication.bus.register(this);
		usernameL = (RelativeLayout) findViewById(R.id.username_layout);
		out_layout = (LinearLayout) findViewById(R.id.out_layout);
		out_layout.setOnClickListener(this);
		usernameL.setOnClickListener(this);
		phone_bind.setOnClickListener(this);
		ll_loging_password.setOnClickListener(this);
	}

	@Override
	protected void initialize() {
		// initialize reads out_layout and the views, so initView must already have bound them.
		mContext = this;
		ShareSDK.initSDK(this);
		getData();
		// This reads the user held now, not the one getData is still fetching, so the logout row
		// is hidden when no user is cached at this point.
		if (ToutiaoApplication.user == null) {
			out_layout.setVisibility(View.GONE);
		}
		dialog = new ProgressDialog(mContext);
		dialog.setMessage(mContext.getText(R.string.login_dialog));
		dialog.setCancelable(false);

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		ToutiaoApplication.api = WXAPIFactory.createWXAPI(this, ConstantsMJ.WX_APPID, true);
		ToutiaoApplication.api.registerApp(ConstantsMJ.WX_APPID);
		// Cached flags give the switches an immediate state before the getBindInfo response
		// arrives.
		isBWeixin = AppCacheHolder.getAppCacheHolder(this).getValueBooleanForKey("WX_login");
		isBQq = AppCacheHolder.getAppCacheHolder(this).getValueBooleanForKey("QQ_login");
		isBWeibo = AppCacheHolder.getAppCacheHolder(this).getValueBooleanForKey("WeiBo_login");
		getBindInfo();
		setStatue();
		setTitleText("账号管理");
	}

	/**
	 * Maps each flag to an on or off icon, copies the WeChat flag to ToutiaoApplication.isBIND_WX,
	 * and saves all three under the keys initialize reads back, so any flag change must go through
	 * here to stay cached.
	 */
	public void setStatue() {
		//bweixin
		if (isBWeixin) {
			bweixin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_on_p));
		} else {
			bweixin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_off_n));
		}
		//bqq
		if (isBQq) {
			bqq.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_on_p));
		} else {
			bqq.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_off_n));
		}
		//bweibo
		if (isBWeibo) {
			bweibo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_on_p));
		} else {
			bweibo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_off_n));
		}

		ToutiaoApplication.isBIND_WX = isBWeixin;

		AppCacheHolder.getAppCacheHolder(this).saveKeyValue("WX_login", isBWeixin);
		AppCacheHolder.getAppCacheHolder(this).saveKeyValue("QQ_login", isBQq);
		AppCacheHolder.getAppCacheHolder(this).saveKeyValue("WeiBo_login", isBWeibo);
	}

	@Override
	protected void initClickListener() {
	}

	@Override
	protected void initHttpListener() {
		getBindInfo();
	}

	/**
	 * Fetches the user's details; a null data field in the response changes nothing.
	 */
	public void getData() {
		TouTiaoApi.getUserDetail(new ApiListener<ResultUserDetailModel>() {
			@Override
			public void onSuccess(ResultUserDetailModel bean, String s) {
				UserModel user = bean.getData();
				if (user != null) {
					ToutiaoApplication.user = user;
					ToutiaoApplication.userId = String.valueOf(user.getUserId());
					// Serialized before the blank-URL default is set below, so the cached JSON
					// keeps the server's head URL as sent.
					AppCacheHolder.getAppCacheHolder(mContext).saveKeyValue("user", ClientHolder.gson.toJson(user, UserModel.class));
					String img_url = user.getHeadUrl();
					if (StringUtils.isBlank(img_url)) {
						img_url = "http://img.example/default_head.jpeg";
						user.setHeadUrl(img_url);
					}else {
						// The suffix is added only to the local string used for display; the model
						// keeps the original URL.
						img_url = img_url+ "@80w_80h";
					}
					ImageLoader.getInstance().displayImage(img_url, my_image);
					username.setText(user.getName());
					// A phone number both shows the number in grey and reveals the password and
					// safety rows; with no number those rows keep their layout visibility.
					if (!StringUtils.isBlank(user.getPhoneNo())) {
						phone.setText(user.getPhoneNo());
						phone.setTextColor(0xff999999);
						showLoginPassWord();
					} else {
						if (!StringUtils.isBlank(ToutiaoApplication.user.getPhoneNo())) {
							phone.setText(ToutiaoApplication.user.getPhoneNo());
							phone.setTextColor(0xff999999);
							showLoginPassWord();
						}
					}

				}
			}

			@Override
			public void onFailed(int i, String s) {

			}
		});
	}

	/**
	 * 获取第三方绑定信息
	 */
	public void getBindInfo() {
		// Reads the three bind flags from the raw response body as JSON booleans under "weixin",
		// "qq" and "weibo". A missing key throws JSONException, which is caught and leaves the
		// earlier flags in place. A non-boolean value would fail the cast instead.
		new ThirdLoginAPI().BindInfo(this, new ApiListener() {
			@Override
			public void onSuccess(Object t, String s) {
				ResultModel resultModel = (ResultModel) t;
				// Only status code 0 updates the flags; any other code is just logged.
				if (resultModel.getStatus().getCode() == 0) {
					try {
						JSONObject jsonObject = new JSONObject(s);

						isBWeixin = (Boolean) jsonObject.get("weixin");
						ToutiaoApplication.isBIND_WX = isBWeixin;

						isBQq = (Boolean) jsonObject.get("qq");
						isBWeibo = (Boolean) jsonObject.get("weibo");

						setStatue();

						AppCacheHolder.getAppCacheHolder(TtUserInfoActivity.this).saveKeyValue("WX_login", isBWeixin);
						AppCacheHolder.getAppCacheHolder(TtUserInfoActivity.this).saveKeyValue("QQ_login", isBQq);
						AppCacheHolder.getAppCacheHolder(TtUserInfoActivity.this).saveKeyValue("WeiBo_login", isBWeibo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					MyLog.d(s);
				} else {
					MyLog.d("获取信息失败");
				}

			}

			@Override
			public void onFailed(int i, String s) {

			}

		});

	}

	@Override
	protected void onResume() {
		// Runs after every return from the edit, phone-bind or QQ login screens, so the profile
		// and switches are reloaded from the server.
		super.onResume();
		getData();
		getBindInfo();
	}

	@Override
	protected void onClickRightLayout() {

	}

	/**
	 * Tapping the WeChat switch binds when unbound and unbinds when bound. The bind result is not
	 * handled here; the flag turns on through bus event 41 in busEventReceiver.
	 */
	public void changeBWx() {
		AppCacheHolder.getAppCacheHolder(this).getValueForKey("WX_code");

		if (!isBWeixin) {
			CustomeToast.showToastNoRepeat(this, "正在绑定中...");
			// The global is set to 2 before the request goes to WeChat, so code that handles the
			// authorization reply can see that it came from this bind flow.
			ToutiaoApplication.WX_isBind = 2;
			req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			ToutiaoApplication.api.sendReq(req);
		} else {
			// Unbinding needs a bound phone number; otherwise only a toast is shown.
			if (StringUtils.isBlank(ToutiaoApplication.user.getPhoneNo())) {
				CustomeToast.showToastNoRepeat(this, "请先绑定手机再解绑微信");
			} else {

				new ThirdLoginAPI().WXUnBind(this, new ApiListener() {
					@Override
					public void onSuccess(Object t, String s) {
						ResultModel resultModel = (ResultModel) t;
						// The flag is cleared, and its icon and cache updated, only on status code
						// 0; failures leave the switch as it was.
						if (resultModel.getStatus().getCode() == 0) {
							MyLog.d(resultModel.getStatus().toString());
							isBWeixin = false;
							setStatue();
							CustomeToast.showIMAGEToastNoRepeat(mContext, "解绑微信成功");
						}
					}

					@Override
					public void onFailed(int i, String s) {

					}
				});
			}
		}
	}

	/**
	 * Neither branch changes isBWeibo; the Weibo switch only changes when getBindInfo reads it
	 * from the server. Both listeners only log or do nothing.
	 */
	public void changeBWb() {

		// bweibo
		if (!isBWeibo) {
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.SSOSetting(false); // 设置false表示使用SSO授权方式
			weibo.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action, Throwable throwable) {

				}

				@Override
				public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
					MyLog.d("weibos");
					MyLog.d(platform.getName());
					MyLog.d(i);
					MyLog.d(res.toString());
				}

				@Override
				public void onCancel(Platform platform, int i) {

				}
			});

			weibo.authorize();
		} else {
			// When the Weibo switch is on, any stored SDK authorization is removed first, and then
			// authorize is called again.
			Platform sinaweibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			if (sinaweibo.isValid()) {
				sinaweibo.removeAccount();
			}
			sinaweibo.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onComplete(Platform platform, int i, HashMap<String, Object> res) {

					MyLog.d(res.toString());
				}

				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
				}

				@Override
				public void onCancel(Platform platform, int action) {

				}

			});
			sinaweibo.authorize();

		}
	}

	/**
	 * 绑定QQ
	 */
	public void changeBQq() {
		// bqq
		if (!isBQq) {
			// Opens the QQ login screen with request code 1, which onActivityResult matches, and
			// asks it not to load user info.
			CustomeToast.showToastNoRepeat(this, "正在登录中...");
			Intent intent = new Intent(this, QQLoginActivity.class);
			intent.putExtra("isLoadUserInfo", false);
			startActivityForResult(intent, 1);
			// The flag is set as soon as the login screen starts. A cancel in onActivityResult
			// only resets the icon, and the next getBindInfo in onResume sets the flag from the
			// server.
			isBQq = true;

		} else {
			if (StringUtils.isBlank(ToutiaoApplication.user.getPhoneNo())) {
				CustomeToast.showToastNoRepeat(this, "请先绑定手机再解绑QQ");
			} else {

				new ThirdLoginAPI().QQUnBind(this, new ApiListener() {
					@Override
					public void onSuccess(Object t, String s) {
						ResultModel resultModel = (ResultModel) t;
						if (resultModel.getStatus().getCode() == 0) {
							MyLog.d(s);
							isBQq = false;
							setStatue();
							CustomeToast.showIMAGEToastNoRepeat(mContext, "解绑QQ成功");
						}
					}

					@Override
					public void onFailed(int i, String s) {

					}
				});
			}
		}
	}

	/**
	 * Opens a single-image album picker with no crop type and a custom theme; each path returned
	 * is uploaded in turn.
	 */
	public void changeHead() {
		ThemeConfig.Builder builder = new ThemeConfig.Builder();
		builder.setTitlebarRightButtonText(R.string.complete);
		builder.setMainElementsColor(0xff4A90E2);
		ThemeConfig themeConfig = builder.build();
		BJCommonImageCropHelper.openImageSingleAblum(mContext, BJCommonImageCropHelper.PhotoCropType.None,
				themeConfig, new BJCommonImageCropHelper.OnHandlerResultCallback() {
					@Override
					public void onHandlerSuccess(List<PhotoInfo> resultList) {
						for (int i = 0; i < resultList.size(); i++) {
							MyLog.i("PhotoInfo", resultList.get(i).getPhotoPath());
							uploadHead(resultList.get(i).getPhotoPath());
						}

					}

					@Override
					public void onHandlerFailure(String errorMsg) {
						Log.e("Error", errorMsg);
					}
				});
	}
	private void uploadHead(String filePath) {
		new TouTiaoTopicApi().UploadImg(filePath, new File(filePath), mContext, new ApiListener() {
			@Override
			public void onSuccess(Object t, String s) {
				ResultModel resultModel = (ResultModel) t;
				if (resultModel.getStatus().getCode() == 0) {
					UpLoadImgBean data = gson.fromJson(s, UpLoadImgBean.class);
					String headurl = data.getImgs().getRoot() + data.getImgs().getUrl();
					editHead(headurl);
				}
			}

			@Override
			public void onFailed(int i, String s) {

			}
		});
	}

	/**
	 * Sets the user's headUrl field on the server, then calls getData so the avatar reloads. The
	 * toast shows whatever the response's status is.
	 */
	private void editHead(String imgurl) {
		TouTiaoApi.editUser("headUrl", imgurl, new ApiListener() {
			@Override
			public void onSuccess(Object o, String s) {
				getData();
				CustomeToast.showIMAGEToastNoRepeat(TtUserInfoActivity.this, "修改头像成功");
			}

			@Override
			public void onFailed(int i, String s) {

			}
		});
	}

	/**
	 * Username row; it is looked up in initView by findViewById rather than in bindView.
	 */
	private RelativeLayout usernameL;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The name row opens the editor only with a signed-in user, since it passes the current
		// name as "nick". The phone row reads the user's phone with no null check.
		if (id == R.id.out_layout) {
			onLogOutClick();
		} else if (id == R.id.username_layout && ToutiaoApplication.user != null) {
			Intent nick_intent = new Intent(mContext, TtUserInfoEditActivity.class);
			nick_intent.putExtra("key", "name");
			nick_intent.putExtra("nick", ToutiaoApplication.user.getName());
			mContext.startActivity(nick_intent);
		} else if (id == R.id.phone_bind) {
			if (StringUtils.isBlank(ToutiaoApplication.user.getPhoneNo())) {
				// With no bound phone, the login screen opens in bind mode: custom title and
				// button text, and the protocol flag off.
				Intent bind_intent = new Intent(mContext, ToutiaoLoginActivity.class);
				bind_intent.putExtra("title", "绑定手机");
				bind_intent.putExtra("button", "绑定");
				bind_intent.putExtra("protocl", false);
				mContext.startActivity(bind_intent);
			} else {
				CustomeToast.showToastNoRepeat(TtUserInfoActivity.this, "手机号已绑定");
			}
		} else if (id == R.id.ll_loging_password) {
			ActivityJumper.intoLoginActivity(TtUserInfoActivity.this, "entry_setting_password");
		} else if (id == R.id.bweibo) {
			changeBWb();
		} else if (id == R.id.bweixin) {
			changeBWx();
		} else if (id == R.id.bqq) {
			changeBQq();
		} else if (id == R.id.change_head) {
			changeHead();
		}
	}

	/**
	 * Shown only once a phone number is known, since the password row is for a phone account.
	 */
	private void showLoginPassWord() {
		ll_loging_password.setVisibility(View.VISIBLE);
		tv_safe_setting.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 is the QQ login started in changeBQq. Only the icon changes here; isBQq
		// is not touched.
		switch (requestCode) { // 匹配请求码，处理不同返回结果
			case 1: // 请求码
				if (resultCode == RESULT_OK) {
					bqq.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_on_p));
				}
				if (resultCode == RESULT_CANCELED) {
					bqq.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_off_n));
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts the WeChat bind with the stored authorization code only when the argument is 88. A
	 * null Integer would throw when unboxed for the comparison.
	 */
	public void wx_bind(Integer i) {

		if (i == 88) {
			WXLogin.WXBind(ToutiaoApplication.WX_code, this);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initView, so a destroyed activity no longer gets bus
		// events.
		ToutiaoApplication.bus.unregister(this);
	}

	private void showLoginDialog() {
		// Both dialog helpers guard against null because the dialog is created only in initialize.
		if (dialog != null) {
			dialog.show();
		}
	}

	private void dismissLoginDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Event -26 closes the screen. Because the switch below still runs, it then falls to the
	 * default case. Events 41 and 42 turn on the WeChat and QQ flags and save them through
	 * setStatue.
	 */
	@Subscribe
	public void busEventReceiver(BusEvent busEvent) {
		if (busEvent.getWhat() == -26) {
			finish();
		}
		switch (busEvent.getWhat()) {
			case 41:
				isBWeixin = true;
				setStatue();
				break;
			case 42:
				isBQq = true;
				setStatue();
				break;
			default:
				break;
		}
	}

	/**
	 * Shows a confirmation dialog; logOut runs only when the confirm button is pressed.
	 */
	private void onLogOutClick() {
		uTils.DialogMessageBean bean = new uTils.DialogMessageBean();
		bean.setTitle("退出确认");
		bean.setContent("退出当前头条账号，将不能同步收藏，发布评论和云端分享等");
		bean.setSure("退出");
		uTils.shouCommenDialog(mContext, bean, new uTils.OnConfirmClickListener() {
			@Override
			public void confirmClickListener() {
				logOut();
			}
		});
	}

	/**
	 * Sends the push unbind and the logout call together without waiting for either. The push
	 * result is only logged, and the screen closes only when the logout call succeeds.
	 */
	public void logOut() {
		TouTiaoTopicApi tag = new TouTiaoTopicApi();
		tag.PushunBind(this, new ApiListener() {
			@Override
			public void onSuccess(Object t, String s) {

				ResultModel resultModel = (ResultModel) t;
				if (resultModel.getStatus().getCode() == 0) {
					MyLog.d("解除绑定");
				}
			}

			@Override
			public void onFailed(int i, String s) {

			}
		});
		LoginUtil.logout(new ApiListener() {//退出登录
			@Override
			public void onSuccess(Object o, String s) {
				TtUserInfoActivity.this.finish();
			}

			@Override
			public void onFailed(int i, String s) {
			}
		});
	}
}
