/*
 * Lists today's live courses in a bottom load-more list, either from a list handed in or by paging
 * requests for a given type. getData sends the type, begin time and cursor. On a non-empty reply,
 * initData stores the next cursor, begin time and has-more flag, then creates the adapter or
 * appends to it. The footer's load-more action calls getData again only while the last has_more
 * was 1.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.RecommendAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.util.UserHolderUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveTodayView extends BaseView {

	private LoadMoreListView listView;
	private ResultModel model;
	private RecommendAdapter adapter;
	private RelativeLayout noData;
	/**
	 * Sent as a string with each request; type 2 also shows a progress dialog while fetching.
	 */
	private int type = 1;
	/**
	 * The first request uses cursor "1" and a null begin time; later requests use the values from
	 * the last reply.
	 */
	private String next_cursor = "1";
	private String beg_time;
	private boolean hasmore = false;
	private List<SearchCourseModel> list = new ArrayList<SearchCourseModel>();

	public LiveTodayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LiveTodayView(Context context, int type) {
		super(context);
		this.type = type;
		setData1(type);
	}

	/**
	 * Shows the given list at once with its own adapter; no paging state is set, so hasmore stays
	 * false and load-more only removes the footer.
	 */
	public LiveTodayView(Context context, List<SearchCourseModel> list, int type) {
		super(context);
		setData(list, type);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_live_today);
		listView = (LoadMoreListView) findViewById(R.id.view_live_today_listview);
		noData = (RelativeLayout) findViewById(R.id.view_live_today_nodata_container);
		listView.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {

			@Override
			public void onRefreshListener() {
				loadMore();
			}

			@Override
			public void onClickListener() {
				loadMore();

			}
		});
	}

	private void setData(List<SearchCourseModel> list, int type) {
		listView.setAdapter(new RecommendAdapter(getContext(), list, type));
	}

	private void setData1(int type) {
		getData();
	}

	private void loadMore() {
		if (hasmore) {
			getData();
		} else {
			listView.removeBottom();
		}
	}

	private void getData() {
		if (type == 2) {
			showProgressDialog();
		}
		StudentAppApi
				.getLiveToday(
						getContext(),
						UserHolderUtil.getUserHolder(getContext())
								.getAutoAuth(), type + "", beg_time,
						next_cursor, new ApiListener() {

							@Override
							public void onSuccess(Object obj, String action) {
								dismissProgressDialog();
								model = (ResultModel) obj;
								// An empty reply changes nothing on screen and leaves the paging
								// state as it was.
								if (model.result.live_today.list
										.size() > 0) {
									listView.setVisibility(View.VISIBLE);
									noData.setVisibility(View.GONE);
									initData();
								}
							}

							@Override
							public void onFailed(int action, String error) {
								dismissProgressDialog();
							}
						});
	}

	protected void initData() {
		hasmore = model.result.live_today.has_more == 1;
		next_cursor = model.result.live_today.next_cursor;
		beg_time = model.result.live_today.beg_time;
		if (hasmore) {
			listView.onBottomLoadMoreComplete();
		} else {
			listView.onBottomLoadMoreFailed("没有更多内容了~");
		}
		// The list field is replaced, not merged, so the adapter receives only the new page: it is
		// created on the first reply and appended to on later ones.
		if (model.result.live_today.list != null)
			list = model.result.live_today.list;

		if (adapter == null) {
			adapter = new RecommendAdapter(getContext(), list, type);
			listView.setAdapter(adapter);
		} else {
			adapter.addData(list);
		}

	}
}
