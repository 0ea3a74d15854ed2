/*
 * Sets the contract for a pull-down header that lives in a LinearLayout. A subclass reports its
 * resting height, changes its picture as the drag height changes, shows a loading effect and
 * returns to rest. A listener set through setOnRefreashFinshListener can be told each height while
 * the header moves back.
 */
package com.talrolor.xxtt.view.listviewpulldown;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseDrownHeadView extends LinearLayout {

    /**
     * Null until a listener is set; subclasses must check for null before calling it.
     */
    protected onRefreashFinshListener onRefreashFinshListener;

    public static interface onRefreashFinshListener {

        public void onLoadingFinish(OnRefreashState state, double height);

    }

    public static enum OnRefreashState {
        ONUPING, ONFINSH;
    }

    /**
     * Callers get the subclass's resting height through this forwarder.
     */
    public int getDownHeight() {
        return getInitialDistence();
    }

    public BaseDrownHeadView(Context context) {
        super(context);
    }

    public BaseDrownHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDrownHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseDrownHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnRefreashFinshListener(onRefreashFinshListener onRefreashFinshListener) {
        this.onRefreashFinshListener = onRefreashFinshListener;
    }


    public abstract int getInitialDistence();

    /**
     * 这个设置的是实时的距离换图片
     *
     * @param currentHeight
     */
    public abstract void setCurrentHeight(double currentHeight);

    /**
     * 加载中的效果
     */
    public abstract void setLoading();

    //加载完成的界面，需要在一段时间内回到初始化界面
    public abstract void initInstallState();

    public abstract void initStateSlow();

    public abstract void cancleTimer();
}
