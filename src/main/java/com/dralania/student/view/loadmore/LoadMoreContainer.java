/*
 * Declares a list container that shows a load-more view and reports each page's outcome or error
 * to its UI handler. It asks a LoadMoreHandler for more data and lets auto-loading and first-page
 * loading be switched on or off.
 */
package com.dralania.student.view.loadmore;

import android.view.View;
import android.widget.AbsListView;

public interface LoadMoreContainer {

	public void setLoadMoreView(View view);

	public void setLoadMoreUIHandler(LoadMoreUIHandler handler);

	public void setLoadMoreHandler(LoadMoreHandler handler);

	public void loadMoreFinish(boolean emptyResult, boolean hasMore);

	public void loadMoreError(int errorCode, String errorMessage);

	public void setAutoLoadMore(boolean autoLoadMore);

	public void setShowLoadingForFirstPage(boolean showLoading);

	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener);

}
