/*
 * Shows one news channel: a pull-to-refresh layout around a load-more list, with an optional
 * banner header and a back-to-top button. The constructor takes a page model. refresh shows that
 * model at once and also asks NewsApi for the first page. On success, that request caches the
 * page, redraws it through setupData and sets the list's load-more state. loadmore requests the
 * next page, keyed by the article numbers already listed, and appends it. The header's drag
 * callback switches the refresh layout off so banner swipes do not start a refresh.
 */
package com.dralania.student.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dralania.student.R;
import com.dralania.student.adapter.LearningHeadlineListAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.NewsApi;
import com.dralania.student.model.ArticleModel;
import com.dralania.student.model.NewsPagerModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.UserHolderUtil;

import java.util.List;

public class LearningHeadlineView extends BaseView {

	private LearningHeadlineHeaderView header;
	private CustomBottomLoadMoreListView listView;
	private LearningHeadlineListAdapter adapter;
	private View noMoreDataFootView;
	private ImageView imgBackToTop;
	private SwipeRefreshLayout refreshView;

	/**
	 * Set in the constructor, and replaced by refresh only when the new model carries a non-null
	 * channel id.
	 */
	private String channel_id;

	public LearningHeadlineView(Context context, NewsPagerModel newsModel) {
		super(context);
		// onCreate has already run inside super, so the list and refresh views exist before
		// refresh uses them.
		channel_id = newsModel.channel_id;
		refresh(newsModel);
	}

	public void refresh(NewsPagerModel newsModel) {
		if (newsModel.channel_id != null) {
			channel_id = newsModel.channel_id;
		}
		MyLog.e("setupData", "setupData:" + channel_id);
		// The request starts before the passed model is shown; when it succeeds, it calls
		// setupData again with the fetched page.
		loadData();
		setupData(newsModel);
	}

	public void setupData(NewsPagerModel newsModel) {
		// The first call creates and attaches the adapter; later calls clear it and refill it, so
		// the list holds only this model's news.
		if (adapter == null) {
			adapter = new LearningHeadlineListAdapter(getContext(),
					newsModel.news, channel_id);
			listView.setAdapter(adapter);
		} else {
			adapter.clearList();
			adapter.addNewsList(newsModel.news, channel_id);
		}

		// With no banners, the header is detached if present, but the object is kept for reuse.
		if (newsModel.banner == null || newsModel.banner.size() == 0) {
			if (header != null) {
				listView.removeHeaderView(header);
			}
		} else {
			MyLog.e("banner", newsModel.banner.size() + "");
			if (header != null) {
				header.changeBannerList(newsModel.banner, channel_id);

				// Re-adds a header that an earlier banner-less page removed; the count check stops
				// it being added twice.
				if (listView.getHeaderViewsCount() == 0) {
					listView.addHeaderView(header);
				}
				header.invalidate();
			} else {
				header = new LearningHeadlineHeaderView(getContext(),
						newsModel.banner, channel_id,
						new PullRefreshStatusListener() {

							@Override
							public void changePullRefreshStatus(boolean b) {
								// The header passes !dragging, so refresh is off while a banner is
								// being dragged.
								refreshView.setEnabled(b);
							}
						});
				listView.addHeaderView(header);
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		setContentView(R.layout.view_learning_headline);

		imgBackToTop = (ImageView) findViewById(R.id.view_learning_head_backToTop);
		listView = (CustomBottomLoadMoreListView) findViewById(R.id.view_learning_head_list);
		refreshView = (SwipeRefreshLayout) findViewById(R.id.view_learning_head_refreshView);
		refreshView
				.setColorSchemeColors(getResources().getColor(R.color.orange_n));
		refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadData();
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
			}
		});

		noMoreDataFootView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_news_foot_load_more_list, null);
		listView.setNoMoreDataView(noMoreDataFootView);
		listView.setBackToTop(imgBackToTop);
	}

	private void loadmore() {
		// Sends the comma-joined numbers of every article already in the adapter so the API can
		// return the following page.
		NewsApi.getNews(getContext(), UserHolderUtil
				.getUserHolder(getContext()).getAutoAuth(),
				getQueryString(adapter.getArticle()), channel_id,
				new ApiListener() {

					@Override
					public void onSuccess(Object obj, String msg) {
						ResultModel model = (ResultModel) obj;
						adapter.addNewsList(model.getResult().article_list,
								channel_id);
						// A has_more of 1 keeps load-more active; any other value shows the
						// no-more-data footer.
						if (model.getResult().getHas_more() == 1) {
							listView.onLoadComplete();
						} else {
							listView.onNoMoreData();
						}
					}

					@Override
					public void onFailed(int err_code, String err_msg) {
						// A failure ends the loading state without marking that there is no more
						// data.
						listView.onLoadComplete();
						Toast.makeText(getContext(), err_msg, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Joins article numbers with commas and drops the last comma; numbers 12 and 15 give "12,15",
	 * and an empty list gives null.
	 */
	private String getQueryString(List<ArticleModel> list) {
		String result = "";
		for (ArticleModel item : list) {
			result += item.article_number;
			result += ",";
		}
		return (result.length() > 0) ? result.substring(0, result.length() - 1)
				: null;
	}

	private void loadData() {
		// The spinner shows for both the first load and a pull refresh.
		refreshView.setRefreshing(true);
		NewsApi.getNews(getContext(), UserHolderUtil
				.getUserHolder(getContext()).getAutoAuth(), null, channel_id,
				new ApiListener() {
					@Override
					public void onSuccess(Object obj, String msg) {
						ResultModel model = (ResultModel) obj;
						refreshView.setRefreshing(false);

						NewsPagerModel newsPager = new NewsPagerModel(
								channel_id, model.result.article_list,
								model.result.banner_list);
						// cache the first page for 30 days
						AppCacheHolder.getAppCacheHolder(getContext())
								.saveKeyValueForTime(
										"NEWS_HEADLINE_CACHE_" + channel_id,
										MyGson.gson.toJson(newsPager),
										2592000000L);
						if (refreshView.isRefreshing()) {
							refreshView.setRefreshing(false);
						}

						// The fetched first page replaces the list, so pages loaded earlier
						// through load-more are cleared.
						setupData(newsPager);
						if (model.getResult().getHas_more() == 1) {
							listView.onLoadComplete();
						} else {
							listView.onNoMoreData();
						}
					}

					@Override
					public void onFailed(int err_code, String err_msg) {
						// On failure the list keeps its current contents, and only the spinner and
						// a toast change.
						if (refreshView.isRefreshing()) {
							refreshView.setRefreshing(false);
						}
						Toast.makeText(getContext(), err_msg, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	public interface PullRefreshStatusListener {
		void changePullRefreshStatus(boolean b);
	}
}
