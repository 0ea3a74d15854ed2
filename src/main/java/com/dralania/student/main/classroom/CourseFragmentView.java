/*
 * Shows a student's course list split into four course-type tabs, with a list of recommended
 * courses as the fallback when a tab has no courses. Tapping a tab resets the shared pager and
 * calls setTitleData. That method records the tab, logs an analytics event, and starts both the
 * course-list request and the top-banner request. getData pages through courses with the
 * PagerModel the server returns, and it chooses which of the list, the no-network container and
 * the no-data container is visible. An empty first page hands over to getRecommendData, which
 * pages with its own string cursor. Swipe refresh, the no-network retry and refreshData reset the
 * pager before fetching, while load-more reuses it.
 */
package com.dralania.student.main.classroom;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.PayResultAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.common.Constants;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.MainTabCourseListMode;
import com.dralania.student.model.PagerModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.TopBanner;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LoadMoreListView;
import com.dralania.student.view.NoNetWorkView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Both list views register this same instance as their bottom load-more listener, so the load-more
 * callbacks check which list is visible.
 */
public class CourseFragmentView extends BaseView implements View.OnClickListener,
        LoadMoreListView.OnBottomLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tab views built in getTitleData. Index i matches titleList and titltIds at i, which
     * setTitleData relies on to color the chosen tab.
     */
    private List<TextView> textViews;
    private LoadMoreListView listView;
    private SwipeRefreshLayout refreshView;
    private CourseFragmentAdapter adapter;
    private LinearLayout titleContainer;
    /**
     * Holds only the items of the latest successful page, because getData clears it before adding.
     * An empty list is what onFailed reads as nothing loaded yet.
     */
    private List<MainTabCourseListMode.Course> list = new ArrayList<>();

    private List<String> titleList;
    /**
     * Course-type ids sent as ctype, parallel to titleList by index.
     */
    private List<String> titltIds;

    /**
     * Starts as the first tab's id, so it matches the setTitleData(0) call made during initView.
     */
    private String mCourseType = "8";
    /**
     * Copied from the server pager after each successful page. The load-more callback requests
     * another page only while it is true.
     */
    private boolean hasMore = true;
    /**
     * Carries nextPage, cursor and status into each course-list request, and is replaced by the
     * server's pager after a successful page. resetPager puts it back on the first page.
     */
    private PagerModel pager;
    private RelativeLayout rlNoNet;
    private TextView txtBack;
    private NoNetWorkView noNetView;
    private RelativeLayout rlNoData;

    /**
     * The course last tapped in the list, set through the adapter listener and fetched again by
     * refreshClickCourse.
     */
    private MainTabCourseListMode.Course mClickCourse;

    /**
     * Created on the first recommendation page that goes through the list branch, then reused.
     * deleteData empties it when a tab falls back to recommendations again.
     */
    private PayResultAdapter recommendAdapter;

    /**
     * Recommendation paging cursor, where "1" means the first page. getRecommendData uses it to
     * tell an empty first page from a failed later one.
     */
    private String next_cursor_recommend = "1";
    /**
     * Analytics location label for the current tab, sent with recommendation events.
     */
    private String location;


    /**
     * Only remembers the course. No request is made until refreshClickCourse runs.
     */
    private CourseFragmentAdapter.OnItemClickListener onItemClickListener = new CourseFragmentAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(MainTabCourseListMode.Course course) {
            mClickCourse = course;
        }
    };
    private LoadMoreListView nodadaListView;
    private ImageView nodadaNormal;
    private LinearLayout nodadaOne;
    private View headView;
    /**
     * Set from has_more of each recommendation page.
     */
    private boolean hasMore_recommend;
    private LinearLayout llConment;
    private TextView txtCommentTips;

    public CourseFragmentView(Context context) {
        super(context);
    }

    public CourseFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The pager must exist before initView, because initView ends with setTitleData(0), which
        // calls getData and reads pager.nextPage, cursor and status.
        pager = new PagerModel();
        pager.nextPage = 1;
        setContentView(R.layout.view_course_fragment);
        initView();
        // Listeners on the no-network view and on list items are attached after initView has found
        // those views.
        registerListener();
    }


    private void initView() {
        titleContainer = (LinearLayout) findViewById(R.id.view_course_fragment_titlecontainer);
        listView = (LoadMoreListView) findViewById(R.id.view_course_fragment_listView);
        nodadaListView = (LoadMoreListView) findViewById(R.id.view_course_fragment_nodata_listView);
        refreshView = (SwipeRefreshLayout) findViewById(R.id.view_course_fragment_refreshView);
        rlNoData = (RelativeLayout) findViewById(R.id.view_course_fragment_rl_noDataContaienr);
        txtBack = (TextView) findViewById(R.id.view_course_fragment_txt_back);
        llConment = (LinearLayout) findViewById(R.id.view_course_fragment_ll_comment);
        txtCommentTips = (TextView) findViewById(R.id.view_course_fragment_txt_commentTips);

        noNetView = (NoNetWorkView) findViewById(R.id.view_course_fragment_noNetView);
        rlNoNet = (RelativeLayout) findViewById(R.id.view_course_fragment_noNetContaienr);
        listView.setDividerHeight(0);

        refreshView.setOnRefreshListener(this);
        refreshView.setColorSchemeColors(getResources().getColor(R.color.orange_yellow),
                getResources().getColor(R.color.white),
                getResources().getColor(R.color.orange_yellow),
                getResources().getColor(R.color.white));
        listView.setonBottomLoadMoreListener(this);

        // The header, inflated once by initHeadView, is added to the recommendation list here,
        // before getRecommendData sets any adapter on it.
        nodadaListView.addHeaderView(initHeadView());
        nodadaListView.setonBottomLoadMoreListener(this);

        // Builds the tabs and selects the first one, which starts the first course-list and banner
        // requests.
        getTitleData();
        setTitleData(0);
    }

    /**
     * Rebuilds titles, ids and tab views from scratch, clearing old entries and child views so
     * that a repeat call does not duplicate tabs. The i-th text view shows titleList entry i, and
     * its click handler passes i to setTitleData.
     */
    private void getTitleData() {
        if (titleList == null) {
            titleList = new ArrayList<String>();
        } else {
            titleList.clear();
        }
        titleList.add("直播课");
        titleList.add("视频课");
        titleList.add("1对1");
        titleList.add("线下班课");

        if (titltIds == null) {
            titltIds = new ArrayList<String>();
        } else {
            titltIds.clear();
        }
        //ctype, 8：直播课程，3:视频课程，1:线上1对1，2:线下课程
        titltIds.add("8");
        titltIds.add("3");
        titltIds.add("1");
        titltIds.add("2");

        if (textViews == null) {
            textViews = new ArrayList<TextView>();
        } else {
            textViews.clear();
        }
        titleContainer.removeAllViews();
        for (int i = 0; i < titleList.size(); i++) {
            TextView txt = new TextView(getContext());
            txt.setTextSize(15);
            txt.setPadding(DipToPx.dip2px(getContext(), 20), 1, DipToPx.dip2px(getContext(), 20), 1);
            txt.setSingleLine();
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setHeight(DipToPx.dip2px(getContext(), 40));
            txt.setBackgroundColor(getResources().getColor(R.color.white));
            txt.setText(titleList.get(i));
            // Only the first tab starts highlighted, matching the setTitleData(0) call that
            // initView makes next.
            if (i == 0) {
                txt.setTextColor(getResources().getColor(R.color.orange_600_n));
            } else {
                txt.setTextColor(getResources().getColor(R.color.gray_400_n));
            }
            final int finalI = i;
            txt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager is reset before switching, so the new tab is requested from page 1
                    // and not from the old tab's cursor. The old tab's page is dropped, so a failed
                    // first page shows the no-network screen.
                    resetPager();
                    list.clear();
                    setTitleData(finalI);
                }
            });
            textViews.add(txt);
            titleContainer.addView(txt);
        }
    }


    /**
     * Sets the analytics location, logs the tab click, colors the chosen tab orange and the others
     * gray, then stores its ctype and starts the course-list and top-banner requests side by side.
     * Callers reset the pager first when switching tabs. The position must be a valid index into
     * titltIds.
     */
    private void setTitleData(int position) {
        switch (position) {
            case 0:
                location = "OnlineClass";
                HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "MyCourse_click", "OnlineClassTab", null);
                break;
            case 1:
                location = "Video";
                HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "MyCourse_click", "VideoTab", null);
                break;
            case 2:
                location = "One2One";
                HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "MyCourse_click", "One2OneTab", null);
                break;
            case 3:
                location = "OfflineClass";
                HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "MyCourse_click", "OfflineClass", null);
                break;
            case 4:
                location = "Audition";
                HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "MyCourse_click", "AuditionTab", null);
                break;
        }


        for (int i = 0; i < textViews.size(); i++) {
            if (i == position) {
                textViews.get(i).setTextColor(getResources().getColor(R.color.orange_600_n));
            } else {
                textViews.get(i).setTextColor(getResources().getColor(R.color.gray_400_n));
            }
        }
        // For example, position 2 gives ctype "1", which getData later uses to pick the 1-on-1
        // empty header.
        mCourseType = titltIds.get(position);
        // The dialog is dismissed in getData's callbacks, or in getRecommendData's callbacks when
        // the first page is empty.
        showProgressDialog();
        getData(mCourseType, false, true);
        // The banner request runs apart from the course list, and its result only drives
        // llConment.
        CourseTimeTableApi.getTopBanner(getContext(), mCourseType, new ApiListener<TopBanner>() {
            @Override
            public void onSuccess(final TopBanner topBanner, String result) {
                if (topBanner != null) {
                    // A null banner or a type of zero or less hides the bar.
                    if (topBanner.type > 0) {
                        //类型 2:回放提醒
                        txtCommentTips.setText(topBanner.text);
                        llConment.setVisibility(VISIBLE);
                        llConment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (topBanner.type == 2) {
                                    HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "MyCourse_click", "ReplayTips", null);
                                }
                                // The tap is reported to the server first. The bar is hidden and
                                // the banner url opened only after that report succeeds, so on
                                // failure nothing happens and the bar stays.
                                CourseTimeTableApi.tipHitBack(getContext(), UserHolderUtil.getUserHolder(getContext()).getAutoAuth(), String.valueOf(topBanner.type), new ApiListener() {
                                    @Override
                                    public void onSuccess(Object obj, String result) {
                                        llConment.setVisibility(GONE);

                                        //回调成功后跳转
                                        BJActionUtil.sendToTarget(getContext(), topBanner.url);
                                    }

                                    @Override
                                    public void onFailed(int result, String info) {

                                    }
                                });
                            }
                        });
                    } else {
                        llConment.setVisibility(GONE);
                    }
                } else {
                    llConment.setVisibility(GONE);
                }
            }

            @Override
            public void onFailed(int result, String info) {
                // A failed banner fetch hides a bar left over from an earlier tab.
                if (llConment.getVisibility() == VISIBLE)
                    llConment.setVisibility(GONE);
            }
        });
    }

    /**
     * Requests one page of courses for ctype with the current pager. isRefresh only chooses the
     * toast text, and isClearList is passed to the adapter when a later page arrives. Callers
     * decide whether to call resetPager first.
     */
    private void getData(final String ctype, final boolean isRefresh, final boolean isClearList) {
        CourseTimeTableApi.getCourseList(getContext(), ctype,
                pager.nextPage,
                pager.cursor,
                pager.status,
                new ApiListener<MainTabCourseListMode>() {
                    @Override
                    public void onSuccess(MainTabCourseListMode mainTabCourseListMode, String result) {
                        // Stops the swipe spinner whatever the outcome.
                        refreshView.setRefreshing(false);
                        if (listView != null) {
                            // Any success brings back the title bar, list and refresh layout,
                            // undoing the no-network screen.
                            titleContainer.setVisibility(VISIBLE);
                            if (refreshView.getVisibility() != VISIBLE) {
                                refreshView.setVisibility(VISIBLE);
                            }
                            if (listView.getVisibility() != VISIBLE) {
                                listView.setVisibility(VISIBLE);
                            }
                            if (rlNoNet.getVisibility() == VISIBLE) {
                                rlNoNet.setVisibility(GONE);
                            }
                            if (isRefresh) {
                                showToast("刷新成功");
                            }

                            // pager still holds the request's values here, since it is replaced
                            // only further down, so nextPage == 1 means the page just fetched was
                            // the first. An empty first page switches to recommendations and
                            // leaves the dialog open for getRecommendData to close.
                            if (pager.nextPage == 1 && (mainTabCourseListMode.items == null || mainTabCourseListMode.items.isEmpty())) {
                                titleContainer.setVisibility(VISIBLE);
                                listView.setVisibility(View.GONE);
                                refreshView.setVisibility(View.GONE);
                                // Restarts recommendation paging at its first page, so an empty
                                // result there shows the no-data container.
                                next_cursor_recommend = "1";
                                if (recommendAdapter != null) {
                                    recommendAdapter.deleteData();
                                }
                                // Type "1" gets the 1-on-1 header variant with its own link, and
                                // all other types get the plain empty header.
                                if(mCourseType.equals("1")){
                                    nodadaShowOne(true);
                                }else{
                                    nodadaShowOne(false);
                                }
                                getRecommendData(ctype);

                            } else {
                                if (pager.nextPage == 1 && mainTabCourseListMode.items != null && !mainTabCourseListMode.items.isEmpty()) {
                                    dismissProgressDialog();
                                    titleContainer.setVisibility(VISIBLE);
                                    refreshView.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.VISIBLE);
                                    rlNoData.setVisibility(View.GONE);
                                    nodadaListView.setVisibility(View.GONE);
                                }else{
                                    dismissProgressDialog();
                                }

                                if (list == null) {
                                    list = new ArrayList<MainTabCourseListMode.Course>();
                                }
                                // For example, a second page with 10 items leaves list holding
                                // just those 10, which setData receives along with isClearList.
                                list.clear();

                                if (mainTabCourseListMode.items != null && !mainTabCourseListMode.items.isEmpty()) {
                                    list.addAll(mainTabCourseListMode.items);
                                }

                                // A first page, such as after a tab switch or refresh, always gets
                                // a new adapter bound to the current type, which drops the rows of
                                // the previous type.
                                if (adapter == null || pager.nextPage == 1) {
                                    adapter = new CourseFragmentAdapter(getContext(), list, mCourseType);
                                    adapter.setOnItemClickListener(onItemClickListener);
                                    adapter.notifyDataSetChanged();
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.setData(isClearList, list, mCourseType);
                                }

                                // The server's pager becomes the paging state of the next request.
                                // If the response has no pager, the old pager and hasMore stay as
                                // they are.
                                if (mainTabCourseListMode.pager != null) {
                                    pager = mainTabCourseListMode.pager;
                                    hasMore = pager.hasMore;
                                    if (hasMore) {
                                        listView.onBottomLoadMoreComplete();
                                    } else {
                                        // The end of the list is signalled through
                                        // onBottomLoadMoreFailed with empty text.
                                        listView.onBottomLoadMoreFailed("");
                                    }
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailed(int result, String info) {
                        refreshView.setRefreshing(false);
                        dismissProgressDialog();
                        if (listView != null) {
                            // The no-network screen replaces the content only when nothing of
                            // this tab has loaded yet. A failed load-more keeps the rows already
                            // shown.
                            if (list == null || list.isEmpty()) {
                                if (rlNoNet.getVisibility() != VISIBLE) {
                                    rlNoNet.setVisibility(VISIBLE);
                                }
                                if (listView.getVisibility() == VISIBLE) {
                                    listView.setVisibility(GONE);
                                }
                                if (refreshView.getVisibility() == VISIBLE) {
                                    refreshView.setVisibility(GONE);
                                }
                                if (rlNoData.getVisibility() == VISIBLE) {
                                    rlNoData.setVisibility(GONE);
                                }
                                nodadaListView.setVisibility(View.GONE);
                                titleContainer.setVisibility(GONE);
                            }

                            // A failure that is not a refresh shows the server's info text
                            // instead.
                            if (isRefresh) {
                                showToast("刷新失败");
                            } else {
                                showToast(info);
                            }
                            // The footer is marked failed in either case, even when the no-network
                            // screen has replaced the list.
                            listView.onBottomLoadMoreFailed("");
                        }
                    }
                });

    }

    /**
     * Fetches one page of recommended courses for ctype using next_cursor_recommend, then shows
     * either the recommendation list or the no-data container. It is called from getData's
     * empty-first-page branch and from recommendation load-more.
     */
    private void getRecommendData(String ctype) {
        CourseTimeTableApi.generalCourse(getContext(), UserHolderUtil.getUserHolder(getContext()).getAutoAuth(), next_cursor_recommend, ctype, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String result) {
                dismissProgressDialog();
                // The listener is untyped, so the result is cast to ResultModel.
                ResultModel resultModel = (ResultModel) obj;
                // 判断是否是第一页是的话显示为空
                if (next_cursor_recommend.equals("1") && ListUtils.isEmpty(resultModel.result.recommend_course_list)) {
                    // Only an empty first page shows no-data. An empty later page still goes
                    // through the else branch, and the list stays visible.
                    rlNoData.setVisibility(View.VISIBLE);
                    nodadaListView.setVisibility(View.GONE);
                } else {
                    rlNoData.setVisibility(View.GONE);
                    nodadaListView.setVisibility(View.VISIBLE);
                    // The exposure event is logged only when the adapter is first created. Later
                    // fallbacks in this view reuse it after deleteData and log none.
                    if (recommendAdapter == null) {
                        HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "Recommend_Expo", location, null);
                        recommendAdapter = new PayResultAdapter(getContext());
                        nodadaListView.setAdapter(recommendAdapter);
                    }
                    recommendAdapter.setData(resultModel.result.recommend_course_list, location);
                    // The cursor advances only on this branch. For example, a first page with
                    // next_cursor "2" makes the next load-more request "2", and that page no
                    // longer counts as the first.
                    next_cursor_recommend = resultModel.result.next_cursor;

                    if (resultModel.result.has_more == 1) {
                        hasMore_recommend = true;
                        nodadaListView.onBottomLoadMoreComplete();
                    } else {
                        hasMore_recommend = false;
                        nodadaListView.onBottomLoadMoreFailed("没有更多课程了~");
                    }
                }

            }

            @Override
            public void onFailed(int result, String info) {
                dismissProgressDialog();
                // A failed later page only resets the footer. A failed first page shows the
                // no-data container, not the no-network screen.
                if (!next_cursor_recommend.equals("1")) {
                    nodadaListView.onBottomLoadMoreFailed("");
                    return;
                }
                rlNoData.setVisibility(View.VISIBLE);
                nodadaListView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefreshListener() {
        getData(mCourseType, false, false);
    }

    @Override
    public void onClickListener() {
        // Both lists share this callback, so it acts on whichever list is visible.
        if (listView.getVisibility() == VISIBLE) {
            if (hasMore) {
                getData(mCourseType, false, false);
            } else {
                //没有更多了
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onBottomLoadMoreFailed("");
                    }
                }, 1000);

            }
        }

        if (nodadaListView.getVisibility() == VISIBLE) {
            if (hasMore_recommend) {
                // Load-more on recommendations logs its own event, with the tab location as a
                // parameter.
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("Location", location);
                HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "Recommend_Expo", "LoadMore", param);
                getRecommendData(mCourseType);
            } else {
                //没有更多了
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nodadaListView.onBottomLoadMoreFailed("没有更多课程了~");
                    }
                }, 1000);
            }
        }

    }

    /**
     * Reloads the current tab from page 1 and clears the list. The no-network retry uses this
     * method.
     */
    public void refreshData() {
        resetPager();
        getData(mCourseType, false, true);
    }

    /**
     * Fetches the last tapped course again by its finish flag, purchase id and timetable id, and
     * passes the result to the adapter. Nothing happens on failure or before any tap. mClickCourse
     * is set only by the adapter's listener, so the adapter exists once it is non-null.
     */
    public void refreshClickCourse() {
        if (mClickCourse != null) {
            CourseTimeTableApi.getCourseInfo(getContext(), mCourseType, mClickCourse.isFinish, mClickCourse.purchaseId, mClickCourse.timetableId, new ApiListener<MainTabCourseListMode.Course>() {
                @Override
                public void onSuccess(MainTabCourseListMode.Course obj, String result) {
                    adapter.refreshSingleCourse(obj);
                }

                @Override
                public void onFailed(int result, String info) {

                }
            });
        }
    }

    private void registerListener() {
        noNetView.setOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the dialog before reloading, since refreshData does not show it.
                showProgressDialog();
                refreshData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap by a logged-out user opens the login screen. Nothing else is done here for
                // logged-in users.
                if (!UserHolderUtil.getUserHolder(getContext()).checkLogin()) {
                    NewLoginActivity.start(getContext());
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // Swipe refresh restarts at page 1 with isRefresh true, which makes getData toast the
        // result of the refresh.
        resetPager();
        getData(mCourseType, true, true);
    }

    /**
     * Inflates the header once and caches it with its two variant views, so repeat calls return
     * the same view.
     */
    private View initHeadView() {
        if (headView == null) {
            headView = LayoutInflater.from(getContext()).inflate(R.layout.view_class_room_nodada, null);
            nodadaNormal = (ImageView) headView.findViewById(R.id.view_course_fragment_nodata_normal);
            nodadaOne = (LinearLayout) headView.findViewById(R.id.view_course_fragment_nodata_onevone);
        }
        return headView;
    }

    /**
     * Switches the header between its 1-on-1 variant, whose tap opens the student list page under
     * BASE_WEB_URL, and the plain variant. It does nothing before initView has built the header.
     */
    private void nodadaShowOne(boolean isone) {
        if (headView != null) {
            if (isone) {
                nodadaOne.setVisibility(View.VISIBLE);
                nodadaNormal.setVisibility(View.GONE);
                nodadaOne.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BJActionUtil.sendToTarget(getContext(), Constants.BASE_WEB_URL + "hall-student/list");
                    }
                });

            } else {
                nodadaOne.setVisibility(View.GONE);
                nodadaNormal.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Puts the pager back on the first page with a zero cursor and status, so getData treats the
     * next response as a first page.
     */
    private void resetPager() {
        if (pager != null) {
            pager.nextPage = 1;
            pager.cursor = 0;
            pager.status = 0;
        }
    }


}
