/*
 * A ListView that adds a loading footer and asks for more data when scrolling stops with the last
 * position, the footer, on screen. A pending or failed load sets scrollBottomState so it does not
 * fire again until onBottomLoadMoreComplete or a new listener clears it. A failure message can be
 * tapped to retry, except for three fixed end-of-data texts. It also compares the last visible
 * position at the start of a touch scroll with the one at idle, and tells an OnScrollTitleListener
 * to hide or show a title.
 */
package com.dralania.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;

public class LoadMoreListView extends ListView implements
		AbsListView.OnScrollListener {

	private AbsListView mListView;
	private OnScrollTitleListener titleListener;
	/**
	 * Last value sent to showTitle; it starts true, and repeated scrolls in the same direction
	 * send nothing.
	 */
	private boolean showFlag = true;
	/**
	 * Last visible position taken when a touch scroll begins; at idle it is compared with the new
	 * one to tell the direction.
	 */
	private int lastVisibleItemPosition = 0;

	public interface OnScrollTitleListener {
		public void showTitle(boolean show);
	}// 监听是否需要显示title

	/**
	 * Interface called when more items need to be loaded, implemented by
	 * activity
	 */
	public interface OnBottomLoadMoreListener {

		public void onRefreshListener();

		/**
		 * 点击失败，会自动去载入更多
		 */
		public void onClickListener();
	}

	protected OnBottomLoadMoreListener bottomLoadMoreListener;

	protected LayoutInflater inflater;
	protected RelativeLayout bottomView;
	protected TextView bottomText;
	protected ImageView bottomProgressBar;
	protected AnimationDrawable routeAnimation;
	protected boolean isBottomLoadmore;
	protected onImageTopListener imgListener;
	/**
	 * True while a load runs, after a failure, or after the empty-result case, which blocks
	 * automatic loading at the bottom.
	 */
	protected boolean scrollBottomState;
	protected int maxVisible = 0;

	// constructors
	public LoadMoreListView(Context context) {
		super(context);
		setupView();

	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView();
	}

	/**
	 * 得到动画当前的可见状态
	 * 
	 * @return true 动画可见 false 动画不可见
	 */
	public boolean getAnimationState() {
		return routeAnimation.isVisible();
	}

	/**
	 * Set the "load more" callback
	 * 
	 * @param bottomLoadMoreListener
	 *            The callback to occur
	 */
	public void setonBottomLoadMoreListener(
			OnBottomLoadMoreListener bottomLoadMoreListener) {
		this.bottomLoadMoreListener = bottomLoadMoreListener;
		isBottomLoadmore = true;
		scrollBottomState = false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// An IndexOutOfBoundsException thrown while drawing children is swallowed, so that frame
		// is left partly drawn instead of throwing.
		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret;
		try {
			ret = super.dispatchTouchEvent(ev);
		} catch (IndexOutOfBoundsException e) {
			// The event is reported as not handled when dispatch throws this exception.
			return false;
		}
		return ret;
	}

	/**
	 * Prepare the bottom view for loading more items
	 */
	protected void setupView() {
		inflater = LayoutInflater.from(getContext());
		bottomView = (RelativeLayout) inflater.inflate(
				R.layout.item_loadmore_list, null);
		bottomProgressBar = (ImageView) bottomView
				.findViewById(R.id.bottom_progressBar);
		bottomText = (TextView) bottomView.findViewById(R.id.bottom_text);
		routeAnimation = (AnimationDrawable) bottomProgressBar.getBackground();
		this.setOnScrollListener(this);
		// As a footer, this view is the last position counted by getCount, which the idle check
		// relies on.
		addFooterView(bottomView);
	}

	public void setImageTopListener(onImageTopListener listener) {
		imgListener = listener;

	}

	/**
	 * 加载完成
	 */
	public void onBottomLoadMoreComplete() {
		bottomProgressBar.clearAnimation();
		bottomProgressBar.setVisibility(View.GONE);
		bottomText.setVisibility(View.GONE);
		scrollBottomState = false;
	}

	// 这里特殊处理，去掉加载文字
	/**
	 * 啥也没有加载得到(后台无返回作处理)
	 */
	public void onBottomLoadMoreFaiedForNothing() {
		// Hides the whole footer and blocks automatic loading; only showbottom or a later failure
		// makes it visible again.
		bottomProgressBar.clearAnimation();
		bottomProgressBar.setVisibility(View.GONE);
		bottomText.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
		scrollBottomState = true;
	}

	/**
	 * @param info 加载失败的返回信息
	 */
	public void onBottomLoadMoreFailed(final String info) {

		// Makes the footer visible again in case an earlier call hid it.
		bottomView.setVisibility(View.VISIBLE);
		bottomText.setVisibility(View.VISIBLE);
		bottomProgressBar.clearAnimation();
		bottomProgressBar.setVisibility(View.GONE);
		bottomText.setText(info);
		scrollBottomState = true;
		bottomText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击失败，会自动去载入更多
				if (!info.equals("没有更多了") && !info.equals("没有更多记录啦")
						&& !info.equals("暂无更多内容")) {
					bottomLoadMoreListener.onClickListener();
					bottomText.setVisibility(View.INVISIBLE);
					bottomProgressBar.setVisibility(View.VISIBLE);
					routeAnimation.start();
				}
			}
		});
		invalidate();
	}

	public void removeBottom() {
		// Uses the failure path with empty text to stop the spinner and block automatic loading,
		// then hides the footer.
		onBottomLoadMoreFailed("");
		bottomView.setVisibility(View.GONE);
	}

	/**
	 * Only hides the footer and leaves scrollBottomState unchanged, so automatic loading can still
	 * fire when the hidden footer is the last position.
	 */
	public void removeBottom2() {
		bottomView.setVisibility(View.GONE);
	}

	public void showbottom() {
		bottomView.setVisibility(View.VISIBLE);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {

		// Check if we should call the callback when scroll completion
		switch (state) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

			// Example: a touch scroll starts with last visible 10. Idle at 15 with showFlag true
			// sends showTitle(false); a later scroll back to 7 sends true.
			int scrolled = view.getLastVisiblePosition();
			if (titleListener != null) {
				if (scrolled > lastVisibleItemPosition && showFlag) {
					showFlag = false;
					titleListener.showTitle(showFlag);

				} else if (scrolled < lastVisibleItemPosition && !showFlag) {
					showFlag = true;
					titleListener.showTitle(showFlag);

				} else if (view.getFirstVisiblePosition() == 0 && !showFlag) {
					showFlag = true;
					titleListener.showTitle(showFlag);
				}
			}
			// getCount() - 1 is the footer's position, so loading starts once the footer is on
			// screen.
			if (isBottomLoadmore
					&& this.getLastVisiblePosition() == this.getCount() - 1
					&& !scrollBottomState && bottomProgressBar != null) {
				bottomLoadMoreListener.onClickListener();
				scrollBottomState = true;
				bottomProgressBar.setVisibility(View.VISIBLE);
				bottomText.setVisibility(View.INVISIBLE);
				routeAnimation.start();
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			lastVisibleItemPosition = view.getLastVisiblePosition();
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		}
	}

	/**
	 * Same steps as the idle branch, without the position or state checks.
	 */
	public void onBottomLoadMore() {
		bottomLoadMoreListener.onClickListener();
		scrollBottomState = true;
		bottomProgressBar.setVisibility(View.VISIBLE);
		bottomText.setVisibility(View.INVISIBLE);
		routeAnimation.start();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// The up/down image callbacks only fire when the items overflow the screen.
		if (totalItemCount > visibleItemCount) {
			if (maxVisible < visibleItemCount) {
				maxVisible = visibleItemCount;
			}

			if (firstVisibleItem > maxVisible) {
				if (imgListener != null) {
					imgListener.imgTopListener();
				}
			} else {
				if (imgListener != null) {
					imgListener.imgDownListener();
				}
			}
		}
	}

	public interface onImageTopListener {
		public void imgTopListener();

		public void imgDownListener();
	}

	public void setListView(AbsListView listView) {
		mListView = listView;
	}

	public void setShowTitleListener(OnScrollTitleListener titleListener) {
		this.titleListener = titleListener;
	}
}
