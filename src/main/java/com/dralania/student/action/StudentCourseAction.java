package com.dralania.student.action;

import android.app.Activity;
import android.content.Context;

import com.dralania.student.ui.main.MainActivity;
import com.hk.sdk.action.annotation.BJAction;
import com.hk.sdk.action.interfaces.BJActionHandler;
import com.hk.sdk.common.ui.activity.ActivityController;

import java.util.Map;

@BJAction(name = "learnCenter")
public class StudentCourseAction implements BJActionHandler {

	@Override
	public void doPerform(final Context context, final String action, final Map<String, String> map) {

		// keep the main screen on the course tab and close every other activity
		for (Activity activity : ActivityController.activityList) {
			if (activity != null) {
				if (activity instanceof MainActivity) {
					MainActivity at = (MainActivity) activity;
					at.onMyCourseClick();
					at.changeFragment("myCourse");
				} else {
					activity.finish();
				}
				
			}
		}

	}
}
