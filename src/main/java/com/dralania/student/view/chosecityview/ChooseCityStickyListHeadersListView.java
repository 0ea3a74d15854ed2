package com.dralania.student.view.chosecityview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.dralania.student.view.coursetablestickyheaderslistview.CourseTalbeStickyListHeadersListView;

/**
 * The city list: rows of a {@link StickyListHeadersAdapter} under pinned letter headers, with the
 * A-Z {@link IndexScroller} on its right edge.
 */
public class ChooseCityStickyListHeadersListView extends CourseTalbeStickyListHeadersListView {

	private final IndexScroller indexScroller;

	public ChooseCityStickyListHeadersListView(Context context) {
		this(context, null);
	}

	public ChooseCityStickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		indexScroller = new IndexScroller(context);
	}

	public void setOnTopListener(IndexScroller.onTopViewSelected listener) {
		indexScroller.setOnTopListener(listener);
	}

	@Override
	protected boolean isStickyAdapter(ListAdapter adapter) {
		return adapter instanceof StickyListHeadersAdapter;
	}

	@Override
	protected long getHeaderId(ListAdapter adapter, int position) {
		return ((StickyListHeadersAdapter) adapter).getHeaderId(position);
	}

	@Override
	protected View getHeaderView(ListAdapter adapter, int position, View convertView, ViewGroup parent) {
		return ((StickyListHeadersAdapter) adapter).getHeaderView(position, convertView, parent);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		indexScroller.onSizeChanged(w, h);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		indexScroller.draw(canvas);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (indexScroller.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
