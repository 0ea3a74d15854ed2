/*
 * Shows the offline download screen by setting the activity_offline_download layout on a fragment
 * activity, adding no logic of its own.
 */
package com.dralania.student.activity;

import android.os.Bundle;

import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.R;

/**
 * Description:离线下载
 */

public class OfflineDownloadActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_download);

    }

}
