package com.dralania.student.view.coursetablestickyheaderslistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with section headers: with a {@link CourseTableStickyListHeadersAdapter} each row whose
 * header id differs from the row before shows the adapter's header view above it, and the header of
 * the first visible row stays pinned at the top (pushed up by the next one). Row positions are the
 * adapter's own. {@link OnHeaderHangOnListener} hears the position of the first visible row each
 * time it changes.
 */
public class CourseTalbeStickyListHeadersListView extends ListView {

	public interface OnHeaderHangOnListener {
		void getHangOnPosition(int headerPosition);
	}

	private ListAdapter mStickyAdapter;
	private View mPinnedHeader;
	private long mPinnedHeaderId = Long.MIN_VALUE;
	private int mHangOnPosition = -1;
	private OnHeaderHangOnListener mOnHeaderHangOnListener;
	private OnScrollListener mOnScrollListener;

	public CourseTalbeStickyListHeadersListView(Context context) {
		super(context);
		init();
	}

	public CourseTalbeStickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CourseTalbeStickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				int first = firstVisibleItem - getHeaderViewsCount();
				if (mStickyAdapter != null && visibleItemCount > 0 && first >= 0 && first < mStickyAdapter.getCount()
						&& first != mHangOnPosition) {
					mHangOnPosition = first;
					if (mOnHeaderHangOnListener != null) {
						mOnHeaderHangOnListener.getHangOnPosition(first);
					}
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	public void setOnHeaderClickListener(OnHeaderHangOnListener listener) {
		mOnHeaderHangOnListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mPinnedHeader = null;
		mPinnedHeaderId = Long.MIN_VALUE;
		mHangOnPosition = -1;
		if (adapter != null && isStickyAdapter(adapter)) {
			mStickyAdapter = adapter;
			super.setAdapter(new WrapperAdapter(adapter));
		} else {
			mStickyAdapter = null;
			super.setAdapter(adapter);
		}
	}

	protected boolean isStickyAdapter(ListAdapter adapter) {
		return adapter instanceof CourseTableStickyListHeadersAdapter;
	}

	protected long getHeaderId(ListAdapter adapter, int position) {
		return ((CourseTableStickyListHeadersAdapter) adapter).getHeaderId(position);
	}

	protected View getHeaderView(ListAdapter adapter, int position, View convertView, ViewGroup parent) {
		return ((CourseTableStickyListHeadersAdapter) adapter).getHeaderView(position, convertView, parent);
	}

	private boolean startsSection(int position) {
		return position == 0 || getHeaderId(mStickyAdapter, position) != getHeaderId(mStickyAdapter, position - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mStickyAdapter == null || mStickyAdapter.getCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first < 0 || first >= mStickyAdapter.getCount()) {
			return;
		}
		long headerId = getHeaderId(mStickyAdapter, first);
		if (mPinnedHeader == null || headerId != mPinnedHeaderId) {
			mPinnedHeader = getHeaderView(mStickyAdapter, first, mPinnedHeader, this);
			mPinnedHeaderId = headerId;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mPinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int headerHeight = mPinnedHeader.getMeasuredHeight();
		mPinnedHeader.layout(0, 0, width, headerHeight);
		int top = getPaddingTop();
		for (int i = 1; i < getChildCount(); i++) {
			int position = first + i;
			if (position < mStickyAdapter.getCount() && startsSection(position)) {
				int nextTop = getChildAt(i).getTop();
				if (nextTop < top + headerHeight) {
					top = Math.min(top, nextTop - headerHeight);
				}
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		canvas.clipRect(0, 0, width, headerHeight);
		mPinnedHeader.draw(canvas);
		canvas.restore();
	}

	/**
	 * Puts each row of the sticky adapter in a vertical box: the section header (shown only on
	 * the first row of a section) over the row's own view.
	 */
	private class WrapperAdapter extends BaseAdapter {
		private final ListAdapter delegate;

		WrapperAdapter(ListAdapter delegate) {
			this.delegate = delegate;
		}

		@Override
		public int getCount() {
			return delegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return delegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return delegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return delegate.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return delegate.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return delegate.getItemViewType(position);
		}

		@Override
		public boolean isEnabled(int position) {
			return delegate.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return delegate.areAllItemsEnabled();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			delegate.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			delegate.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout box;
			View oldHeader = null, oldItem = null;
			if (convertView instanceof LinearLayout && convertView.getTag() == WrapperAdapter.this) {
				box = (LinearLayout) convertView;
				oldHeader = box.getChildAt(0);
				oldItem = box.getChildAt(1);
				box.removeAllViews();
			} else {
				box = new LinearLayout(parent.getContext());
				box.setOrientation(LinearLayout.VERTICAL);
				box.setTag(WrapperAdapter.this);
			}
			View header = getHeaderView(delegate, position, oldHeader, box);
			header.setVisibility(startsSection(position) ? View.VISIBLE : View.GONE);
			box.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			View item = delegate.getView(position, oldItem, box);
			ViewGroup.LayoutParams lp = item.getLayoutParams();
			box.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					lp != null && lp.height > 0 ? lp.height : LinearLayout.LayoutParams.WRAP_CONTENT));
			return box;
		}
	}
}
