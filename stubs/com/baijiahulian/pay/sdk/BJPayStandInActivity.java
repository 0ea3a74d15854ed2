// Part of the stand-in for the maker's pay SDK (see BJPay): finishes at once with the result BJPay
// chose, "unpaid" carrying the code and message of the missing pay service.
package com.baijiahulian.pay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BJPayStandInActivity extends Activity {
    static final String EXTRA_RESULT = "stand_in_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int result = getIntent().getIntExtra(EXTRA_RESULT, Activity.RESULT_CANCELED);
        Intent data = new Intent();
        if (result == BJPay.RESULT_PAY_FAIL) {
            data.putExtra(BJPay.INTENT_OUT_INT_CODE, BJPay.ERROR_NO_PAY_SERVICE);
            data.putExtra(BJPay.INTENT_OUT_STR_MSG, "支付服务不可用");
        }
        setResult(result, data);
        finish();
    }
}
