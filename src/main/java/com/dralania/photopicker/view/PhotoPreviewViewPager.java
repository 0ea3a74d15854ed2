/*
 * Extends ViewPager for the photo preview in three ways. Multi-touch gestures can still reach the
 * pager's interception while a child has disallowed it. Selecting the first page while already on
 * it is reported to a listener. A marker index shows a toast instead of moving. The most recently
 * added page-change listener is kept for direct calls, and the disallow flag is mirrored from
 * requestDisallowInterceptTouchEvent so that dispatchTouchEvent can read it.
 */
package com.dralania.photopicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.dralania.photopicker.R;
import com.dralania.photopicker.util.ToastUtils;

public class PhotoPreviewViewPager extends ViewPager {

    protected OnPageChangeListener mOnPageChangeListener;
    //避免requestDisallowInterceptTouchEvent(false)在不拦截的情况被调用
    private boolean mIsDisallowIntercept = false;

    public PhotoPreviewViewPager(Context context) {
        super(context);
    }

    public PhotoPreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        super.addOnPageChangeListener(listener);
        mOnPageChangeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With two or more pointers while a child holds the disallow flag, interception is briefly
        // re-allowed so the pager sees the gesture, then set back so the child's request still
        // stands.
        if (ev.getPointerCount() > 1 && mIsDisallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        mIsDisallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * 不带平滑移动的设置当前页
     */
    @Override
    public void setCurrentItem(int item) {
        // Computed before super.setCurrentItem can change getCurrentItem; for example, current 0
        // and item 0 give true, so onPageSelected(0) goes only to the last listener added.
        boolean isFristPageSelected = getCurrentItem() == 0 && item == 0;

        super.setCurrentItem(item);

        if (isFristPageSelected && mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(0);
        }
    }

    /**
     * 带平滑移动的设置当前页
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (item == 100000) {
            // 100000 marks a photo that is not in the current folder
            ToastUtils.showShortToast(getContext(), getContext().getResources().getString(R.string.photo_picker_not_in_this_folder));
        } else {
            super.setCurrentItem(item, smoothScroll);
        }
    }
}
