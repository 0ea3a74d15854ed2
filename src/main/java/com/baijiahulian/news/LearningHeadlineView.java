/*
 * Shows one news channel as a pull-to-refresh list with an optional banner header, a back-to-top
 * button and paging at the bottom. The constructor passes its page model to refresh. refresh
 * starts a network reload and then draws the given model at once through setupData. When the
 * reload succeeds, its result is saved to the app cache and drawn again the same way. Paging
 * follows a server cursor: loadData stores the first cursor, and each bottom load-more sends it
 * and replaces it with the next one. refresh, loadData and setupData use views that onCreate
 * assigns, so onCreate has to run before them.
 */
package com.baijiahulian.news;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baijiahulian.api.ApiListener;
import com.baijiahulian.api.NewsApi;
import com.baijiahulian.model.ArticleModel;
import com.baijiahulian.model.NewsPagerModel;
import com.baijiahulian.model.ResultModel;
import com.baijiahulian.utils.AppCacheHolder;
import com.baijiahulian.utils.MyGson;
import com.baijiahulian.utils.MyLog;

import java.util.List;

public class LearningHeadlineView extends BaseView {

    private SwipeRefreshLayout refreshView;
    private CustomBottomLoadMoreListView listView;
    private ImageView imgBackToTop;
    private String channel_id;

    private LearningHeadlineListAdapter adapter;
    private LearningHeadlineHeaderView header;

    private View noMoreDataFootView;

    /**
     * Paging cursor from the last successful response. It is null before the first reload
     * succeeds, and a failed request leaves it unchanged.
     */
    private String next_cursor = null;

    public LearningHeadlineView(Context context, NewsPagerModel newsPagerModel) {
        super(context);
        channel_id = newsPagerModel.channel_id;
        refresh(newsPagerModel);
    }

    /**
     * Lets the banner header turn pull-to-refresh on and off. setupData passes in an
     * implementation that forwards status to refreshView.setEnabled.
     */
    public interface PullRefreshStatusListener{
        void changePullRefreshStatus(boolean status);
    }

    public void refresh(NewsPagerModel newsModel) {
        // A null channel_id keeps the channel already in use instead of clearing it.
        if (newsModel.channel_id != null) {
            channel_id = newsModel.channel_id;
        }
        MyLog.e("setupData", "setupData:" + channel_id);
        // loadData only starts the request and reports back through a listener. setupData then
        // draws the passed model, and a successful response later redraws the list with fresh
        // data.
        loadData();
        setupData(newsModel);
    }

    public void setupData(NewsPagerModel newsModel){
        // The adapter is created once and attached to the list. Later calls empty it and refill
        // it, so the rows are replaced rather than appended.
        if(adapter == null ){
            adapter = new LearningHeadlineListAdapter(getContext(), newsModel.news, channel_id);
            listView.setAdapter(adapter);
        }else {
            adapter.clearList();
            adapter.addNewsList(newsModel.news, channel_id);
        }

        // A non-empty banner list shows the header. An existing header gets the new banners and is
        // added back only when an earlier empty list removed it, which a header count of 0
        // detects. On first use, a header is built with a listener that toggles pull-to-refresh.
        if (newsModel.banner != null && newsModel.banner.size() != 0) {
            MyLog.e("banner", "" + newsModel.banner.size());
            if (header != null) {
                header.changeBannerList(newsModel.banner, channel_id);
                if (listView.getHeaderViewsCount() == 0) {
                    listView.addHeaderView(header);
                }
                header.invalidate();
            } else {
                header = new LearningHeadlineHeaderView(getContext(), newsModel.banner, channel_id, new PullRefreshStatusListener() {
                    @Override
                    public void changePullRefreshStatus(boolean status) {
                        refreshView.setEnabled(status);
                    }
                });
                listView.addHeaderView(header);
            }
        } else {
            // Null or empty banners remove the header but keep the object, so the next non-empty
            // banner list reuses it.
            if (header != null) {
                listView.removeHeaderView(header);
            }
        }

        // Every redraw returns the list to its top.
        listView.scrollTo(0, 0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.news_view_learning_headline);
        imgBackToTop = (ImageView)findViewById(R.id.view_learning_head_backToTop);
        listView = (CustomBottomLoadMoreListView) findViewById(R.id.view_learning_head_list);
        refreshView = (SwipeRefreshLayout) findViewById(R.id.view_learning_head_refreshView);
        refreshView.setColorSchemeColors(Color.parseColor("#ff9100"));
        //下拉时获取最新数据
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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
        // Reaching the bottom calls loadmore, which sends whatever next_cursor the last successful
        // request left.
        listView.setLoadMoreListen(new CustomBottomLoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                loadmore();
            }
        });
        noMoreDataFootView = LayoutInflater.from(getContext()).inflate(R.layout.news_view_news_foot_load_more_list, null);
        listView.setNoMoreDataView(noMoreDataFootView);
        listView.setBackToTop(imgBackToTop);
    }

    //上拉加载列表
    private void loadmore(){
        // The new articles are appended to the adapter's current rows; nothing is cleared here.
        NewsApi.getNewsBody(getContext(), channel_id, next_cursor, new ApiListener() {
            @Override
            public void onSuccess(Object data, String msg) {
                ResultModel resultModel = (ResultModel)data;
                adapter.addNewsList(resultModel.getResult().article_list, channel_id);
                next_cursor = resultModel.result.next_cursor;
                // A has_more of 1 lets the list ask for the next page. Any other value puts the
                // list in its no-more-data state.
                if(resultModel.getResult().getHas_more() == 1){
                    listView.onLoadComplete();
                }else {
                    listView.onNoMoreData();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // Ending the load state allows another attempt. next_cursor is untouched, so a
                // retry asks for the same page again.
                listView.onLoadComplete();
                Toast.makeText(getContext(),msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String getQueryString(List<ArticleModel> src){
        String s = "";
        for(ArticleModel model: src){
            s += model.article_number + ",";
        }
        if(s.length()>0)
            s = s.substring(0,s.length()-1);
        else{
            s = null;
        }
        return s;
    }

    //重新加载最新数据，并缓存到本地
    private void loadData() {
        refreshView.setRefreshing(true);
        // A null cursor asks for the first page, and the response resets next_cursor, so paging
        // starts over after every reload.
        NewsApi.getNewsBody(getContext(), channel_id, null, new ApiListener() {
            @Override
            public void onSuccess(Object data, String msg) {
                ResultModel resultModel = (ResultModel)data;
                refreshView.setRefreshing(false);
                next_cursor = resultModel.result.next_cursor;
                NewsPagerModel np = new NewsPagerModel(channel_id, resultModel.result.article_list, resultModel.result.banner_list);
                // Saves the new page as JSON under one key per channel; for example, channel 5 is
                // stored under NEWS_HEADLINE_CACHE_5.
                AppCacheHolder.getAppCacheHolder(getContext()).saveKeyValueForTime("NEWS_HEADLINE_CACHE_" + channel_id, MyGson.gson.toJson(np), 2592000000L);
                if(refreshView.isRefreshing()){
                    refreshView.setRefreshing(false);
                }
                // setupData clears and refills the adapter, so rows added by earlier load-mores
                // are dropped.
                setupData(np);
                if(resultModel.getResult().getHas_more()== 1){
                    listView.onLoadComplete();
                }else {
                    listView.onNoMoreData();
                }


            }

            @Override
            public void onFailed(int code, String msg) {
                // Only the spinner is stopped on failure; the list keeps what it was already
                // showing.
                if(refreshView.isRefreshing()){
                    refreshView.setRefreshing(false);
                }
                Toast.makeText(getContext(),msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


}
