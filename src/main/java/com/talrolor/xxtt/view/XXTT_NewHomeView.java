/*
 * Shows a channel's article feed in a pull-to-refresh list. Pulling down fetches newer items and
 * puts them at the top, while loading at the bottom adds older ones at the end. When a request
 * fails or returns nothing, articles cached on disk are read page by page instead. Each successful
 * response has duplicates removed, is merged into the shared articles list, gets its title line
 * counts measured, is written to the cache on a background thread, and ends with an adapter
 * notification. While attached to a window, the view receives item-shielding and tap-to-refresh
 * events from the application bus, and onCreate must run before refresh.
 */
package com.talrolor.xxtt.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.tendcloud.tenddata.TCAgent;
import com.talrolor.api.XXTT_ApiListener;
import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.model.BusEvent;
import com.talrolor.model.ShieldItemEvent;
import com.talrolor.model.StickModel;
import com.talrolor.model.XXTT_FeedListModel;
import com.talrolor.model.XXTT_ItemArticleModel;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.utils.AnimUtils;
import com.talrolor.utils.AppUtils;
import com.talrolor.utils.CacheArticleUtils;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.DipToPx;
import com.talrolor.utils.MyGson;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.ViewMarginDisUtil;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.adapter.NewHomeTRecommendAdapter;
import com.talrolor.xxtt.view.listviewpulldown.BaseDrownHeadView;
import com.talrolor.xxtt.view.listviewpulldown.PullDownRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class XXTT_NewHomeView extends BaseView {
    private static final String TAG = "XXTT_NewHomeView";
    private NewHomeTRecommendAdapter adapter;
    private ListView listView;
    /**
     * The adapter holds this same list instance. Index 0 is treated as the newest item and the
     * last index as the oldest, which is why the refresh and load cursors read those ends.
     */
    private List<XXTT_ItemArticleModel> articles;//推荐和新鲜的文章

    private EmptyLayout mEmptyLayout;
    /**
     * Cache page index. Each cache fallback reads this page and then increments it, so repeated
     * fallbacks read successive pages.
     */
    private int page = 0;
    private int channelId = 0;
    private RefreshLayout refreshLayout;
    private LinearLayout refresh_info;
    private TextView tv_sum;
    /**
     * Set only by a pull-down response and read by showTopSum to choose the banner text.
     */
    private int uNum;//uNum;
    private AbcListviewSearchHeaderItem item;

    private AbcListviewGraduate_school_listview_header_item header_item_graduate;
    /**
     * Id of the item that was on top after the previous pull-down, used to flag where it lands
     * after the next one.
     */
    private long itemId_refresh;
    /**
     * Publish-time cursor sent with the request, or 0 when the list is empty.
     */
    private long time;
    private boolean isFirstIn = true;

    /**
     * Reused buffer for one cache page and cleared before each read.
     */
    private List<XXTT_ItemArticleModel> cacheFeedList = new ArrayList<>();

    /**
     * Hidden text view used only to measure how many lines each title wraps to.
     */
    private TextView content;

    public XXTT_NewHomeView(Context context) {
        super(context);

    }


    public XXTT_NewHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreate() {
        // initView must run before initListener, because the listeners are attached to the
        // refreshLayout it looks up.
        setContentView(R.layout.toutiao_home_searchlistview);

        initView();

        articles = new ArrayList<XXTT_ItemArticleModel>();
        // The adapter shares the articles list, so every later change appears after
        // notifyDataSetChanged.
        adapter = new NewHomeTRecommendAdapter(context, articles, 0);
        adapter.setIsOtherView(true);
        item = new AbcListviewSearchHeaderItem(context);
        initListener();

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering lets the @Subscribe methods receive events, and unregistering on detach
        // stops delivery to a view that is off screen.
        ToutiaoApplication.bus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ToutiaoApplication.bus.unregister(this);
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new PullDownRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                time = 0;
                if (articles.size() > 0) {

                    // Uses the newest item's time so the request asks for articles after it.
                    time = articles.get(0).getPublishTime();

                }

                // The value 2 selects the pull-down path in RefreshORLoad, which puts the new
                // items at the head of the list.
                RefreshORLoad(1, 2, time);//第一个参数用来区分用户请求和缓存请求


                TCAgent.onEvent(context, "首页下拉刷新", "BpageIndex_Refresh");
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                time = 0;
                if (articles.size() > 0) {
                    // Uses the oldest item's time, and the value 1 selects the load-more path,
                    // which appends.
                    time = articles.get(articles.size() - 1).getPublishTime();
                }
                RefreshORLoad(1, 1, time);
            }
        });
        refreshLayout.setOnRefreashFinshListener(new BaseDrownHeadView.onRefreashFinshListener() {
            @Override
            public void onLoadingFinish(BaseDrownHeadView.OnRefreashState refreashState, double deltaHeight) {
                // Runs once the pull-down header has finished animating. It resets the layout and
                // then shows the unread-count banner.
                refreshLayout.forceInitState();
                showTopSum();
            }
        });
    }

    /**
     * A true value shows the network-failed icon and text, and false shows the no-data ones. In
     * both cases the retry button runs a pull-down with a time of 0.
     */
    public void updateEmptyLayout(boolean connection) {
        if (connection) {
            mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_net_failed);
            mEmptyLayout.setEmptyLayoutInstructionText(R.string.empty_no_net);
        } else {
            mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_orders_blankpage);
            mEmptyLayout.setEmptyLayoutInstructionText(R.string.empty_no_data);
        }
        mEmptyLayout.setEmptyLayoutButtonVisibility(View.VISIBLE);
        mEmptyLayout.setOnEmptyLayoutButtonClickListener(new EmptyLayout.onEmptyLayoutButtonClickListener() {
            @Override
            public void onEmptyLayoutButtonClick(View view) {
                //接口调用
                RefreshORLoad(1, 2, 0);//第一个参数用来区分用户请求和缓存请求
            }
        });

        mEmptyLayout.setEmptyLayoutButtonText(getResources().getString(R.string.empty_no_retry));

    }

    private void initView() {

        refresh_info = (LinearLayout) findViewById(R.id.refresh_info);
        content = (TextView) findViewById(R.id.content);
        // The banner stays hidden until showTopSum makes it visible.
        refresh_info.setVisibility(View.GONE);
        tv_sum = (TextView) findViewById(R.id.tv_sum);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe);


        listView = (ListView) findViewById(R.id.view_learning_head_list);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.empty_layout_found);

        updateEmptyLayout(false);
    }


    @Override
    public void refresh(int channelId, int flag) {

        this.channelId = channelId;
        adapter.setChannelId(channelId);
        // The header is added only once, so calling refresh again does not stack extra headers.
        if (listView.getHeaderViewsCount() <= 0) {
            listView.addHeaderView(item);
        }

        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }

        // Only shows the refreshing state. No request is sent from this method.
        refreshLayout.setRefreshing(true);
    }

    private int hashmore = 0;
    private long batchId = 1;

    /**
     * j chooses between two paths: 0 takes a separate first branch, and any other value takes the
     * user path. first2upload is 1 for load-more or 2 for pull-down, and lastTime is the
     * publish-time cursor. The sticky header is fetched again before every feed request.
     */
    public void RefreshORLoad(final int j, final int first2upload, long lastTime) {
        addGraduateHeader();
        new XXTT_NEWAPi().GetFeedREC( first2upload,batchId,lastTime, context, new XXTT_ApiListener() {
            @Override
            public void onSuccess(ResultModel resultmodel, String info) {
                XXTT_FeedListModel feedListModel = MyGson.gson.fromJson(info, XXTT_FeedListModel.class);
                refreshLayout.setVisibility(View.VISIBLE);
                hashmore = feedListModel.getHasMore();
                // batchId is sent with the next request, so each response replaces it.
                batchId = feedListModel.getBatchId();

                if (j == 0) {

                    // The refreshing state ends after a one-second delay, and the new items are
                    // appended at the end of the list.
                    stopRefreshing();

                    if (feedListModel == null || feedListModel.getItems().size() <= 0) {

                        GetcacheFeedList();
                    } else {
                        addFeedList(-1, feedListModel);
                        GetLine();
                        threadwrite(feedListModel);
                        if (articles.size() > 0) {
                            itemId_refresh = articles.get(0).getItemId();
                        }

                        adapter.notifyDataSetChanged();

                    }



                } else {
                    switch (first2upload) {
                        case 1:


                            // The load-more path appends. If the response has no items, the next
                            // cache page is read instead.
                            refreshLayout.setLoading(false);

                            if (feedListModel.getItems() == null || feedListModel.getItems().size() <= 0) {

                                GetcacheFeedList();
                            } else {
                                addFeedList(-1, feedListModel);

                                GetLine();
                                threadwrite(feedListModel);
                                adapter.notifyDataSetChanged();
                            }
                            break;


                        case 2:

                    /* 未读文章数量 */

                            uNum = feedListModel.getuNum();


                            refreshLayout.setRefreshing(false);

                            // The pull-down path prepends. The emptiness check below looks at the
                            // whole list, so a response with no new items still counts as success
                            // when articles already exist.
                            addFeedList(0, feedListModel);


                            if (articles.size() == 0) {

                                GetcacheFeedList();

                            } else {

                                GetLine();


                                if (articles.size() > 0) {

                                    threadwrite(feedListModel);
                                    // Clears every flag, then flags the item that was on top
                                    // before this pull-down, but only when new items were inserted
                                    // above it. Example: one header view and three new items move
                                    // the old top to index 3, so it is flagged. With no new items
                                    // it stays at index 0 and nothing is flagged.
                                    for (int i = 0; i < articles.size(); i++) {

                                        articles.get(i).setRefreshThis(false);

                                        if (articles.get(i).getItemId() == itemId_refresh) {
                                            if (i > listView.getHeaderViewsCount() - 1 && i > 0) {
                                                articles.get(i).setRefreshThis(true);

                                            }
                                        }
                                    }

                                    // Records the new top item for the next pull-down.
                                    itemId_refresh = articles.get(0).getItemId();

                                }

                                adapter.notifyDataSetChanged();
                            }


                            break;


                        default:
                            break;
                    }
                }

            }

            @Override
            public void onError(int result, String info) {
                CustomeToast.showToastNoRepeat(context, info);
                stopRefreshing();
                if (first2upload == 1) refreshLayout.setLoading(false);

            }

            @Override
            public void onFailed(int result, String info) {

                // On failure the next cache page is read first. The empty layout appears only when
                // the list is still empty and a second cache read, which does not advance the
                // page, also returns nothing.
                GetcacheFeedList();

                if (articles.size() == 0 && CacheArticleUtils.getCache(articles, context, String.valueOf(channelId), page).size() == 0) {
                    updateEmptyLayout(true);
                    refreshLayout.setVisibility(View.GONE);
                }
                // Stops whichever indicator matches the kind of request that failed.
                if (first2upload == 2) {

                    refreshLayout.setRefreshing(false);


                } else {
                    if (j == 0)
                        stopRefreshing();
                    else if (first2upload == 1) {

                        refreshLayout.setLoading(false);
                    }
                }
            }
        });

    }

    private void showTopSum() {
        if (uNum > 0) {
            tv_sum.setText("又为你推送了" + uNum + "篇新文章");
        } else {
            tv_sum.setText("歇一会,请稍候刷新试试");
        }

        refresh_info.setVisibility(View.VISIBLE);

        // The banner text depends on whether uNum is positive. The list then scrolls by the
        // measured height of the header item's first child.
        new ViewMarginDisUtil().disView(refresh_info, 300);
        AnimUtils.textenlargeSlow(tv_sum).start();
        listView.smoothScrollBy(item.getChildAt(0).getMeasuredHeight(), 0);
    }

    /*计算每一条新闻的行数*/
    private void GetLine() {
        for (int i = 0; i < articles.size(); i++) {

            content.setText(articles.get(i).getTitle());
            // Titles are measured at the screen width minus 166dp with an unbounded height, and
            // the resulting line count is stored on each article. This runs over all articles on
            // every call.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(AppUtils.getPhoneWidth(context) - DipToPx.dip2px(166f), View.MeasureSpec.AT_MOST);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            content.measure(widthMeasureSpec, heightMeasureSpec);
            int lineCount = content.getLineCount();
            articles.get(i).setLine(lineCount);
        }
    }

    /*屏蔽条目的回调*/
    @Subscribe
    public void shieldListViewItem(ShieldItemEvent shieldItemEvent) {
        MyLog.i(TAG, "shieldListViewItem:position:" + shieldItemEvent.getCurrentPosition());
        MyLog.i(TAG, "shieldListViewItem:channelId:" + shieldItemEvent.getChannelId());

        // Events for other channels are ignored. A position of -1 hides the stick views in the
        // activity, and any other position is used as an index into articles, for removal from
        // both the cache and the list.
        if (shieldItemEvent.getChannelId() == channelId) {
            if (shieldItemEvent.getCurrentPosition() == -1) {
                ((Activity) context).findViewById(R.id.ll_stick).setVisibility(View.GONE);
                ((Activity) context).findViewById(R.id.v_stick_line).setVisibility(View.GONE);

            } else {
                CacheArticleUtils.deleteItem(articles.get(shieldItemEvent.getCurrentPosition()), context, String.valueOf(channelId));
                articles.remove(shieldItemEvent.getCurrentPosition());

            }
            adapter.notifyDataSetChanged();
        }


    }

    @Subscribe
    public void CLICKthisRefresh(BusEvent busEvent) {


        // Only this event code triggers the action. It runs the same request as a pull-down and
        // then jumps the list to the top.
        if (busEvent.getWhat() == 268435714) {
            time = 0;
            if (articles.size() > 0) {
                time = articles.get(0).getPublishTime();
            }
            RefreshORLoad(1, 2, time);//第一个参数用来区分用户请求和缓存请求

            listView.setSelection(0);
        }
    }

    /*另开线程写入文件*/
    private void threadwrite(final XXTT_FeedListModel feedListModel) {
        // Writes the cache off the UI thread. channelId is read when the thread runs, not when
        // this method is called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CacheArticleUtils.cacheArticle(feedListModel, context, String.valueOf(channelId));
            }
        }).start();
    }

    private void GetcacheFeedList() {
        cacheFeedList.clear();

        // Reads the current page, then advances it. Cached items are added at the end of the list,
        // and the adapter is notified even when nothing was found.
        cacheFeedList.addAll(CacheArticleUtils.getCache(articles, context, String.valueOf(channelId), page++));

        if (cacheFeedList != null && cacheFeedList.size() > 0) {
            updateEmptyLayout(false);
            refreshLayout.setVisibility(View.VISIBLE);
            articles.addAll(cacheFeedList);

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 去掉已有的文章后把新文章加到列表头部或尾部
     */

    private void addFeedList(int i, XXTT_FeedListModel feedListModel) {

        if (feedListModel.getItems() != null) {

            /*从大到小*/

            for (int m = feedListModel.getItems().size() - 1; m >= 0; m--) {
                // Walks the new items from the end, so removing index m does not shift any index
                // still to be visited. Example: new ids [5,6,7] with 6 already in the list become
                // [5,7].
                int i1 = m;
                for (int j = 0; j < articles.size(); j++) {
                    if (articles.size() > 0 && feedListModel.getItems().size() > 0)
                        if (feedListModel.getItems().get(i1).getItemId() == articles.get(j).getItemId()) {
                            feedListModel.getItems().remove(i1);
                            break;
                        }
                }
            }

            // Callers pass 0 to prepend and -1 to append.
            if (i == 0) {

                articles.addAll(0, feedListModel.getItems());
            } else {
                articles.addAll(feedListModel.getItems());

            }

            adapter.notifyDataSetChanged();
        }

    }

    private void addGraduateHeader() {

        new XXTT_NEWAPi().GetFeedStick(channelId, 0, context, new XXTT_ApiListenerImp<StickModel>() {
            @Override
            public void onSuccess(StickModel stickModel, String extendInfo) {
                // The existing header is replaced only when the response has an item with a topic
                // or a non-empty module list. Otherwise the previous header stays in place.
                if (stickModel != null && ((stickModel.getItem() != null && stickModel.getItem().getTopic() != null) || (stickModel.getModule() != null && stickModel.getModule().size() != 0))) {
                    if (header_item_graduate != null) {
                        item.removeView(header_item_graduate);
                    }
                    header_item_graduate = new AbcListviewGraduate_school_listview_header_item(context, stickModel, 0);
                    item.addView(header_item_graduate);
                }

            }
        });
    }

    private void stopRefreshing() {
        // Waits 1000 ms before clearing the refreshing state.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

                refreshLayout.setRefreshing(false);


            }
        }, 1000);

    }

}
