/*
 * Shows the user's collected articles by merging a locally cached collection with pages fetched
 * from the server. initialize restores the cache from JSON and wires pull-to-refresh and
 * load-more. The first load comes from initHttpListener or from a login callback. Each response
 * puts the cached articles first and appends server items whose id is not already cached. Bus
 * events remove an article, update the cache and call the collect API to cancel it. dataChanged
 * switches between the empty view and the list, and GetLine stores each title's measured line
 * count on its article.
 */
package com.talrolor.xxtt;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoTopicApi;
import com.talrolor.api.XXTT_ApiListener;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.model.BusEvent;
import com.talrolor.model.XXTT_FeedListModel;
import com.talrolor.model.XXTT_ItemArticleModel;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.model.reuslt.data.MyCollectionArtDataModel;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.AppUtils;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.DipToPx;
import com.talrolor.utils.MyGson;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.uTils;
import com.talrolor.xxtt.adapter.NewHomeTRecommendAdapter;
import com.talrolor.xxtt.base.BaseActivity;
import com.talrolor.xxtt.sdkclass.XXTTJieGsxUtil;
import com.talrolor.xxtt.view.RefreshLayout;
import com.talrolor.xxtt.view.listviewpulldown.PullDownRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XXTT_MyCollectionActivity extends BaseActivity {
    protected ListView mListview;
    /**
     * Index of the last server page loaded successfully; load-more asks for page + 1, and the
     * other styles restart at 0.
     */
    private int page = 0;
    private NewHomeTRecommendAdapter adapter;
    LinearLayout noColl;



    /**
     * The exact list handed to the adapter; first load and pull-to-refresh rebuild it from
     * articles_collection before appending server items.
     */
    protected List<XXTT_ItemArticleModel> articles = new ArrayList<>();
    /**
     * Cached articles read once in initialize; each cached map holds one entry keyed by the item
     * id as a string.
     */
    private List<XXTT_ItemArticleModel> articles_collection = new ArrayList<>();
    private Bundle bundle;
    private MyCollectionArtDataModel artDataModel = new MyCollectionArtDataModel();
    /**
     * Set to the article last removed by CollectORunCollect; collect (type 1) re-adds this same
     * object.
     */
    private XXTT_ItemArticleModel model;
    int position;
    private static final int FIRST = 0;
    /**
     * Last hasMore value from the server; load-more sends a request only while it is above zero.
     */
    private int hashmore = 0;
    RefreshLayout refreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState, String TAG) {
        setContentView(R.layout.xxtt_my_collection_activity, true, true, false);

    }

    TextView content;

    @Override
    protected void initView() {
        noColl = (LinearLayout) findView(R.id.no_coll);
        mListview = (ListView) findView(R.id.view_learning_head_list);
        refreshLayout = (RefreshLayout) findView(R.id.swipe);
        content = (TextView) findView(R.id.content);

        ToutiaoApplication.bus.register(this);
        setTitleText("收藏");
        setTitle2Text("编辑");
        // The edit button stays hidden until dataChanged finds at least one article.
        right_layout.setVisibility(View.GONE);

        boolean gsx=!TextUtils.isEmpty(AppCacheHolder.getStringValue("gsxUserId"));
        // The login prompt appears only when the timed flag is unset, no user is logged in and no
        // gsxUserId is cached.
        if (!AppCacheHolder.getAppCacheHolder().getValueBooleanForKey("collect_first_is_show_dialog")&&ToutiaoApplication.user == null&&!gsx) {
            // ask at most once a day
            AppCacheHolder.getAppCacheHolder().saveKeyValueForTime("collect_first_is_show_dialog", true, 86400000L);
            uTils.shouCommenDialog(mContext, new uTils.DialogMessageBean("收藏永久保存", "登录收藏，内容永不丢失", "取消", "去登录"), new uTils.OnConfirmClickListener() {
                @Override
                public void confirmClickListener() {
                    ActivityJumper.intoLoginActivity(mContext, FIRST);
                }
            });
        }else {
            // With a cached gsxUserId, the first load runs only from the login callback.
            if (gsx){
            XXTTJieGsxUtil.loginAction((Activity) mContext, new XXTTJieGsxUtil.AfterLoginListener() {
                @Override
                public void afterLogin() {

                    initHttpListener();

                }
            });}
        }

    }

    @Override
    protected void initialize() {
        // When the key is absent, artDataModel keeps the empty model created at the field.
        String s = AppCacheHolder.getAppCacheHolder(mContext).getValueForKey("collectionArticlesJson");
        MyLog.i(TAG, "getMoreData:collectionArticlesJson:" + s);
        if (s != null)
            artDataModel = MyGson.gson.fromJson(s, MyCollectionArtDataModel.class);

        // Only the first entry of each map is read, matching the single-entry maps written in
        // CollectORunCollect.
        for (int i = 0; i < artDataModel.getCollections().size(); i++) {
            articles_collection.add(artDataModel.getCollections().get(i).entrySet().iterator().next().getValue());
        }
        initAdapter();
        refreshLayout.setOnRefreshListener(new PullDownRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(2);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if(hashmore>0){
                    refresh(1);
                }else{
                    refreshLayout.setLoading(false);
                }
            }
        });
        refreshLayout.setNoFoot(true);
    }

    @Override
    protected void initClickListener() {

    }


    protected void initAdapter() {
        // The adapter holds the articles list itself, so later edits to it appear after
        // notifyDataSetChanged.
        adapter = new NewHomeTRecommendAdapter(this, articles, FIRST);
        adapter.setCollect(true);
        mListview.setAdapter(adapter);
    }

    @Override
    protected void initHttpListener() {
        refresh(FIRST);
    }

    // refreshStyle: 0 first load, 1 load more, 2 pull-to-refresh
    private void refresh(final int refreshStyle) {
        // Example: with page 2, load-more (style 1) asks for page 3, while styles 0 and 2 ask for
        // page 0; page is updated only on success.
        final int requestPage = refreshStyle == 1 ? page + 1 : 0;
        new XXTT_NEWAPi().GetCollectionList(requestPage, this, new XXTT_ApiListener() {
            @Override
            public void onSuccess(ResultModel resultmodel, String result) {
                XXTT_FeedListModel model = MyGson.gson.fromJson(result, XXTT_FeedListModel.class);
                // A null parse becomes an empty model, so the steps below never read from null.
                if (model == null) {
                    model = new XXTT_FeedListModel();
                }
                refreshLayout.setVisibility(View.VISIBLE);
                page = requestPage;
                hashmore = model.getHasMore();
                // Load-more keeps the current list and only appends; first load and
                // pull-to-refresh reset to the cached articles first.
                switch (refreshStyle) {
                    case FIRST:

                        articles.clear();
                        articles.addAll(articles_collection);
                        break;
                    case 1:
                        refreshLayout.setLoading(false);
                        break;
                    case 2:
                        refreshLayout.setRefreshing(false);
                        articles.clear();
                        articles.addAll(articles_collection);
                        break;
                }

                // Server items whose itemId matches a cached article are removed, and the rest are
                // appended after the cached ones; walking from the last index means a removal
                // never shifts an item still to be checked.
                if (model.getItems() != null && model.getItems().size() > 0) {
                    // drop items that are already in the local collection
                    for (int i = model.getItems().size() - 1; i >= 0; i--) {
                        XXTT_ItemArticleModel art = model.getItems().get(i);
                        for (XXTT_ItemArticleModel arts : articles_collection) {
                            if (art.getItemId() == arts.getItemId())
                                model.getItems().remove(art);
                        }

                    }
                    articles.addAll(model.getItems());                }
                // Line counts are set before dataChanged tells the adapter to redraw.
                GetLine();
                dataChanged();
            }

            @Override
            public void onError(int code, String info) {
                // A server error falls back to the cached articles alone and stops both
                // indicators.
                articles.clear();
                articles.addAll(articles_collection);
                GetLine();
                dataChanged();
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }

            @Override
            public void onFailed(int result, String info) {
                // A failure hides the whole list; a first load has no refresh or loading indicator
                // to stop.
                refreshLayout.setVisibility(View.GONE);
                if (refreshStyle != FIRST) {
                    if (refreshStyle == 2) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        refreshLayout.setLoading(false);
                    }
                }
            }
        });
    }

    @Override
    protected void onClickRightLayout() {
        // Edit mode toggles only when there is at least one article, and the right title switches
        // with it.
        if (adapter != null && articles != null && articles.size() > 0) {
            adapter.setEditMode(!adapter.getEditMode());
            if (adapter.getEditMode())
                setTitle2Text("取消");
            else
                setTitle2Text("编辑");
            updateListview();
        }
    }

    @Subscribe
    public void removeItem(BusEvent busEvent) {
        // Both handled codes cancel the collection of the article whose id is in the event's
        // Bundle; the second code is acted on only after an article was already removed into
        // model.
        switch (busEvent.getWhat()) {
            case 268435712:
                CollectORunCollect(2, busEvent);
                dataChanged();
                break;
            case 268435729:
                if (model != null) {
                    CollectORunCollect(2, busEvent);
                    dataChanged();
                }
                break;
        }
    }


    private void dataChanged() {
        if (articles.size() == 0) {
            right_layout.setVisibility(View.GONE);
            noColl.setVisibility(View.VISIBLE);
        } else {
            noColl.setVisibility(View.GONE);
            right_layout.setVisibility(View.VISIBLE);
        }
        updateListview();
    }

    protected void updateListview() {
        adapter.notifyDataSetChanged();
    }

    // type: 1 collect, 2 cancel collect
    private void CollectORunCollect(final int type, BusEvent busEvent) {
        // When the event data is not a Bundle, the item type, id and isSaveCache stay at 0, 0 and
        // false.
        int TYPE = 0;
        long uniacid = 0;
        boolean isSaveCache = false;
        if (busEvent.getData() instanceof Bundle) {
            bundle = (Bundle) busEvent.getData();
            TYPE = bundle.getInt("itemType");
            uniacid = bundle.getLong("itemId");
            isSaveCache = bundle.getBoolean("isSaveCache");

        }
        // Cancelling removes articles whose itemId equals the event id and keeps the removed
        // object in model.
        if (type == 2) {
            for (int j = 0; j < articles.size(); j++) {
                if (articles.get(j).getItemId() == uniacid)
                    model = articles.remove(j);
            }
        } else
            articles.add(model);

        // With isSaveCache true only the shown list changes; otherwise the cache and the server
        // are updated too.
        if (!isSaveCache) {
            for (int i = 0; i < artDataModel.getCollections().size(); i++) {
                // Matches on the map's key, the id as a string, so id 42 matches key "42"; the
                // cache JSON is rewritten after each matching entry.
                if (artDataModel.getCollections().get(i).entrySet().iterator().next().getKey().equals((String.valueOf(uniacid)))) {
                    switch (type) {
                        case 2:
                            artDataModel.getCollections().remove(i);

                            break;
                        case 1:

                            Map<String, XXTT_ItemArticleModel> articleModelMap = new HashMap<>();
                            articleModelMap.put(String.valueOf(uniacid), model);
                            artDataModel.getCollections().add(articleModelMap);
                            break;
                    }
                    AppCacheHolder.getAppCacheHolder(mContext).saveKeyValue("collectionArticlesJson", MyGson.gson.toJson(artDataModel));
                }
            }
            // The server is told the id, the item type and the action (1 or 2); a toast appears
            // only when the status code is 0.
            new TouTiaoTopicApi().Collect(uniacid, TYPE, type, mContext, new ApiListener() {
                @Override
                public void onSuccess(Object model, String info) {
                    ResultModel resultModel = (ResultModel) model;
                    if (resultModel.getStatus().getCode() == 0) {
                        if (type == 2) {
                            MyLog.i(XXTT_MyCollectionActivity.this.TAG, "取消收藏成功");
                            CustomeToast.showIMAGEToast(XXTT_MyCollectionActivity.this.mContext, "取消收藏");
                        } else if (type == 1) {
                            MyLog.i(XXTT_MyCollectionActivity.this.TAG, "收藏成功");
                            CustomeToast.showIMAGEToast(XXTT_MyCollectionActivity.this.mContext, "收藏成功");
                        }
                    }
                }

                @Override
                public void onFailed(int result, String info) {

                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView.
        ToutiaoApplication.bus.unregister(this);
    }

    /**
     * Reuses the single content TextView to measure every title, with at most the screen width
     * minus 166 dp and unbounded height. Example: on a 1080 px screen at 3x density, 166 dp is 498
     * px, so each title gets at most 582 px.
     */
    private void GetLine() {
        position = 0;
        while (position < articles.size()) {
            content.setText(articles.get(position).getTitle());
            int width = View.MeasureSpec.makeMeasureSpec(AppUtils.getPhoneWidth(mContext) - DipToPx.dip2px( 166), View.MeasureSpec.AT_MOST);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            content.measure(width, height);
            int line = content.getLineCount();
            articles.get(position).setLine(line);
            position++;
        }
    }
}
