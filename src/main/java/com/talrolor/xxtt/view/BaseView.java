/*
 * LinearLayout base for page views: both constructors store the context and then call the onCreate
 * hook, where subclasses are expected to call setContentView, which inflates a layout, makes it
 * fill this view and adds it. refresh and onCreate are empty hooks, and findView casts the found
 * view to whatever type the caller assigns it to.
 */
package com.talrolor.xxtt.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;

public class BaseView extends LinearLayout {

    private LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    public Context context;

    public BaseView(Context context) {
        super(context);
        this.context = context;
        onCreate();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        onCreate();
    }

    public void onCreate() {
    }


    public void setContentView(int id) {
        View v = LayoutInflater.from(getContext()).inflate(id, null);
        v.setLayoutParams(params);
        addView(v);
    }

    public void refresh(int channelId, int position) {

    }

    /**
     * Inflates listview_footer with the application context, not this view's context.
     */
    public View createHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(ToutiaoApplication.getContext());
        return inflater.inflate(R.layout.listview_footer, null);
    }

    public <T> T findView(@IdRes int id) {
        return (T) this.findViewById(id);
    }


}
