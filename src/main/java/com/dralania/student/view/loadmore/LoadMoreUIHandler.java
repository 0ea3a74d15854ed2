/*
 * Declares the callbacks a load-more container uses to show its loading, finished, waiting, error
 * and hidden states.
 */
package com.dralania.student.view.loadmore;

public interface LoadMoreUIHandler {

	public void onLoading(LoadMoreContainer container);

	public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore);

	public void onWaitToLoadMore(LoadMoreContainer container);

	public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage);

	public void onInvisible();

}
