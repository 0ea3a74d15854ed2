package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * Two pages one above the other, each as tall as the container (its first and second child): a
 * pull up past the end of the first page shows the second (the course details), a pull down at
 * the top of the second goes back. {@link onVideoCourseDetailBottomShowListener} hears
 * true when the second page has come in and false when the first is back.
 */
public class ScrollViewContainer extends RelativeLayout {

	public interface onVideoCourseDetailBottomShowListener {
		void onShow(boolean topScrollEnd);
	}

	private onVideoCourseDetailBottomShowListener mListener;
	private final Scroller mScroller;
	private final int mTouchSlop;
	private boolean mShowingBottom;
	private boolean mDragging;
	private float mDownY, mLastY;

	public ScrollViewContainer(Context context) {
		this(context, null);
	}

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnVideoCourseDetailBottomShowListener(onVideoCourseDetailBottomShowListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int pageHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount() && i < 2; i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), pageHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = 0;
		for (int i = 0; i < getChildCount() && i < 2; i++) {
			View child = getChildAt(i);
			child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
			top += child.getMeasuredHeight();
		}
	}

	private View currentPage() {
		return getChildAt(mShowingBottom ? 1 : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() < 2) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			View page = currentPage();
			if (!mShowingBottom && dy < -mTouchSlop && !page.canScrollVertically(1)) {
				mDragging = true;
			} else if (mShowingBottom && dy > mTouchSlop && !page.canScrollVertically(-1)) {
				mDragging = true;
			}
			mLastY = ev.getY();
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return getChildCount() >= 2;
		case MotionEvent.ACTION_MOVE:
			int target = getScrollY() + (int) (mLastY - ev.getY());
			scrollTo(0, Math.min(Math.max(target, 0), getHeight()));
			mLastY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			boolean showBottom = mShowingBottom ? getScrollY() > getHeight() * 3 / 4 : getScrollY() > getHeight() / 4;
			mScroller.startScroll(0, getScrollY(), 0, (showBottom ? getHeight() : 0) - getScrollY());
			invalidate();
			if (showBottom != mShowingBottom) {
				mShowingBottom = showBottom;
				if (mListener != null) {
					mListener.onShow(showBottom);
				}
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}
}
