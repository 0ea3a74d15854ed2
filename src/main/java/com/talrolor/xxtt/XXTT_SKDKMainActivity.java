/*
 * Hosts an SDK title view on a plain AppCompat screen and, each time the screen starts, runs the
 * http call of that view's message helper when the helper exists.
 */
package com.talrolor.xxtt;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class XXTT_SKDKMainActivity extends AppCompatActivity {
    private SdkTitleView sdkTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xxtt__skdkmain);
       sdkTitleView=new SdkTitleView(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (sdkTitleView!=null&&sdkTitleView.getHaveMessageUtil()!=null){
            sdkTitleView.getHaveMessageUtil().http();

        }
    }
}
