/*
 * Shows a paged list of the user's orders under four filter types and switches among three
 * screens: the list, an empty-state view and a no-network view. A filter change comes from a
 * segment tap, setType plus a refresh call, or onResult. It resets the cursor to "1" and runs
 * changeData, which clears the adapter and fetches the first page. Scrolling to the bottom runs
 * loadMore, which appends the next page using nextCursor. A swipe refresh or a retry from the
 * no-network view refetches page "1" of the current type. The fields type, nextCursor and
 * isFinished are shared by all these callbacks. onCreate must run first, since it inflates the
 * layout that every other method reads.
 */
package com.dralania.student.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.BlankActivity;
import com.dralania.student.adapter.NewOrderAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.OrderApi;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.CrashHandler;
import com.dralania.student.util.UserHolderUtil;

public class OrdersView extends BaseView implements SwipeRefreshLayout.OnRefreshListener {

	private LoadMoreListView listView;
	private LinearLayout viewContainer;
	private RelativeLayout noNetContainer;
	private SwipeRefreshLayout refreshView;

	private NoOrdersView noOrdersView;
	private NoNetWorkView noNetView;

	private NewOrderAdapter adapter;
	public SegmentView segmentView;

	/**
	 * Filter sent to OrderApi as a string; setType pairs each value from 1 to 4 with one segment.
	 */
	private int type = 1;
	/**
	 * Paging cursor for the next request. It is reset to "1" before each first-page fetch and
	 * replaced by the server's next_cursor after a successful page.
	 */
	private String nextCursor = "1";
	/**
	 * Set to false when a bottom load starts and to true when its callback returns; onDestory
	 * frees the child views only while it is true.
	 */
	private boolean isFinished = false;

	public OrdersView(Context context) {
		super(context);
	}

	public OrdersView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs only after setContentView in onCreate, because every findViewById here reads the
	 * inflated layout.
	 */
	private void initView() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getContext());// 捕获错误的上下文
		noNetView = (NoNetWorkView) findViewById(R.id.view_orders_noNetWorkView);
		viewContainer = (LinearLayout) findViewById(R.id.view_orders_viewContainer);
		segmentView = (SegmentView) findViewById(R.id.view_orders_segmentView);
		listView = (LoadMoreListView) findViewById(R.id.view_orders_listView);
		noNetContainer = (RelativeLayout) findViewById(R.id.view_orders_noNetContainer);
		refreshView = (SwipeRefreshLayout) findViewById(R.id.view_orders_refreshView);

		adapter = new NewOrderAdapter(getContext(), 0);
		listView.setAdapter(adapter);
		setListView();
		refreshView.setOnRefreshListener(this);
		refreshView.setColorSchemeResources(R.color.orange_600_n, R.color.white,
				R.color.orange_600_n, R.color.white);
		// Segment index and type differ for the middle two entries: index 2 opens type 3 and index
		// 3 opens type 2.
		segmentView.setNumListener(new SegmentView.ChangeTextColor() {

			@Override
			public void changeTextNum(int i) {
				switch (i) {
				case 1:
					refreshAllList();
					break;
				case 2:
					refreshUnAppointCourseList();
					break;
				case 3:
					refreshUnPayList();
					break;
				case 4:
					refreshUnCommentList();
					break;
				default:
					break;
				}
			}
		});
		noNetView.setOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				reloadEvent();
			}
		});
	}

	/**
	 * Reloads the first page of the current type with the progress dialog; onResult calls it for
	 * request 102.
	 */
	public void setRefresh() {

		showProgressDialog();
		// The footer goes into the has-more state; every response path marks has_more 1 with
		// onBottomLoadMoreComplete and no more pages with onBottomLoadMoreFailed("").
		listView.onBottomLoadMoreComplete();
		nextCursor = "1";
		changeData(type);
	}

	/**
	 * Appends an already fetched result without clearing the adapter. A null result only
	 * re-attaches the bottom listener. An empty order list shows the empty state and leaves
	 * nextCursor unchanged.
	 */
	public void setAdapter(ResultModel result) {
		if (result != null) {
			if (!result.result.order_list.isEmpty()) {
				hasOrders();
				nextCursor = result.result.next_cursor;
				// Only has_more 0 ends paging here, whereas the fetch callbacks keep paging only
				// when has_more is exactly 1.
				if (result.result.has_more == 0) {
					listView.onBottomLoadMoreFailed("");
				} else {
					listView.onBottomLoadMoreComplete();
				}
				adapter.addList(result.result.order_list);
				segmentView.setTextNum(result.result.additional);
			} else {
				noOrders();
				segmentView.setTextNum(result.result.additional);
			}
		}
		setListView();
	}

	/**
	 * Both footer events, the automatic bottom load and a tap on the footer, run the same
	 * loadMore. Each call replaces the previous listener.
	 */
	private void setListView() {
		listView.setDividerHeight(0);
		listView.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {

			@Override
			public void onRefreshListener() {
				isFinished = false;
				loadMore();
			}

			@Override
			public void onClickListener() {
				isFinished = false;
				loadMore();
			}
		});
	}

	private void loadMore() {
		// The type is captured so a page that arrives after the user has switched filters is
		// dropped and never appended. For example, type 1 is requested, the user taps type 2, the
		// reply sees 1 != 2 and returns.
		final int requestType = type;
		OrderApi.getOrderList(getContext(), UserHolderUtil.getUserHolder(
				getContext()).getAutoAuth(), String.valueOf(type), nextCursor,
				new ApiListener() {

					@Override
					public void onSuccess(Object obj, String msg) {

						if (requestType != type) {
							isFinished = true;
							return;
						}
						hasOrders();
						ResultModel result = (ResultModel) obj;
						adapter.addList(result.result.order_list);
						segmentView.setTextNum(result.result.additional);
						nextCursor = result.result.next_cursor;
						if (result.result.has_more == 1) {
							listView.onBottomLoadMoreComplete();
						} else {
							listView.onBottomLoadMoreFailed("");
						}
						isFinished = true;
					}

					@Override
					public void onFailed(int i, String msg) {
						// Codes -1 and 0 switch to the no-network view. Codes 1003 and 1004 both
						// clear the stored user and open BlankActivity. This branch does not check
						// requestType.
						listView.onBottomLoadMoreFailed(msg);
						showToast(msg);
						switch (i) {
						case -1:
						case 0:
							noNetWork();
							break;
						case 1003:
							UserHolderUtil.getUserHolder(getContext())
									.cancelUser();
							Intent intent = new Intent(getContext(),
									BlankActivity.class);
							getContext().startActivity(intent);
							break;
						case 1004:
							UserHolderUtil.getUserHolder(getContext())
									.cancelUser();
							Intent authIntent = new Intent(getContext(),
									BlankActivity.class);
							getContext().startActivity(authIntent);
							break;
						default:
							break;
						}
						isFinished = true;
					}
				});
	}

	/**
	 * The list is cleared before the request, so it stays empty while the request is pending. The
	 * request uses the parameter type, while adapter.setType reads the field. Callers set
	 * nextCursor to "1" first.
	 */
	private void changeData(int type) {
		adapter.clearList();
		OrderApi.getOrderList(getContext(), UserHolderUtil.getUserHolder(
				getContext()).getAutoAuth(), String.valueOf(type), nextCursor,
				new ApiListener() {

					@Override
					public void onSuccess(Object obj, String msg) {

						dismissProgressDialog();
						ResultModel result = (ResultModel) obj;
						if (!result.result.order_list.isEmpty()) {
							hasOrders();
							adapter.addList(result.result.order_list);
							if (result.result.has_more == 1) {
								listView.onBottomLoadMoreComplete();
							} else {
								listView.onBottomLoadMoreFailed("");
							}
							// Scrolling to row 0 shows the new filter from its top rather than at
							// the old scroll offset.
							adapter.setType(OrdersView.this.type);
							listView.setSelection(0);
							// The cursor advances only when the page has orders; an empty reply
							// leaves it at "1".
							nextCursor = result.result.next_cursor;

						} else {
							noOrders();
						}
						// Segment counts are refreshed whether or not the page is empty.
						segmentView.setTextNum(result.result.additional);
					}

					@Override
					public void onFailed(int i, String msg) {

						listView.onBottomLoadMoreFailed(msg);
						dismissProgressDialog();
						showToast(msg);
						switch (i) {
						case -1:
						case 0:
							noNetWork();
							break;
						case 1003:
							UserHolderUtil.getUserHolder(getContext())
									.cancelUser();
							Intent intent = new Intent(getContext(),
									BlankActivity.class);
							getContext().startActivity(intent);
							break;
						case 1004:
							UserHolderUtil.getUserHolder(getContext())
									.cancelUser();
							Intent authIntent = new Intent(getContext(),
									BlankActivity.class);
							getContext().startActivity(authIntent);
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Records the filter and highlights its segment but fetches nothing. Values outside 1 to 4
	 * change only the field.
	 */
	public void setType(int type) {
		this.type = type;
		switch (type) {
		case 1:
			segmentView.setOnAllClick();
			break;
		case 2:
			segmentView.setOnUnPayClick();
			break;
		case 3:
			segmentView.setOnInProcessClick();
			break;
		case 4:
			segmentView.setOnUnComment();
			break;
		}
	}

	/**
	 * type and nextCursor must be set before changeData, which reads both when it builds the
	 * request.
	 */
	private void clickAll() {
		type = 1;
		nextCursor = "1";
		showProgressDialog();
		listView.onBottomLoadMoreComplete();
		changeData(type);
	}

	private void clickWaitAppoint() {
		type = 3;
		nextCursor = "1";
		showProgressDialog();
		listView.onBottomLoadMoreComplete();
		changeData(type);
	}

	private void clickUnPay() {
		type = 2;
		nextCursor = "1";
		showProgressDialog();
		listView.onBottomLoadMoreComplete();
		changeData(type);
	}

	private void clickWaitComment() {
		type = 4;
		nextCursor = "1";
		showProgressDialog();
		listView.onBottomLoadMoreComplete();
		changeData(type);
	}

	/**
	 * The NoOrdersView is created once and reused. removeAllViews runs before addView so the same
	 * child is never added to viewContainer twice.
	 */
	public void noOrders() {
		noNetView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		viewContainer.setVisibility(View.VISIBLE);
		noNetContainer.setVisibility(View.GONE);
		viewContainer.removeAllViews();
		if (noOrdersView == null) {
			noOrdersView = new NoOrdersView(getContext());
		}
		viewContainer.addView(noOrdersView);
	}

	/**
	 * noNetContainer stays visible while only noNetView inside it is hidden.
	 */
	public void hasOrders() {
		listView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.VISIBLE);
		noNetView.setVisibility(View.GONE);
		viewContainer.removeAllViews();
		viewContainer.setVisibility(View.GONE);
		noNetContainer.setVisibility(View.VISIBLE);
	}

	public void noNetWork() {
		viewContainer.removeAllViews();
		viewContainer.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		noNetContainer.setVisibility(View.VISIBLE);
		noNetView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_orders);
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

	/**
	 * Swipe-refresh handler. Unlike changeData, it shows no progress dialog and clears the adapter
	 * only after a successful reply, so the old rows remain if the request fails. nextCursor takes
	 * the server value even for an empty page.
	 */
	@Override
	public void onRefresh() {
		nextCursor = "1";
		OrderApi.getOrderList(getContext(), UserHolderUtil.getUserHolder(
				getContext()).getAutoAuth(), String.valueOf(type), nextCursor,
				new ApiListener() {

					@Override
					public void onSuccess(Object obj, String msg) {

						hasOrders();
						ResultModel result = (ResultModel) obj;
						adapter.clearList();
						nextCursor = result.result.next_cursor;
						if (!result.result.order_list.isEmpty()) {
							hasOrders();
							adapter.addList(result.result.order_list);
							if (result.result.has_more == 1) {
								listView.onBottomLoadMoreComplete();
							} else {
								listView.onBottomLoadMoreFailed("");
							}
							segmentView.setTextNum(result.result.additional);
						} else {
							noOrders();
						}
						// The spinner is stopped on both the empty and the non-empty branch.
						refreshView.setRefreshing(false);
					}

					@Override
					public void onFailed(int i, String msg) {
						refreshView.setRefreshing(false);
						switch (i) {
						case -1:
						case 0:
							// Network failures show a fixed message; the other codes show the
							// server message.
							showToast("刷新失败");
							noNetWork();
							break;
						case 1003:
							showToast(msg);
							UserHolderUtil.getUserHolder(getContext())
									.cancelUser();
							Intent intent = new Intent(getContext(),
									BlankActivity.class);
							getContext().startActivity(intent);
							break;
						case 1004:
							showToast(msg);
							UserHolderUtil.getUserHolder(getContext())
									.cancelUser();
							Intent authIntent = new Intent(getContext(),
									BlankActivity.class);
							getContext().startActivity(authIntent);
							break;
						default:
							showToast(msg);
							break;
						}
					}
				});
	}

	/**
	 * Retry handler for the no-network view. It refetches page "1" of the current type and
	 * restores the list or the empty view.
	 */
	private void reloadEvent() {
		nextCursor = "1";
		showProgressDialog();
		OrderApi.getOrderList(getContext(), UserHolderUtil.getUserHolder(
				getContext()).getAutoAuth(), String.valueOf(type), nextCursor,
				new ApiListener() {

					@Override
					public void onSuccess(Object obj, String msg) {

						dismissProgressDialog();
						hasOrders();
						ResultModel result = (ResultModel) obj;
						adapter.clearList();
						if (!result.result.order_list.isEmpty()) {
							hasOrders();
							adapter.addList(result.result.order_list);
							if (result.result.has_more == 1) {
								listView.onBottomLoadMoreComplete();
							} else {
								listView.onBottomLoadMoreFailed("");
							}
							adapter.setType(OrdersView.this.type);
							listView.setSelection(0);
							nextCursor = result.result.next_cursor;
						} else {
							noOrders();
						}
						segmentView.setTextNum(result.result.additional);
					}

					@Override
					public void onFailed(int i, String msg) {

						dismissProgressDialog();
						showToast(msg);
						switch (i) {
						case -1:
						case 0:
							noNetWork();
							break;
						case 1003:
							UserHolderUtil.getUserHolder(getContext())
									.cancelUser();
							Intent intent = new Intent(getContext(),
									BlankActivity.class);
							getContext().startActivity(intent);
							break;
						case 1004:
							UserHolderUtil.getUserHolder(getContext())
									.cancelUser();
							Intent authIntent = new Intent(getContext(),
									BlankActivity.class);
							getContext().startActivity(authIntent);
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Request 102 reloads the current type in place. Request 1001 goes through the refresh
	 * methods, which also re-highlight the segment; here type 2 maps to unpaid and type 3 maps to
	 * the unappointed list.
	 */
	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		super.onResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 102:
			if (resultCode == Activity.RESULT_OK) {
				setRefresh();
			}
			break;
		case 1001:
			if (resultCode == Activity.RESULT_OK) {
				switch (type) {
				case 1:
					refreshAllList();
					break;
				case 2:
					refreshUnPayList();
					break;
				case 3:
					refreshUnAppointCourseList();
					break;
				case 4:
					refreshUnCommentList();
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The fetch starts first, then the matching segment is highlighted; each refresh method pairs
	 * one click method with one segment call.
	 */
	public void refreshUnPayList() {
		clickUnPay();
		segmentView.setOnUnPayClick();
	}

	public void refreshUnAppointCourseList() {
		clickWaitAppoint();
		segmentView.setOnInProcessClick();
	}

	public void refreshAllList() {
		clickAll();
		segmentView.setOnAllClick();
	}

	public void refreshUnCommentList() {
		clickWaitComment();
		segmentView.setOnUnComment();
	}

	/**
	 * Nothing is released unless isFinished is true, which needs a bottom load to have started and
	 * returned. Without one, every field stays set.
	 */
	@Override
	public void onDestory() {
		super.onDestory();
		if (isFinished == true) {
			if (noNetView != null) {
				noNetView.onDestory();
				noNetView = null;
			}
			if (noOrdersView != null) {
				noOrdersView.onDestory();
				noOrdersView = null;
			}
			if (segmentView != null) {
				segmentView.onDestory();
				segmentView = null;
			}

			// Both containers are emptied before the references are dropped.
			viewContainer.removeAllViews();
			noNetContainer.removeAllViews();
			viewContainer = null;
			this.listView = null;
			this.refreshView = null;
			this.adapter = null;
			this.adapter = null;
			noNetContainer = null;
		}
	}
}
