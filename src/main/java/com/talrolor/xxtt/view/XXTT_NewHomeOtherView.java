/*
 * Shows a channel's article feed in a pull-to-refresh ListView, with a sub-channel header on top
 * into which school or block header modules can be added. The constructor resolves the views,
 * binds the adapter to the articles list and, for feed lists, appends cached articles. refresh,
 * pull-down, load-more, retry and tap-to-refresh all go through RefreshORLoad, which sends the
 * request to search, block or paged feed mode. Results come back through
 * FeedListModelXXTT_ApiListener or the search listener. These merge items into articles, measure
 * each title with GetLine, write a cache copy on a background thread and notify the adapter. The
 * fields page, cachePage, uNum, isStore and itemId_refresh carry state between requests, and bus
 * registration follows window attach and detach.
 */
package com.talrolor.xxtt.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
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
import com.talrolor.model.StickBlockModel;
import com.talrolor.model.StickModel;
import com.talrolor.model.StickModuleItem;
import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.model.XXTT_FeedListModel;
import com.talrolor.model.XXTT_ItemArticleModel;
import com.talrolor.model.XXTT_SearchModel;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.model.reuslt.data.MyCollectionArtDataModel;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XXTT_NewHomeOtherView extends BaseView {
    /**
     * 本次刷新推送的新文章数
     */
    private int uNum;
    private EmptyLayout mEmptyLayout;
    private LinearLayout refresh_info;
    private TextView tv_sum;
    private static final String TAG = "XXTT_NewHomeOtherView";
    private ListView listView;
    private NewHomeTRecommendAdapter adapter;
    /**
     * Holds the has-more flag copied from the most recent feed or search result.
     */
    private int hashmore = 0;
    /**
     * 网络第几页，不是数据库的第几页
     */
    private int page = 0;
    /**
     * Page index into the local article cache read by GetcacheFeedList; it is read first and only
     * then advanced, and only when a non-zero page is requested, so the first such load still
     * reads page 0.
     */
    private int cachePage = 0;
    /**
     * The adapter is built from this list, and every path here only mutates it in place (clear,
     * add, remove) and then calls notifyDataSetChanged.
     */
    private List<XXTT_ItemArticleModel> articles;
    private int channelId = 0;
    private boolean isFirst = false;
    /**
     * 记录上一次的item_id；
     */
    private long itemId_refresh;
    /**
     * Inflation constructor: it does not call initView, initListener or create the adapter, so
     * listView, refreshLayout, adapter and articles stay null on this path.
     */
    public XXTT_NewHomeOtherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private RefreshLayout refreshLayout;
    private long time = 0;
    /**
     * Guards against registering on the bus twice when the view is attached more than once;
     * cleared on detach.
     */
    private boolean isRegister;
    private boolean isFirstIn = true;
    private View ll_recylerview;
    private AbcListviewClassfyTopItem item;
    /**
     * Parent channel id sent along with channelId in the feed, stick header and block requests;
     * set it before refresh.
     */
    private long parenId = 0;
    /**
     * 进入graduate_school 大学
     */
    private boolean intoStickBlock = false;
    private int blockId;
    private boolean isFeedList = false;
    /**
     * Sent with each feed request; starts at 0 and becomes 1 once cached items are found or
     * non-empty fresh items are written, and is never set back to 0 here.
     */
    private int isStore = 0;
    private MyCollectionArtDataModel artDataModel = new MyCollectionArtDataModel();
    private AbcListviewGraduate_school_listview_header_item header_item_graduate;
    /**
     * 从graduate_school 进入相同的模块
     */
    private AbcListviewGraduate_school_listview_header_item header_item;
    /**
     * Scratch list refilled on each cache read before its contents are appended to articles.
     */
    private List<XXTT_ItemArticleModel> cacheFeedList = new ArrayList<XXTT_ItemArticleModel>();
    private TextView content;
    int position;
    /**
     * Set only by setSearchText; after that every load goes to RefreshORLoadSearch.
     */
    private boolean formSearch = false;
    private String searchText;
    private View inflate_search_nodata;

    /**
     * Order matters. initView resolves the views that initListener and setHeader use, and the
     * adapter must exist before setHeader attaches it. The final cache read is posted to the
     * current thread's looper, so it runs after construction using whatever channelId is set by
     * then.
     */
    public XXTT_NewHomeOtherView(Context context, List<XXTT_ChannelModel.ChannelsBean.SubChannelsBean> subList, final boolean isFeedList) {
        super(context);
        this.isFeedList = isFeedList;
        this.context = context;
        setContentView(R.layout.toutiao_home_searchlistview);
        initView();
        articles = new ArrayList<XXTT_ItemArticleModel>();
        adapter = new NewHomeTRecommendAdapter(context, articles, 0);
        initListener();
        setHeader(subList);
        GetcacheFeedList(0);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registering here lets the @Subscribe handlers below receive bus events only while the
        // view is attached.
        super.onAttachedToWindow();
        if (!isRegister) {
            isRegister = true;
            ToutiaoApplication.bus.register(this);
        }
    }

    /**
     * Always turns pull-down off; there is no way to turn it back on through this method.
     */
    public void setPullDownEnable() {
        refreshLayout.setPullDownEnable(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters so bus events stop reaching a detached view; the flag is cleared so a later
        // attach registers again.
        super.onDetachedFromWindow();
        isRegister = false;
        ToutiaoApplication.bus.unregister(this);
    }

    /**
     * Creates a new AbcListviewClassfyTopItem on every call but adds it as a list header only when
     * the list has none yet. Each sub-channel becomes a map with name, channelId and parentId keys
     * for Updata. A null or empty list shows the header's no-data state instead.
     */
    public void setHeader(List<XXTT_ChannelModel.ChannelsBean.SubChannelsBean> subList) {
        item = new AbcListviewClassfyTopItem(context);
        if (listView.getHeaderViewsCount() <= 0) {
            listView.addHeaderView(item);
        }
        if (subList != null && subList.size() > 0) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < subList.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", subList.get(i).getName());
                map.put("channelId", subList.get(i).getId());
                map.put("parentId", subList.get(i).getParent());
                list.add(map);
            }
            item.Updata(list);
        } else {
            item.setNodata();
        }
        adapter.setListView(listView);
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void initListener() {
        // Pull-down restarts at network page 0 and passes the newest article's publish time. With
        // an empty list the time stays 0. refreshStyle 2 makes the response replace the top of the
        // list.
        refreshLayout.setOnRefreshListener(new PullDownRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                time = 0;
                page = 0;
                if (articles.size() > 0) {
                    time = articles.get(0).getPublishTime();
                }
                RefreshORLoad(1, 2, time);
                TCAgent.onEvent(context, "首页下拉刷新", "BpageIndex_Refresh");
            }
        });
        // Load-more advances the network page and passes the oldest article's publish time. Type 1
        // means no spinner is forced on, and refreshStyle 1 makes the response append.
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                page++;
                time = 0;
                if (articles.size() > 0) {
                    time = articles.get(articles.size() - 1).getPublishTime();
                }
                RefreshORLoad(1, 1, time);
            }
        });
        // Sets the empty view to its no-data look with a retry button before any request is made.
        updateEmptyLayout(false);
        refreshLayout.setOnRefreashFinshListener(new BaseDrownHeadView.onRefreashFinshListener() {
            @Override
            public void onLoadingFinish(BaseDrownHeadView.OnRefreashState refreashFinsh, double offTop) {
                // Resets the pull header to its initial state before showing the new-article
                // banner.
                refreshLayout.forceInitState();
                showTopSum();
            }
        });
        refreshLayout.setOnscrollListenerSelf(new RefreshLayout.self_OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Once scrolling stops, snaps the list so the ll_recylerview area is either fully
                // shown or fully scrolled away.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)//滑动停止时调用
                    initListViewPosition();
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Retry always restarts at network page 0 with time 0, using the pull-down refresh style.
     */
    public void updateEmptyLayout(boolean isNoNet) {
        if (isNoNet) {
            mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_net_failed);
            mEmptyLayout.setEmptyLayoutInstructionText(R.string.empty_no_net);
        } else {
            mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_orders_blankpage);
            mEmptyLayout.setEmptyLayoutInstructionText(R.string.empty_no_data);
        }
        mEmptyLayout.setEmptyLayoutButtonVisibility(View.VISIBLE);
        mEmptyLayout.setOnEmptyLayoutButtonClickListener(new EmptyLayout.onEmptyLayoutButtonClickListener() {
            @Override
            public void onEmptyLayoutButtonClick(View v) {
                page = 0;
                RefreshORLoad(1, 2, 0);
            }
        });
        mEmptyLayout.setEmptyLayoutButtonText(getResources().getString(R.string.empty_no_retry));
    }

    private void initView() {
        isFirst = true;
        refresh_info = (LinearLayout) this.findViewById(R.id.refresh_info);
        refresh_info.setVisibility(View.GONE);
        tv_sum = (TextView) this.findViewById(R.id.tv_sum);
        content = (TextView) this.findViewById(R.id.content);
        listView = (ListView) this.findViewById(R.id.view_learning_head_list);
        mEmptyLayout = (EmptyLayout) this.findViewById(R.id.empty_layout_found);
        refreshLayout = (RefreshLayout) this.findViewById(R.id.swipe);
    }

    /**
     * dis is how far the first visible child is scrolled above the top. Example with a height of
     * 200: dis 80 is under half, so the list scrolls back by 80 and the area shows fully. dis 150
     * scrolls forward 50 so it hides fully. dis of 0, or 200 and above, leaves the list alone. The
     * view is looked up lazily and kept once found.
     */
    private void initListViewPosition() {
        if (ll_recylerview == null) {
            ll_recylerview = findViewById(R.id.ll_recylerview);
        }
        if (ll_recylerview != null && listView != null) {
            if (ll_recylerview.getVisibility() == View.VISIBLE) {
                View view = listView.getChildAt(0);
                int dis = -1 * view.getTop();
                int measuredHeight = ll_recylerview.getMeasuredHeight();
                if (dis > 0 && dis < measuredHeight / 2) {
                    listView.smoothScrollBy(-dis, 300);
                } else if (dis >= measuredHeight / 2 && dis < measuredHeight) {
                    listView.smoothScrollBy(measuredHeight - dis, 300);
                }
            }
        }
    }

    public void setParenId(long parenId) {
        this.parenId = parenId;
    }

    /**
     * Setting a block id permanently switches this view into block mode.
     */
    public void setBlockId(int blockId) {
        this.blockId = blockId;
        intoStickBlock = true;
    }

    @Override
    public void refresh(int channelId, int position) {
        // Also updates the adapter's channel, then starts at network page 0 with type 0 so the
        // spinner is shown, using the load style.
        this.channelId = channelId;
        adapter.setChannelId(channelId);
        page = 0;
        RefreshORLoad(0, 1, 0);
    }

    /***
     * 刷新或者加载
     *
     * @param type         0表示需要显示刷新进度
     * @param refreshStyle 1加载、2刷新
     * @param time         发布时间
     */
    public void RefreshORLoad(int type, int refreshStyle, long time) {
        // Search mode takes priority over block mode, and block mode over the paged feed. Only on
        // network page 0 is the stick header requested again. The listener is given refreshStyle
        // and type so the response knows whether to append, prepend or treat the load as a first
        // load.
        if (formSearch) {
            RefreshORLoadSearch(type, refreshStyle, time);
        } else {
            if (intoStickBlock) {  // 阶梯
                FeedStickBlockHttp();
            } else {
                if (page == 0) {
                    addGraduateHeader();
                }
                if (type == 0) {
                    refreshLayout.setRefreshing(true);
                }

                new XXTT_NEWAPi().GetFeedList_XXTT(refreshStyle, channelId, parenId, 6, isStore, context,
                        new FeedListModelXXTT_ApiListener(refreshStyle, type));
            }
        }
    }

    /**
     * Entering search mode goes through refresh(0, 0), so channelId becomes 0 and the first search
     * page loads with the spinner.
     */
    public void setSearchText(String searchText) {
        formSearch = true;
        this.searchText = searchText;
        adapter.setSearchText(searchText);
        refresh(0, 0);
    }
    public List<XXTT_ItemArticleModel> getArticleData(){
        return articles;
    }
    /**
     * Type 0 replaces articles with the result. Otherwise refreshStyle 1 appends and refreshStyle
     * 2 replaces and takes uNum from the result.
     */
    public void RefreshORLoadSearch(int type, int refreshStyle, long time) {
        new XXTT_NEWAPi().Search(searchText,0,page,20, context, new XXTT_ApiListener() {
            @Override
            public void onSuccess(ResultModel resultmodel, String info) {
                XXTT_SearchModel xxtt_searchModel = MyGson.gson.fromJson(info,XXTT_SearchModel.class);
                // The no-data view shows when the result is empty, unless this is a later load and
                // the list already has articles. Its ViewStub is inflated once and then reused.
                if ((xxtt_searchModel != null && xxtt_searchModel.getItems().size() != 0) || (type != 0 && articles != null && articles.size() != 0)) {
                    if (inflate_search_nodata != null) {
                        inflate_search_nodata.setVisibility(GONE);
                    }
                } else {
                    if (inflate_search_nodata == null) {
                        ViewStub vs_search_nodata = (ViewStub) findViewById(R.id.vs_search_nodata);
                        inflate_search_nodata = vs_search_nodata.inflate();
                    }
                    inflate_search_nodata.setVisibility(VISIBLE);
                }
                refreshLayout.setVisibility(VISIBLE);
                hashmore = xxtt_searchModel.getHasMore();
                if (type == 0) {
                    articles.clear();
                    stopRefreshing();
                    articles.addAll(xxtt_searchModel.getItems());
                    GetLine();
                    adapter.notifyDataSetChanged();
                } else {
                    switch (refreshStyle) {
                        case 1:
                            if (xxtt_searchModel.getItems() != null && xxtt_searchModel.getItems().size() > 0) {
                                articles.addAll(xxtt_searchModel.getItems());
                                GetLine();
                                adapter.notifyDataSetChanged();
                            } else {
                                uNum = 0;
                            }
                            refreshLayout.setLoading(false);
                            break;
                        case 2:
                            uNum = xxtt_searchModel.getUNum();
                            refreshLayout.setRefreshing(false);
                            articles.clear();
                            articles.addAll(xxtt_searchModel.getItems());
                            GetLine();
                            adapter.notifyDataSetChanged();
                            break;
                    }
                }

            }

            @Override
            public void onError(int code, String info) {
                // Stops both the refresh and the load-more indicators, since the failed request
                // could be either.
                CustomeToast.showToastNoRepeat(context, info);
                stopRefreshing();
                refreshLayout.setLoading(false);
            }

            @Override
            public void onFailed(int result, String info) {
                // A network failure hides the list, shows the no-network empty view, and then
                // stops whichever indicator this request started.
                refreshLayout.setVisibility(View.GONE);
                updateEmptyLayout(true);
                if (refreshStyle == 2) { //下拉刷新出错
                    refreshLayout.setRefreshing(false);
                } else {
                    if (type == 0) { //初始化和切换频道
                        stopRefreshing();
                    } else {
                        if (refreshStyle == 1) { //加载更多出错
                            refreshLayout.setLoading(false);
                        }
                    }
                }

            }
        });

    }
    /**
     * Example: with uNum 5 the banner reads 又为你推送了5篇新文章. When uNum is 0 or less it shows the
     * try-later text.
     */
    private void showTopSum() {
        /**阶梯模式屏蔽Top*/
        if (!intoStickBlock) {
            if (uNum > 0) {
                tv_sum.setText("又为你推送了" + uNum + "篇新文章");
            } else {
                tv_sum.setText("歇一会,请稍候刷新试试");
            }
            refresh_info.setVisibility(View.VISIBLE);
            ViewMarginDisUtil viewMarginDis = new ViewMarginDisUtil();
            viewMarginDis.disView(refresh_info, 300);
            AnimUtils.textenlargeSlow(tv_sum).start();
            if (ll_recylerview == null) {
                ll_recylerview = findViewById(R.id.ll_recylerview);
            }
            // Scrolling by the area's measured height with zero duration moves the list past the
            // header area straight away.
            if (ll_recylerview.getVisibility() == View.VISIBLE) {
                //定位到之前的第一个条目
                listView.smoothScrollBy(ll_recylerview.getMeasuredHeight(), 0);

            }
        }
    }

    /**
     * Every call re-measures all articles, not only new ones. Each title is laid out in the
     * content TextView at most screen width minus 166dp wide, with unlimited height, and the
     * resulting line count is stored on the article. The field position is reused as the loop
     * index.
     */
    private void GetLine() {
        position = 0;
        while (position < articles.size()) {
            content.setText(articles.get(position).getTitle());
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(AppUtils.getPhoneWidth(context) - DipToPx.dip2px(166), View.MeasureSpec.AT_MOST);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            content.measure(widthMeasureSpec, heightMeasureSpec);
            int line = content.getLineCount();
            articles.get(position).setLine(line);
            position++;
        }
    }

    @Subscribe
    public void shieldListViewItem(ShieldItemEvent event) {
        MyLog.i(TAG, "shieldListViewItem:position:" + event.getCurrentPosition());
        MyLog.i(TAG, "shieldListViewItem:channelId:" + event.getChannelId());
        if (event.getChannelId() == channelId) {
            if (event.getCurrentPosition() == -1) {
                ((Activity) context).findViewById(R.id.ll_stick).setVisibility(GONE);
                ((Activity) context).findViewById(R.id.v_stick_line).setVisibility(GONE);
            } else {
                CacheArticleUtils.deleteItem(articles.get(event.getCurrentPosition()), context, String.valueOf(channelId));
                articles.remove(event.getCurrentPosition());
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击刷新
     */
    @Subscribe
    public void CLICKthisRefresh(BusEvent busEvent) {
        // Only this one event code triggers a pull-down-style refresh from the newest publish
        // time, followed by a jump back to the top.
        if (busEvent.getWhat() == 268435714) {
            time = 0;
            if (articles.size() > 0) {
                time = articles.get(0).getPublishTime();
            }
            RefreshORLoad(1, 2, time);
            listView.setSelection(0);
        }
    }

    /**
     * 写缓存
     *
     * @param feedListModel
     */
    private void threadwrite(final XXTT_FeedListModel feedListModel) {
        // Runs on a new thread, so isStore is updated off the main thread. It is set before the
        // write, and only when the result had items.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (feedListModel.getItems() != null && feedListModel.getItems().size() > 0) {
                    isStore = 1;
                }
                CacheArticleUtils.cacheArticle(feedListModel, context, String.valueOf(channelId));
            }
        }).start();
    }

    /**
     * 加载数据库中的数据
     *
     * @param page 第几页
     */
    private void GetcacheFeedList(final int page) {
        // Does nothing unless the view was built as a feed list. The page argument shadows the
        // field and only decides whether cachePage advances after the read. Cached items are
        // appended to, not replacing, the current articles.
        if (isFeedList) {
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cacheFeedList.clear();
                    cacheFeedList.addAll(CacheArticleUtils.getCache(articles, context, String.valueOf(channelId), cachePage));
                    if (page != 0) {
                        cachePage++;//加载更多
                    }
                    if (cacheFeedList.size() > 0) {
                        isStore = 1;
                    }
                    updateEmptyLayout(false);
                    refreshLayout.setVisibility(View.VISIBLE);
                    articles.addAll(cacheFeedList);
                    adapter.notifyDataSetChanged();
                }
            });

        }
    }


    /***
     * 添加到列表中
     *
     * @param position
     * @param article1
     */
    private void addFeedList(int position, XXTT_FeedListModel article1) {
        //去重！
        if (article1.getItems() != null) {
            // Walks the incoming items backwards so removing index i does not shift items not yet
            // checked. Example: articles hold ids [5, 4] and the incoming ids are [7, 5]. Id 5 is
            // removed and 7 kept, so a prepend gives [7, 5, 4]. Because article1 itself is
            // trimmed, callers that cache it afterwards store only the new items.
            for (int i = article1.getItems().size() - 1; i >= 0; i--) {
                int temp = i;
                for (int j = 0; j < articles.size(); j++) {
                    if (articles.size() > 0 && article1.getItems().size() > 0) {
                        if (article1.getItems().get(temp).getItemId() == articles.get(j).getItemId()) {
                            article1.getItems().remove(temp);
                            break;
                        }
                    }
                }
            }
            if (position == 0) {
                articles.addAll(0, article1.getItems());
            } else {
                articles.addAll(article1.getItems());
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取毕业大学的头部
     */
    private void addGraduateHeader() {

        // The previous graduate header is replaced only when the response has a topic or at least
        // one module; otherwise the old header stays in place.
        new XXTT_NEWAPi().GetFeedStick(channelId, parenId, context, new XXTT_ApiListenerImp<StickModel>() {
            @Override
            public void onSuccess(StickModel stickModel, String info) {
                if (stickModel != null) {
                    if ((stickModel.getItem() != null && stickModel.getItem().getTopic() != null) || (stickModel.getModule() != null && stickModel.getModule().size() != 0)) {
                        if (header_item_graduate != null) {
                            item.removeView(header_item_graduate);
                        }
                        header_item_graduate = new AbcListviewGraduate_school_listview_header_item(context, stickModel, parenId);
                        item.addView(header_item_graduate);

                    }
                }
            }
        });
    }

    /**
     * 毕业大学的头部
     */
    private void FeedStickBlockHttp() {
        // Block modules become a StickModel for a fresh header that replaces the previous one. The
        // block's items are then fed through the normal feed handler. With articles already
        // present, that handler uses its default pull-down style and prepends the new items; with
        // an empty list it takes the first-load path. Failures go to a default listener with
        // refreshStyle 2.
        new XXTT_NEWAPi().FeedStickBlock(channelId, parenId, blockId, context, new XXTT_ApiListenerImp<StickBlockModel>() {
            @Override
            public void onSuccess(StickBlockModel stickBlockModel, String info) {
                //头部模块数据
                List<StickModuleItem> modules = stickBlockModel.getBlock().getModules();
                StickModel stickModel = new StickModel();
                stickModel.setModule(modules);
                if (header_item != null) {
                    item.removeView(header_item);
                }
                header_item = new AbcListviewGraduate_school_listview_header_item(context, stickModel, parenId);
                item.addView(header_item);
                View v_line = findViewById(R.id.v_line);
                if (v_line!=null){
                    v_line.setVisibility(GONE);
                }
                List<XXTT_ItemArticleModel> items = stickBlockModel.getBlock().getItems();
                XXTT_FeedListModel xxtt_feedListModel = new XXTT_FeedListModel();
                xxtt_feedListModel.setItems(items);
                new FeedListModelXXTT_ApiListener(xxtt_feedListModel).onSuccess(null, info);
                refreshLayout.setLoading(false);
            }


            @Override
            public void onFailed(int result, String info) {
                super.onFailed(result, info);
                new FeedListModelXXTT_ApiListener().onFailed(result, info);
            }

            @Override
            public void onError(int code, String info) {
                super.onError(code, info);
                new FeedListModelXXTT_ApiListener().onError(code, info);
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The adapter may still be null if visibility changes before the constructor creates it.
        if (visibility == VISIBLE) {
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    /**
     * The no-argument form keeps refreshStyle 2 and type 0. The two-argument form carries the
     * style of a network request. The model form carries block items that are already parsed.
     */
    public class FeedListModelXXTT_ApiListener implements XXTT_ApiListener {
        private XXTT_FeedListModel stickBlockModel;
        private int refreshStyle = 2;
        private int type;

        public FeedListModelXXTT_ApiListener() {
        }

        public FeedListModelXXTT_ApiListener(int refreshStyle, int type) {
            this.refreshStyle = refreshStyle;
            this.type = type;
        }

        public FeedListModelXXTT_ApiListener(XXTT_FeedListModel stickBlockModel) {
            this.stickBlockModel = stickBlockModel;
            if (articles.size() != 0) {
                type = 1;
            }
        }

        @Override
        public void onSuccess(ResultModel resultmodel, String info) {
            XXTT_FeedListModel article1;
            // A ready-made model, from a block response, takes the place of parsing the JSON text.
            if (stickBlockModel == null) {
                article1 = MyGson.gson.fromJson(info, XXTT_FeedListModel.class);
            } else {
                article1 = stickBlockModel;
            }
            refreshLayout.setVisibility(VISIBLE);
            hashmore = article1.getHasMore();
            // Type 0 stops the spinner with a delay and appends items. If the result is empty, it
            // falls back to the next cache page.
            if (type == 0) {
                stopRefreshing();
                if (article1 != null && article1.getItems().size() != 0) {
                    addFeedList(articles.size(), article1);
                    GetLine();
                    threadwrite(article1);
                    if (articles.size() > 0) {
                        // Records the current top item so the next pull-down can mark where the
                        // old list began.
                        itemId_refresh = articles.get(0).getItemId();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    GetcacheFeedList(1);
                }
            } else {
                switch (refreshStyle) {
                    case 1:
                        refreshLayout.setLoading(false);
                        if (article1.getItems() != null && article1.getItems().size() > 0) {
                            addFeedList(articles.size(), article1);
                            GetLine();
                            threadwrite(article1);
                            adapter.notifyDataSetChanged();
                        } else {
                            GetcacheFeedList(1);
                        }
                        break;
                    case 2:
                        // Pull-down prepends the new items. If the list is still empty, it falls
                        // back to the cache instead.
                        uNum = article1.getuNum();
                        refreshLayout.setRefreshing(false);
                        addFeedList(0, article1);
                        if (articles.size() == 0) {
                            GetcacheFeedList(1);
                        } else {
                            GetLine();
                            if (articles.size() > 0) {
                                threadwrite(article1);
                                // Clears every marker, then flags the previous top item unless it
                                // sits at index 0 or within the header count. Example: with one
                                // header and three new items prepended, the old top at index 3 is
                                // flagged.
                                for (int i = 0; i < articles.size(); i++) {
                                    articles.get(i).setRefreshThis(false);
                                    if (articles.get(i).getItemId() == itemId_refresh && i > listView.getHeaderViewsCount() - 1 && i > 0) {
                                        articles.get(i).setRefreshThis(true);
                                    }
                                }
                                itemId_refresh = articles.get(0).getItemId();
                            }
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }

        @Override
        public void onError(int code, String info) {
            CustomeToast.showToastNoRepeat(context, info);
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
        }

        @Override
        public void onFailed(int result, String info) {
            // The cache read is posted, so the size check below still sees the list as it was
            // before the read. The direct getCache call is what decides whether any cached data
            // exists before the no-network view is shown.
            GetcacheFeedList(1);
            if (articles.size() == 0) {
                if (CacheArticleUtils.getCache(articles, context, String.valueOf(channelId), cachePage).size() == 0) {
                    updateEmptyLayout(true);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
            if (refreshStyle == 2) { //下拉刷新出错
                refreshLayout.setRefreshing(false);
            } else {
                if (type == 0) { //初始化和切换频道
                    stopRefreshing();
                } else {
                    if (refreshStyle == 1) { //加载更多出错
                        refreshLayout.setLoading(false);
                    }
                }
            }
        }
    }

    /**
     * Hides the refresh indicator one second later rather than at once.
     */
    private void stopRefreshing() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 1000);
    }
}
