/*
 * Base for fragment-hosting activities, close to BaseActivity: it registers with
 * ActivityController for its lifetime, reports pauses and resumes to analytics, consumes the
 * global sign-out flag on start and checks the clipboard for a live passphrase on each resume.
 * Unlike BaseActivity, it doesn't fill the device fields in Constants, it drops saved fragment
 * state before creation, and it ignores pushes unless a subclass overrides onPushReceive.
 */
package com.dralania.student;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.baijiahulian.common.push.BJPushMessage;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.NativePlayerApi;
import com.dralania.student.dialog.LivingSecretDialog;
import com.dralania.student.model.BJPushModel;
import com.dralania.student.model.CheckSecretBaseModel;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.ProcessDialogUtil;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustemToast;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Set in onCreate to the subclass's simple name, so it is null before then.
	 */
	public String TAG;

	private ProcessDialogUtil progressDialog;
	private LivingSecretDialog secretDialog;
	/**
	 * Set at the start of onDestroy so that a late clipboard-check response opens no dialog.
	 */
	private boolean destroyed;

	public synchronized void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProcessDialogUtil(this);
		}
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			// Dismisses on the caller's thread, unlike BaseActivity, which posts the dismissal to
			// the UI thread.
			progressDialog.dismiss();
		}
	}

	public void showMiddleToast(String message) {
		CustemToast.makeMiddleToast(this, message, Toast.LENGTH_SHORT);
	}

	public void showToast(String message) {
		CustemToast.makeBottomToast(this, message, Toast.LENGTH_SHORT);
	}

	protected boolean isCheckLivingWord() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TAG = getClass().getSimpleName();
		// 不恢复保存的Fragment状态
		if (savedInstanceState != null) {
			// Removing the saved fragments before super.onCreate stops FragmentActivity from
			// restoring old fragments, so subclasses must build their fragments again after the
			// activity is recreated.
			final String FRAGMENTS_TAG = "android:support:fragments";
			savedInstanceState.remove(FRAGMENTS_TAG);
		}
		super.onCreate(savedInstanceState);
		ActivityController.add(this);
		HubbleStatisticsSDK.onCreate(this, getSKU(), isAutoSend());
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (MyGson.CANCEL_LOGIN == 1) {
			MyGson.CANCEL_LOGIN = 0;
			UserHolderUtil.getUserHolder(this).cancelUser();// 清空用户
			// Same sign-out handling as BaseActivity, but with a long toast.
			CustemToast.makeBottomToast(this, "账号在其它客户端登录，已为您注销，如有问题请重启App", Toast.LENGTH_LONG);
			MyApplication.getInstance().getSocailHandler()
					.notifyUserAccountChanged(MyApplication.getInstance().getSocailHandler().getUserAccount());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unlike BaseActivity, resume here reports no page start and no Hubble resume, though
		// onPause still reports a Hubble pause.
		MobclickAgent.onResume(this);
		StatService.onResume(this);
		checkLivingWordCommand();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		HubbleStatisticsSDK.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		HubbleStatisticsSDK.onNewIntent(this, getSKU(), isAutoSend());
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
		ActivityController.remove(this);
		HubbleStatisticsSDK.onDestroy(this);
		// Dialogs are cancelled after super.onDestroy here, the reverse of BaseActivity's order.
		if (secretDialog != null && secretDialog.isShowing()) {
			secretDialog.cancel();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	/**
	 * Empty, so pushes routed here produce no notification unless a subclass overrides this
	 * method.
	 */
	public void onPushReceive(BJPushModel questionmessage, BJPushMessage bjPushMessage) {
	}

	//需要统计的activity需要重写
	protected String getSKU() {
		// Null by default; subclasses that need statistics override it for HubbleStatisticsSDK.
		return null;
	}

	protected boolean isAutoSend() {
		return true;
	}

	// 检查剪切板中的直播口令，有效时弹框跳转
	private void checkLivingWordCommand() {
		// Same check as BaseActivity, but here the status 1 button dismisses the dialog before
		// navigating. A response that arrives while a dialog is showing or after destroy is
		// ignored.
		if (isCheckLivingWord()) {
			ClipboardManager cbm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
			String cbInputString = cbm.getText() == null ? "" : cbm.getText().toString();
			if (!TextUtils.isEmpty(cbInputString) && cbInputString.contains("跟谁学")) {
				if (secretDialog == null || !secretDialog.isShowing()) {
					NativePlayerApi.checkLivingSecretKey(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), cbInputString,
							CheckSecretBaseModel.class, new ApiListener<CheckSecretBaseModel>() {
						@Override
						public void onSuccess(CheckSecretBaseModel obj, String message) {
							final CheckSecretBaseModel.CheckSecretModel model = obj.result;
							// is_key false, or a dialog that is already showing, leaves the screen
							// unchanged.
							if (model.is_key && !destroyed && (secretDialog == null || !secretDialog.isShowing())) {
								secretDialog = new LivingSecretDialog(BaseFragmentActivity.this);
								secretDialog.show();
								//（需要直接进直播间：status = 1）
								//（需要前往老师主页：status = 2）
								if (model.status == 1) {
									secretDialog.initLivingDialogContent(model.content, "进直播间",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													secretDialog.dismiss();
													BJActionUtil.sendToTarget(BaseFragmentActivity.this,
															model.detail_url2);
												}
											});
								} else if (model.status == 2) {
									secretDialog.initLivingDialogContent(model.content, "前往主页",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													secretDialog.dismiss();
													BJActionUtil.sendToTarget(BaseFragmentActivity.this,
															model.detail_url);
												}
											});
								}
							}
						}

						// Failures are ignored; the next resume tries again while the text stays
						// on the clipboard.
						@Override
						public void onFailed(int reason, String message) {
						}
					});
				}
			}
		}
	}
}
