// Stand-in for the UnionPay SDK's launcher (com.unionpay.UPPayAssistEx), which no registry serves.
// Starts the given payment screen for a result under request code 10; the stand-in screen
// (com.unionpay.uppay.PayActivity) answers pay_result "fail" at once, so nothing is ever paid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    /** Request code of the payment screen's result. */
    public static final int REQUEST_CODE = 10;

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                     String orderInfo, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
