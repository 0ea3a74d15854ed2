package com.dralania.student.view.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Wraps a ListView (its first child in the layout) and loads the next page when the list is
 * scrolled to its end: it calls the {@link LoadMoreHandler}, shows the state in a footer (a
 * {@link LoadMoreUIHandler}) and waits for {@link #loadMoreFinish(boolean, boolean)} or
 * {@link #loadMoreError(int, String)}. While a load runs, or when there is no more, nothing
 * further is asked for.
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {

	private ListView mListView;
	private View mFooterView;
	private LoadMoreUIHandler mLoadMoreUIHandler;
	private LoadMoreHandler mLoadMoreHandler;
	private AbsListView.OnScrollListener mOnScrollListener;
	private boolean mIsLoading;
	private boolean mHasMore = false;
	private boolean mListEmpty = true;
	private boolean mAutoLoadMore = true;
	private boolean mShowLoadingForFirstPage = false;

	public LoadMoreListViewContainer(Context context) {
		super(context);
	}

	public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mListView = (ListView) getChildAt(0);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean mIsEnd = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
				if (scrollState == SCROLL_STATE_IDLE && mIsEnd) {
					onReachBottom();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				mIsEnd = firstVisibleItem + visibleItemCount >= totalItemCount - 1;
			}
		});
		if (mFooterView != null) {
			View footer = mFooterView;
			mFooterView = null;
			setLoadMoreView(footer);
		}
	}

	/**
	 * Uses a {@link LoadMoreDefaultFooterView} as footer and as the UI handler.
	 */
	public void useDefaultFooter() {
		LoadMoreDefaultFooterView footerView = new LoadMoreDefaultFooterView(getContext());
		footerView.setVisibility(GONE);
		setLoadMoreView(footerView);
		setLoadMoreUIHandler(footerView);
	}

	/**
	 * Takes the footer out of the list (when the last page has come).
	 */
	public void removeFooterView() {
		if (mListView != null && mFooterView != null) {
			mListView.removeFooterView(mFooterView);
		}
	}

	private void onReachBottom() {
		if (mAutoLoadMore) {
			tryToPerformLoadMore();
		} else if (mHasMore && mLoadMoreUIHandler != null) {
			mLoadMoreUIHandler.onWaitToLoadMore(this);
		}
	}

	private void tryToPerformLoadMore() {
		if (mIsLoading || (!mHasMore && !mListEmpty)) {
			return;
		}
		mIsLoading = true;
		if (mLoadMoreUIHandler != null && (!mListEmpty || mShowLoadingForFirstPage)) {
			mLoadMoreUIHandler.onLoading(this);
		}
		if (mLoadMoreHandler != null) {
			mLoadMoreHandler.onLoadMore(this);
		}
	}

	@Override
	public void setLoadMoreView(View view) {
		if (mListView == null) {
			mFooterView = view;
			return;
		}
		if (mFooterView != null && mFooterView != view) {
			mListView.removeFooterView(mFooterView);
		}
		mFooterView = view;
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tryToPerformLoadMore();
			}
		});
		mListView.addFooterView(view);
	}

	@Override
	public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
		mLoadMoreUIHandler = handler;
	}

	@Override
	public void setLoadMoreHandler(LoadMoreHandler handler) {
		mLoadMoreHandler = handler;
	}

	@Override
	public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
		mListEmpty = emptyResult;
		mIsLoading = false;
		mHasMore = hasMore;
		if (mLoadMoreUIHandler != null) {
			mLoadMoreUIHandler.onLoadFinish(this, emptyResult, hasMore);
		}
	}

	@Override
	public void loadMoreError(int errorCode, String errorMessage) {
		mIsLoading = false;
		if (mLoadMoreUIHandler != null) {
			mLoadMoreUIHandler.onLoadError(this, errorCode, errorMessage);
		}
	}

	@Override
	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
	}

	@Override
	public void setShowLoadingForFirstPage(boolean showLoading) {
		mShowLoadingForFirstPage = showLoading;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}
}
