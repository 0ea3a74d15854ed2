/*
 * Shows whether the user's QQ, Weibo and WeChat accounts are bound, lets each be bound or unbound,
 * and returns the updated state to the caller. The SnsListModel from the "snsList" extra drives
 * refreshState, which restyles each button and gives it either an authorize or an unBind click
 * action. ShareSDK authorization callbacks post Messages to handler, whose arg1 code picks the
 * platform. bind then sends that platform's user id, token and expiry to the server. Each bind or
 * unbind success flips the matching flag in snsList and refreshes. onBackPressed hands snsList
 * back as the activity result.
 */
package com.dralania.student.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.valravia.plugins.share.common.ShareConstants;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.ThirdApproveApi;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SnsListModel;
import com.dralania.student.util.UserHolderUtil;

import java.util.HashMap;

/**
 * 第三方绑定
 */
public class ThirdApproveActivity extends BaseActivity implements View.OnClickListener
{

	// 第三方按钮
	private Button btnQQ;
	private Button btnWeiB;
	private Button btnWX;

	// 图标
	private ImageView imgQQ;
	private ImageView imgWeiB;
	private ImageView imgWX;

	// 标题栏
	private TextView txtTitle;
	private Button btnBack;

	// 第三方列表
	private SnsListModel snsList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_approve);
		initView();
		registerListener();

		// 初始化第三方授权
		ShareConstants.initShareSdk(this);
	}

	private void initView()
	{

		txtTitle = (TextView) findViewById(R.id.titlebar_with_back_white_txt_title);
		txtTitle.setText("第三方绑定");
		imgWX = (ImageView) findViewById(R.id.activity_third_approve_img_weixin);
		imgWeiB = (ImageView) findViewById(R.id.activity_third_approve_img_weibo);
		imgQQ = (ImageView) findViewById(R.id.activity_third_approve_img_qq);

		btnQQ = (Button) findViewById(R.id.activity_third_approve_btn_qq);
		btnWeiB = (Button) findViewById(R.id.activity_third_approve_btn_weibo);
		btnWX = (Button) findViewById(R.id.activity_third_approve_btn_weixin);
		btnBack = (Button) findViewById(R.id.titlebar_with_back_white_btn_back);

		// If the extra is missing, snsList is null and refreshState does nothing, so the three
		// platform buttons keep their layout look and get no click listener.
		snsList = (SnsListModel) getIntent().getSerializableExtra("snsList");
		refreshState();

	}

	/**
	 * Each flag picks the approved or unapproved variant for its platform. Both variants replace
	 * the button's click listener, so after a refresh a button toggles between binding and
	 * unbinding.
	 */
	private void refreshState()
	{

		if (snsList != null)
		{
			if (snsList.qq)
			{
				qqApproved();
			}
			else
			{
				qqUnApproved();
			}

			if (snsList.sina)
			{
				wbApproved();
			}
			else
			{
				wbUnApproved();
			}

			if (snsList.wechat)
			{
				wxApproved();
			}
			else
			{
				wxUnApproved();
			}

		}
	}

	// 授权，成功后回调
	private void authorize(Platform plat, PlatformActionListener platformActionListener, String sns_type)
	{

		ShareConstants.initShareSdk(this);
		// An authorization still held from an earlier login is removed first, so authorize() asks
		// the user again rather than reusing old stored credentials.
		if (plat.isAuthValid())
		{
			plat.removeAccount(true);
		}

		// The listener has to be attached before authorize() so the result callbacks reach it.
		plat.setPlatformActionListener(platformActionListener);
		plat.authorize();

	}

	// 注册监听
	private void registerListener()
	{
		btnBack.setOnClickListener(this);
	}

	private void wxUnApproved()
	{
		btnWX.setText("马上绑定");
		btnWX.setTextColor(Color.parseColor("#ffffff"));
		btnWX.setBackgroundResource(R.drawable.style_btn_comment);
		imgWX.setImageResource(R.drawable.ic_weixin_unapproved);

		btnWX.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Callbacks do no UI work themselves. Each posts a Message to handler: arg1 is 1
				// on success with the platform in obj, 0 on error, and -1 on cancel.
				authorize(new Wechat(), new PlatformActionListener()
				{

					@Override
					public void onError(Platform platform, int errorCode, Throwable throwable)
					{
						Message message = handler.obtainMessage();
						message.arg1 = 0;
						handler.sendMessage(message);
					}

					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> data)
					{
						Message message = handler.obtainMessage();
						message.arg1 = 1;
						message.obj = platform;
						handler.sendMessage(message);
					}

					@Override
					public void onCancel(Platform platform, int action)
					{
						Message message = handler.obtainMessage();
						message.arg1 = -1;
						handler.sendMessage(message);
					}
				}, "wechat");
			}
		});
	}

	private void wxApproved()
	{
		btnWX.setText("取消绑定");
		btnWX.setTextColor(Color.parseColor("#666666"));
		imgWX.setImageResource(R.drawable.ic_weixin_approved);
		btnWX.setBackgroundResource(R.drawable.style_btn_cancle_bind);
		btnWX.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				unBind("wechat");
			}
		});
	}

	private void wbUnApproved()
	{
		btnWeiB.setText("马上绑定");
		btnWeiB.setTextColor(Color.parseColor("#ffffff"));
		btnWeiB.setBackgroundResource(R.drawable.style_btn_comment);
		imgWeiB.setImageResource(R.drawable.ic_weibo_unapproved);
		btnWeiB.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				authorize(new SinaWeibo(), new PlatformActionListener()
				{

					@Override
					public void onError(Platform platform, int errorCode, Throwable throwable)
					{
						Message message = handler.obtainMessage();
						message.arg1 = 0;
						handler.sendMessage(message);
					}

					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> data)
					{
						Message message = handler.obtainMessage();
						// Success code 3 marks Weibo in handler's switch, distinct from 1 for
						// WeChat and 2 for QQ.
						message.arg1 = 3;
						message.obj = platform;
						handler.sendMessage(message);
					}

					@Override
					public void onCancel(Platform platform, int action)
					{
						Message message = handler.obtainMessage();
						message.arg1 = -1;
						handler.sendMessage(message);
					}
				}, "sina");

			}
		});
	}

	private void wbApproved()
	{
		btnWeiB.setText("取消绑定");
		btnWeiB.setTextColor(Color.parseColor("#666666"));
		imgWeiB.setImageResource(R.drawable.ic_weibo_approved);
		btnWeiB.setBackgroundResource(R.drawable.style_btn_cancle_bind);
		btnWeiB.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// unBind only sends the request. The following ShareSDK calls clear its cached
				// data and drop cookies on the next authorization, so rebinding Weibo starts from
				// a fresh login.
				unBind("sina");
				ShareSDK.deleteCache();
				ShareSDK.removeCookieOnAuthorize(true);
			}
		});
	}

	private void qqApproved()
	{
		btnQQ.setText("取消绑定");
		btnQQ.setTextColor(Color.parseColor("#666666"));
		btnQQ.setBackgroundResource(R.drawable.style_btn_cancle_bind);
		imgQQ.setImageResource(R.drawable.ic_qq_approved);
		btnQQ.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				unBind("qq");
			}
		});
	}

	private void qqUnApproved()
	{
		btnQQ.setText("马上绑定");
		btnQQ.setTextColor(Color.parseColor("#ffffff"));
		btnQQ.setBackgroundResource(R.drawable.style_btn_comment);
		imgQQ.setImageResource(R.drawable.ic_qq_unapproved);
		btnQQ.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				authorize(new QQ(), new PlatformActionListener()
				{

					@Override
					public void onError(Platform platform, int errorCode, Throwable throwable)
					{
						Message message = handler.obtainMessage();
						message.arg1 = 0;
						handler.sendMessage(message);
					}

					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> data)
					{
						Message message = handler.obtainMessage();
						// Success code 2 routes to the QQ branch of handler.
						message.arg1 = 2;
						message.obj = platform;
						handler.sendMessage(message);
					}

					@Override
					public void onCancel(Platform platform, int action)
					{
						Message message = handler.obtainMessage();
						message.arg1 = -1;
						handler.sendMessage(message);
					}
				}, "qq");

			}
		});
	}

	/**
	 * Created in a field initializer, so it is bound to the thread constructing the activity,
	 * normally the main thread. That lets the toasts and refreshState run there whatever thread
	 * ShareSDK calls back on.
	 */
	@SuppressWarnings("deprecation")
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			// obj is null for codes 0 and -1. The cast is harmless, and plat is only dereferenced
			// in the success cases.
			Platform plat = (Platform) msg.obj;
			switch (msg.arg1)
			{
			case 1:
				// WeChat also sends the "unionid" value stored in the platform's database. QQ and
				// Weibo pass null for it.
				bind(plat.getDb().getUserId(), plat.getDb().getToken(), "wechat",
						String.valueOf(plat.getDb().getExpiresIn()), plat.getDb().get("unionid"));
				break; // 微信

			case 2:
				bind(plat.getDb().getUserId(), plat.getDb().getToken(), "qq",
						String.valueOf(plat.getDb().getExpiresIn()), null);
				break; // QQ

			case 3:
				bind(plat.getDb().getUserId(), plat.getDb().getToken(), "sina",
						String.valueOf(plat.getDb().getExpiresIn()), null);
				break; // sina

			case 0:
				showToast("授权失败");
				break;

			case -1:
				showToast("取消授权");
				break;

			default:
				break;
			}

		};
	};

	/**
	 * Posts the platform credentials with the user's auto-auth value to the server. openid is the
	 * platform user id and expires_in is the expiry value turned into a string.
	 */
	private void bind(String openid, String access_token, final String sns_type, String expires_in, String unionid)
	{

		ThirdApproveApi.addBind(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), openid, access_token, sns_type,
				expires_in, unionid, new ApiListener()
		{

			@Override
			public void onSuccess(Object obj, String result)
			{
				// Example: sns_type "qq" sets snsList.qq true. refreshState then shows "取消绑定" on
				// the QQ button and makes its click call unBind("qq").
				ResultModel model = (ResultModel) obj;
				showToast(model.message);
				// A type matching none of the three strings changes no flag, but the buttons are
				// still redrawn.
				if (sns_type.equals("wechat"))
				{
					snsList.wechat = true;
				}
				else if (sns_type.equals("qq"))
				{
					snsList.qq = true;
				}
				else if (sns_type.equals("sina"))
				{
					snsList.sina = true;
				}
				refreshState();
			}

			@Override
			public void onFailed(int result, String info)
			{
				// On failure the server message is shown and snsList and the buttons are left as
				// they were.
				showToast(info);
			}
		});
	}

	/**
	 * Mirror of bind: it asks the server to drop the binding for sns_type and clears that flag in
	 * snsList only after the server reports success.
	 */
	private void unBind(final String sns_type)
	{
		ThirdApproveApi.destroyBind(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), sns_type,
				new ApiListener()
		{

			@Override
			public void onSuccess(Object obj, String result)
			{
				ResultModel model = (ResultModel) obj;
				showToast(model.message);
				if (sns_type.equals("wechat"))
				{
					snsList.wechat = false;
				}
				else if (sns_type.equals("qq"))
				{
					snsList.qq = false;
				}
				else if (sns_type.equals("sina"))
				{
					snsList.sina = false;
				}
				refreshState();
			}

			@Override
			public void onFailed(int result, String info)
			{
				showToast(info);
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Only the back button is registered with this listener. The platform buttons get their
		// own listeners from refreshState.
		case R.id.titlebar_with_back_white_btn_back: // 返回按钮
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// The result carries snsList under the same "snsList" key it arrived with, so the caller
		// can read the bind state as changed here.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("snsList", snsList);
		intent.putExtras(bundle);
		// setResult is called before finish so the result reaches the caller when the activity
		// closes.
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

}
