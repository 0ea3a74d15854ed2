/*
 * Sends signed POST requests around the native player: comment status, course share info, live
 * status, rewards, secret-key checks, and trial-time info and feedback. Every method takes the
 * auth token and all its fields as strings from the caller and adds them to MyDebugParams. It
 * fetches the url once and uses it for both configSignatrue and client.post. Replies are
 * deserialized whole with MyGson, as ResultModel except in checkLivingSecretKey, where the caller
 * chooses the class. Code 1 goes to listener.onSuccess with the model and the raw text, any other
 * code to onFailed with the server's message, and a transport failure to onFailed with -1 and a
 * fixed network message. No listener is null-checked.
 */
package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.MyGson;

import org.apache.http.Header;

/**
 * Holds no fields; each request is independent and completes asynchronously.
 */
public class NativePlayerApi {
    public static void checkHasComment(final Context context, String auth_token, String roomNo,
            final ApiListener listener) {
        MyDebugParams myParam = new MyDebugParams();
        myParam.add("auth_token", auth_token);
        myParam.add("room_no", roomNo);
        // The url is read once into a local so the signature and the post use the same endpoint
        // string.
        String url = Constants.CHECK_HAS_COMMENT();
        myParam.configSignatrue(url, auth_token);
        ClientHolder.client.post(context, url, myParam, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                // The listener receives both the parsed model and the raw body text.
                BaseResultModel resultModel = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);
                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // -1 stands for a transport-level failure; arg0, the body and the throwable are
                // not forwarded.
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    public static void getCourseShareInfo(final Context context, String auth_token, String room_no,
            final ApiListener listener) {
        MyDebugParams myParams = new MyDebugParams();
        myParams.add("auth_token", auth_token);
        // room_no is sent exactly as given, with no empty or format check, the same as in the
        // other room-based calls here.
        myParams.add("room_no", room_no);
        String url = Constants.GET_COURSE_SHARE_INFO();
        myParams.configSignatrue(url, auth_token);
        ClientHolder.client.post(context, url, myParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                BaseResultModel resultModel = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);
                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    public static void checkLive(final Context context, String auth_token, String room_no, String is_micro_live,
            final ApiListener listener) {
        MyDebugParams myParam = new MyDebugParams();
        myParam.add("auth_token", auth_token);
        myParam.add("room_no", room_no);
        // is_micro_live is forwarded as the caller's string, unchanged; unlike commitComment in
        // LiveRoomApi, no boolean is converted to 1 or 0 here.
        myParam.add("is_micro_live", is_micro_live);
        String url = Constants.CHECK_LIVE();
        myParam.configSignatrue(url, auth_token);
        ClientHolder.client.post(context, url, myParam, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                BaseResultModel resultModel = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);
                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    public static void createReward(final Context context, String auth_token, String room_no, String gift_amount,
            String gift_type, final ApiListener listener) {
        MyDebugParams myParam = new MyDebugParams();
        myParam.add("auth_token", auth_token);
        myParam.add("room_no", room_no);
        // gift_amount and gift_type arrive already formatted as strings, so any number formatting
        // is left to the caller.
        myParam.add("gift_amount", gift_amount);
        myParam.add("gift_type", gift_type);
        String url = Constants.CREATE_REWARD();
        myParam.configSignatrue(url, auth_token);
        ClientHolder.client.post(context, url, myParam, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                // The reward reply is parsed as the generic ResultModel, whereas giftCreateOrder
                // in LiveRoomApi parses its reply as GiftResultModel.
                BaseResultModel resultModel = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);
                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    public static <T extends BaseResultModel> void checkLivingSecretKey(final Context context, String auth_token,
            String secret_key, final Class mClass, final ApiListener<T> listener) {
        // This is the only method here whose reply type the caller picks through mClass;
        // secret_key is sent alongside the token.
        MyDebugParams mParam = new MyDebugParams();
        mParam.add("auth_token", auth_token);
        mParam.add("secret_key", secret_key);
        String url = Constants.CHECK_SECRETKEY();
        mParam.configSignatrue(url, auth_token);
        ClientHolder.client.post(context, url, mParam, new AsyncHttpResponseHandler() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                // Because of erasure, this cast is not checked at runtime; a wrong mClass shows up
                // only where the listener uses the model as T.
                T baseModel = (T) MyGson.fromJson(context, result, mClass);
                if (baseModel.code == 1) {
                    listener.onSuccess(baseModel, result);
                } else {
                    listener.onFailed(baseModel.code, baseModel.message);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    public static void checkTrialInfo(final Context context, String auth_token, String room_no,
            final ApiListener listener) {
        // Sends only the token and the room; the reply is delivered as a plain ResultModel.
        MyDebugParams myParam = new MyDebugParams();
        myParam.add("auth_token", auth_token);
        myParam.add("room_no", room_no);
        String url = Constants.TRIAL_INFO();
        myParam.configSignatrue(url, auth_token);
        ClientHolder.client.post(context, url, myParam, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                BaseResultModel resultModel = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);
                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    public static void trialInfoBack(final Context context, String auth_token, String left_minutes, String section_id,
            String room_no, final ApiListener listener) {
        MyDebugParams myParam = new MyDebugParams();
        myParam.add("auth_token", auth_token);
        // left_minutes is sent as the string given, e.g. "5", together with section_id and
        // room_no. LiveRoomApi.reportTrialMinute also sends left_minutes, but it builds the value
        // from an int and posts to a different Constants entry.
        myParam.add("left_minutes", left_minutes);
        myParam.add("section_id", section_id);
        myParam.add("room_no", room_no);
        String url = Constants.TRIAL_INFO_BACK();
        myParam.configSignatrue(url, auth_token);
        ClientHolder.client.post(context, url, myParam, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                BaseResultModel resultModel = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);
                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    public static void trialFeedBack(final Context context, String auth_token, String room_no, String reason,
            final ApiListener listener) {
        MyDebugParams myParam = new MyDebugParams();
        myParam.add("auth_token", auth_token);
        myParam.add("room_no", room_no);
        // reason is posted as free text, with no validation or trimming.
        myParam.add("reason", reason);
        String url = Constants.TRIAL_FEED_BACK();
        myParam.configSignatrue(url, auth_token);
        ClientHolder.client.post(context, url, myParam, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                BaseResultModel resultModel = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);

                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    public static void refreshLiveSchema(final Context context, String auth_token, String room_no,
            final ApiListener listener) {
        MyDebugParams myParams = new MyDebugParams();
        myParams.add("auth_token", auth_token);
        myParams.add("room_no", room_no);
        // This is the same token-and-room request as checkTrialInfo, posted to the
        // REFRESH_LIVE_SCHEMA url.
        String url = Constants.REFRESH_LIVE_SCHEMA();
        myParams.configSignatrue(url, auth_token);
        ClientHolder.client.post(context, url, myParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // new String(arg2) decodes the body with the platform default charset, as every
                // handler in these files does.
                String result = new String(arg2);
                BaseResultModel resultModel = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);

                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }
}
