/*
 * Full-view guide overlay that, when tapped anywhere, posts a LIVE_HALL_GUIDE_CHANGE_GONE event on
 * the default EventBus.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.myevent.MyEventBusType;

import de.greenrobot.event.EventBus;

public class LiveHallGuideView extends BaseView {
	
	public LiveHallGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LiveHallGuideView(Context context) {
		super(context);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_live_hall_guide);
		
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The view does not hide itself; receivers of this event act on it.
				EventBus.getDefault().post(new MyEventBusType(MyEventBusType.LIVE_HALL_GUIDE_CHANGE_GONE));
			}
		});
	}
}
