/*
 * Shows order search results for the search string in a pull-to-refresh list that loads more
 * pages, switching between three states: list, no orders, and no network. The widgets are looked
 * up only in onCreate, which inflates the layout, so setAdapter, the state methods and any request
 * need onCreate to have run first. Refresh, reload and load-more each call
 * OrderApi.getOrderSearchList with search and nextCursor. Each one stores the pager's next_page
 * for the next load-more. Failure codes -1 and 0 switch to the no-network state, and isFinished
 * tracks whether a request is still pending so that onDestory can decide what to release.
 */
package com.dralania.student.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.NewOrderAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.ClientHolder;
import com.dralania.student.api.OrderApi;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.OrderSearchModel;
import com.google.gson.reflect.TypeToken;

public class OrdersSearchView extends BaseView implements SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout refreshView;
	private LoadMoreListView listView;
	private NewOrderAdapter adapter;
	private RelativeLayout noNetContainer;
	private RelativeLayout noOrderContainer;
	private NoNetWorkView noNetView;

	/**
	 * Read when each request is made, so a new value takes effect only on the next refresh, reload
	 * or load-more.
	 */
	public String search = null;
	/**
	 * False while a load-more, refresh or reload request is pending. onDestory releases views only
	 * when this is true.
	 */
	private boolean isFinished = false;
	/**
	 * "1" requests the first page, and onRefresh and reloadEvent reset it to that before they send
	 * a request.
	 */
	private String nextCursor = "1";

	public OrdersSearchView(Context context) {
		super(context);
	}

	public OrdersSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSearch(String search) {
		this.search = search;
	}

	private void initView() {
		noNetView = (NoNetWorkView) findViewById(R.id.view_orders_search_noNetWorkView);

		listView = (LoadMoreListView) findViewById(R.id.view_orders_search_listView);

		noNetContainer = (RelativeLayout) findViewById(R.id.view_orders_search_noNetContainer);
		noOrderContainer = (RelativeLayout) findViewById(R.id.view_no_order_container);

		refreshView = (SwipeRefreshLayout) findViewById(R.id.view_orders_search_refreshView);

		adapter = new NewOrderAdapter(getContext(), 1);

		listView.setAdapter(adapter);
		// setAdapter calls this again, and each call replaces the bottom load-more listener with
		// an equivalent one.
		setListView();

		refreshView.setOnRefreshListener(this);
		refreshView.setColorSchemeResources(R.color.orange_yellow, R.color.white, R.color.orange_yellow, R.color.white);

		// 无网络重新点击事件
		noNetView.setOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reloadEvent();
			}
		});

	}

	// 无网下重新刷新
	public void setRefresh() {
		reloadEvent();
	}

	/**
	 * A null model leaves the list and state unchanged. A non-empty list replaces the adapter's
	 * contents and stores the cursor. An empty list only switches to the no-orders state, keeping
	 * the old cursor and adapter contents.
	 */
	public void setAdapter(OrderSearchModel model) {
		if (model != null) {
			if (!model.data.order_list.isEmpty()) {
				hasOrders();
				nextCursor = model.data.pager.next_page;
				// has_more keeps the footer ready for another load, while onBottomLoadMoreFailed
				// with an empty message marks the last page.
				if (model.data.pager.has_more) {
					listView.onBottomLoadMoreComplete();
				} else {
					listView.onBottomLoadMoreFailed("");
				}
				adapter.clearList();
				adapter.addList(model.data.order_list);
			} else {
				noOrders();
			}
		}
		setListView();
	}

	// 设置上啦加载排列的监听事件
	private void setListView() {
		listView.setDividerHeight(0);
		listView.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {
			// 滑动加载更多
			@Override
			public void onRefreshListener() {
				// Marks a request as pending before it is sent, so onDestory keeps the views that
				// the callbacks will use.
				isFinished = false;
				loadMore();
			}

			// 点击加载更多
			@Override
			public void onClickListener() {
				isFinished = false;
				loadMore();
			}
		});
	}

	private void loadMore() {

		OrderApi.getOrderSearchList(getContext(), search, nextCursor, new ApiListener() {

			@Override
			public void onSuccess(Object obj, String result) {
				// Load-more appends to the existing rows rather than clearing them. For example,
				// with cursor "2", page 2 is added below page 1 and next_page becomes the cursor
				// for page 3.
				hasOrders();
				BaseResultModel<OrderSearchModel> model = (BaseResultModel) ClientHolder.gson.fromJson(getContext(), result, new TypeToken<BaseResultModel<OrderSearchModel>>() {
				}.getType());
				// An empty or null page adds no rows, but the cursor and footer state are still
				// updated below.
				if (model.result.data.order_list != null && model.result.data.order_list.size() > 0) {
					adapter.addList(model.result.data.order_list);
				}
				nextCursor = model.result.data.pager.next_page;
				if (model.result.data.pager.has_more) {
					listView.onBottomLoadMoreComplete();
				} else {
					listView.onBottomLoadMoreFailed("");
				}
				isFinished = true;
			}

			@Override
			public void onFailed(int result, String info) {
				listView.onBottomLoadMoreFailed(info);
				showToast(info);

				// Only codes -1 and 0 switch to the no-network state, and any other failure keeps
				// the current list and shows only the toast.
				switch (result) {
				case -1:
				case 0:
					noNetWork();
					break;
				}
				isFinished = true;
			}
		});
	}

	// 无订单则显示view
	public void noOrders() {
		noNetView.setVisibility(GONE);
		listView.setVisibility(GONE);
		refreshView.setVisibility(GONE);
		noNetContainer.setVisibility(GONE);
		noOrderContainer.setVisibility(VISIBLE);
	}

	// 有订单则listView显示
	public void hasOrders() {
		listView.setVisibility(VISIBLE);
		refreshView.setVisibility(VISIBLE);
		noNetView.setVisibility(GONE);
		// The no-network container stays visible in both the list state and the no-network state,
		// and only noNetView inside it changes visibility.
		noNetContainer.setVisibility(VISIBLE);
		noOrderContainer.setVisibility(GONE);
	}

	// 无网下listView和没订单tips都隐藏,只显示无网下图片
	public void noNetWork() {
		listView.setVisibility(GONE);
		refreshView.setVisibility(GONE);
		noNetContainer.setVisibility(VISIBLE);
		noNetView.setVisibility(VISIBLE);
		noOrderContainer.setVisibility(GONE);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		setContentView(R.layout.view_orders_search);

		initView();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh() {
		// Resetting the cursor makes a pull-to-refresh always fetch the first page, whatever
		// load-more has reached.
		nextCursor = "1";
		isFinished = false;

		OrderApi.getOrderSearchList(getContext(), search, nextCursor, new ApiListener() {

			@Override
			public void onSuccess(Object obj, String result) {
				hasOrders();

				BaseResultModel<OrderSearchModel> resultModel = (BaseResultModel) ClientHolder.gson.fromJson(getContext(), result, new TypeToken<BaseResultModel<OrderSearchModel>>() {
				}.getType());
				// The list is cleared before the emptiness check, so an empty first page leaves no
				// stale rows behind the no-orders state.
				adapter.clearList();
				nextCursor = resultModel.result.data.pager.next_page;
				if (!resultModel.result.data.order_list.isEmpty()) {
					hasOrders();
					adapter.addList(resultModel.result.data.order_list);
					if (resultModel.result.data.pager.has_more) {
						listView.onBottomLoadMoreComplete();
					} else {
						listView.onBottomLoadMoreFailed("");
					}
				} else {
					noOrders();
				}

				// The spinner is stopped on both success and failure, otherwise the swipe
				// indicator would keep spinning.
				refreshView.setRefreshing(false);
				isFinished = true;
			}

			@Override
			public void onFailed(int result, String info) {
				refreshView.setRefreshing(false);
				showToast(info);
				switch (result) {
				case -1:
				case 0:
					noNetWork();
					break;
				}
				isFinished = true;
			}
		});
	}

	// 无网络后点击重新
	private void reloadEvent() {
		nextCursor = "1";
		isFinished = false;

		// Unlike onRefresh, this shows a progress dialog instead of the swipe spinner and scrolls
		// back to the top. It also stores next_page only when the page has orders.
		showProgressDialog();
		OrderApi.getOrderSearchList(getContext(), search, nextCursor, new ApiListener() {

			@Override
			public void onSuccess(Object obj, String result) {
				dismissProgressDialog();
				hasOrders();
				BaseResultModel<OrderSearchModel> resultModel = (BaseResultModel) ClientHolder.gson.fromJson(getContext(), result, new TypeToken<BaseResultModel<OrderSearchModel>>() {
				}.getType());
				adapter.clearList();
				if (!resultModel.result.data.order_list.isEmpty()) {
					hasOrders();
					adapter.addList(resultModel.result.data.order_list);
					if (resultModel.result.data.pager.has_more) {
						listView.onBottomLoadMoreComplete();
					} else {
						listView.onBottomLoadMoreFailed("");
					}

					listView.setSelection(0);
					nextCursor = resultModel.result.data.pager.next_page;
				} else {
					noOrders();
				}
				isFinished = true;
			}

			@Override
			public void onFailed(int result, String info) {
				dismissProgressDialog();
				showToast(info);
				switch (result) {
				case -1:
				case 0:
					noNetWork();
					break;
				}
				isFinished = true;
			}
		});
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		super.onResult(requestCode, resultCode, data);

		// Request code 1001 refreshes only when the result is RESULT_OK, and every other request
		// code refreshes unconditionally.
		switch (requestCode) {
		case 1001:
			if (resultCode == Activity.RESULT_OK) {
				setRefresh();
			}
			break;
		default:
			setRefresh();
			break;
		}

	}

	@Override
	public void onDestory() {
		super.onDestory();
		// isFinished starts false, so a view destroyed before any request returns keeps its
		// references.
		if (isFinished) {
			// noNetView is checked because an earlier destroy may already have cleared it, while
			// the other fields are used without a check.
			if (noNetView != null) {
				noNetView.onDestory();
				noNetView = null;
			}
			noNetContainer.removeAllViews();
			listView = null;
			refreshView = null;
			adapter = null;
			adapter = null;
			noNetContainer = null;
			noOrderContainer = null;
		}
	}
}
