package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;


/**
 * IM: customer service reception, anonymous IM sign-in, notices, groups, contacts, FAQ.
 * Each call posts its values with the auth token; on code 1 the listener gets the ResultModel and
 * the raw body, else the server's code and message (-1 when the server could not be reached).
 */
public class IMApi {

    /**
     * Asks for a customer service reception; extra may be null (left out).
     */
    public static void customAccess(final Context context, String imToken, String authToken, String extra, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("im_token", imToken);
        params.add("auth_token", authToken);
        if (extra != null) {
            params.add("extra", extra);
        }
        params.configSignatrue(Constants.IM_CUSTOM_ACCESS(), authToken);
        ClientHolder.client.post(context, Constants.IM_CUSTOM_ACCESS(), params, new ResultHandler(context, listener));
    }

    /**
     * IM sign-in for a user who is not signed in: result holds user and im_token.
     */
    public static void getAnonymousImToken(final Context context, String authToken, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.configSignatrue(Constants.IM_ANONYMOUS_TOKEN(), authToken);
        ClientHolder.client.post(context, Constants.IM_ANONYMOUS_TOKEN(), params, new ResultHandler(context, listener));
    }

    /**
     * System notices after last_msg_id.
     */
    public static void getNotify(final Context context, String authToken, String lastMsgId, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("last_msg_id", lastMsgId);
        params.configSignatrue(Constants.IM_GET_NOTIFY(), authToken);
        ClientHolder.client.post(context, Constants.IM_GET_NOTIFY(), params, new ResultHandler(context, listener));
    }

    public static void getGroupDetail(final Context context, String authToken, String groupId, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("group_id", groupId);
        params.configSignatrue(Constants.IM_GROUP_DETAIL(), authToken);
        ClientHolder.client.post(context, Constants.IM_GROUP_DETAIL(), params, new ResultHandler(context, listener));
    }

    public static void getRecentContacts(final Context context, String authToken, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.configSignatrue(Constants.IM_RECENT_CONTACTS(), authToken);
        ClientHolder.client.post(context, Constants.IM_RECENT_CONTACTS(), params, new ResultHandler(context, listener));
    }

    /**
     * The FAQ entries under id.
     */
    public static void getFaq(final Context context, String authToken, String id, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("id", id);
        params.configSignatrue(Constants.IM_GET_FAQ(), authToken);
        ClientHolder.client.post(context, Constants.IM_GET_FAQ(), params, new ResultHandler(context, listener));
    }

    /**
     * Whether the user may chat with that user.
     */
    public static void permitChat(final Context context, String authToken, String userNumber, String userRole, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("user_number", userNumber);
        params.add("user_role", userRole);
        params.configSignatrue(Constants.IM_PERMIT_CHAT(), authToken);
        ClientHolder.client.post(context, Constants.IM_PERMIT_CHAT(), params, new ResultHandler(context, listener));
    }

    /** The greeting of the customer service user user_number. */
    public static void getKefuGreet(final Context context, String authToken, long userNumber, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("user_number", String.valueOf(userNumber));
        params.configSignatrue(Constants.IM_KEFU_GREET(), authToken);
        ClientHolder.client.post(context, Constants.IM_KEFU_GREET(), params, new ResultHandler(context, listener));
    }

    /** Whether a call back to the number may be asked for; the message says what will happen. */
    public static void callMeBackCheck(final Context context, String authToken, String mobile, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("mobile", mobile);
        params.configSignatrue(Constants.IM_CALL_ME_BACK_CHECK(), authToken);
        ClientHolder.client.post(context, Constants.IM_CALL_ME_BACK_CHECK(), params, new ResultHandler(context, listener));
    }

    /** Asks for a call back that joins the user and the number. */
    public static void callMeBack(final Context context, String authToken, String mobile, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("mobile", mobile);
        params.configSignatrue(Constants.IM_CALL_ME_BACK(), authToken);
        ClientHolder.client.post(context, Constants.IM_CALL_ME_BACK(), params, new ResultHandler(context, listener));
    }
}
