/*
 * Shows a fixed replay layout whose back button closes the screen, and provides a start helper
 * that launches it from any non-null context without extras.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.R;

public class MyReplayActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_replay);
        findViewById(R.id.activity_my_replay_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyReplayActivity.this.finish();
            }
        });
    }

    /**
     * A null context is ignored. No extras are added, so the screen takes no arguments.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, MyReplayActivity.class);
            context.startActivity(intent);
        }
    }
}
