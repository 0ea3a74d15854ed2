// Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask), which no registry serves.
// There is no Alipay here and nothing is ever paid: pay() answers at once with a failed payment, in the result
// string form that the app's com.dralania.student.pay.Result reads:
//   resultStatus={4000};memo={Alipay is not available};result={}
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The answer of every pay() call: status 4000, payment failed (9000 alone would mean paid). */
    public static final String NOT_PAID = "resultStatus={4000};memo={Alipay is not available};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return NOT_PAID;
    }
}
