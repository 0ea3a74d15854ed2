/*
 * Lists a user's follows or fans, chosen by the page-type extra (TYPE_FOCUS, TYPE_FANS,
 * TYPE_MY_FOCUS, TYPE_MY_FANS), with pages of PAGE_SIZE fetched from FollowsApi using an integer
 * cursor. loadData restarts at cursor 1, increments load_generation and replaces the adapter
 * contents through setupData. loadMore fetches the next page and ignores a success that arrives
 * after a newer loadData, by comparing the generation it captured. Cursor paging follows has_more
 * only when the server's my_focus_type is "3"; otherwise a page shorter than PAGE_SIZE ends the
 * list.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.HisFollowsAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.FollowsApi;
import com.dralania.student.model.FollowsModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustomBottomLoadMoreListView;
import com.dralania.student.view.NoContentView;
import com.dralania.student.view.NoNetWorkView;

import java.util.List;

public class HisFollowsActivity extends BaseActivity {
	/**
	 * Keys for the three extras read in onCreate. All three must be present, or the activity calls
	 * finish.
	 */
	public static final String INTENT_PAGE_TYPE = "PAGE_TYPE";
	public static final String INTENT_USER_NUMBER = "USER_NUMBER";
	public static final String INTENT_USER_ROLE = "USER_ROLE";

	/**
	 * The page type selects the title, whether focus or fans are fetched, and the empty-list text.
	 */
	public static final int TYPE_FOCUS = 0;
	public static final int TYPE_FANS = 1;
	public static final int TYPE_MY_FOCUS = 2;
	public static final int TYPE_MY_FANS = 3;
	/**
	 * Request code whose RESULT_OK triggers a fresh loadData in onActivityResult.
	 */
	public static final int INTENT_LOGIN = 100;
	/**
	 * This value is sent to the server and also compared with a page's length to detect the last
	 * page.
	 */
	private static final int PAGE_SIZE = 10;
	private TextView tvTitle;
	private ImageView imgBackToTop;
	private CustomBottomLoadMoreListView listView;
	private SwipeRefreshLayout refreshLayout;
	private NoContentView noContentView;
	private NoNetWorkView noNetWorkView;
	
	private Button back;
	private View botView;

	private HisFollowsAdapter adapter;

	private int type;
	private String user_number;
	private String user_role;
	private int has_more;
	/**
	 * The page number, sent as a string. It advances only after a page in mode "3" reports
	 * has_more == 1.
	 */
	private int next_cursor_int = 1;
	/**
	 * Bumped by each loadData. Any loadMore started earlier then sees a different value and drops
	 * its success result.
	 */
	private int load_generation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 is the default, so it means the type extra was not supplied.
		type = getIntent().getIntExtra(INTENT_PAGE_TYPE, -1);
		user_number = getIntent().getStringExtra(INTENT_USER_NUMBER);
		user_role = getIntent().getStringExtra(INTENT_USER_ROLE);
		if (type == -1 || StringUtils.isEmpty(user_number) || StringUtils.isEmpty(user_role)) {
			finish();
		}
		next_cursor_int = 1;
		setContentView(R.layout.activity_his_follows);
		initView();
		registerListener();
		loadData();
	}

	private void initView() {
		back = (Button) findViewById(R.id.activity_his_follows_titlebar_with_back_btn_back);
		tvTitle = (TextView) findViewById(R.id.activity_his_follows_mine_txt_title);
		imgBackToTop = (ImageView) findViewById(R.id.activity_his_follows_backToTop);
		listView = (CustomBottomLoadMoreListView) findViewById(R.id.activity_his_follows_list);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_his_follows_refreshView);
		noContentView = (NoContentView) findViewById(R.id.activity_his_follows_no_content);
		noNetWorkView = (NoNetWorkView) findViewById(R.id.activity_his_follows_noNetWorkView);
		
		// Inflated without a parent. loadData installs it as the no-more-data footer when a
		// non-"3" page is full.
		botView = LayoutInflater.from(this).inflate(R.layout.activity_his_follows_no_more_data, null);
		// A type value outside the four constants leaves the title as the layout sets it.
		if (type == TYPE_FOCUS)
			tvTitle.setText("Ta的关注");
		else if(type == TYPE_FANS)
			tvTitle.setText("Ta的粉丝");
		else if(type == TYPE_MY_FOCUS)
			tvTitle.setText("我的关注");
		else if(type == TYPE_MY_FANS)
			tvTitle.setText("我的粉丝");
		refreshLayout.setColorSchemeResources(R.color.orange_yellow, R.color.grey_white,
				R.color.orange_yellow, R.color.grey_white);
		// A disabled 10dp spacer placed above the rows. As a ListView header, it shifts row
		// positions by one relative to adapter positions.
		TextView headView = new TextView(this);
		headView.setHeight(DipToPx.dip2px(this, 10));
		headView.setEnabled(false);
		listView.addHeaderView(headView);

		// 点击无网络页面重新加载
		noNetWorkView.setOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				loadData();
			}
		});
	}

	private void registerListener() {
		// The list drives the back-to-top image while scrolling; clicking that image scrolls back
		// to position 0.
		listView.setBackToTop(imgBackToTop);
		listView.setLoadMoreListen(new CustomBottomLoadMoreListView.OnLoadMore() {

			@Override
			public void loadMore() {
				HisFollowsActivity.this.loadMore();
			}
		});
		// Pull-to-refresh reloads from page one, which also invalidates any pending loadMore.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				loadData();
			}
		});
		imgBackToTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				listView.smoothScrollToPosition(0);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	/**
	 * Replaces the shown rows with the given list. On the first call the adapter is created from
	 * it; after that the adapter is cleared and refilled.
	 */
	private void setupData(List<FollowsModel> list) {
		if (adapter == null) {
			adapter = new HisFollowsAdapter(this, list);
			listView.setAdapter(adapter);
		}
		else {
			adapter.clearList();
			adapter.addList(list);
		}
		// An empty result hides the list and shows a per-type message. Both TYPE_FOCUS and
		// TYPE_FANS share the same text.
		if (adapter.getCount() <= 0) {
			switch (type) {
				case TYPE_FOCUS:
					case TYPE_FANS:
					noContentView.setText("这里还没有其他人的痕迹");
					break;
				case TYPE_MY_FOCUS:
					noContentView.setText("空空如也，去关注一些人吧");
					break;
				case TYPE_MY_FANS:
					noContentView.setText("空空如也，多找几个人关注你吧");
					break;

				default:
					break;
			}
			listView.setVisibility(View.GONE);
			noContentView.setVisibility(View.VISIBLE);
		}
		else {
			listView.setVisibility(View.VISIBLE);
			noContentView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	private void loadMore() {
		// The generation is captured before the request so that its callback can tell whether a
		// reload happened in the meantime.
		final int generation = load_generation;
		// TYPE_FOCUS and TYPE_MY_FOCUS use the focus endpoint. The fans branch below mirrors this
		// one with fans_list.
		if (type == TYPE_MY_FOCUS || type == TYPE_FOCUS) {
			refreshLayout.setRefreshing(true);
			FollowsApi.getFocusList(this, UserHolderUtil
					.getUserHolder(this).getAutoAuth(), user_number, user_role, next_cursor_int + "", PAGE_SIZE,
					new ApiListener() {

						@Override
						public void onSuccess(Object obj, String msg) {
							// This is a stale page from before a newer loadData, so it is dropped;
							// the newer load manages the spinner.
							if (generation != load_generation) return;
							refreshLayout.setRefreshing(false);

							ResultModel model = (ResultModel) obj;
							ResultDataModel result = model.result;
							// 只有 my_focus_type 为 "3" 时按 has_more 分页
							if (result.my_focus_type.equals("3")) {
								adapter.addList(result.focus_list);
								if (result.has_more == 1) {
									listView.onLoadComplete();
									HisFollowsActivity.this.next_cursor_int++;
								} else {
									listView.onNoMoreData();
								}
							} else {
								if (result.focus_list.size() < PAGE_SIZE) {
									listView.onNoMoreData();
								}
							}
						}

						@Override
						public void onFailed(int resultCode, String msg) {
							refreshLayout.setRefreshing(false);
							showToast(msg);
						}
					});
		} else if (type == TYPE_MY_FANS || type == TYPE_FANS) {
			refreshLayout.setRefreshing(true);

			FollowsApi.getFansList(this, UserHolderUtil
					.getUserHolder(this).getAutoAuth(), user_number, user_role, next_cursor_int + "", PAGE_SIZE,
					new ApiListener() {

						@Override
						public void onSuccess(Object obj, String msg) {
							if (generation != load_generation) return;
							refreshLayout.setRefreshing(false);

							ResultModel model = (ResultModel) obj;
							ResultDataModel result = model.result;
							if (result.my_focus_type.equals("3")) {
									adapter.addList(result.fans_list);
								if (result.has_more == 1) {
									listView.onLoadComplete();
									HisFollowsActivity.this.next_cursor_int++;
								} else {
									listView.onNoMoreData();
								}
							} else {
								if (result.fans_list.size() < PAGE_SIZE) {
									listView.onNoMoreData();
								}
							}
						}

						@Override
						public void onFailed(int resultCode, String msg) {
							refreshLayout.setRefreshing(false);
							showToast(msg);
						}
					});
		}
	}

	private void loadData() {
		// Bumping the generation first makes every loadMore still in flight ignore its result.
		load_generation++;
		// Each reload starts again from page one.
		next_cursor_int = 1;
		if (type == TYPE_MY_FOCUS || type == TYPE_FOCUS) {
			refreshLayout.setRefreshing(true);
			FollowsApi.getFocusList(this, UserHolderUtil.getUserHolder(
					this).getAutoAuth(), user_number, user_role, next_cursor_int + "", PAGE_SIZE, new ApiListener() {

				@Override
				public void onSuccess(Object obj, String msg) {
					// Restores the list in case an earlier failure swapped in the no-network view.
					refreshLayout.setVisibility(View.VISIBLE);
					noNetWorkView.setVisibility(View.GONE);
					refreshLayout.setRefreshing(false);

					ResultModel model = (ResultModel) obj;
					ResultDataModel result = model.result;
					setupData(result.focus_list);
					// A missing my_focus_type is treated as "0", which means the non-cursor mode.
					String my_focus_type = result.my_focus_type == null ? "0" : result.my_focus_type ;
					// Outside mode "3", either branch ends the list. A full page (10 of 10) gets
					// the botView footer; a short one (for example 6) keeps the default end view.
					if (!my_focus_type.equals("3")) {
						if (result.focus_list.size() < PAGE_SIZE) {
							listView.onNoMoreData();
						} else {
							listView.setNoMoreDataView(botView);
							listView.onNoMoreData();
						}
					} else {
						// In mode "3", has_more == 1 moves the cursor from 1 to 2 so that the next
						// loadMore asks for page two.
						if (result.has_more == 1) {
							listView.onLoadComplete();
							HisFollowsActivity.this.next_cursor_int++;
						} else {
							listView.onNoMoreData();
						}
					}
				}

				@Override
				public void onFailed(int resultCode, String msg) {
					refreshLayout.setRefreshing(false);
					showToast(msg);
					refreshLayout.setVisibility(View.GONE);
					noNetWorkView.setVisibility(View.VISIBLE);
				}
			});
		} else if (type == TYPE_MY_FANS || type == TYPE_FANS) {
			refreshLayout.setRefreshing(true);
			FollowsApi.getFansList(this, UserHolderUtil.getUserHolder(
					this).getAutoAuth(), user_number, user_role, next_cursor_int + "", PAGE_SIZE, new ApiListener() {

				@Override
				public void onSuccess(Object obj, String msg) {
					refreshLayout.setVisibility(View.VISIBLE);
					noNetWorkView.setVisibility(View.GONE);
					refreshLayout.setRefreshing(false);

					ResultModel model = (ResultModel) obj;
					ResultDataModel result = model.result;
					setupData(result.fans_list);
					String my_focus_type = result.my_focus_type == null ? "0" : result.my_focus_type ;
					if (!my_focus_type.equals("3")) {
						if (result.fans_list.size() < PAGE_SIZE) {
							listView.onNoMoreData();
						} else {
							listView.setNoMoreDataView(botView);
							listView.onNoMoreData();
						}
					} else {
						if (result.has_more == 1) {
							listView.onLoadComplete();
							HisFollowsActivity.this.next_cursor_int++;
						} else {
							listView.onNoMoreData();
						}
					}
				}

				@Override
				public void onFailed(int resultCode, String msg) {
					refreshLayout.setRefreshing(false);
					showToast(msg);
					refreshLayout.setVisibility(View.GONE);
					noNetWorkView.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only INTENT_LOGIN is handled: a successful return reloads the list, and other results
		// are ignored.
		switch (requestCode) {
			case INTENT_LOGIN:
				if (resultCode == RESULT_OK) {
					loadData();
				}
				break;
		}
	}
}
