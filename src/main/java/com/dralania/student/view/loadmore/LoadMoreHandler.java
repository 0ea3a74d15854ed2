/*
 * Declares the callback a load-more container calls to fetch its next page.
 */
package com.dralania.student.view.loadmore;

public interface LoadMoreHandler {

	public void onLoadMore(LoadMoreContainer loadMoreContainer);

}
