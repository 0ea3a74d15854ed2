/*
 * Shows one day's live courses for a role in a paged list with pull-to-refresh, a back-to-top
 * button, a no-network view and a footer of video recommendations. getData or refresh resets the
 * cursor to "1" and picks the request date, then loadData calls the live hall API. setData appends
 * the page through setupData and stores the next cursor and begin time for the following request.
 * On the today tab, once today's pages run out, the view loads the next day's courses into the
 * same list, and only then marks the end and asks the footer for recommendations.
 */
package com.dralania.student.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.LiveHallItemAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.UserHolderUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NewLiveHallView extends BaseView {
    private String role_id = "0";
    private SwipeRefreshLayout refreshView;
    private ImageView imgBackToTop;
    private CustomBottomLoadMoreListView listView;
    private LiveHallItemAdapter adapter;
    private NewLiveHallFootView footView;
    /**
     * Kept as a string; "1" means the first page and also decides whether loadData clears the list
     * and which statistic is sent.
     */
    private String next_cursor = "1";
    private boolean hasmore = false;
    private SimpleDateFormat sf = null;
    private NoNetWorkView noNetWorkView;
    private ResultModel model;
    /**
     * True while today's pages load; setData sets it false when the today tab moves on to the next
     * day.
     */
    private boolean isToday = true;
    /**
     * Mirrors the adapter's items in display order so the scroll callback can look up an item by
     * its position.
     */
    private List<SearchCourseModel> courseModels = new ArrayList<>();
    private TextView tabTxt;
    private String beg_time;
    private int pagetag;
    private String date_time;
    private boolean is_today_tab;
    /**
     * Copied from each reply and sent with the next request; it is null before the first reply.
     */
    private String beg_time_api;
    private String statistic;
    private String day_time;

    public NewLiveHallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets role, start time, page tag, tab and statistic; the AttributeSet
     * constructor leaves role_id at "0" and beg_time null.
     */
    public NewLiveHallView(Context context, String role_id, String beg_time, int pagetag, boolean is_today_tab,
            String statistic) {
        super(context);
        this.pagetag = pagetag;
        this.role_id = role_id;
        this.beg_time = beg_time;
        this.is_today_tab = is_today_tab;
        this.statistic = statistic;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.fragment_new_live_hall);
        initView();
    }

    /**
     * beg_time is a millisecond timestamp string. The today tab requests the date of that instant,
     * and the other tab requests the following date, one day being 24*60*60*1000 = 86,400,000 ms
     * added to it.
     */
    public void getData() {
        this.next_cursor = "1";
        day_time = beg_time;
        if (is_today_tab) {
            date_time = getDateToString(Long.valueOf(beg_time));
        } else {
            date_time = getDateToString(Long.valueOf(beg_time) + 24 * 60 * 60 * 1000);
        }
        loadData();
    }

    /**
     * Formats the instant as yyyy-MM-dd in the device's default time zone.
     */
    private String getDateToString(long time) {
        Date d = new Date(time);
        sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }

    /**
     * Also resets isToday, so the today tab starts again with today's pages, and stores the new
     * role and day used for the next-day request.
     */
    public void refresh(String role, String time, int pagetag, boolean is_today_tab) {
        this.pagetag = pagetag;
        next_cursor = "1";
        isToday = true;
        this.is_today_tab = is_today_tab;
        if (is_today_tab) {
            date_time = getDateToString(Long.valueOf(time));
        } else {
            date_time = getDateToString(Long.valueOf(time) + 24 * 60 * 60 * 1000);
        }
        this.role_id = role;
        day_time = time;
        loadData();
    }

    private void initView() {
        tabTxt = (TextView) findViewById(R.id.fragment_new_live_hall_txt);
        refreshView = (SwipeRefreshLayout) findViewById(R.id.fragment_new_live_hall_refreshView);
        listView = (CustomBottomLoadMoreListView) findViewById(R.id.fragment_new_live_hall_list);
        imgBackToTop = (ImageView) findViewById(R.id.fragment_new_live_hall_backToTop);
        noNetWorkView = (NoNetWorkView) findViewById(R.id.fragment_new_live_hall_noNetWorkView);
        refreshView.setColorSchemeColors(getResources().getColor(R.color.orange_n));

        listView.changeFooter("↓向下滑动查看更多精彩课程");
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads from the first page using the constructor's beg_time and the
                // current role, page tag and tab.
                refresh(role_id, beg_time, pagetag, is_today_tab);
            }
        });
        imgBackToTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });

        footView = new NewLiveHallFootView(getContext());
        listView.setNoMoreDataView(null);
        listView.addFooterView(footView);
        listView.setBackToTop(imgBackToTop);

        // A tap retries the request with the current cursor and date.
        noNetWorkView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        listView.setLoadMoreListen(new CustomBottomLoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                loadData();
            }
        });
        listView.setShowTagListen(new CustomBottomLoadMoreListView.OnScrollShowTag() {
            @Override
            public void showTag(int firstVisibleItem) {
                // The label shows only on the today tab when the first visible course's
                // course_date contains 明日直播; positions beyond courseModels, such as the footer,
                // hide it.
                if (is_today_tab) {
                    if (!ListUtils.isEmpty(courseModels) && firstVisibleItem < courseModels.size()) {
                        if (courseModels.get(firstVisibleItem).course_date.contains("明日直播")) {
                            tabTxt.setVisibility(VISIBLE);
                        } else {
                            tabTxt.setVisibility(GONE);
                        }
                    } else {
                        tabTxt.setVisibility(GONE);
                    }
                } else {
                    tabTxt.setVisibility(GONE);
                }

            }
        });

    }

    private void loadData() {
        // Clears the list and shows the dialog only for the first page of a fresh load. The
        // next-day request on the today tab also uses cursor "1" but has isToday false, so its
        // courses are appended after today's.
        if (isToday && next_cursor.equals("1") && adapter != null) {
            adapter.removeAll();
            courseModels.clear();
            showProgressDialog();
        }
        StudentAppApi.getLiveHall(getContext(), UserHolderUtil.getUserHolder(getContext())
                .getAutoAuth(), date_time, role_id, beg_time_api, next_cursor, new ApiListener() {

            @Override
            public void onSuccess(Object obj, String result) {
                // Statistics are sent before setData overwrites next_cursor, so the check sees the
                // cursor just requested. Any page after "1" counts as a load-more, and a first
                // page counts as a refresh only while the swipe spinner is showing.
                dismissProgressDialog();
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("stype", is_today_tab ? "0" : "1");
                param.put("location", statistic);
                param.put("role", AppCacheHolder.getAppCacheHolder(getContext()).getUserRole());
                HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK,
                        "LiveZone_Display", null, param);
                if (!next_cursor.equals("1")) {
                    HubbleStatisticsSDK
                            .onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "LiveZone_LoadMore", null, param);
                } else if (refreshView.isRefreshing()) {
                    HubbleStatisticsSDK
                            .onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "LiveZone_Refresh", null, param);
                }
                model = (ResultModel) obj;
                listView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.VISIBLE);
                noNetWorkView.setVisibility(View.GONE);
                setData(model);
            }

            @Override
            public void onFailed(int result, String info) {
                dismissProgressDialog();
                if (refreshView.isRefreshing()) {
                    refreshView.setRefreshing(false);
                }
                showToast(info);
                // Only result codes 0 and 1 replace the list with the no-network view; other
                // failures show just the toast.
                switch (result) {
                    case 0:
                    case 1:
                        refreshView.setVisibility(View.GONE);
                        noNetWorkView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * setupData runs before next_cursor is overwritten, so its scroll check sees the requested
     * cursor. A has_more of 1 keeps paging. Otherwise the today tab makes one next-day request
     * from day_time plus a day; because isToday is then false, the next reply with has_more 0 ends
     * paging and loads the footer.
     */
    private void setData(ResultModel model) {
        setupData(model.result.live_today.list);
        hasmore = model.result.live_today.has_more == 1;
        next_cursor = model.result.live_today.next_cursor;
        beg_time_api = model.result.live_today.beg_time;
        if (hasmore) {
            listView.onLoadComplete();
        } else {//今日直播到底，加载明日直播
            if (is_today_tab && isToday) {
                isToday = false;
                next_cursor = "1";
                date_time = getDateToString(Long.valueOf(day_time) + 24 * 60 * 60 * 1000);
                loadData();
            } else {
                listView.onNoMoreData();
                footView.setData(role_id, is_today_tab, statistic);
            }
        }
        // The spinner stops after every successful reply, including one that has just started the
        // next-day request.
        if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
    }

    /**
     * The first call creates the adapter from the page and copies it into courseModels, and later
     * calls append to both. The list scrolls to the top when the page just loaded on today's pass
     * was requested with cursor "2".
     */
    public void setupData(List<SearchCourseModel> list) {
        if (adapter == null) {
            courseModels.clear();
            adapter = new LiveHallItemAdapter(getContext(), list, pagetag, is_today_tab, statistic);
            listView.setAdapter(adapter);
            courseModels.addAll(list);
        } else {
            courseModels.addAll(list);
            adapter.addData(list, is_today_tab);
        }
        if (isToday && next_cursor.equals("2")) {
            listView.scrollTo(0, 0);
        }
    }
}
