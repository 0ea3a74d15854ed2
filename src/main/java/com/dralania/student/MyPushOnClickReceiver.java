/*
 * Handles a notification click by routing its "url" extra. If the app is in the foreground,
 * BJActionUtil opens the target at once. Otherwise the URL is posted as a sticky URL_OPEN event
 * and WelcomeActivity is started in a new task kept out of recents.
 */
package com.dralania.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralania.student.activity.WelcomeActivity;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.CheckAppLaunchUtil;
import com.dralania.student.util.MyDebug;

import de.greenrobot.event.EventBus;

public class MyPushOnClickReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		MyDebug.print("通知点击s=============================================" + intent.getStringExtra("url"));
		if (CheckAppLaunchUtil.isRunningForeground(context))
		{
			BJActionUtil.sendToTarget(context, intent.getStringExtra("url"), true);
		}
		else
		{
			MyEventBusType bean = new MyEventBusType(MyEventBusType.URL_OPEN);
			bean.addParmas("bj_url", intent.getStringExtra("url"));
			// Sticky, so a subscriber that registers after the launch still receives the URL.
			EventBus.getDefault().postSticky(bean);
			Intent main = new Intent();
			main.setClass(context, WelcomeActivity.class);
			main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(main);
		}
	}
}
