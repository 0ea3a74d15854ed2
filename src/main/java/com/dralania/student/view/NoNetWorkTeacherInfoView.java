package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The "no network" panel of the teacher's course tab (a {@link NoNetWorkView}).
 */
public class NoNetWorkTeacherInfoView extends NoNetWorkView {

	public NoNetWorkTeacherInfoView(Context context) {
		super(context);
	}

	public NoNetWorkTeacherInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
