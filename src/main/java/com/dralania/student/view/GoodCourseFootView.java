/*
 * A hidden-by-default footer that inflates view_good_course_foot. GoodCourseView gives it to the
 * list as the no-more-data view and shows or hides it through showFootView and hideFootView.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dralania.student.BaseView;
import com.dralania.student.R;

public class GoodCourseFootView extends BaseView {


    public GoodCourseFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodCourseFootView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        setContentView(R.layout.view_good_course_foot);
        // It stays hidden until the list reports that there is no more data.
        setVisibility(View.GONE);
    }

    public void showFootView(){
        setVisibility(View.VISIBLE);
    }
    public void hideFootView(){
        setVisibility(View.GONE);
    }

}
