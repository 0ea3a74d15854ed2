/*
 * Shows a swipe-refreshable list of live courses for one page tag, with a back-to-top button, a
 * no-more-data footer, an empty layout and a no-network layout. It is built either from a result
 * already fetched, which setData shows at once, or from a date, which refresh hands to loadData.
 * loadData resets the paging state, clears the adapter and starts the refresh spinner. setData
 * fills the list, records has_more, cursor and begin time, and stops the spinner. pagetag goes to
 * the adapter and tags the refresh and load-more analytics events.
 */
package com.dralania.student.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.HomeVideoActivity;
import com.dralania.student.adapter.LiveHallItemAdapter;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ArticleModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.util.UmengAgent;

import java.util.List;

public class LiveHallView extends BaseView {

	private String date_time;
	/**
	 * Passed to the adapter and sent with analytics events; a value of 4 also changes the
	 * no-more-data footer text.
	 */
	private int pagetag;

	private TextView txtFoot;
	private View noMoreDataFootView;

	private LinearLayout nodataContainer;
	private RelativeLayout noNetContainer;
	private SwipeRefreshLayout refreshView;
	private CustomBottomLoadMoreListView listView;
	private Button btnVideo;
	private LiveHallItemAdapter adapter;
	private ResultModel model;

	private NoNetWorkView noNetWorkView;
	private ImageView imgBackToTop;

	/**
	 * Paging state taken from the last result in setData and reset to null by loadData.
	 */
	private String next_cursor = null;
	private String beg_time;
	private boolean hasmore = false;

	/**
	 * Fills the list straight from the given result; setData touches views that onCreate binds, so
	 * they must already exist here.
	 */
	public LiveHallView(Context context, ResultModel model, int pagetag) {
		super(context);
		this.pagetag = pagetag;
		setData(model);
	}

	public LiveHallView(Context context, String date_time, int pagetag) {
		super(context);
		this.date_time = date_time;
		this.pagetag = pagetag;
		refresh(date_time, pagetag);
	}

	/**
	 * Stores the date and tag, then resets the list through loadData; txtFoot must already be
	 * inflated by onCreate.
	 */
	public void refresh(String date_time, int pagetag) {
		this.date_time = date_time;
		this.pagetag = pagetag;
		if (pagetag == 4) {
			txtFoot.setText("明天再来看更多精彩内容吧~");
		}
		loadData(date_time);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The first list creates the adapter with the page tag and later lists are appended; either
	 * way the list is scrolled back to the top.
	 */
	public void setupData(List<SearchCourseModel> list) {
		if (adapter == null) {
			adapter = new LiveHallItemAdapter(getContext(), list, pagetag, false, "");
			listView.setAdapter(adapter);
		} else {
			adapter.addData(list, false);
		}
		listView.scrollTo(0, 0);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_live_hall);

		imgBackToTop = (ImageView) findViewById(R.id.view_live_hall_backToTop);

		listView = (CustomBottomLoadMoreListView) findViewById(R.id.view_live_hall_list);
		refreshView = (SwipeRefreshLayout) findViewById(R.id.view_live_hall_refreshView);
		nodataContainer = (LinearLayout) findViewById(R.id.view_live_hall_nodata_container);
		btnVideo = (Button) findViewById(R.id.view_live_hall_video_btn);
		noNetContainer = (RelativeLayout) findViewById(R.id.activity_livehall_noNetContainer);
		noNetWorkView = (NoNetWorkView) findViewById(R.id.activity_livehall_noNetWorkView);

		refreshView.setColorSchemeColors(getResources().getColor(R.color.orange_n));
		listView.changeFooter("↓向下滑动查看更多精彩课程");

		// A pull resets the list through loadData with the stored date and logs a refresh event,
		// tagged with pagetag, to both analytics agents.
		refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadData(date_time);
				UmengAgent.onEvent(getContext(), "LiveZone_Refresh", pagetag + "");
				HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "LiveZone_Refresh", pagetag + "", null);
			}
		});

		imgBackToTop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listView.smoothScrollToPosition(0);
			}
		});

		listView.setLoadMoreListen(new CustomBottomLoadMoreListView.OnLoadMore() {

			@Override
			public void loadMore() {
				loadmore();
				UmengAgent.onEvent(getContext(), "LiveZone_Loadmore", pagetag + "");
				HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "LiveZone_Loadmore", pagetag + "", null);
			}
		});

		// The list shows this footer when onNoMoreData is called; txtFoot is kept so refresh can
		// change its text.
		noMoreDataFootView = LayoutInflater.from(getContext()).inflate(R.layout.view_livehall_foot, null);
		txtFoot = (TextView) noMoreDataFootView.findViewById(R.id.view_livehall_foot_txt);
		listView.setNoMoreDataView(noMoreDataFootView);
		listView.setBackToTop(imgBackToTop);

		btnVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), HomeVideoActivity.class);
				getContext().startActivity(intent);
			}
		});

		// Tapping either the no-network container or the no-network view retries loadData with the
		// stored date.
		noNetContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData(date_time);
			}
		});

		noNetWorkView.setOnClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData(date_time);
			}
		});

		noNetWorkView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData(date_time);
			}
		});
	}

	private void loadmore() {
	}

	private String getQueryString(List<ArticleModel> src) {
		String result = "";
		for (ArticleModel article : src) {
			result += article.article_number + ",";
		}
		return result.length() > 0 ? result.substring(0, result.length() - 1) : null;
	}

	private void noNet() {
		refreshView.setVisibility(View.GONE);
		nodataContainer.setVisibility(View.GONE);
		noNetContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the list, hides the empty and no-network layouts, starts the spinner and forgets the
	 * cursor and begin time. Clearing the adapter's rows makes the next setupData append into an
	 * empty list rather than onto old data; setData stops the spinner.
	 */
	private void loadData(String date_time) {
		listView.setVisibility(View.VISIBLE);
		nodataContainer.setVisibility(View.GONE);
		noNetContainer.setVisibility(View.GONE);
		refreshView.setRefreshing(true);

		next_cursor = null;
		beg_time = null;

		if (adapter != null) {
			adapter.removeAll();
		}
	}

	private void setData(ResultModel model) {
		if (model.result.live_today.list.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			nodataContainer.setVisibility(View.GONE);
			noNetContainer.setVisibility(View.GONE);
			// Only has_more equal to 1 counts as more. With 1 the list gets onLoadComplete; with 0
			// or any other value it gets onNoMoreData and shows the no-more-data footer.
			hasmore = (model.result.live_today.has_more == 1);
			next_cursor = model.result.live_today.next_cursor;
			beg_time = model.result.live_today.beg_time;
			setupData(model.result.live_today.list);
			if (hasmore) {
				listView.onLoadComplete();
			} else {
				listView.onNoMoreData();
			}
		} else {
			// An empty result hides the list and shows the no-data layout, leaving the paging
			// state as it was.
			listView.setVisibility(View.GONE);
			nodataContainer.setVisibility(View.VISIBLE);
			noNetContainer.setVisibility(View.GONE);
		}
		// Stops the spinner in both branches, including one started by loadData.
		if (refreshView.isRefreshing()) {
			refreshView.setRefreshing(false);
		}
	}
}
