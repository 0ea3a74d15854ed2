/*
 * Base for the app's plain activities: on create it fills the shared device and location fields in
 * Constants and registers with ActivityController, and it leaves again on destroy. Each resume and
 * pause is reported to three analytics services. Each resume also sends clipboard text containing
 * a marker phrase to the server, and a live-passphrase dialog opens if the server accepts it. On
 * start it consumes a global sign-out flag. Subclasses adjust behaviour through getSKU,
 * isAutoSend, isCheckLivingWord and the push display filter, which onPushReceive checks before
 * showing a notification.
 */
package com.dralania.student;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.baijiahulian.common.push.BJPushMessage;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.NativePlayerApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.LivingSecretDialog;
import com.dralania.student.model.BJPushModel;
import com.dralania.student.model.CheckSecretBaseModel;
import com.dralania.student.push.BJSPushManager;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.AppUtils;
import com.dralania.student.util.BJUrl;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.ProcessDialogUtil;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustemToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {

	/**
	 * Action names whose push notifications this activity suppresses; an empty list means every
	 * push is shown.
	 */
	private List<String> pushDisplayFilter = new ArrayList<>();

	public static final int RESULT_NOTHING = 1101;
	private ProcessDialogUtil progressDialog;
	private LivingSecretDialog secretDialog;
	/**
	 * Set at the start of onDestroy so that a late clipboard-check response doesn't open a dialog
	 * on a destroyed activity.
	 */
	private boolean destroyed;

	// 显示Toast
	public void showToast(String str) {
		CustemToast.makeBottomToast(this, str, Toast.LENGTH_SHORT);
	}

	public void showMiddleToast(String str) {
		CustemToast.makeMiddleToast(this, str, Toast.LENGTH_SHORT);
	}

	public synchronized void showProgressDialog() {
		// The dialog is created once, on first use, and reused for every later call.
		if (progressDialog == null) {
			progressDialog = new ProcessDialogUtil(this);
		}
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			// Dismissal is posted to the UI thread, so this may be called from a background
			// callback.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressDialog.dismiss();

				}
			});
		}

	}

	public void onPushReceive(BJPushModel questionmessage, BJPushMessage bjPushMessage) {
		// The do/while(false) lets break jump straight to the notification when no filter is set,
		// while return suppresses it.
		do {
			if (pushDisplayFilter == null || pushDisplayFilter.size() <= 0) {
				break;
			}
			String sUri = questionmessage.custom_content.s;
			// With a non-empty filter, a push without a link is dropped; with an empty filter the
			// same push is shown.
			if (StringUtils.isEmpty(sUri)) {
				return;
			}
			try {
				BJUrl url = BJUrl.parse(sUri);
				// If parsing throws or the action is null, the exception is caught and the push is
				// shown. With filter [student_con], a=student_con returns without a notification,
				// while a=student_order reaches showNotification.
				String action = url.getParameters().get("a");// 获取action
				// 被过滤的action不显示通知
				for (String filter : pushDisplayFilter) {
					if (action.equals(filter)) {
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (false);
		BJSPushManager.getInstance().showNotification(this, bjPushMessage);
	}

	protected void setPushDisplayFilter(String filter) {
		// Replaces any earlier filters with this single action.
		pushDisplayFilter.clear();
		pushDisplayFilter.add(filter);
	}

	protected void setPushDisplayFilter(List<String> filters) {
		// A null or empty list clears the filter, so every push is shown again.
		pushDisplayFilter.clear();
		if (!ListUtils.isEmpty(filters))
			pushDisplayFilter.addAll(filters);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These device fields are static and shared; if any one is null, all six are recomputed,
		// otherwise values set by an earlier activity are kept.
		if (Constants.IMEI == null || Constants.PLATFORM == null || Constants.CHANNEL == null
				|| Constants.VERSION == null || Constants.OS == null || Constants.MAC == null) {
			Constants.IMEI = AppUtils.getAppImei(this);
			Constants.CHANNEL = AppUtils.getMetaData(getApplicationContext(), "UMENG_CHANNEL");
			Constants.MAC = AppUtils.getLocalMacAddress(this);
			Constants.VERSION = AppUtils.getAppVersionName(this);
			Constants.PLATFORM = AppUtils.getPhoneModel();// 手机型号版本
			Constants.OS = AppUtils.getOSSDKVersion();
		}
		// City and location are read from the cache again on every create, so a change saved since
		// the previous activity is picked up.
		Constants.CITY_ID = AppCacheHolder.getAppCacheHolder(this).getValueForKey("CACHE_CITY_ID");
		Constants.LNG = AppCacheHolder.getAppCacheHolder(this).getValueForKey("LONGITUDE");
		Constants.LAT = AppCacheHolder.getAppCacheHolder(this).getValueForKey("LATITUDE");

		Constants.UMENG_UDID = AppUtils.getDeviceInfo(this);
		// Pairs with the remove in onDestroy; the most recently created activity becomes
		// ActivityController's top.
		ActivityController.add(this);
		HubbleStatisticsSDK.onCreate(this, getSKU(), isAutoSend());
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (MyGson.CANCEL_LOGIN == 1) {
			// The flag is reset before acting, so only the first activity that starts after it was
			// set signs the user out and shows the toast.
			MyGson.CANCEL_LOGIN = 0;
			UserHolderUtil.getUserHolder(this).cancelUser();// 清空用户
			showToast("账号在其它客户端登录，已为您注销，如有问题请重启App");
			MyApplication.getInstance().getSocailHandler()
					.notifyUserAccountChanged(MyApplication.getInstance().getSocailHandler().getUserAccount());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		HubbleStatisticsSDK.onResume(this);
		MobclickAgent.onPageStart(getClass().getName()); // 统计页面
		MobclickAgent.onResume(this);
		StatService.onResume(this);
		// Runs on every resume, so coming back to the app after copying text triggers the check.
		checkLivingWordCommand();
	}

	@Override
	protected void onPause() {
		super.onPause();
		HubbleStatisticsSDK.onPause(this);
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
		StatService.onPause(this);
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
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Set first so that a pending clipboard response sees the activity as destroyed.
		destroyed = true;
		if (secretDialog != null && secretDialog.isShowing()) {
			secretDialog.cancel();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			// cancel closes the dialog now; the dismiss that follows is posted and runs later on
			// the UI thread.
			progressDialog.cancel();
			dismissProgressDialog();
		}
		ActivityController.remove(this);
		super.onDestroy();
		HubbleStatisticsSDK.onDestroy(this);
	}

	//需要统计的activity需要重写
	protected String getSKU() {
		// Null by default; a subclass that needs statistics returns its own value, which is passed
		// to HubbleStatisticsSDK on create and on new intent.
		return null;
	}

	protected boolean isAutoSend() {
		return true;
	}

	/*
	 * 是否检查直播口令
	 */
	protected boolean isCheckLivingWord() {
		// Subclasses return false to skip the clipboard check on resume.
		return true;
	}

	// 检查剪切板中的直播口令，有效时弹框跳转
	private void checkLivingWordCommand() {
		// Only clipboard text containing the marker string is sent to the server. No request is
		// made while a passphrase dialog is showing, and a response that arrives while one is
		// showing or after destroy is ignored, so repeated resumes don't stack dialogs.
		if (isCheckLivingWord()) {
			ClipboardManager cbm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
			// A clipboard with no text counts as empty and sends no request.
			String cbInputString = cbm.getText() == null ? "" : cbm.getText().toString();
			if (!TextUtils.isEmpty(cbInputString) && cbInputString.contains("跟谁学")) {
				if (secretDialog == null || !secretDialog.isShowing()) {
					NativePlayerApi.checkLivingSecretKey(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), cbInputString,
							CheckSecretBaseModel.class, new ApiListener<CheckSecretBaseModel>() {
						@Override
						public void onSuccess(CheckSecretBaseModel obj, String message) {
							final CheckSecretBaseModel.CheckSecretModel model = obj.result;
							// is_key false means the text isn't a valid passphrase, and nothing is
							// shown.
							if (model.is_key && !destroyed && (secretDialog == null || !secretDialog.isShowing())) {
								secretDialog = new LivingSecretDialog(BaseActivity.this);
								secretDialog.show();
								//（需要直接进直播间：status = 1）
								//（需要前往老师主页：status = 2）
								if (model.status == 1) {
									// Here the button navigates first and then dismisses; a status
									// other than 1 or 2 shows the dialog without setting its
									// content or button.
									secretDialog.initLivingDialogContent(model.content, "进直播间",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													BJActionUtil.sendToTarget(BaseActivity.this,
															model.detail_url2);
													secretDialog.dismiss();
												}
											});
								} else if (model.status == 2) {
									secretDialog.initLivingDialogContent(model.content, "前往主页",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													secretDialog.dismiss();
													BJActionUtil.sendToTarget(BaseActivity.this,
															model.detail_url);
												}
											});
								}
							}
						}

						// Failures are ignored; the next resume tries again if the text is still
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
