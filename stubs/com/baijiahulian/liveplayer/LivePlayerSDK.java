// Stand-in for the live player SDK (com.baijiahulian.liveplayer), a video engine that no registry serves.
// The app's listeners are kept; enterRoom cannot join a live room and reports a failed completion.
package com.baijiahulian.liveplayer;

import android.content.Context;
import android.view.View;

import com.baijiahulian.liveplayer.activity.LPLivePlayerActivity;
import com.baijiahulian.liveplayer.context.LPConstants;
import com.baijiahulian.liveplayer.models.LPShareModel;
import com.baijiahulian.liveplayer.utils.LPError;

import java.util.ArrayList;

public class LivePlayerSDK {

    public interface LPFreeCallListener {
        String setTeacherPhoneNumber();

        String setInComingCallNumber();
    }

    public interface LPCommentResponseListener {
        void onCommentSuccess();

        void onCommentFail(String msg);
    }

    public interface LPCommentStatusListener {
        void hasCommented(boolean commented);
    }

    public interface LPCommentSendListener {
        void requestComment(Context context, String roomNumber, String content, int rating, boolean isAnonymous,
                            LPCommentResponseListener listener);

        void requestCommentStatus(Context context, String roomNumber, LPCommentStatusListener listener);
    }

    public interface LPShareListener {
        void onShareClicked(Context context, int type);

        ArrayList<? extends LPShareModel> setShareList();

        void getShareData(Context context, long roomId);
    }

    public interface LPRoomTrialViewListener {
        void showTrialView(View view);
    }

    public interface LPRoomTrialListener {
        void requestTrialView(LPLivePlayerActivity activity, LPRoomTrialViewListener listener);
    }

    public interface LPResClassNoSignUpListener {
        void onClassSignUpSuccess(String number, String name, LPConstants.LPUserType type, String avatar, String sign,
                                  String partnerId);

        void onClassSignUpFail(String msg);
    }

    public interface LPClassNoSignUpListener {
        void requestSignup(Context context, long roomId, LPConstants.LPFeatureType type, LPResClassNoSignUpListener listener);
    }

    public interface LPGiftSendResponseListener {
        void onGiftSendSuccess(String teacherNumber, String teacherName, String teacherAvatar);

        void onGiftSendFail(String msg);
    }

    public interface LPGiftSendListener {
        void sendGift(int type, float money, LPGiftSendResponseListener listener);
    }

    private static LPFreeCallListener freeCallListener;
    private static LPCommentSendListener commentSendListener;
    private static LPShareListener shareListener;
    private static LPRoomTrialListener roomTrialListener;
    private static LPClassNoSignUpListener classNoSignUpListener;
    private static LPGiftSendListener giftSendListener;

    public static void setFreeCallListener(LPFreeCallListener listener) {
        freeCallListener = listener;
    }

    public static void setCommentSendListener(LPCommentSendListener listener) {
        commentSendListener = listener;
    }

    public static void setShareListener(LPShareListener listener) {
        shareListener = listener;
    }

    public static void setRoomTrialListener(LPRoomTrialListener listener) {
        roomTrialListener = listener;
    }

    public static void setClassNoSignUpListener(LPClassNoSignUpListener listener) {
        classNoSignUpListener = listener;
    }

    public static void setGiftSendListener(LPGiftSendListener listener) {
        giftSendListener = listener;
    }

    public static void enterRoom(Context context, long roomId, String number, String userName,
                                 LPConstants.LPUserType userType, String avatar, LPConstants.LPDeployType deployType,
                                 String sign, String partnerId, LPErrorListener listener) {
        if (listener != null) listener.LPRoomCompletion(false, new LPError(-1, "直播服务不可用"));
    }
}
