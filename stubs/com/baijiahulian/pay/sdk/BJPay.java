// Stand-in for the maker's pay SDK entry point (com.baijiahulian.pay.sdk.BJPay), a billing service
// that no registry serves. No payment can be made here: gotoPay answers "unpaid" (result
// RESULT_PAY_FAIL with a message) through BJPayStandInActivity, unless a test has called
// answerPaidForTest(orderId) for that order. Wallet calls (commonAPI) fail; setPassword is cancelled.
package com.baijiahulian.pay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;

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

    /** Wallet request: always fails, on the main thread. */
    public static <T> void commonAPI(Context context, String path, Map<String, String> params, Class<T> clazz,
                                     final AbsHttpResponse<T> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                response.onFailed(new HttpResponseError(ERROR_NO_PAY_SERVICE, "支付服务不可用"), ERROR_NO_PAY_SERVICE);
            }
        });
    }
}
