/*
 * Shows the offline video screen by setting the activity_offline_video layout on a fragment
 * activity, adding no logic of its own.
 */
package com.dralania.student.activity;

import android.os.Bundle;

import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.R;

/**
 * Description:离线视频
 */

public class OfflineVideoActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_video);

    }

}
