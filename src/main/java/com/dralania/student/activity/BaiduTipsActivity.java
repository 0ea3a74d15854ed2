package com.dralania.student.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dralania.student.R;

/**
 * Tips shown when the user leaves a page that was opened from a Baidu search. The caller waits
 * for it with request code 1000: RESULT_OK passes "back to Baidu" on up the chain, RESULT_CANCELED
 * (the stay button or back) only closes the caller.
 */
public class BaiduTipsActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_tips);
        findViewById(R.id.activity_baidu_tips_btn_back_baidu).setOnClickListener(this);
        findViewById(R.id.activity_baidu_tips_btn_stay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_baidu_tips_btn_back_baidu:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.activity_baidu_tips_btn_stay:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
