// Stand-in for the UnionPay payment screen (com.unionpay.uppay.PayActivity), which no registry serves.
// There is no UnionPay here and nothing is ever paid: the screen closes at once and hands back
// pay_result "fail" (RESULT_OK, as the app reads only the extra). Needs its <activity> line in the manifest.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    public static final String EXTRA_PAY_RESULT = "pay_result";
    public static final String RESULT_FAIL = "fail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra(EXTRA_PAY_RESULT, RESULT_FAIL);
        setResult(RESULT_OK, data);
        finish();
    }
}
