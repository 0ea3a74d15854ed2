package com.talrolor.xxtt.view.listviewpulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh container: when its content (the first child that is not a head view) can't
 * scroll further up, a downward drag is reported to moveSpinner with the pulled distance, and the
 * release to finishSpinner. Subclasses draw the head and decide when to refresh; setRefreshing
 * there calls mListener.onRefresh.
 */
public class PullDownRefreshLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    protected OnRefreshListener mListener;
    protected boolean mRefreshing;
    protected boolean mNestedScrollInProgress;
    protected boolean mReturningToStart;
    protected View mTarget;

    private final int mTouchSlop;
    private float mInitialDownY;
    private boolean mIsBeingDragged;

    public PullDownRefreshLayout(Context context) {
        this(context, null);
    }

    public PullDownRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Finds the content view once.
     */
    protected void ensureTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(child instanceof BaseDrownHeadView)) {
                    mTarget = child;
                    break;
                }
            }
        }
    }

    /**
     * The head view's height moves the content, so there is no offset to set here.
     */
    protected void setTargetOffsetTopAndBottom() {
    }

    public boolean canChildScrollUp() {
        ensureTarget();
        return mTarget != null && mTarget.canScrollVertically(-1);
    }

    /**
     * Called while pulling, with the distance pulled down.
     */
    public void moveSpinner(float overscrollTop) {
    }

    /**
     * Called on release, with the distance pulled down.
     */
    public void finishSpinner(float overscrollTop) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || mReturningToStart && ev.getActionMasked() == MotionEvent.ACTION_DOWN && (mReturningToStart = false)) {
            return false;
        }
        if (canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mInitialDownY > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        float overscrollTop = ev.getY() - mInitialDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mIsBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (overscrollTop > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged && overscrollTop > 0) {
                    moveSpinner(overscrollTop);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    finishSpinner(Math.max(0, overscrollTop));
                }
                mIsBeingDragged = false;
                return false;
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                return false;
        }
        return true;
    }
}
