/*
 * Activity with no UI for a push open. It first records an "open" statistic carrying the "cc"
 * extra. Then it routes the "url" extra like the notification receiver: BJActionUtil opens it
 * directly in the foreground; otherwise a sticky URL_OPEN event is posted and WelcomeActivity is
 * started. It finishes at once in both cases.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralania.student.BJActionUtil;
import com.dralania.student.api.StatisticApi;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.CheckAppLaunchUtil;

import de.greenrobot.event.EventBus;

public class BaiduPushJumpActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		StatisticApi.statisticPush(this, "open", null, getIntent().getStringExtra("cc"));
		if (CheckAppLaunchUtil.isRunningForeground(this))
		{
			BJActionUtil.sendToTarget(this, getIntent().getStringExtra("url"), true);
		}
		else
		{
			MyEventBusType bean = new MyEventBusType(MyEventBusType.URL_OPEN);
			bean.addParmas("bj_url", getIntent().getStringExtra("url"));
			EventBus.getDefault().postSticky(bean);
			Intent mainIntent = new Intent();
			mainIntent.setClass(this, WelcomeActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(mainIntent);
		}
		finish();
	}
}
