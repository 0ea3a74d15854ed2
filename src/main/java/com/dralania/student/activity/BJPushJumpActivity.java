/*
 * Handles a tapped push notification without showing any screen: it records an "open" statistic,
 * then routes the notification's url. BJActionUtil takes the url when the app is in the foreground
 * or has a top activity; otherwise the launcher is started. The activity finishes in every case.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralania.student.ActivityController;
import com.dralania.student.BJActionUtil;
import com.dralania.student.api.StatisticApi;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.CheckAppLaunchUtil;

import de.greenrobot.event.EventBus;

public class BJPushJumpActivity extends Activity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		StatisticApi.statisticPush(BJPushJumpActivity.this, "open",getIntent().getStringExtra("platform"),getIntent().getStringExtra("cc"));
		
		if (CheckAppLaunchUtil.isRunningForeground(BJPushJumpActivity.this)) {
			BJActionUtil.sendToTarget(BJPushJumpActivity.this, getIntent().getStringExtra("url"),true);
		} else {
			if (ActivityController.getTop() != null) {
				BJActionUtil.sendToTarget(BJPushJumpActivity.this, getIntent().getStringExtra("url"),true);
			} else {
				// Posted as a sticky event so the url stays on the bus for a subscriber that
				// registers after LauncherActivity has started.
				MyEventBusType questionBusType3 = new MyEventBusType(MyEventBusType.URL_OPEN);
				questionBusType3.addParmas("bj_url", getIntent().getStringExtra("url"));
				EventBus.getDefault().postSticky(questionBusType3);
						
				Intent intent = new Intent();
				intent.setClass(BJPushJumpActivity.this,LauncherActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
		
		
		
		finish();
	}
	
}
