/*
 * Shows the new course-table guide overlay; a tap anywhere on it records through AppCacheHolder
 * that the guide was seen and posts COURSE_TABLE_FIRST_GUIDE_GONE on the default EventBus. The
 * view does not hide itself: it only records and announces.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.AppCacheHolder;

import de.greenrobot.event.EventBus;

public class NewCourseTalbeFloatingView extends BaseView {
	
	public NewCourseTalbeFloatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NewCourseTalbeFloatingView(Context context) {
		super(context);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.guide_view_course_table_new);
		
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppCacheHolder.getAppCacheHolder(getContext()).saveNewCourseTalbeGuideFlag();
				EventBus.getDefault().post(new MyEventBusType(MyEventBusType.COURSE_TABLE_FIRST_GUIDE_GONE));
			}
		});
	}

}
