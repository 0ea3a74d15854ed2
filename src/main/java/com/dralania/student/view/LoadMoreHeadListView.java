/*
 * A ListView that adds a loading header and asks for more data when the user scrolls to the top.
 * When scrolling stops with position 0 visible and no load pending, it calls the listener's
 * onClickListener, starts the spinner animation and sets scrollTopState so the load does not
 * repeat. onTopLoadMoreComplete clears that flag. onTopLoadMoreFailed shows a message that can be
 * tapped to retry. Separately, onScroll compares the first visible item with the largest visible
 * count seen so far and reports up or down to an onImageTopListener.
 */
package com.dralania.student.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;

public class LoadMoreHeadListView extends ListView implements
		AbsListView.OnScrollListener {

	/**
	 * Set only through setonTopLoadMoreListener, which also turns on isTopLoadmore, the flag that
	 * scroll-triggered loading checks first.
	 */
	private OnTopLoadMoreListener topLoadMoreListener;

	private LayoutInflater inflater;
	private RelativeLayout topView;
	private TextView topText;
	private ImageView topProgressBar;
	private AnimationDrawable routeAnimation;
	/**
	 * Stays false until a listener is set, so scrolling to the top does nothing before then.
	 */
	private boolean isTopLoadmore;
	private onImageTopListener imgListener;
	/**
	 * True while a load runs or after a failure, which stops idle-at-top from firing again;
	 * completion or a new listener clears it.
	 */
	private boolean scrollTopState;
	/**
	 * Largest visibleItemCount seen while the list overflows; it only grows.
	 */
	private int maxVisible = 0;

	// constructors
	public LoadMoreHeadListView(Context context) {
		super(context);
		// Both constructors build the header and register the scroll listener, so either way of
		// creating the view behaves the same.
		setupView();
	}

	public LoadMoreHeadListView(Context context, AttributeSet attrs) {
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
	 * Interface called when more items need to be loaded, implemented by
	 * activity
	 */
	public interface OnTopLoadMoreListener {

		public void onRefreshListener();

		/**
		 * 点击失败，会自动去载入更多
		 */
		public void onClickListener();
	}

	/**
	 * Set the "load more" callback
	 * 
	 * @param topLoadMoreListener
	 *            The callback to occur
	 */
	public void setonTopLoadMoreListener(OnTopLoadMoreListener topLoadMoreListener) {
		this.topLoadMoreListener = topLoadMoreListener;
		isTopLoadmore = true;
		scrollTopState = false;
	}

	/**
	 * Prepare the header view for loading more items
	 */
	private void setupView() {
		inflater = LayoutInflater.from(getContext());
		// The header reuses the footer layout, which is why the ids below are named bottom_.
		topView = (RelativeLayout) inflater.inflate(R.layout.item_loadmore_list, null);
		topProgressBar = (ImageView) topView
				.findViewById(R.id.bottom_progressBar);
		topText = (TextView) topView.findViewById(R.id.bottom_text);
		// The progress image's background must be an AnimationDrawable, or this cast throws.
		routeAnimation = (AnimationDrawable) topProgressBar.getBackground();
		// The view is its own scroll listener, so a caller's later setOnScrollListener would
		// replace it and stop both loading and the image callbacks.
		this.setOnScrollListener(this);
		addHeaderView(topView);
	}

	public void setImageTopListener(onImageTopListener listener) {
		imgListener = listener;

	}

	/**
	 * 加载完成
	 */
	public void onTopLoadMoreComplete() {
		topProgressBar.clearAnimation();
		topProgressBar.setVisibility(View.GONE);
		topText.setVisibility(View.GONE);
		// Clearing the flag lets the next idle stop at the top start another load.
		scrollTopState = false;
	}

	/**
	 * @param info 加载失败的返回信息
	 */
	public void onTopLoadMoreFailed(String info) {
		topText.setVisibility(View.VISIBLE);
		topProgressBar.clearAnimation();
		topProgressBar.setVisibility(View.GONE);
		topText.setText(info);
		// After a failure, scrolling alone will not retry; only a tap on the message does.
		scrollTopState = true;
		topText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击失败，会自动去载入更多
				topText.setVisibility(View.INVISIBLE);
				topProgressBar.setVisibility(View.VISIBLE);
				routeAnimation.start();
				// The retry leaves scrollTopState true, so only onTopLoadMoreComplete turns
				// automatic loading back on.
				topLoadMoreListener.onClickListener();
			}
		});
	}

	public void removeTop() {
		// Reuses the failure path with empty text to stop the spinner and block automatic loading,
		// then hides the header and removes it.
		onTopLoadMoreFailed("");
		topView.setVisibility(View.GONE);
		this.removeHeaderView(topView);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {

		// Check if we should call the callback when scroll completion
		switch (state) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Position 0 is the header, so this holds whenever the header is at least partly on
			// screen.
			if (isTopLoadmore && this.getFirstVisiblePosition() == 0
					&& !scrollTopState) {
				topLoadMoreListener.onClickListener();
				scrollTopState = true;
				topProgressBar.setVisibility(View.VISIBLE);
				topText.setVisibility(View.INVISIBLE);
				routeAnimation.start();
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		}
	}

	/**
	 * Runs the same steps as the idle branch but skips the position and state checks, so a caller
	 * can start a load even while one is pending.
	 */
	public void onTopLoadMore(){
		topLoadMoreListener.onClickListener();
		scrollTopState = true;
		topProgressBar.setVisibility(View.VISIBLE);
		topText.setVisibility(View.INVISIBLE);
		routeAnimation.start();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (totalItemCount > visibleItemCount) {
			if (maxVisible < visibleItemCount) {
				maxVisible = visibleItemCount;
			}

			// Example: if at most 8 rows have fit on screen, maxVisible is 8; firstVisibleItem 9
			// reports up, 8 or less reports down. This runs on every scroll callback, so the
			// listener is called repeatedly.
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
}
