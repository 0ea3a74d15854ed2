/*
 * Guide overlay that inflates view_live_hall_guide and, when tapped, posts a
 * GOOD_COURSE_GUIDE_CHANGE_GONE event on the default EventBus.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.myevent.MyEventBusType;

import de.greenrobot.event.EventBus;

/**
 * 优质课程引导页
 */
public class GoodCourseGuideView extends BaseView {


    public GoodCourseGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodCourseGuideView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        setContentView(R.layout.view_live_hall_guide);
        // The listener covers the whole view, so a tap anywhere posts the event; the view does not
        // hide itself, and hiding is left to whatever subscribes.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new MyEventBusType is built on each tap, so repeated taps post repeated
                // events.
                EventBus.getDefault().post(new MyEventBusType(MyEventBusType.GOOD_COURSE_GUIDE_CHANGE_GONE));
            }
        });
    }
}
