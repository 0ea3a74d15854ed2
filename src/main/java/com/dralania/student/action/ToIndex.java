package com.dralania.student.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dralania.student.ui.main.MainActivity;
import com.hk.sdk.action.annotation.BJAction;
import com.hk.sdk.action.interfaces.BJActionHandler;
import com.hk.sdk.common.ui.activity.ActivityController;

import java.util.Map;

@BJAction(name = "student_index")
public class ToIndex implements BJActionHandler {

	@Override
	public void doPerform(final Context context, final String action, final Map<String, String> map) {

		for (Activity activity : ActivityController.activityList) {
			if (activity instanceof MainActivity) {
				activity.startActivity(new Intent(activity, MainActivity.class));
				MainActivity at = (MainActivity) activity;
				at.onHomePageClick();
				at.changeFragment("goodCourse");
			} 
		}

	}
}
