// Stand-in for the live-class UI SDK's entry point (com.baijiahulian.live.ui.LiveSDKWithUI), a video
// engine that no registry serves. The app's listeners are kept; enterRoom cannot join a class and
// says so to its listener, or by a toast when there is none.
package com.baijiahulian.live.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.baijiahulian.live.ui.base.BaseDialogFragment;
import com.baijiahulian.live.ui.utils.LPShareModel;
import com.baijiahulian.livecore.context.LPConstants;

import java.util.ArrayList;

public class LiveSDKWithUI {

    public interface LPBusinessListener {
        void doLogin(Context context);

        void doSignUp(Context context);

        void onStarted(Activity activity);

        void onSuperFinish(Activity activity);
    }

    public interface LPGiftListener {
        BaseDialogFragment createFragment();
    }

    public interface LPHelpListener {
        BaseDialogFragment createFragment();
    }

    public interface LPCommentListener {
        BaseDialogFragment createFragment();
    }

    public interface LPConsultListener {
        void toChat(Context context, String url);
    }

    public interface LPTrialClassListener {
        void onSignUp(Context context);

        int getDuration(Context context);

        void onTrialOver();
    }

    public interface LPShareListener {
        void getShareData(Context context, long roomId);

        void onShareClicked(Context context, int platform);

        ArrayList<? extends LPShareModel> setShareList();
    }

    public interface LPRoomExitCallback {
        void exit();

        void cancel();
    }

    public interface LPRoomExitListener {
        void onRoomExit(Context context, LPRoomExitCallback callback);
    }

    public enum LPEventType {
        EventClearMessage, EventReceiverMessage
    }

    public static class LPEvent {
        public LPEventType eventType;
        public Object data;
    }

    /** Lets the app send events into the room while one is open. */
    public interface LPAppNotify {
        void onEvent(LPEvent event);
    }

    public interface LPNotifyRegisterListener {
        void onRegisterEvent(LPAppNotify appNotify);
    }

    public static class LPRoomParam {
        public long purchaseId;
        public boolean isMicroCourse;
        public String chatSchema;
        public String adviserId;
    }

    public static class LiveRoomUserModel {
        public final String name;
        public final String avatar;
        public final String number;
        public final LPConstants.LPUserType type;

        public LiveRoomUserModel(String name, String avatar, String number, LPConstants.LPUserType type) {
            this.name = name;
            this.avatar = avatar;
            this.number = number;
            this.type = type;
        }
    }

    /** Reports why a room could not be entered. */
    public interface LiveSDKEnterRoomListener {
        void onError(String msg);
    }

    private static LPBusinessListener businessListener;
    private static LPGiftListener giftListener;
    private static LPHelpListener helpListener;
    private static LPCommentListener commentListener;
    private static LPConsultListener consultListener;
    private static LPTrialClassListener trialClassListener;
    private static LPShareListener shareListener;
    private static LPNotifyRegisterListener notifyRegisterListener;
    private static LPRoomExitListener roomExitListener;

    public static void setLPBusinessListener(LPBusinessListener listener) {
        businessListener = listener;
    }

    public static void setLPGiftListener(LPGiftListener listener) {
        giftListener = listener;
    }

    public static void setLPHelpListener(LPHelpListener listener) {
        helpListener = listener;
    }

    public static void setLPCommentListener(LPCommentListener listener) {
        commentListener = listener;
    }

    public static void setLPConsultListener(LPConsultListener listener) {
        consultListener = listener;
    }

    public static void setLPTrialClassListener(LPTrialClassListener listener) {
        trialClassListener = listener;
    }

    public static void setShareListener(LPShareListener listener) {
        shareListener = listener;
    }

    public static void setRegisterLPAppNotify(LPNotifyRegisterListener listener) {
        notifyRegisterListener = listener;
    }

    public static void setRoomExitListener(LPRoomExitListener listener) {
        roomExitListener = listener;
    }

    /** No live class can be joined without the video engine: the listener (or a toast) says so. */
    public static void enterRoom(Context context, long roomId, String sign, LiveRoomUserModel user,
                                 LPRoomParam param, LiveSDKEnterRoomListener listener) {
        String msg = "直播服务不可用";
        if (listener != null) listener.onError(msg);
        else Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
