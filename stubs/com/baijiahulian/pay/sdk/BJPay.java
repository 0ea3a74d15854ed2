// Stand-in for the maker's pay SDK entry point (com.baijiahulian.pay.sdk.BJPay), a billing service
// that no registry serves. No payment can be made here: gotoPay answers "unpaid" (result
// RESULT_PAY_FAIL with a message) through BJPayStandInActivity, unless a test has called
// answerPaidForTest(orderId) for that order. Wallet reads (commonAPI) are asked of the server stand-in
// (127.0.0.1, port student.server.port); setPassword is cancelled.
package com.baijiahulian.pay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BJPay {
    public static final String INTENT_OUT_INT_CODE = "code";
    public static final String INTENT_OUT_STR_MSG = "msg";

    /** Result codes of the pay screen. */
    public static final int RESULT_PAY_SUCCESS = 1003023900;
    public static final int RESULT_PAY_CANCEL = 1003023901;
    public static final int RESULT_PAY_FAIL = -1003023900;

    /** Error code of the stand-in: the pay service is not there. */
    public static final int ERROR_NO_PAY_SERVICE = -1;

    public enum EnvironmentType {
        TYPE_TEST, TYPE_BETA, TYPE_ONLINE
    }

    public enum PayType {
        TYPE_WXPAY(1), TYPE_ALIPAY(2), TYPE_UNION(3), TYPE_HUABAI(4);

        private final int value;

        PayType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static boolean isSupport(int value) {
            for (PayType t : values()) if (t.value == value) return true;
            return false;
        }
    }

    private static long sUserId;
    private static int sUserRole;
    private static String sAuthToken;
    private static final Set<Long> sPaidForTest = new HashSet<>();

    public static void registerUserId(long userId, int userRole, String authToken) {
        sUserId = userId;
        sUserRole = userRole;
        sAuthToken = authToken;
    }

    public static void release() {
        sUserId = 0;
        sAuthToken = null;
    }

    /** For tests only: the next payment of orderId is answered as paid. */
    public static synchronized void answerPaidForTest(long orderId) {
        sPaidForTest.add(orderId);
    }

    private static synchronized boolean takePaid(Long orderId) {
        return orderId != null && sPaidForTest.remove(orderId);
    }

    public static void gotoPay(Activity activity, Long orderId, int requestCode, boolean showResult) {
        answer(activity, requestCode, takePaid(orderId));
    }

    public static void gotoPay(Activity activity, Long orderId, int requestCode, PayType payType, float money,
                               boolean showResult) {
        answer(activity, requestCode, takePaid(orderId));
    }

    private static void answer(Activity activity, int requestCode, boolean paid) {
        Intent intent = new Intent(activity, BJPayStandInActivity.class);
        intent.putExtra(BJPayStandInActivity.EXTRA_RESULT, paid ? RESULT_PAY_SUCCESS : RESULT_PAY_FAIL);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void setPassword(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, BJPayStandInActivity.class);
        intent.putExtra(BJPayStandInActivity.EXTRA_RESULT, Activity.RESULT_CANCELED);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Wallet request (a read, not a payment): posted with the registered user's token to the server stand-in, whose
     * {"code":0,"data":..} becomes clazz; answered on the main thread. No answer: the pay service is not there.
     */
    public static <T> void commonAPI(Context context, final String path, final Map<String, String> params, final Class<T> clazz,
                                     final AbsHttpResponse<T> response) {
        final String token = sAuthToken;
        new Thread(new Runnable() {
            @Override
            public void run() {
                T model = null;
                HttpResponseError error;
                try {
                    StringBuilder form = new StringBuilder("auth_token=").append(URLEncoder.encode(token == null ? "" : token, "UTF-8"));
                    for (Map.Entry<String, String> p : params.entrySet()) {
                        form.append('&').append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
                    }
                    HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:"
                            + System.getProperty("student.server.port", "8787") + "/" + path).openConnection();
                    http.setDoOutput(true);
                    http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    http.getOutputStream().write(form.toString().getBytes("UTF-8"));
                    InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
                    JsonObject reply = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
                    int code = reply.get("code").getAsInt();
                    model = code == 0 ? new Gson().fromJson(reply, clazz) : null;
                    error = code == 0 ? null : new HttpResponseError(code, reply.has("msg") ? reply.get("msg").getAsString() : "");
                } catch (Exception e) {
                    error = new HttpResponseError(ERROR_NO_PAY_SERVICE, "支付服务不可用");
                }
                final T answer = model;
                final HttpResponseError failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            response.onSuccess(answer, 0);
                        } else {
                            response.onFailed(failure, failure.getCode());
                        }
                    }
                });
            }
        }).start();
    }
}
