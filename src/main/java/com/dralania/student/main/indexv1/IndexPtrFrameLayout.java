package com.dralania.student.main.indexv1;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * The index page's pull-to-refresh frame. Besides refreshing, it tells an OnDownScrollListener
 * how far the content is pulled down while it moves down, and when it moves back up, so the page
 * can hide its top bar during a long pull.
 */
public class IndexPtrFrameLayout extends PtrFrameLayout {

    public interface OnDownScrollListener {
        /** The content moved down; yOffset is its distance from the top in pixels. */
        void setOnDownScrollListener(float yOffset);

        /** The content moved back up. */
        void setOnUpScrollListener();
    }

    private OnDownScrollListener onDownScrollListener;

    public IndexPtrFrameLayout(Context context) {
        this(context, null);
    }

    public IndexPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
                if (onDownScrollListener == null) {
                    return;
                }
                if (indicator.getCurrentPosY() > indicator.getLastPosY()) {
                    onDownScrollListener.setOnDownScrollListener(indicator.getCurrentPosY());
                } else if (indicator.getCurrentPosY() < indicator.getLastPosY()) {
                    onDownScrollListener.setOnUpScrollListener();
                }
            }
        });
    }

    public void SetOnDownScrollListener(OnDownScrollListener listener) {
        this.onDownScrollListener = listener;
    }
}
