package com.dralania.student.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

/**
 * A scrolling strip of the adapter's items, horizontal (or vertical for {@link WheelView}); the
 * item at the middle is the selected one. A drag or fling ends on an item, which is then
 * reported to the OnItemSelectedListener. Each child's tag is its index among the children (as a
 * String); items other than the selected one are drawn with the unselected alpha.
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {

	/**
	 * Layout params of the items (width and height of one row of the strip).
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	private SpinnerAdapter mAdapter;
	private boolean mVertical;
	private int mOffset;
	private int mSelectedPosition = INVALID_POSITION;
	private int mReportedPosition = INVALID_POSITION;
	private float mUnselectedAlpha = 1f;
	private float mLastMotion;
	private boolean mDragging;
	private final int mTouchSlop;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildChildren();
		}

		@Override
		public void onInvalidated() {
			rebuildChildren();
		}
	};

	public TosGallery(Context context) {
		this(context, null);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	protected void setVertical(boolean vertical) {
		mVertical = vertical;
		requestLayout();
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mOffset = 0;
		mSelectedPosition = mAdapter != null && mAdapter.getCount() > 0 ? 0 : INVALID_POSITION;
		mReportedPosition = INVALID_POSITION;
		rebuildChildren();
	}

	@Override
	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	public View getSelectedView() {
		return mSelectedPosition == INVALID_POSITION ? null : getChildAt(mSelectedPosition);
	}

	public void setUnselectedAlpha(float unselectedAlpha) {
		mUnselectedAlpha = unselectedAlpha;
		updateChildren();
	}

	public void setSelection(int position) {
		setSelection(position, false);
	}

	/**
	 * Makes position the selected item, scrolling to it (animated if asked); the listener hears
	 * of it once the strip has settled.
	 */
	public void setSelection(int position, boolean animate) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		mSelectedPosition = position;
		int target = position * getItemSize();
		mScroller.forceFinished(true);
		if (animate && getItemSize() > 0 && target != mOffset) {
			mScroller.startScroll(mOffset, 0, target - mOffset, 0);
			invalidate();
		} else {
			mOffset = target;
		}
		requestLayout();
	}

	private void rebuildChildren() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, i, lp, true);
		}
		if (mSelectedPosition >= count) {
			mSelectedPosition = count - 1;
		}
		if (count > 0 && mSelectedPosition < 0) {
			mSelectedPosition = 0;
		}
		requestLayout();
		invalidate();
	}

	private int getItemSize() {
		if (getChildCount() == 0) {
			return 0;
		}
		View child = getChildAt(0);
		return mVertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
	}

	private int getMaxOffset() {
		return Math.max(0, (getChildCount() - 1) * getItemSize());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			child.measure(childSpec(lp.width, width, MeasureSpec.getMode(widthMeasureSpec)),
					childSpec(lp.height, height, MeasureSpec.getMode(heightMeasureSpec)));
		}
		int item = getItemSize();
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			int w = mVertical ? (getChildCount() > 0 ? getChildAt(0).getMeasuredWidth() : 0) : item * 3;
			width = resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		}
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int h = mVertical ? item * 5 : (getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0);
			height = resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	private static int childSpec(int lpSize, int parentSize, int parentMode) {
		if (lpSize >= 0) {
			return MeasureSpec.makeMeasureSpec(lpSize, MeasureSpec.EXACTLY);
		}
		if (lpSize == ViewGroup.LayoutParams.MATCH_PARENT && parentMode != MeasureSpec.UNSPECIFIED) {
			return MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(parentSize, parentMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mScroller.isFinished() && !mDragging && mSelectedPosition != INVALID_POSITION) {
			mOffset = mSelectedPosition * getItemSize();
		}
		layoutChildren();
		if (mScroller.isFinished() && !mDragging && mSelectedPosition != mReportedPosition) {
			post(new Runnable() {
				@Override
				public void run() {
					reportSelection();
				}
			});
		}
	}

	private void layoutChildren() {
		int width = getWidth(), height = getHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			int left, top;
			if (mVertical) {
				left = (width - cw) / 2;
				top = height / 2 - ch / 2 + i * ch - mOffset;
			} else {
				left = width / 2 - cw / 2 + i * cw - mOffset;
				top = (height - ch) / 2;
			}
			child.layout(left, top, left + cw, top + ch);
		}
		updateChildren();
	}

	private void updateChildren() {
		int item = getItemSize();
		int current = item > 0 ? Math.round(mOffset / (float) item) : mSelectedPosition;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setTag(String.valueOf(i));
			child.setAlpha(i == current ? 1f : mUnselectedAlpha);
		}
	}

	private void reportSelection() {
		if (mSelectedPosition == mReportedPosition || mSelectedPosition >= getChildCount()) {
			return;
		}
		mReportedPosition = mSelectedPosition;
		fireOnSelected(getSelectedView(), mSelectedPosition);
	}

	private void settle() {
		int item = getItemSize();
		if (item <= 0) {
			return;
		}
		mSelectedPosition = Math.max(0, Math.min(getChildCount() - 1, Math.round(mOffset / (float) item)));
		int target = mSelectedPosition * item;
		if (target != mOffset) {
			mScroller.startScroll(mOffset, 0, target - mOffset, 0);
			invalidate();
		} else {
			requestLayout();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mOffset = mScroller.getCurrX();
			layoutChildren();
			invalidate();
			if (mScroller.isFinished()) {
				settle();
			}
		}
	}

	private float axis(MotionEvent ev) {
		return mVertical ? ev.getY() : ev.getX();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotion = axis(ev);
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(axis(ev) - mLastMotion) > mTouchSlop) {
				mDragging = true;
			}
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastMotion = axis(ev);
			mDragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			float pos = axis(ev);
			mOffset = Math.max(0, Math.min(getMaxOffset(), mOffset + (int) (mLastMotion - pos)));
			mLastMotion = pos;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			layoutChildren();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			mOffset = Math.max(0, Math.min(getMaxOffset(), mOffset - (int) (velocity / 4)));
			settle();
			break;
		default:
			break;
		}
		return true;
	}
}
