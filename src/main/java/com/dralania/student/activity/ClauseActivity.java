package com.dralania.student.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.R;

/**
 * The user agreement, opened from the register screen's service link. Read only: back closes it.
 */
public class ClauseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clause);
        ((TextView) findViewById(R.id.titlebar_with_back_txt_title))
                .setText(getString(R.string.xxtt_proc, getString(R.string.app_name)));
        ((Button) findViewById(R.id.titlebar_with_back_btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
