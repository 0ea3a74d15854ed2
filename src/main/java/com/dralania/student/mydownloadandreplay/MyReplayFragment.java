/*
 * A page view that lists the user's replay courses from VideoApi.getPlayBackList, paged by cursor.
 * getVideoCourseList reloads from cursor "1" and replaces the adapter contents, while loadMore
 * appends the page at nextCursor. Both take the next cursor and classPbCount from each response
 * and send classPbCount back on the following request. No request is made while the user is not
 * logged in. Failures with code -1 or 0 switch to the no-network panel on a reload but only show a
 * toast when loading more.
 */
package com.dralania.student.mydownloadandreplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.MyReplayCourseAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.VideoApi;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LoadMoreListView;
import com.dralania.student.view.NoNetWorkView;

public class MyReplayFragment extends BaseView {

	private LinearLayout llEmptyView;
	private MyReplayCourseAdapter adapter;
	/**
	 * Cursor for the next page. It starts at "1" and is replaced by every successful response.
	 */
	private String nextCursor = "1";
	/**
	 * Null until the first response arrives, then echoed back on each later request.
	 */
	private String classPbCount = null;

	LoadMoreListView mListView;
	private Context mContext;
	private NoNetWorkView noNetView;
	private RelativeLayout noNetContainer;

	/**
	 * Fetching starts during construction, so the first request goes out as soon as the host
	 * builds this view.
	 */
	public MyReplayFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setContentView(R.layout.fragment_my_replay);
		initView();
		getVideoCourseList();
	}

	public MyReplayFragment(Context context) {
		this(context, null);
	}

	private void initView() {

		mListView = (LoadMoreListView) findViewById(R.id.fragment_my_replay_listView);
		llEmptyView = (LinearLayout) findViewById(R.id.fragment_my_replay_ll_emptyView);
		noNetContainer = (RelativeLayout) findViewById(R.id.fragment_my_replay_noNetContainer);
		noNetView = (NoNetWorkView) findViewById(R.id.fragment_my_replay_noNetWorkView);
		mListView.setEmptyView(llEmptyView);
		noNetView.setOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry from the no-network panel repeats a full reload from the first page.
				getVideoCourseList();
			}
		});

	}

	/**
	 * Swaps the list and empty view for the no-network panel.
	 */
	private void noNetWork() {
		mListView.setVisibility(View.GONE);
		llEmptyView.setVisibility(View.GONE);
		noNetContainer.setVisibility(View.VISIBLE);
	}

	private void hasVideo() {
		mListView.setVisibility(View.VISIBLE);
		llEmptyView.setVisibility(View.VISIBLE);
		noNetContainer.setVisibility(View.GONE);

	}

	/**
	 * A reload always asks for cursor "1", not nextCursor. The load-more listener is attached
	 * right after the request is issued, without waiting for its reply.
	 */
	public void getVideoCourseList() {
		if (UserHolderUtil.getUserHolder(getContext()).checkLogin()) {

			VideoApi.getPlayBackList(mContext, UserHolderUtil
					.getUserHolder(mContext).getAutoAuth(), "1", classPbCount,
					new ApiListener() {

						@Override
						public void onSuccess(Object obj, String message) {
							ResultModel resultModel = (ResultModel) obj;
							ResultDataModel data = resultModel.result;
							// An empty first page clears the existing rows and the cursor, and
							// classPbCount is updated below.
							if (!(data.playback_list.isEmpty())) {
								hasVideo();
								if (adapter == null) {
									adapter = new MyReplayCourseAdapter(
											mContext,
											data.playback_list);
									mListView.setAdapter(adapter);
								} else {
									adapter.clearList();
									adapter.addVideoList(data.playback_list);
								}
								nextCursor = data.next_cursor;

								// has_more of 1 means another page exists. Any other value ends
								// paging with a "没有更多了" footer.
								if (data.has_more == 1) {
									mListView.onBottomLoadMoreComplete();
								} else {
									mListView.onBottomLoadMoreFailed("没有更多了");
								}
							} else {
								hasVideo();
								if (adapter != null) {
									adapter.clearList();
								}
								nextCursor = data.next_cursor;
							}

							classPbCount = data.class_pb_count;

						}

						@Override
						public void onFailed(int code, String message) {
							// The footer shows the message for every failure. Only codes -1 and 0
							// replace the list with the no-network panel.
							mListView.onBottomLoadMoreFailed(message);
							switch (code) {
							case -1:
							case 0:
								noNetWork();
								break;
							default:
								break;
							}
						}
					});
			setListView();
		}
	}

	private void setListView() {
		mListView.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {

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

	/**
	 * Unlike the reload, this makes no login check and adds rows to those already shown.
	 */
	private void loadMore() {
		VideoApi.getPlayBackList(mContext, UserHolderUtil
				.getUserHolder(mContext).getAutoAuth(), nextCursor,
				classPbCount, new ApiListener() {

					@Override
					public void onSuccess(Object obj, String message) {
						ResultModel resultModel = (ResultModel) obj;
						ResultDataModel data = resultModel.result;
						if (adapter == null) {
							adapter = new MyReplayCourseAdapter(mContext,
									data.playback_list);
							mListView.setAdapter(adapter);
						} else {
							adapter.addVideoList(data.playback_list);
						}
						nextCursor = data.next_cursor;
						if (data.has_more == 1) {
							mListView.onBottomLoadMoreComplete();
						} else {
							mListView.onBottomLoadMoreFailed("没有更多了");
						}
						classPbCount = data.class_pb_count;
					}

					@Override
					public void onFailed(int code, String message) {
						mListView.onBottomLoadMoreFailed(message);
						switch (code) {
						case -1:
						case 0:
							// Codes -1 and 0 give a toast here and keep the rows already loaded on
							// screen.
							showToast(message);
							break;

						default:
							break;
						}
					}
				});
	}

}
