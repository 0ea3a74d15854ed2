/*
 * Connects the live player SDK to the app's backend. enterLivingRoom parses the room parameters,
 * registers SDK callbacks for free calls, comments, sharing, gifts, trial viewing and sign-up, and
 * then asks the SDK to enter the room. Each callback turns an SDK request into a NativePlayerApi
 * or CommentApi call and reports the outcome to the listener the SDK passed in. The callbacks
 * share static state: userType and enType are chosen in enterLivingRoom, and checkLive may change
 * userType later. payUrl is filled when trial info arrives and decides what the sign-up dialog
 * does, and playerActivity lets the player screen be closed after the user is sent to payment.
 */
package com.dralania.student;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baijiahulian.liveplayer.LPErrorListener;
import com.baijiahulian.liveplayer.LivePlayerSDK;
import com.baijiahulian.liveplayer.activity.LPLivePlayerActivity;
import com.baijiahulian.liveplayer.context.LPConstants;
import com.baijiahulian.liveplayer.models.LPShareModel;
import com.baijiahulian.liveplayer.utils.LPError;
import com.valravia.plugins.share.fragment.ShareEventHandler;
import com.dralania.student.activity.PayOrderSdkActivity;
import com.dralania.student.activity.TrialLiveCourseActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CommentApi;
import com.dralania.student.api.NativePlayerApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.LiveShareInfo;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.ShareInfoModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustemToast;
import com.dralania.student.view.TrialLiveCourseView;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Has only static members, so the values in its static fields are shared by every room entered,
 * and a later call to enterLivingRoom overwrites them.
 */
public class NativeLivingManager {

    /**
     * Held weakly so that keeping the player screen here does not keep a finished activity alive.
     * It is set only when a trial view is requested.
     */
    private static WeakReference<LPLivePlayerActivity> playerActivity;

    /**
     * Closes the recorded player screen if it is still alive. Nothing happens when no trial view
     * was ever requested or the activity has been collected.
     */
    private static void finishPlayerActivity() {
        LPLivePlayerActivity activity = playerActivity == null ? null : playerActivity.get();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * All arguments arrive as strings. room_id and is_micro_live must parse as numbers, or a
     * NumberFormatException is thrown before any listener is registered. An is_micro_live of 1
     * selects the login wording and skips the comment hooks; any other number is handled as a
     * normal course.
     */
    public static void enterLivingRoom(final Context context, String room_id, String sign_,
                                       String partner_id, String number_, String user_role, String user_name,
                                       String user_avatar, String teacher_number, String teacher_name, String teacher_avatar,
                                       String is_micro_live) {

        int is_micro_live_int = Integer.parseInt(is_micro_live);

        final long roomId = Long.parseLong(room_id);
        // Maps the build status to the SDK deploy environment: the formal status gives Product,
        // the dev status gives Beta, and every other value falls through to Test. The result is
        // stored in the static enType and passed to enterRoom.
        switch (Constants.APP_CONFIG_STATUS) {
            case Constants.APP_CONFIG_STATUS_FORMAL:
                enType = LPConstants.LPDeployType.Product;
                break;
            case Constants.APP_CONFIG_STATUS_DEV:
                enType = LPConstants.LPDeployType.Beta;
                break;
            default:
                enType = LPConstants.LPDeployType.Test;
                break;
        }
        // The teacher values go to the gift hook, and number, userName, userAvatar, sign and
        // partnerId go to enterRoom.
        String sign = sign_;
        String partnerId = partner_id;
        String number = number_;
        String userRole = user_role;
        String userName = user_name;
        String userAvatar = user_avatar;
        String teacherNumber = teacher_number;
        String teacherAvatar = teacher_avatar;
        String teacherName = teacher_name;
        // Role "0" maps to Student and any other non-empty role maps to Visitor. An empty or null
        // role leaves userType unchanged, so it stays null on the first call or keeps the value
        // from an earlier room or sign-up.
        if (!TextUtils.isEmpty(userRole)) {
            if (userRole.equals("0")) {
                userType = LPConstants.LPUserType.Student;
            } else {
                userType = LPConstants.LPUserType.Visitor;
            }
        }

        // Supplies the SDK's free-call numbers: the current user's mobile number from the stored
        // user holder, and a fixed incoming number.
        LivePlayerSDK.setFreeCallListener(new LivePlayerSDK.LPFreeCallListener() {
            @Override
            public String setTeacherPhoneNumber() {
                return UserHolderUtil.getUserHolder(context).getUser().mobile;
            }

            @Override
            public String setInComingCallNumber() {
                return "010-55501234";
            }
        });

        // Comment hooks are registered only when the micro-live flag is not 1.
        if (is_micro_live_int != 1) {
            LivePlayerSDK.setCommentSendListener(new LivePlayerSDK.LPCommentSendListener() {
                @Override
                public void requestComment(Context context, String roomNumber, String content, int rating, boolean isAnonymous,
                                           final LivePlayerSDK.LPCommentResponseListener listener) {

                    // Only the text, the rating as a string, an anonymity flag of "1" or "0" and
                    // the room number are sent; the other comment fields are null. For example,
                    // rating 4 sent anonymously becomes "4" and "1".
                    CommentApi.commentTeacher(context, UserHolderUtil.getUserHolder(context).getAutoAuth(), null, content, null, null, null, null, null, null, null, "" + rating, isAnonymous ? "1" : "0", roomNumber, null, new ApiListener() {
                        @Override
                        public void onSuccess(Object obj, String result) {

                            listener.onCommentSuccess();
                        }

                        @Override
                        public void onFailed(int result, String info) {
                            listener.onCommentFail(info);
                        }
                    });
                }

                @Override
                public void requestCommentStatus(Context context, String roomNumber, final LivePlayerSDK.LPCommentStatusListener listener) {
                    // Asks the backend whether this user has already commented in the room and
                    // passes has_comment to the SDK. On failure the status listener gets no call.
                    NativePlayerApi.checkHasComment(context, UserHolderUtil.getUserHolder(context).getAutoAuth(), roomNumber, new ApiListener() {
                        @Override
                        public void onSuccess(Object obj, String result) {
                            ResultModel model = (ResultModel) obj;
                            listener.hasCommented(model.result.has_comment);
                        }

                        @Override
                        public void onFailed(int result, String info) {

                        }
                    });
                }
            });
        }


        LivePlayerSDK.setShareListener(new LivePlayerSDK.LPShareListener() {


            // Share content cached for the room by getShareData. It is null until the first
            // successful fetch.
            private com.dralania.student.model.ShareInfoModel mShareResultModel;

            @Override
            public void onShareClicked(Context context, int type) {

                // With no cached content, the click only starts the fetch and returns without
                // sharing. A click after the response has arrived uses the cache.
                if (mShareResultModel == null) {
                    getShareData(context, roomId);
                    return;
                }

                // Map the SDK share type to the share plugin channel
                ShareInfoModel shareData = null;
                // Each SDK share type picks both a content block and a plugin channel. Email
                // reuses the SMS content and copy-link reuses the Moments content. An unmatched
                // type leaves shareData null.
                int channnel = -1;
                if (type == LiveShareInfo.WeChat) {
                    shareData = mShareResultModel.share_weixin;
                    channnel = ShareEventHandler.CHANNEL_WX;
                } else if (type == LiveShareInfo.Moments) {
                    shareData = mShareResultModel.share_pyq;
                    channnel = ShareEventHandler.CHANNEL_PYQ;
                } else if (type == LiveShareInfo.SMS) {
                    shareData = mShareResultModel.share_sms;
                    channnel = ShareEventHandler.CHANNEL_SMS;
                } else if (type == LiveShareInfo.QQ) {
                    shareData = mShareResultModel.share_qq;
                    channnel = ShareEventHandler.CHANNEL_QQ;
                } else if (type == LiveShareInfo.QZone) {
                    shareData = mShareResultModel.share_qzone;
                    channnel = ShareEventHandler.CHANNEL_QZONE;
                } else if (type == LiveShareInfo.WeiBo) {
                    shareData = mShareResultModel.share_weibo;
                    channnel = ShareEventHandler.CHANNEL_WEIBO;
                } else if (type == LiveShareInfo.EMail) {
                    shareData = mShareResultModel.share_sms;//邮箱
                    channnel = ShareEventHandler.CHANNEL_EMAIL;
                } else if (type == LiveShareInfo.Link) {
                    channnel = ShareEventHandler.CHANNEL_COPY;
                    shareData = mShareResultModel.share_pyq;//复制链接
                }
                // shareData is null for an unmatched type or when the response lacked that block,
                // and then no share UI is opened.
                if (shareData != null) {
                    ShareEventHandler shareEventHandler = new ShareEventHandler(context);
                    shareEventHandler.showShare(channnel, shareData.title, shareData.content, shareData.url, shareData.img);
                }
            }

            // Builds the share menu for the SDK: eight entries, each with a label, an icon and the
            // type constant that onShareClicked matches on.
            @Override
            public ArrayList<? extends LPShareModel> setShareList() {
                ArrayList<LiveShareInfo> shareInfos = new ArrayList<LiveShareInfo>();
                shareInfos.add(new LiveShareInfo("微信", R.drawable.ic_share_weixin_n, LiveShareInfo.WeChat));
                shareInfos.add(new LiveShareInfo("朋友圈", R.drawable.ic_share_pengyouquan_n, LiveShareInfo.Moments));
                shareInfos.add(new LiveShareInfo("短信", R.drawable.ic_share_duanxin_n, LiveShareInfo.SMS));
                shareInfos.add(new LiveShareInfo("QQ好友", R.drawable.ic_share_qq_n, LiveShareInfo.QQ));
                shareInfos.add(new LiveShareInfo("QQ空间", R.drawable.ic_share_kongjian_n, LiveShareInfo.QZone));
                shareInfos.add(new LiveShareInfo("微博", R.drawable.ic_share_xinliang_n, LiveShareInfo.WeiBo));
                shareInfos.add(new LiveShareInfo("邮箱", R.drawable.ic_share_youjian_n, LiveShareInfo.EMail));
                shareInfos.add(new LiveShareInfo("复制链接", R.drawable.ic_share_lianjie_n, LiveShareInfo.Link));
                return shareInfos;
            }

            // Fetches the share content for the given room id. The cache is updated only when
            // result is non-null, and a failure leaves it unchanged.
            @Override
            public void getShareData(Context context, long roomId) {

                NativePlayerApi.getCourseShareInfo(context, UserHolderUtil.getUserHolder(context).getAutoAuth(), String.valueOf(roomId), new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String result) {
                        ResultModel model = (ResultModel) obj;
                        if (model.result != null) {
                            com.dralania.student.model.ShareInfoModel live_share_info = model.result.live_share_info;
                            mShareResultModel = live_share_info;
                        }
                    }

                    @Override
                    public void onFailed(int result, String info) {

                    }
                });

            }
        });


        // The gift hook keeps the teacher's number, name and avatar so it can return them to the
        // SDK after a successful payment.
        setGiftSend(context, roomId, teacherNumber, teacherAvatar, teacherName);

        // Trial flow: records the player activity, asks the backend for trial info, and then
        // either shows a trial view or hands off to the trial course screen.
        LivePlayerSDK.setRoomTrialListener(new LivePlayerSDK.LPRoomTrialListener() {
            @Override
            public void requestTrialView(final LPLivePlayerActivity activity, final LivePlayerSDK.LPRoomTrialViewListener listener) {
                // A logged-out user gets no backend request, and the SDK's trial view listener is
                // never called.
                if (!UserHolderUtil.getUserHolder(context).checkLogin()) {
                    return;
                }
                // Stored so that a later sign-up that goes to payUrl can close this player screen.
                playerActivity = new WeakReference<LPLivePlayerActivity>(activity);
                final TrialLiveCourseView view = new TrialLiveCourseView(context, activity);
                NativePlayerApi.checkTrialInfo(context, UserHolderUtil.getUserHolder(context).getAutoAuth(), String.valueOf(roomId), new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String result) {

                        final ResultModel model = (ResultModel) obj;
                        // A successful response is expected to carry result.trial_info, and
                        // left_minutes decides which branch runs.
                        long left_minutes = model.result.trial_info.left_minutes;

                        // Cached in the static payUrl, which the sign-up dialog reads. A non-empty
                        // value sends the user to payment instead of the sign-up request.
                        payUrl = model.result.pay_url;

                        // With minutes left, for example 5, the view is filled and shown on the
                        // activity's UI thread. With 0 or fewer, the trial course screen is
                        // started and the player is finished.
                        if (left_minutes > 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.setData(model.result, String.valueOf(roomId));
                                    listener.showTrialView(view);
                                }
                            });

                        } else {
                            TrialLiveCourseActivity.start(context, model.result, String.valueOf(roomId));
                            activity.finish();

                        }


                    }


                    // On failure, null is passed to showTrialView on the UI thread, so the SDK is
                    // told there is no trial view.
                    @Override
                    public void onFailed(int result, String info) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.showTrialView(null);
                            }
                        });
                    }
                });


            }
        });


        // Runs when the SDK needs the user to sign up before using a feature. It builds the dialog
        // text from the feature and the room kind. On confirm it either opens payUrl or calls
        // checkLive, logging the user in first when needed.
        LivePlayerSDK.setClassNoSignUpListener(new LivePlayerSDK.LPClassNoSignUpListener() {
            @Override
            public void requestSignup(final Context context, final long roomId, LPConstants.LPFeatureType type, final LivePlayerSDK.LPResClassNoSignUpListener listener) {
                // The confirm button shows a login label for micro rooms (flag 1) and a sign-up
                // label otherwise. The title starts as a generic sign-up prompt, which stays for
                // feature types not matched below.
                String dialogRight = "";
                String dialogTitle = "你还没报名，先报个名？";
                if (is_micro_live_int == 1) {
                    dialogRight = "登录";
                } else {
                    dialogRight = "报名";
                }
                switch (type) {
                    case CommentSend:
                        if (is_micro_live_int == 1) {
                            dialogTitle = "你还未登录，登录后即可评价老师";
                        } else {
                            dialogTitle = "你还未报名，报名后即可评价老师";
                        }
                        break;
                    case GiftSend:
                        if (is_micro_live_int == 1) {
                            dialogTitle = "你还未登录，登录后即可打赏老师";
                        } else {
                            dialogTitle = "你还未报名，报名后即可打赏老师";
                        }
                        break;
                    case SpeakApply:
                        if (is_micro_live_int == 1) {
                            dialogTitle = "你还未登录，登录后即可向老师提问";
                        } else {
                            dialogTitle = "你还未报名，报名后即可向老师提问";
                        }
                        break;
                    case MessageSend:
                        if (is_micro_live_int == 1) {
                            dialogTitle = "你还未登录，登录后即可与老师交流";
                        } else {
                            dialogTitle = "你还未报名，报名后即可与老师交流";
                        }
                        break;
                    // The assistant-call prompt is a single login message, the same for both room
                    // kinds.
                    case AssistantCall:
                        dialogTitle = "登录跟谁学账号，快速联系技术支持";
                        break;
                    default:

                        break;
                }


                final DialogUtils dialogUtils = new DialogUtils(context, R.style.MyTheme_Dialog);
                dialogUtils.show();
                // The cancel button only dismisses the dialog. The confirm button dismisses it and
                // then continues the flow.
                dialogUtils.initCustemView(null, dialogTitle, null, null, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismiss();
                    }
                }, dialogRight, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismiss();
                        // A logged-in user continues at once. Otherwise the login screen opens,
                        // and the same payUrl check runs in its success callback.
                        if (UserHolderUtil.getUserHolder(context).checkLogin()) {
                            // An empty payUrl (never set, or returned empty with the trial info)
                            // sends the sign-up through checkLive. Otherwise the pay URL is opened
                            // as an action and the player screen is closed.
                            if (TextUtils.isEmpty(payUrl)) {
                                checkLive(context, roomId, listener, is_micro_live);
                            } else {
                                BJActionUtil.sendToTarget(context, payUrl);
                                finishPlayerActivity();
                            }
                        } else {
                            NewLoginActivity.start(context, new OnNativeLivingLoginListener() {
                                @Override
                                public void onSuccess() {
                                    if (TextUtils.isEmpty(payUrl)) {
                                        checkLive(context, roomId, listener, is_micro_live);
                                    } else {
                                        BJActionUtil.sendToTarget(context, payUrl);
                                        finishPlayerActivity();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

        // Enters the room with the values gathered above, including the static userType and
        // enType. The completion callback ignores its arguments.
        LivePlayerSDK.enterRoom(context, roomId, number, userName, userType, userAvatar, enType, sign, partnerId, new LPErrorListener() {
            @Override
            public void LPRoomCompletion(boolean b, LPError lpError) {

            }
        });
    }


    /**
     * Sends the sign-up request for the room. On success it gives the SDK new identity values
     * through onClassSignUpSuccess; on failure it passes the server message to onClassSignUpFail.
     */
    private static void checkLive(final Context context, final long roomId, final LivePlayerSDK.LPResClassNoSignUpListener listener, final String is_micro_live) {
        NativePlayerApi.checkLive(context, UserHolderUtil.getUserHolder(context).getAutoAuth(), String.valueOf(roomId), is_micro_live, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String result) {

                ResultModel model = (ResultModel) obj;
                ResultDataModel data = model.result;

                // Uses the same role mapping as enterLivingRoom, and the updated static userType
                // is what the SDK receives below. An empty role keeps the previous value.
                if (!TextUtils.isEmpty(data.user_role)) {
                    if (data.user_role.equals("0")) {
                        userType = LPConstants.LPUserType.Student;
                    } else {
                        userType = LPConstants.LPUserType.Visitor;
                    }
                }

                // display_name and avatar arrive URL-encoded and are decoded with the platform
                // default charset, so "a%20b" becomes "a b". number, sign and partner_id are
                // passed as received.
                listener.onClassSignUpSuccess(data.number, URLDecoder.decode(data.display_name),
                        userType, URLDecoder.decode(data.avatar),
                        data.sign, data.partner_id);

                // is_micro_live is parsed again here. The success toast appears only for a value
                // of 0, so micro rooms get no toast.
                if (Integer.valueOf(is_micro_live) == 0) {
                    CustemToast.makeBottomToast(context, "报名成功", Toast.LENGTH_SHORT);
                }


            }

            @Override
            public void onFailed(int result, String info) {
                listener.onClassSignUpFail(info);
            }
        });
    }


    /**
     * Shared across rooms and callbacks: set in enterLivingRoom and replaced by checkLive after a
     * sign-up when the response has a role.
     */
    private static LPConstants.LPUserType userType = null;
    /**
     * Deploy environment chosen from the build status in enterLivingRoom and passed to enterRoom.
     */
    private static LPConstants.LPDeployType enType = null;
    /**
     * Set from the trial info response. Null or empty means the sign-up dialog goes through
     * checkLive rather than payment.
     */
    private static String payUrl = null;

    /**
     * Registers the gift hook. The backend creates a reward order, then the payment screen is
     * started and its outcome is reported to the SDK's response listener.
     */
    private static void setGiftSend(final Context context, final long roomId, final String teacherNumber, final String teacherAvatar, final String teacherName) {
        LivePlayerSDK.setGiftSendListener(new LivePlayerSDK.LPGiftSendListener() {
            @Override
            public void sendGift(int type, final float money, final LivePlayerSDK.LPGiftSendResponseListener responseListener) {
                // money is sent as its float string, so 9.9f becomes "9.9", and the gift type is
                // sent as a decimal string.
                NativePlayerApi.createReward(context, UserHolderUtil.getUserHolder(context).getAutoAuth(), String.valueOf(roomId), String.valueOf(money), String.valueOf(type), new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String result) {

                        ResultModel model = (ResultModel) obj;

                        // The payment screen gets the reward purchase id and the amount. Both a
                        // failed and a cancelled payment are reported to the SDK as a gift-send
                        // failure carrying the given info.
                        PayOrderSdkActivity.start(context, model.result.reward_purchase_id, money, 0, new OnNativeLivingGiftSendListener() {
                            @Override
                            public void onSuccess() {
                                responseListener.onGiftSendSuccess(teacherNumber, teacherName, teacherAvatar);
                            }

                            @Override
                            public void onFail(String info) {
                                responseListener.onGiftSendFail(info);
                            }

                            @Override
                            public void onCancle(String info) {
                                responseListener.onGiftSendFail(info);
                            }
                        });
                    }

                    // When the reward order cannot be created, the error text is shown in a toast
                    // and the SDK response listener gets no call.
                    @Override
                    public void onFailed(int result, String info) {
                        CustemToast.makeBottomToast(context, info, Toast.LENGTH_SHORT);

                    }
                });
            }
        });
    }


    /**
     * Callback from the login screen that lets the sign-up flow resume after a successful login.
     */
    public interface OnNativeLivingLoginListener {
        public void onSuccess();
    }

    /**
     * Callback from the payment screen with success, failure and cancel outcomes, which
     * setGiftSend maps onto the SDK's gift response.
     */
    public interface OnNativeLivingGiftSendListener {
        public void onSuccess();

        public void onFail(String info);

        void onCancle(String info);
    }


}
