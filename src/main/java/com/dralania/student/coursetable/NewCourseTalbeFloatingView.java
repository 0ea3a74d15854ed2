/*
 * Guide overlay that inflates its layout in onCreate; a tap anywhere on it records in
 * AppCacheHolder that the guide was seen and posts the GONE event, which MyCourseActivity handles
 * by hiding this view.
 */
package com.dralania.student.coursetable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.AppCacheHolder;

import de.greenrobot.event.EventBus;

public class NewCourseTalbeFloatingView extends BaseView{

    public NewCourseTalbeFloatingView(Context context) {
        super(context);
    }

    public NewCourseTalbeFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        setContentView(R.layout.guide_view_course_table_new);
        
        // The view is only hidden through the event, so it stays visible if no subscriber handles
        // it.
        setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                AppCacheHolder.getAppCacheHolder(getContext()).saveNewCourseTalbeGuideFlag();
                EventBus.getDefault().post(new MyEventBusType(MyEventBusType.COURSE_TABLE_FIRST_GUIDE_GONE));
            }
        });
    }

}
