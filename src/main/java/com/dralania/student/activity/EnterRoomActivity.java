/*
 * Acts as a short-lived launcher for a live classroom: it reads a room id from the intent, fetches
 * the room's info with LiveRoomApi, and then closes whether the fetch succeeds or fails. On
 * success, enterRoom selects the live SDK deploy type and asks checkPermission whether the user
 * may enter. A user who may not enter is sent to login, which on success starts this activity
 * again, or to a trial-feedback or pay web page. A user who may enter gets the optional listeners
 * registered on LiveSDKWithUI before LiveSDKWithUI.enterRoom is called. MyApplication holds the
 * shared state: the previously open room activity and the app-notify handle.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.baijiahulian.live.ui.activity.LiveRoomActivity;
import com.baijiahulian.live.ui.base.BaseDialogFragment;
import com.baijiahulian.livecore.LiveSDK;
import com.baijiahulian.livecore.context.LPConstants;
import com.valravia.common.utils.ToastUtils;
import com.dralania.student.BaseActivity;
import com.dralania.student.MyApplication;
import com.dralania.student.NativeLivingManager;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.LiveRoomApi;
import com.dralania.student.common.Constants;
import com.dralania.student.fragment.HelpDialogFragment;
import com.dralania.student.fragment.RewardDialogFragment;
import com.dralania.student.listener.impl.LiveRoomBusinessListenerImpl;
import com.dralania.student.listener.impl.LiveRoomCommentListenerImpl;
import com.dralania.student.listener.impl.LiveRoomConsultListenerImpl;
import com.dralania.student.listener.impl.LiveRoomShareListenerImpl;
import com.dralania.student.listener.impl.LiveRoomTrialClassListenerImpl;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.LiveRoomInfoModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.webview.MyWebViewActivity;

public class EnterRoomActivity extends BaseActivity {

	/**
	 * Parsed from the "room_id" extra in onCreate and used only to request the room info.
	 */
	private long mRoomId;

	/**
	 * The id travels as a string and is parsed by Long.valueOf in onCreate, so it must be a
	 * decimal number; for example "0" or "-5" parses but is then rejected as not positive.
	 */
	public static void start(Context context, String roomId) {
		Intent intent = new Intent();
		intent.setClass(context, EnterRoomActivity.class);
		Bundle data = new Bundle();
		data.putString("room_id", roomId);
		intent.putExtras(data);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter_room);
		mRoomId = Long.valueOf(getIntent().getExtras().getString("room_id"));
		if (mRoomId <= 0) {
			ToastUtils.showShortToast(this, "错误的教室ID");
			finish();
			return;
		}

		showProgressDialog();

		// Closes any room activity still recorded in MyApplication and clears the reference before
		// a new room is fetched. The cast assumes the stored activity is a LiveRoomActivity.
		if (MyApplication.getInstance().getRoomActivity() != null) {
			((LiveRoomActivity) MyApplication.getInstance().getRoomActivity()).superFinish();
			MyApplication.getInstance().setRoomActivity(null);
		}

		// Both callbacks dismiss the progress dialog and finish. On success, enterRoom has already
		// started the next screen from this context before finish runs, so the user never stays on
		// this screen.
		LiveRoomApi.requestLiveRoomInfo(this, mRoomId, new ApiListener() {
			@Override
			public void onSuccess(Object obj, String rawData) {
				LiveRoomInfoModel roomInfoModel = (LiveRoomInfoModel) obj;
				enterRoom(roomInfoModel);
				dismissProgressDialog();
				finish();
			}

			@Override
			public void onFailed(int errorCode, String msg) {
				ToastUtils.showShortToast(EnterRoomActivity.this, msg);
				dismissProgressDialog();
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The deploy type is set on every call, before any routing, because it is chosen fresh from
	 * Constants.APP_CONFIG_STATUS each time a room is entered.
	 */
	private void enterRoom(final LiveRoomInfoModel roomInfoModel) {
		//情况1 如果是免费直播 进入互动课堂
		//情况2 如果是试听用户 进入互动课堂
		//情况3 如果是付费课程 进入付费教室
		//情况4 如果试听课程时长用完 跳转到结束页面

		//初始化SDK 正式环境修改为 Product
		switch (Constants.APP_CONFIG_STATUS) {
			// DEV selects Beta, BETA and TEST_OLD select Test, and any other value selects
			// Product.
			case Constants.APP_CONFIG_STATUS_DEV:

				LiveSDK.init(LPConstants.LPDeployType.Beta);
				break;
			case Constants.APP_CONFIG_STATUS_BETA:
			case Constants.APP_CONFIG_STATUS_TEST_OLD:
				LiveSDK.init(LPConstants.LPDeployType.Test);
				break;
			default:
				LiveSDK.init(LPConstants.LPDeployType.Product);
				break;
		}

		// This branch means no entry is allowed. An anonymous user is sent to log in; a logged-in
		// user is sent to a web page instead of the room.
		if (!checkPermission(roomInfoModel)) {
			//是否登录
			if (!UserHolderUtil.getUserHolder(this).checkLogin()) {
				// After login, the activity is started again with the same room id, so the room
				// info is fetched anew and the permission check runs against the logged-in user's
				// data instead of reusing roomInfoModel.
				NewLoginActivity.start(this, new NativeLivingManager.OnNativeLivingLoginListener(){
					@Override
					public void onSuccess() {
						EnterRoomActivity.start(EnterRoomActivity.this, String.valueOf(roomInfoModel.liveParam.roomId));
					}
				});
			} else {
				// Reaching here with isSupportTrial true means the trial minutes are used up. For
				// example, with leftMinutes 0, purchaseId 0, not free and not a micro course,
				// checkPermission is false and the trial feedback page opens. Every other case
				// opens payUrl.
				if (roomInfoModel.course.isSupportTrial) {
					//支持试听
					MyWebViewActivity.start(this, roomInfoModel.trialInfo.trialFeedbackUrl, false);
				} else {
					MyWebViewActivity.start(this, roomInfoModel.payUrl, false);
				}
			}
		} else {

			//初始化业务回调
			LiveSDKWithUI.setLPBusinessListener(new LiveRoomBusinessListenerImpl(roomInfoModel));

			//初始化打赏回调
			if (roomInfoModel.setting != null && roomInfoModel.setting.isShowGift) {
				// Registered only when setting is non-null and isShowGift is set; a null setting
				// means no gift listener is registered here.
				LiveSDKWithUI.setLPGiftListener(new LiveSDKWithUI.LPGiftListener() {
					@Override
					public BaseDialogFragment createFragment() {
						return RewardDialogFragment.newInstance(roomInfoModel);
					}
				});
			}

			if (roomInfoModel.setting != null && roomInfoModel.setting.isShowComment) {
				//初始化点评回调
				LiveSDKWithUI.setLPCommentListener(new LiveRoomCommentListenerImpl(roomInfoModel));
			}

			//帮助
			LiveSDKWithUI.setLPHelpListener(new LiveSDKWithUI.LPHelpListener() {
				@Override
				public BaseDialogFragment createFragment() {
					return new HelpDialogFragment();
				}
			});

			// Here isShowTrialClass is true only for trial access, since micro, purchased and free
			// rooms were the other ways through checkPermission.
			if (isShowTrialClass(roomInfoModel)) {
				//立即购买
				LiveSDKWithUI.setLPTrialClassListener(new LiveRoomTrialClassListenerImpl(roomInfoModel));
			}

			//分享回调
			if (roomInfoModel.shareInfo != null && roomInfoModel.setting != null && roomInfoModel.setting.isShowShare) {
				LiveSDKWithUI.setShareListener(new LiveRoomShareListenerImpl(roomInfoModel));
			}

			//有顾问时设置咨询回调
			if (!TextUtils.isEmpty(roomInfoModel.course.adviserId)) {
				LiveSDKWithUI.setLPConsultListener(new LiveRoomConsultListenerImpl());
			}

			//即时通讯注册回调
			LiveSDKWithUI.setRegisterLPAppNotify(new LiveSDKWithUI.LPNotifyRegisterListener() {
				@Override
				public void onRegisterEvent(LiveSDKWithUI.LPAppNotify appNotify) {
					if (appNotify != null) {
						MyApplication.getInstance().setLpAppNotify(appNotify);
					}
				}
			});

			//退出教室
			LiveSDKWithUI.setRoomExitListener(new LiveSDKWithUI.LPRoomExitListener() {
				@Override
				public void onRoomExit(Context context, final LiveSDKWithUI.LPRoomExitCallback callback) {
					// Confirming clears the stored app notify and then calls callback.exit() to
					// leave. Cancelling only dismisses the dialog, so the user stays in the room.
					// Colors come from the context passed in by the SDK, while the strings come
					// from this activity.
					new MaterialDialog.Builder(context)
							.title(getString(R.string.live_exit_hint_title))
							.content(getString(R.string.live_exit_hint_content))
							.contentColor(ContextCompat.getColor(context, R.color.live_text_color_light))
							.positiveColor(ContextCompat.getColor(context, R.color.live_blue))
							.positiveText(getString(R.string.live_exit_hint_confirm))
							.negativeColor(ContextCompat.getColor(context, R.color.live_text_color))
							.negativeText(getString(R.string.live_cancel))
							.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									//退出教室前处理
									MyApplication.getInstance().setLpAppNotify(null);
									callback.exit();
								}
							})
							.onNegative(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									dialog.dismiss();
								}
							})
							.build()
							.show();
				}
			});

			// The extra room parameters are copied from the purchase and course fields. A
			// purchaseId above 0 is the same value checkPermission treats as a purchased course.
			final LiveSDKWithUI.LPRoomParam lpRoomParam = new LiveSDKWithUI.LPRoomParam();
			lpRoomParam.purchaseId = roomInfoModel.purchaseId;
			lpRoomParam.isMicroCourse = roomInfoModel.course.isMicroCourse;
			lpRoomParam.chatSchema = roomInfoModel.course.chatSchema;
			lpRoomParam.adviserId = roomInfoModel.course.adviserId;

			//开始直播
			LiveSDKWithUI.enterRoom(
					EnterRoomActivity.this,
					roomInfoModel.liveParam.roomId,
					roomInfoModel.liveParam.sign,
					getLiveRoomUser(roomInfoModel),
					lpRoomParam,
					null);
		}
	}

	/**
	 * Any one condition is enough. For example, purchaseId 12 allows entry however the course
	 * flags are set. Short-circuiting means trialInfo is read only when isSupportTrial is true.
	 */
	private boolean checkPermission(LiveRoomInfoModel roomInfoModel) {
		//如果是微课
		//如果是付费课程
		//如果是免费课程
		//如果是试听课程 剩余时长>0
		//以上几种情况可以进入直播教室
		if (roomInfoModel.course.isMicroCourse
				|| roomInfoModel.purchaseId > 0
				|| roomInfoModel.course.isFree
				|| (roomInfoModel.course.isSupportTrial && roomInfoModel.trialInfo.leftMinutes > 0)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns true only for courses that are not micro, not purchased and not free. For example, a
	 * trial course with leftMinutes 30 and purchaseId 0 returns true, so the buy-now listener is
	 * set.
	 */
	private boolean isShowTrialClass(LiveRoomInfoModel roomInfoModel) {
		//如果是微课
		//如果是付费课程
		//如果是免费课程
		//以上这些订单类型不会有立即购买的按钮
		if (roomInfoModel.course.isMicroCourse
				|| roomInfoModel.purchaseId > 0
				|| roomInfoModel.course.isFree) {
			return false;
		}
		return true;
	}

	/**
	 * userNumber is converted to a string, and userRole is mapped through LPUserType.from.
	 */
	private LiveSDKWithUI.LiveRoomUserModel getLiveRoomUser(LiveRoomInfoModel roomInfoModel) {
		return new LiveSDKWithUI.LiveRoomUserModel(
				roomInfoModel.liveParam.userName,
				roomInfoModel.liveParam.userAvatar,
				String.valueOf(roomInfoModel.liveParam.userNumber),
				LPConstants.LPUserType.from(roomInfoModel.liveParam.userRole));
	}
}
