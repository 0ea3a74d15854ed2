/*
 * Asks ActivityManager for at most one running task and prints how many entries came back through
 * the debug printer; it sets no layout and does nothing else.
 */
package com.dralania.student.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import com.dralania.student.BaseActivity;
import com.dralania.student.util.MyDebug;

import java.util.List;

public class PushActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager activityManager=(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(1); //task的数目要根据具体情况适当的调整
        MyDebug.print("ActivityTest="+appTask.size());
    }


}
