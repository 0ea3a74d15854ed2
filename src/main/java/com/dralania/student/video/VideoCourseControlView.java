/*
 * Custom view that, after BaseView's own onCreate, sets view_video_course_control as its content;
 * both constructors only pass their arguments to BaseView.
 */
package com.dralania.student.video;

import android.content.Context;
import android.util.AttributeSet;

import com.dralania.student.BaseView;
import com.dralania.student.R;

public class VideoCourseControlView extends BaseView {

    public VideoCourseControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoCourseControlView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_video_course_control);
    }

}
