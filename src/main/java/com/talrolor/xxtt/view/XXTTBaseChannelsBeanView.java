/*
 * Channel list view that adds per-channel feed behaviour on top of XXTTBaseListView. Construction
 * finds the banner and empty views, asks for a stick header for the channel and starts a first
 * load-more with the spinner showing. FeedListModelXXTT_ApiListener merges each feed result into
 * the list: on pull-down it either replaces the data or puts it at the head, and on load-more it
 * appends. When nothing arrives or the request fails, it falls back to cached pages, and it caches
 * every non-null result on a worker thread under saveChannelID. uNum carries the pull-down outcome
 * to showTopSum, which shows a banner when the header closes. The view is registered with the
 * application bus only while it is attached.
 */
package com.talrolor.xxtt.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.model.BusEvent;
import com.talrolor.model.ShieldItemEvent;
import com.talrolor.model.StickModel;
import com.talrolor.model.XXTT_FeedListModel;
import com.talrolor.model.XXTT_ItemArticleModel;
import com.talrolor.utils.AnimUtils;
import com.talrolor.utils.CacheArticleUtils;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.DipToPx;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.ViewMarginDisUtil;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.fragment.XXTTHomeFragmentPagerAdapter;
import com.talrolor.xxtt.view.listviewpulldown.BaseDrownHeadView;

import java.util.List;

/****
 * 栏目View:封装通用栏目逻辑
 */
public abstract class XXTTBaseChannelsBeanView<T extends ViewGroup, V extends XXTTHomeFragmentPagerAdapter.DataBeanI, D extends BaseAdapter>
        extends XXTTBaseListView<T, D> {
    /**
     * Shown only when a load-more fails with no cache for the channel and an empty list; hidden
     * again by any non-null feed result.
     */
    private EmptyLayout mEmptyLayout;
    /**
     * / 常用控件
     */
    protected AbcListviewGraduate_school_listview_header_item header_item_graduate;// 促升学
    /**
     * 基础变量
     */
    private int page = 0;
    /**
     * Reset to 0 on pull-down and raised by one after each non-null load-more result. It is
     * separate from page, which counts cache pages read.
     */
    protected int PAGE = 0;
    /**
     * While true, idle scrolling snaps the header fully in or out, and hintThridTitle scrolls past
     * the first header child.
     */
    protected boolean firstItemUpglide = true;
    private LinearLayout refresh_info;
    private TextView tv_sum;
    /**
     * Under the KaoYanTT configuration, the banner for a zero or positive count is shown only when
     * this is true; the network-failure banner is always shown.
     */
    private boolean openTopSum = false;
    /**
     * Overwritten by every non-null feed result.
     */
    protected long batchId = 1;
    /**
     * 数据
     */
    protected volatile V channelsBean;
    protected String saveChannelID;

    public XXTTBaseChannelsBeanView(Context context, V channelsBean) {
        // The base constructor inflates the layout and calls getListViewHead and setContentView
        // before channelsBean is assigned, so those methods must not use it.
        super(context);
        this.channelsBean = channelsBean;
        // Cache key built from the channel id and parent; for example, id 5 and parent 2 give
        // "id5parentid2". Every cache read, write and delete uses this key.
        this.saveChannelID = "id" + channelsBean.getId() + "parentid" + channelsBean.getParent();
        baseChannelInit();
        // The first load uses UP_REFRESH, so if it fails it falls back to the cache or the empty
        // layout instead of setting uNum to -1.
        doFirstRefresh();
    }

    private void baseChannelInit() {
        refresh_info = (LinearLayout) findViewById(R.id.refresh_info);
        tv_sum = (TextView) findViewById(R.id.tv_sum);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.empty_layout_found);
        setChannelId(channelsBean.getId());
        addGraduateHeader();
        baseChannelInitListener();
    }

    private void baseChannelInitListener() {
        refreshLayout.setOnRefreashFinshListener(new BaseDrownHeadView.onRefreashFinshListener() {
            @Override
            public void onLoadingFinish(BaseDrownHeadView.OnRefreashState state, double moveDis) {
                // The banner is shown only when moveDis is below 32 dp converted to pixels.
                if (moveDis < DipToPx.dip2px(32)) {
                    showTopSum();
                }
            }
        });

        refreshLayout.setOnscrollListenerSelf(new RefreshLayout.self_OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Snapping waits until scrolling stops, so initListViewPosition reads settled
                // child positions.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (firstItemUpglide) {
                        initListViewPosition();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /*****
     * do Dialog Refresh when first init
     */
    public void doFirstRefresh() {
        refreshLayout.setRefreshing(true, false);
        refreshORLoad(RefreshDirection.UP_REFRESH);
    }

    /*****
     * 刷新&加载
     *
     * @param refreshDirection
     */
    @Override
    protected void refreshORLoad(RefreshDirection refreshDirection) {
        // This base version only resets PAGE on pull-down; a load-more leaves it so it keeps
        // counting the pages already loaded.
        if (refreshDirection == RefreshDirection.DOWN_REFRESH) {
            PAGE = 0;
        }
    }

    /*****
     * r如果是下拉刷新 清除所有refreshThis 并且第一个refreshThis
     */
    private void reSetRefreshThis() {
        // getAllListData returns a shallow ArrayList clone, so flags changed here change the model
        // objects the adapter shows.
        List<XXTT_ItemArticleModel> xxtt_item_articles = getAllListData();
        // Clears only the first flagged item, then flags index 0. This runs before new items are
        // merged, so with [a, b, c] where b is flagged, b is cleared and a, the old top, is
        // flagged.
        for (int i = 0; i < xxtt_item_articles.size(); i++) {
            XXTT_ItemArticleModel articleModel = xxtt_item_articles.get(i);
            if (articleModel.isRefreshThis()) {
                articleModel.setRefreshThis(false);
                break;
            }
        }

        if (xxtt_item_articles.size() > 0) {
            xxtt_item_articles.get(0).setRefreshThis(true);
        }

    }

    /***
     * 初始化促升学header结构
     */
    protected void addGraduateHeader() {
        // The header is rebuilt only when the response has a topic item or at least one module; an
        // empty response leaves any existing header as it is.
        new XXTT_NEWAPi().GetFeedStick(channelsBean.getId(), 0L, context, new XXTT_ApiListenerImp<StickModel>() {
            @Override
            public void onSuccess(StickModel stickModel, String tag) {
                // Returns when the model is null, or when it has neither a topic nor any module;
                // && binds tighter than ||, so the two missing parts are tested together.
                if (stickModel == null || (stickModel.getItem() == null || stickModel.getItem().getTopic() == null)
                        && (stickModel.getModule() == null || stickModel.getModule().size() == 0)) {
                    return;
                }

                // Removes the old header first, so repeated callbacks replace it rather than stack
                // copies.
                if (header_item_graduate != null) {
                    item.removeView(header_item_graduate);
                }
                header_item_graduate = new AbcListviewGraduate_school_listview_header_item(context, stickModel, 0L);
                item.addView(header_item_graduate);
            }
        });
    }

    /*****
     * 控制是否开启刷新提示
     *
     * @param openTopSum
     */
    public void setOpenTopSum(boolean openTopSum) {
        this.openTopSum = openTopSum;
    }

    /*****
     * ShowTop Sum Num
     */
    private void showTopSum() {
        // uNum is the item count from a pull-down, 0 when nothing new came, or -1 after a failed
        // pull-down.
        if (uNum > 0) {
            tv_sum.setText("\u53c8\u4e3a\u4f60\u63a8\u9001\u4e86" + uNum + "\u7bc7\u65b0\u6587\u7ae0");

            // In this case only the text is set; the reset, banner, animation and scroll below are
            // skipped.
            if (ConstantEnums.MaJiaConfiguration.KaoYanTT == Constants.MJ && !openTopSum) {
                return;
            }
        } else if (uNum == -1) {
            tv_sum.setText("\u7f51\u7edc\u4e0d\u53ef\u7528");
        } else {
            tv_sum.setText("\u6b47\u4e00\u4f1a,\u8bf7\u7a0d\u5019\u5237\u65b0\u8bd5\u8bd5");

            if (ConstantEnums.MaJiaConfiguration.KaoYanTT == Constants.MJ && !openTopSum) {
                return;
            }
        }
        // Resets the refresh layout, shows the banner with a 300 ms margin effect, enlarges the
        // text, then scrolls the first header child away.
        refreshLayout.forceInitState();
        refresh_info.setVisibility(VISIBLE);
        new ViewMarginDisUtil().KyDisView(refresh_info, 300);
        AnimUtils.textenlargeSlow(tv_sum).start();
        hintThridTitle();
    }

    /***
     * 隐藏第三方sum 数据
     */
    protected void hintThridTitle() {
        // Scrolls by the first header child's height only while the list can still scroll down,
        // moving that child out of view.
        if (firstItemUpglide && item != null && item.getChildAt(0) != null && ViewCompat.canScrollVertically(listView, 1)) {
            listView.smoothScrollBy(item.getChildAt(0).getMeasuredHeight(), 0);
        } else {
            listView.smoothScrollBy(0, 0);
        }
    }

    /*****
     * 回弹ListView 看下是否成立：取出第一个view的top
     */
    private void initListViewPosition() {
        if (item == null || listView == null || item.getVisibility() != VISIBLE) {
            return;
        }

        View topView = item.getChildAt(0);
        if (topView == null || topView.getVisibility() != VISIBLE || listView.getChildAt(0) == null) {
            return;
        }

        // disTop is how far the first visible child sits above the list top. With a header of 200
        // px, 60 px scrolls back 60 to show it fully, while 150 px scrolls forward 50 to hide it;
        // 0 or 200 and over does nothing.
        int disTop = -listView.getChildAt(0).getTop();
        int getMeasuredHeight = topView.getMeasuredHeight();
        if (disTop > 0 && disTop < getMeasuredHeight / 2) {
            listView.smoothScrollBy(-disTop, 300);
        } else if (disTop >= getMeasuredHeight / 2 && disTop < getMeasuredHeight) {
            listView.smoothScrollBy(getMeasuredHeight - disTop, 300);
        }

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so the view is registered only while it
        // is attached.
        ToutiaoApplication.bus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ToutiaoApplication.bus.unregister(this);
    }

    protected void shieldEvent(ShieldItemEvent shieldItemEvent) {
        MyLog.i(TAG, "shieldListViewItem:position:" + shieldItemEvent.getCurrentPosition());
        MyLog.i(TAG, "shieldListViewItem:channelId:" + shieldItemEvent.getChannelId());
        // Events for other channels are ignored. Position -1 hides the stick views, which needs
        // context to be an Activity; any other position must be a valid index into the list.
        if (shieldItemEvent.getChannelId() == channelsBean.getId()) {
            if (shieldItemEvent.getCurrentPosition() == -1) {
                ((Activity) context).findViewById(R.id.ll_stick).setVisibility(View.GONE);
                ((Activity) context).findViewById(R.id.v_stick_line).setVisibility(View.GONE);
            } else {
                // The cache entry is deleted first, because the item is read from the list by that
                // position before deleteListData removes it.
                CacheArticleUtils.deleteItem(getAllListData().get(shieldItemEvent.getCurrentPosition()), context, saveChannelID);
                deleteListData(shieldItemEvent.getCurrentPosition());
            }
        }
    }

    protected void refreshEvent(BusEvent busEvent) {
        // Only this event code, with Integer data equal to this channel's id, scrolls to the top
        // and starts a pull-down spinner.
        if (busEvent.getWhat() == 268435714) {
            if ((Integer) busEvent.getData() == channelsBean.getId()) {
                listView.smoothScrollToPosition(0);
                refreshLayout.setRefreshing(true);
            }
        }
    }

    // 下拉刷新得到的新文章数, -1 表示网络不可用
    private int uNum;

    /**
     * Each result gets its own new thread, so cache writing stays off the UI thread.
     */
    private void threadwrite(final XXTT_FeedListModel feedListModel) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                CacheArticleUtils.cacheArticle(feedListModel, context, saveChannelID);
            }
        }).start();
    }

    /****
     * 通过data  获取cacheFeedList
     */
    private void GetcacheFeedList() {
        // Reads the next cache page on a worker thread and posts the result to the UI thread,
        // because addListData touches views and the adapter. page++ uses the old value, so the
        // first call reads page 0.
        new Thread() {
            public void run() {
                final List<XXTT_ItemArticleModel> cache = CacheArticleUtils.getCache(getAllListData(), context, saveChannelID, page++);
                post(new Runnable() {

                    @Override
                    public void run() {
                        addListData(cache);
                    }
                });
            }
        }.start();
    }

    /**
     * One listener per request; the refreshDirection fixed at construction decides how the result
     * is merged and how a failure is shown.
     */
    public class FeedListModelXXTT_ApiListener extends XXTT_ApiListenerImp<XXTT_FeedListModel> {
        private RefreshDirection refreshDirection;

        public FeedListModelXXTT_ApiListener(RefreshDirection refreshDirection) {
            this.refreshDirection = refreshDirection;
        }

        @Override
        public void onSuccess(final XXTT_FeedListModel feedListModel, String tag) {
            // A null result changes nothing here.
            if (feedListModel != null) {
                //获取数据包id
                batchId = feedListModel.getBatchId();
                refreshLayout.setVisibility(View.VISIBLE);
                switch (refreshDirection) {
                    case DOWN_REFRESH:
                        reSetRefreshThis();
                        // Third-party channels replace the whole list; other channels put new
                        // items at the head after duplicates are removed.
                        if (channelsBean.isthirdChannel()) {
                            addListData(feedListModel.getItems(), AddListDataType.CleanAndAdd);
                        }else {
                            addListData(feedListModel.getItems(), AddListDataType.AddToHead);
                        }
                        uNum = feedListModel.getItems().size();
                        listView.setSelection(0);
                        break;
                    case UP_REFRESH:
                        // PAGE advances even when the server returns no items and cached pages are
                        // used instead.
                        PAGE += 1;
                        if (feedListModel.getItems() != null && feedListModel.getItems().size() != 0) {
                            addListData(feedListModel.getItems());
                        } else {
                            GetcacheFeedList();
                        }
                        break;
                }
                mEmptyLayout.setVisibility(View.INVISIBLE);
                // Every non-null result is cached, including one with no items.
                threadwrite(feedListModel);
            }
        }

        /**
         * 报错接口
         *
         * @param code
         * @param info
         */
        @Override
        public void onError(int code, String info) {
            super.onError(code, info);
            // The error text is shown to the user as a toast.
            CustomeToast.showToastNoRepeat(context, info);
        }

        @Override
        public void onFailed(int result, String info) {
            super.onFailed(result, info);
            // A failed load-more uses the cache when this channel has one, and otherwise shows the
            // retry layout only if the list is empty. A failed pull-down only sets uNum to -1 for
            // the banner.
            if (refreshDirection == RefreshDirection.UP_REFRESH) {
                if (CacheArticleUtils.isSavedValue(saveChannelID)) {
                    GetcacheFeedList();
                } else if (getListdata(0) == null) {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_net_failed);
                    mEmptyLayout.setEmptyLayoutInstructionText(R.string.empty_no_net);
                    mEmptyLayout.setOnEmptyLayoutButtonClickListener(new EmptyLayout.onEmptyLayoutButtonClickListener() {
                        @Override
                        public void onEmptyLayoutButtonClick(View v) {
                            // Retry restarts cache paging from 0 and asks for a load-more again.
                            page = 0;
                            refreshORLoad(RefreshDirection.UP_REFRESH);
                        }
                    });
                    mEmptyLayout.setEmptyLayoutButtonText(getResources().getString(R.string.empty_no_retry));
                }
            } else {
                uNum = -1;
            }
        }

        @Override
        public void onAlreadGo() {
            super.onAlreadGo();
            // Stops both the pull-down and the load-more indicators.
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
        }
    }
}
