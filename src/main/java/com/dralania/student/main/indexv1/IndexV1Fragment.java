/*
 * Builds the home screen list from a single classify response: banner, category, open lesson, ad
 * and good-course rows. More good courses are appended a page at a time when the user stops
 * scrolling at the footer. On creation it seeds lat and lng from the cache, starts a Baidu
 * location request, and then either renders a cached response or shows a progress dialog and
 * fetches one. Pull-to-refresh, the no-network view and the footer retry text all re-enter the
 * loading path. A successful response is stored as raw JSON together with city, coordinates and
 * cookies, and the social handler is told the new location. The mGoodRecord paging cursor is
 * shared: the first-page response sets it, and each later page advances it.
 */
package com.dralania.student.main.indexv1;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.exceptions.AuthErrorException;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.social.compat.ISocialCompat;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseFragment;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.activity.MessageActivity;
import com.dralania.student.adapter.IndexV1ItemAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.GoodCourseApi;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.common.Constants;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.GoodCourseModel;
import com.dralania.student.model.IndexV1Model;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.activity.NewSearchHistorySuggestionActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.CookieManagerUtils;
import com.dralania.student.util.CrashHandler;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.DoubleUtils;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.MyThreadPool;
import com.dralania.student.util.NetworkStatusUtil;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NoNetWorkView;
import com.dralania.student.view.loadmore.IndexRefreshHeader;
import com.dralania.student.webview.MyWebViewActivity;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A single onClick switch on the view id handles clicks on search, messages, sign-in, the offline
 * banner and the footer retry text.
 */
public class IndexV1Fragment extends BaseFragment implements View.OnClickListener{

    private View view;
    private Context mContext;
    /**
     * This custom pull-to-refresh layout also reports vertical pull offsets through
     * OnDownScrollListener, which the fragment uses to hide or show the top bar.
     */
    private IndexPtrFrameLayout mPtrFrameLayout;
    private IndexRefreshHeader mIndexRefreshHeader;
    private ListView mListView;

    //nonet
    private NoNetWorkView mNoNetWorkView;
    /**
     * This banner is shown when the network request failed but cached data could still be
     * displayed. Tapping it opens a local help page.
     */
    private RelativeLayout topNoNet;

    //Top bar
    private RelativeLayout rlTopContainer;
    private RelativeLayout rlMesageContainer;
    private ImageView messageIcon;
    private ImageView signIcon;
    private TextView messageTxtNum;
    private TextView messageTxtDot;

    private RelativeLayout rlSearchContainer;
    /**
     * The mask is visible only while a banner exists and the list is within 10 percent of DISTANCE
     * from the top.
     */
    private LinearLayout llMasked;
    private TextView mTvEditSearch;

    private String hint;
    /**
     * Paging cursor passed to GoodCourseApi. setViewData takes it from good_classes_record, and
     * notifyData replaces it with each page's record.
     */
    private String mGoodRecord;

    private IndexV1ItemAdapter indexV1ItemAdapter;
    /**
     * Rows for the first screen. getViewData clears it before each request, and convertData
     * appends to it and returns this same list to the adapter.
     */
    private List<IndexV1Model> indexV1Models;

    //location
    private String lat;
    private String lng;
    private String cityID;
    /**
     * Read from the CACHE_CITY_ID cache entry before each refresh and after each successful load.
     */
    private String cacheCityId;

    //listview
    private View footerView;
    private ImageView ivBottomProgress;
    private TextView tvBottom;
    protected AnimationDrawable routeAnimation;
    /**
     * Updated on every onScroll. It equals total_index when the last item, the footer, is on
     * screen. For example, first visible 8 plus 4 visible gives 12, out of 12 in total.
     */
    public int last_index;
    public int total_index;
    /**
     * Guards against overlapping load-more requests. It stays true after an empty page, so further
     * scroll loads stop until getViewData reports success or failure.
     */
    public boolean isLoading = false;

    //interface
    private ResultModel classifyModel;

    /**
     * The stored key has Constants.VERSION appended, so a response cached by another app version
     * is not found.
     */
    public static final String INDEX_V1_FRAGMENT_CACHE_KEY = "INDEX_V1_FRAGMENT_CLASSIFY_0829";
    /**
     * Source tag sent with every good-course page request.
     */
    public static final String APPHOMEGOODCLASSREC = "appHomeGoodClassRec";

    /**
     * Request code used when starting the search screen for a result.
     */
    public static final int REQUEST_SELECTED_CITY = 1009;

    /**
     *
     * 定位SDK监听函数
     */
    public LocationClient mLocationClient = null;
    /**
     * Registered with the LocationClient in startLocation. Its callback overwrites lat and lng.
     */
    public BDLocationListener myListener = new MyLocationListener();

    //banner
    private boolean isHaveBanner = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // indexV1Models is created before initView because initView ends in isHasIndexCache, which
        // may render cached rows at once.
        view = inflater.inflate(R.layout.fragment_index_new, null);
        indexV1Models = new ArrayList<>();
        initView();
        newRegisterListener();
        CrashHandler.getInstance();
        // Runs last. It posts a guide event only when the network type is known and a guide flag
        // is set.
        checkChangeGuideFlag();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so mContext is set by the time initView inflates the
        // footer and loads data.
        mContext = context;
    }

    private void initView() {
        rlTopContainer = (RelativeLayout) view.findViewById(R.id.fragment_index_new_rl_topContainer);
        rlMesageContainer = (RelativeLayout) view.findViewById(R.id.fragment_index_new_message_container);
        messageIcon = (ImageView) view.findViewById(R.id.fragment_index_new_btn_message_icon);
        signIcon = (ImageView) view.findViewById(R.id.fragment_index_new_btn_sign_icon);
        messageTxtNum = (TextView) view.findViewById(R.id.fragment_index_new_btn_message_txt_num);
        messageTxtDot = (TextView) view.findViewById(R.id.fragment_index_new_btn_message_txt_dot);

        rlSearchContainer = (RelativeLayout) view.findViewById(R.id.fragment_index_new_ll_search_container);
        llMasked = (LinearLayout) view.findViewById(R.id.fragment_index_new_ll_masked);
        mTvEditSearch = (TextView) view.findViewById(R.id.fragment_index_new_editSearch);

        mPtrFrameLayout = (IndexPtrFrameLayout) view.findViewById(R.id.fragment_index_new_refreshView);
        mIndexRefreshHeader = new IndexRefreshHeader(MyApplication.getInstance());
        mNoNetWorkView = (NoNetWorkView) view.findViewById(R.id.fragment_index_new_noNetWorkView);
        mListView = (ListView) view.findViewById(R.id.fragment_index_new_listView);
        topNoNet = (RelativeLayout) view.findViewById(R.id.fragment_index_new_ll_topnonet);

        // The footer is hidden until a load-more starts. It is later removed and re-added around
        // each first-page load.
        footerView = LayoutInflater.from(mContext).inflate(R.layout.view_index_list_footer, null);
        ivBottomProgress = (ImageView) footerView.findViewById(R.id.view_index_v1_bottom_progressBar);
        tvBottom = (TextView) footerView.findViewById(R.id.view_index_v1_bottom_text);
        // Assumes the progress image's background is an AnimationDrawable. It is started when a
        // load begins and stopped on a successful response.
        routeAnimation = (AnimationDrawable) ivBottomProgress.getBackground();

        footerView.setVisibility(View.GONE);

        // setBackgroundColor installs a colour drawable whose alpha onScroll later changes to fade
        // the bar in.
        rlTopContainer.setBackgroundColor(getResources().getColor(R.color.orange_600_n));

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list itself is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        mPtrFrameLayout.setHeaderView(mIndexRefreshHeader);
        mPtrFrameLayout.addPtrUIHandler(mIndexRefreshHeader);
        // Horizontal drags inside the list do not start a pull-to-refresh.
        mPtrFrameLayout.disableWhenHorizontalMove(true);

        mNoNetWorkView.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        // The footer is added before any adapter is set; on older platform versions ListView
        // accepts footers only before setAdapter.
        mListView.addFooterView(footerView);
        mListView.setDividerHeight(0);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


                // Three conditions must all hold: the footer is on screen, scrolling has come to
                // rest, and no load is running. Only then does load-more start.
                if(last_index == total_index){
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (!isLoading) {
                            isLoading = true;
                            footerView.setVisibility(View.VISIBLE);
                            routeAnimation.start();
                            onLoadMore();
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // These values are stored for onScrollStateChanged, which gets no positions of its
                // own.
                last_index = firstVisibleItem + visibleItemCount;
                total_index = totalItemCount;

                if (isHaveBanner) {
                    // 最大距离
                    final int DISTANCE = 500;

                    //滚动的距离
                    int scrolledY = 0;
                    // Only the first row gives a measurable offset. Once it has scrolled off, the
                    // distance is treated as the full DISTANCE, so the bar is fully opaque.
                    if (firstVisibleItem == 0) {
                        View firstItem = mListView.getChildAt(0);
                        if (null != firstItem) {
                            // getTop is negative after scrolling up. A top of -150 gives scrolledY
                            // 150. A positive top, seen while the list is pulled down, gives a
                            // negative value.
                            scrolledY = 0 - firstItem.getTop();
                        }
                    } else {
                        scrolledY = DISTANCE;
                    }

                    //滚动距离为负时隐藏头部
                    if (scrolledY < 0) {
                        // A negative distance means the list is being pulled down, so the bar is
                        // hidden out of the way of the refresh header.
                        rlTopContainer.setVisibility(View.GONE);
                    } else {
                        rlTopContainer.setVisibility(View.VISIBLE);
                    }

                    //透明度计算
                    float percent = scrolledY * 1.0f / (DISTANCE * 1.0f);

                    // Worked example: scrolledY 150 gives 150/500 = 0.3. Out-of-range values skip
                    // the mask and alpha updates. scrolledY equal to DISTANCE gives exactly 1.0
                    // and passes.
                    if (percent < 0 || percent > 1) {
                        return;
                    }

                    // At 40 px, percent is 0.08, so the mask shows and the badge uses the red
                    // style for sitting over the banner. At 150 px, percent is 0.3, so the mask
                    // hides and the badge turns white.
                    if (percent <= 0.10f) {
                        llMasked.setVisibility(View.VISIBLE);
                        setMessageNumBackground(true);
                    } else {
                        llMasked.setVisibility(View.GONE);
                        setMessageNumBackground(false);
                    }

                    // The int cast truncates: 0.3 gives 76.5, which becomes alpha 76. Exactly 1.0
                    // gives 255, fully opaque.
                    rlTopContainer.getBackground().setAlpha((int) (255 * percent));

                } else {
                    // Without a banner the bar keeps its solid colour and layout, and only the
                    // mask is forced hidden.
                    llMasked.setVisibility(View.GONE);
                }


            }

        });

        mPtrFrameLayout.SetOnDownScrollListener(new IndexPtrFrameLayout.OnDownScrollListener() {
            @Override
            public void setOnDownScrollListener(float yOffset) {
                if (isHaveBanner) {
                    float len = 100;
                    // While a banner is present, pulling more than 100 offset units hides the bar.
                    // setOnUpScrollListener brings it back.
                    if (yOffset > len) {
                        rlTopContainer.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void setOnUpScrollListener() {
                if (isHaveBanner) {
                    rlTopContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        // Called last because it may render data immediately, which needs the list, footer and
        // header views found above.
        isHasIndexCache();


    }

    private void newRegisterListener() {
        rlSearchContainer.setOnClickListener(this);
        messageIcon.setOnClickListener(this);
        signIcon.setOnClickListener(this);
        topNoNet.setOnClickListener(this);
        tvBottom.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //init message num
        if (UserHolderUtil.getUserHolder(getActivity()).checkLogin()) {
            try {
                // Index 0 holds the unread count shown as a number. When it is zero, a positive
                // index 1 shows only a dot.
                int msgNums[] = BJIMManager.getInstance().getUnreadNumInfo();
                String strMsgNum = msgNums[0] + "";
                // Counts above 99 are capped in the label. For example, 150 is shown as "99+".
                if (msgNums[0] > 99) {
                    strMsgNum = "99+";
                }
                if (msgNums[0] > 0) {
                    setUnreadMessageNum(strMsgNum);
                } else if (msgNums[1] > 0) {
                    setUnreadMessageDot();
                } else {
                    clearUnreadMessage();
                }
            } catch (AuthErrorException e) {
                // If the IM manager reports an auth error, the badge is cleared instead of showing
                // stale counts.
                clearUnreadMessage();
            }
        } else {
            clearUnreadMessage();
        }
    }

    /**
     *
     * 设置未读消息个数
     */
    public void setUnreadMessageNum(String num) {
        // The null checks let callers use these public setters before initView has found the badge
        // views; the call then does nothing.
        if (messageTxtNum == null || messageTxtDot == null) {
            return;
        } else {
            messageTxtDot.setVisibility(View.GONE);
            messageTxtNum.setVisibility(View.VISIBLE);
            messageTxtNum.setText(num);
        }
    }

    /**
     * 设置未读消息 “点”
     */
    public void setUnreadMessageDot() {
        if (messageTxtNum == null || messageTxtDot == null) {
            return;
        } else {
            messageTxtDot.setVisibility(View.VISIBLE);
            messageTxtNum.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏未读消息
     */
    public void clearUnreadMessage() {
        if (messageTxtNum == null || messageTxtDot == null) {
            return;
        } else {
            messageTxtDot.setVisibility(View.GONE);
            messageTxtNum.setVisibility(View.GONE);
        }
    }

    private void getViewData() {
        // The row list is cleared before the request, so that setViewData in either callback
        // rebuilds it from empty.
        indexV1Models.clear();
        StudentAppApi.getStudentIndexV1ClassifyData(mContext, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String result) {
                // Both callbacks call refreshComplete so the pull header is released whether the
                // request succeeded or not.
                mPtrFrameLayout.refreshComplete();
                mainHasNetWork();
                classifyModel = (ResultModel) obj;
                cacheCityId = AppCacheHolder.getAppCacheHolder(mContext).getValueForKey("CACHE_CITY_ID");
                dismissProgressDialog();

                // Renders from the classifyModel just assigned, then persists it. Rendering does
                // not wait for the cache write.
                setViewData();

                // Cookies are written on this thread. The cache and location work runs on the
                // thread pool.
                saveIndexData(classifyModel, result);
                // The footer is removed and added again so it appears exactly once, even if an
                // earlier empty page had removed it.
                mListView.removeFooterView(footerView);
                mListView.addFooterView(footerView);

                // Clearing the flag lets scroll-driven load-more run again after a refresh.
                isLoading = false;
            }

            @Override
            public void onFailed(int result, String info) {

                dismissProgressDialog();
                showToast(info);

                isLoading = false;
                mPtrFrameLayout.refreshComplete();
                // Falls back to the cached response. If one exists, the offline banner shows above
                // the rows; otherwise the full no-network view replaces the list.
                classifyModel = getIndexFragmentCache(INDEX_V1_FRAGMENT_CACHE_KEY);
                if (classifyModel != null) {
                    topNoNet.setVisibility(View.VISIBLE);
                    setViewData();
                } else {
                    topNoNet.setVisibility(View.GONE);
                    mainNONetWork();
                }
                // A result code of 1003 hides the offline banner in both branches.
                if (result == 1003) {
                    topNoNet.setVisibility(View.GONE);
                }
            }
        });
    }

    private void onLoadMore() {
        // Switches the footer from retry text to the spinner. This covers both scroll-triggered
        // loads and taps on the retry text.
        ivBottomProgress.setVisibility(View.VISIBLE);
        tvBottom.setVisibility(View.GONE);
        // Requests 10 courses after the current mGoodRecord cursor. The two leading arguments are
        // passed as null.
        GoodCourseApi.getGoodCourse(mContext, null, null, APPHOMEGOODCLASSREC, 10, mGoodRecord, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String result) {
                mainHasNetWork();
                GoodCourseModel goodCourseModel = (GoodCourseModel) obj;

                routeAnimation.stop();
                // A null or empty page removes the footer and leaves isLoading true, so no further
                // page is requested until the next first-page load.
                if (goodCourseModel == null) {
                    mListView.removeFooterView(footerView);
                    showToast("暂无更多课程");
                } else {
                    if (goodCourseModel.courses == null || goodCourseModel.courses.size() < 1) {
                        mListView.removeFooterView(footerView);
                        showToast("暂无更多课程");
                    } else {
                        // The footer is hidden again and the flag cleared, so the next stop at the
                        // bottom fetches another page.
                        footerView.setVisibility(View.GONE);
                        isLoading = false;
                        notifyData(goodCourseModel);
                    }
                }
            }

            @Override
            public void onFailed(int result, String info) {
                showToast(info);
                // Except for result 1003, the retry text is shown again. Tapping it calls
                // onLoadMore through onClick.
                if (result != 1003) {
                    tvBottom.setVisibility(View.VISIBLE);
                }
                ivBottomProgress.setVisibility(View.GONE);
                isLoading = false;
            }
        });
    }

    /**
     * Each course is wrapped in a GOOD_COURSE_VIEW row. The rows go to the adapter with flag
     * false, unlike the true that setViewData uses for the first page.
     */
    private void notifyData(GoodCourseModel goodCourseModel) {
        if (goodCourseModel == null || goodCourseModel.courses == null) {
            return;
        }
        // The cursor advances before the rows are handed over, so the next request continues after
        // this page.
        mGoodRecord = goodCourseModel.record;
        List<IndexV1Model> tmpList = new ArrayList<IndexV1Model>();
        int len = goodCourseModel.courses.size();
        for (int i = 0; i < len; i++) {
            IndexV1Model model = new IndexV1Model();
            model.setTag("GOOD_COURSE_VIEW");
            model.setGoodCourseModel(goodCourseModel.courses.get(i));
            tmpList.add(model);
        }
        indexV1ItemAdapter.setData(tmpList, false);
    }

    /**
     * Returns without rendering when the fragment has no context.
     */
    private void setViewData() {
        if (mContext == null) {
            return;
        } else {
            // Resets the cursor from the first-page response, so load-more restarts after the good
            // classes included in it.
            mGoodRecord = classifyModel.result.good_classes_record;
            hint = classifyModel.result.search_bar.placeholder;
            mTvEditSearch.setText(hint);
            // The suggestion is saved only when it is non-empty, so an earlier hint survives an
            // empty value. startSearchHistoryIntent reads it back.
            if (!TextUtils.isEmpty(classifyModel.result.search_bar.placeholder_suggest)) {
                AppCacheHolder.getAppCacheHolder(getContext()).saveSearchHint(classifyModel.result.search_bar.placeholder_suggest);
            }
            // A new adapter per render drops any pages appended before a refresh.
            indexV1ItemAdapter = new IndexV1ItemAdapter(mContext);
            mListView.setAdapter(indexV1ItemAdapter);
            indexV1ItemAdapter.setData(convertData(), true);
        }
    }

    private void refresh() {
        // Re-reads the cached city id, then reloads the first page. Both the pull handler and the
        // no-network view call this.
        cacheCityId = AppCacheHolder.getAppCacheHolder(mContext).getValueForKey("CACHE_CITY_ID");
        getViewData();
    }

    /**
     * Runs once from initView. On a cache hit no request is made here, and fresh data comes only
     * from a pull or a retry.
     */
    private void isHasIndexCache() {

        //定位
        startLocation();

        // Location starts first, so lat and lng already hold cached or default values before any
        // save or cookie reads them.
        classifyModel = getIndexFragmentCache(INDEX_V1_FRAGMENT_CACHE_KEY);
        if (classifyModel == null) {
            showProgressDialog();
            getViewData();
        } else {
            // Cached data is treated as online, so the no-network views are hidden.
            setViewData();
            mainHasNetWork();
        }
    }

    public void mainNONetWork() {
        mListView.setVisibility(View.GONE);
        mNoNetWorkView.setVisibility(View.VISIBLE);
    }

    public void mainHasNetWork() {
        mListView.setVisibility(View.VISIBLE);
        mNoNetWorkView.setVisibility(View.GONE);
        // The offline banner is hidden along with the full no-network view.
        topNoNet.setVisibility(View.GONE);
    }

    /**
     *
     * 保存返回数据
     */
    private void saveIndexData(final ResultModel model, final String result) {

        //把cookie保存一下
        setCookie(model);

        // The cache writes run on the thread pool. lat and lng are read when the task runs, so a
        // location fix arriving in between is what gets saved.
        MyThreadPool.getMyThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                saveIndexFragmentCache(result);
                // 30L * 24 * 60 * 60 * 1000 is 2,592,000,000 ms, or 30 days. The L keeps the
                // product out of int range overflow.
                AppCacheHolder.getAppCacheHolder(mContext).saveKeyValueForTime("CACHE_CITY_ID", model.result.city.id, 30L * 24 * 60 * 60 * 1000);
                AppCacheHolder.getAppCacheHolder(mContext).saveKeyValueForTime("CACHE_CITY_NAME", model.result.city.name, 30L * 24 * 60 * 60 * 1000);
                AppCacheHolder.getAppCacheHolder(mContext).saveKeyValueForTime("LONGITUDE", lng, 30L * 24 * 60 * 60 * 1000);
                AppCacheHolder.getAppCacheHolder(mContext).saveKeyValueForTime("LATITUDE", lat, 30L * 24 * 60 * 60 * 1000);

                ISocialCompat.Location mLocation = new ISocialCompat.Location();
                mLocation.cityId = model.result.city.id;
                mLocation.cityName = model.result.city.name;
                // If parsing the coordinates throws, the exception is printed and the location is
                // still sent with the city fields set.
                try {
                    mLocation.latitude = DoubleUtils.parseDouble(lat);
                    mLocation.longitude = DoubleUtils.parseDouble(lng);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Passes the response's city and the current coordinates to the application's
                // social handler.
                MyApplication.getInstance().getSocailHandler().notifyLocationChanged(mLocation);

                //百度推送已连接时获取标签
                if (PushManager.isConnected(mContext)) {
                    // Push tags are listed only when the push service reports a connection.
                    PushManager.listTags(mContext);
                }
            }
        });

    }

    /**
     *
     * cookie
     */
    @SuppressWarnings("deprecation")
    private void setCookie(ResultModel model) {
        // The cookies carry the auth token, the city id, the current coordinates and the device
        // number. The coordinates may still be cached or default values.
        CookieManagerUtils.setCookies(getActivity(), "AUTH_TOKEN=" + UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), "CITY_ID=" + model.result.city.id, "lng=" + lng, "lat=" + lat, "device_no=" + Constants.IMEI);

        // An empty city name writes no CITY_NAME cookie at all.
        if (!StringUtils.isEmpty(model.result.city.name)) {
            try {
                // The name is URL-encoded as UTF-8 so non-ASCII text fits in a cookie value. The
                // catch is never reached for UTF-8, which every Java runtime supports.
                CookieManagerUtils.setCookie(getActivity(), "CITY_NAME=" + URLEncoder.encode(model.result.city.name, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveIndexFragmentCache(String result) {
        // Stores the raw JSON string, not the parsed model, under the versioned key for 30 days.
        AppCacheHolder.getAppCacheHolder(mContext).saveKeyValueForTime(INDEX_V1_FRAGMENT_CACHE_KEY + Constants.VERSION, result, 30L * 24 * 60 * 60 * 1000);
    }

    private ResultModel getIndexFragmentCache(String key) {
        // A missing entry gives null, and the caller then fetches from the network.
        String addrCache = AppCacheHolder.getAppCacheHolder(mContext).getValueForKey(key + Constants.VERSION);
        ResultModel resultModel = null;
        if (addrCache != null) {
            Gson gson = new Gson();
            // Parses with Gson into the same ResultModel type the API callback delivers.
            resultModel = gson.fromJson(addrCache, ResultModel.class);
        } else {
            resultModel = null;
        }

        return resultModel;
    }

    @Override
    public void onClick(View v) {
        // Each branch logs a Hubble click event where one is defined, then navigates. Other ids
        // are ignored.
        switch (v.getId()) {
            case R.id.fragment_index_new_ll_search_container: {
                HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexSearch", "", null);
                startSearchHistoryIntent();

                break;
            }
            case R.id.fragment_index_new_btn_message_icon: {
                // The message and sign branches build the same statistics parameters, then send
                // them under different event names.
                HashMap<String, String> param = HubbleStatisticsUtils.indexMsgOnClick(mContext, "0", "在线好课");
                HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexInformation", "", param);
                Intent msgIntent = new Intent(mContext, MessageActivity.class);
                startActivity(msgIntent);
                break;
            }

            case R.id.fragment_index_new_btn_sign_icon: {
                HashMap<String, String> sign_param = HubbleStatisticsUtils.indexMsgOnClick(mContext, "0", "在线好课");
                HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "sign", "", sign_param);
                // Logged-in users open the sign ranking page under BASE_WEB_URL. Others are sent
                // to login.
                if (UserHolderUtil.getUserHolder(getActivity()).checkLogin()) {
                    BJActionUtil.sendToTarget(getActivity(), Constants.BASE_WEB_URL + "punch_sign/rank");
                } else {
                    NewLoginActivity.start(getContext());
                }
                break;
            }
            case R.id.fragment_index_new_ll_topnonet: {
                Intent in = new Intent(getContext(), MyWebViewActivity.class);
                in.putExtra("NAME", "网络无法连接");
                // Opens a bundled asset page inside the in-app web view.
                in.putExtra("URL", "file:///android_asset/nonet.html");
                getContext().startActivity(in);
                break;
            }
            case R.id.view_index_v1_bottom_text: {
                // The footer text appears only after a failed page load, so tapping it retries
                // that page.
                onLoadMore();
                break;
            }
            default:
                break;
        }
    }

    private void startSearchHistoryIntent() {
        Intent intent = new Intent();
        intent.setClass(mContext, NewSearchHistorySuggestionActivity.class);
        // Passes the suggestion hint saved by setViewData, not the placeholder shown in the bar.
        intent.putExtra("SEARCH_HINT", AppCacheHolder.getAppCacheHolder(getContext()).getSearchHint());
        intent.putExtra("SEARCH_TYPE", NewSearchHistorySuggestionActivity.SEARCH_TEACHER);
        intent.putExtra("STATISTIC", "&source=asearch");
        // Started with REQUEST_SELECTED_CITY as the request code.
        startActivityForResult(intent, REQUEST_SELECTED_CITY);
    }

    /**
     * Creates a new client on each call, using the application context so the client does not hold
     * this fragment's context.
     */
    private void startLocation() {
        // 定位
        mLocationClient = new LocationClient(mContext.getApplicationContext());     //声明LocationClient类
        LocationClientOption option = new LocationClientOption();
        // Battery-saving mode without an address. Only coordinates are used from the result.
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式：低功耗
        option.setIsNeedAddress(false);//不需要地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        //定位结果返回前先使用缓存经纬度
        readCachedLocation();
        // readCachedLocation has already filled lat and lng, so they are never null even if no fix
        // ever arrives.
        mLocationClient.start();
    }

    //读缓存经纬度，没有时用默认值
    private void readCachedLocation() {
        // Each coordinate falls back to its own default independently. For example, a cached
        // longitude can be paired with the default latitude.
        lng = AppCacheHolder.getAppCacheHolder(mContext).getValueForKey("LONGITUDE");
        if (lng == null) {
            lng = Constants.DEFAULT_LNG;
        }
        lat = AppCacheHolder.getAppCacheHolder(mContext).getValueForKey("LATITUDE");
        if (lat == null) {
            lat = Constants.DEFAULT_LAT;
        }
    }

    /**
     * Inner class, so it writes the fragment's lat and lng fields and uses mLocationClient
     * directly.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stops after the first callback, so each startLocation yields at most one fix.
            mLocationClient.stop();
            switch (location.getLocType()) {
                // 这些返回码使用定位结果的经纬度
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeCacheLocation:
                case BDLocation.TypeOffLineLocation:
                case BDLocation.TypeOffLineLocationNetworkFail:
                case BDLocation.TypeNetWorkLocation: {
                    // The doubles are stored as strings. saveIndexData parses them back and also
                    // caches and cookies them as text.
                    lng = location.getLongitude() + "";
                    lat = location.getLatitude() + "";
                    break;
                }
                default: {
                    // Any other location type counts as a failure. The cached or default
                    // coordinates are re-read so lat and lng stay usable.
                    showToast("定位失败");
                    //读缓存经纬度
                    readCachedLocation();
                    break;
                }

            }
        }

    }

    /**
     * Appends rows in a fixed order: banner, category, open lesson, ad, then one row per good
     * course. It returns the shared indexV1Models list itself.
     */
    private List<IndexV1Model> convertData() {

        if (classifyModel != null) {
            //banner view
            if (classifyModel.result.banners != null && classifyModel.result.banners.size() > 0) {
                // Banners and ads need a non-empty list. Categories, public classes and good
                // classes need only a non-null one.
                IndexV1Model model = new IndexV1Model();
                model.setTag("BANNER_VIEW");
                model.setBannerModels(classifyModel.result.banners);
                indexV1Models.add(model);

                isHaveBanner = true;
            } else {
                //兼容banner为空时候的处理
                isHaveBanner = false;
                // Without banners the bar is opaque, so the mask over the banner area is hidden.
                llMasked.setVisibility(View.GONE);
            }

            // Must follow the isHaveBanner assignment above, since the layout rules depend on it.
            setHeadBarLocation();

            //category view
            if (classifyModel.result.categories != null) {
                // The category and open lesson rows are added even when their lists are empty.
                IndexV1Model model = new IndexV1Model();
                model.setTag("CATEGORY_VIEW");
                model.setCategoryModels(classifyModel.result.categories);
                indexV1Models.add(model);
            }

            //open lesson view
            if (classifyModel.result.public_classes != null) {
                IndexV1Model model = new IndexV1Model();
                model.setTag("OPEN_LESSON_VIEW");
                model.setOpenLessonModels(classifyModel.result.public_classes);
                model.setPublic_record(classifyModel.result.public_classes_record);
                indexV1Models.add(model);
            }

            //ad view
            if (classifyModel.result.ads != null && classifyModel.result.ads.size() > 0) {
                IndexV1Model model = new IndexV1Model();
                model.setTag("AD_VIEW");
                model.setAdModels(classifyModel.result.ads);
                indexV1Models.add(model);
            }

            //good course view
            if (classifyModel.result.good_classes != null) {
                int len = classifyModel.result.good_classes.size();
                for (int i = 0; i < len; i++) {
                    IndexV1Model model = new IndexV1Model();
                    // Only the first good-course row is flagged with setShowTop.
                    if (i == 0) {
                        model.setShowTop(true);
                    }
                    model.setTag("GOOD_COURSE_VIEW");
                    model.setGoodCourseModel(classifyModel.result.good_classes.get(i));
                    indexV1Models.add(model);
                }
            }
        }

        // Returns the shared list rather than a copy, so later clears in getViewData affect the
        // same object.
        return indexV1Models;
    }

    /**
     * Called from convertData on every render, so the layout follows the current isHaveBanner
     * value.
     */
    private void setHeadBarLocation() {

        //头部变色的背景
        rlTopContainer.setBackgroundColor(getResources().getColor(R.color.orange_600_n));
        // With a banner, the list fills from the parent's top and the bar overlays it. Without
        // one, the list is placed below the bar and ALIGN_PARENT_TOP is cleared by passing 0.
        if (isHaveBanner) {
            setMessageNumBackground(true);
            ((RelativeLayout.LayoutParams) mPtrFrameLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            ((RelativeLayout.LayoutParams) mPtrFrameLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.fragment_index_new_rl_topContainer);
            ((RelativeLayout.LayoutParams) mPtrFrameLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            // Without a banner the bar is shown solid, which undoes any hiding done by earlier
            // scroll or pull events.
            rlTopContainer.setVisibility(View.VISIBLE);
            setMessageNumBackground(false);
        }
    }


    /**
     * Builds rounded backgrounds for the badges: 7 dp corners for the count and 3 dp for the dot.
     * They are rebuilt on each call.
     */
    private void setMessageNumBackground(boolean flag) {
        //unread message number background
        int roundRadius = DipToPx.dip2px(mContext, 7.0f);

        // true gives red badges with white text for the transparent bar over a banner. false gives
        // white badges with orange text for the solid bar.
        int backgroundColor = Color.parseColor("#DFDFE0");
        GradientDrawable gd = new GradientDrawable();

        gd.setCornerRadius(roundRadius);


        int roundRadius2 = DipToPx.dip2px(mContext, 3.0f);
        int backgroundColor2 = Color.parseColor("#DFDFE0");
        GradientDrawable gd2 = new GradientDrawable();

        gd2.setCornerRadius(roundRadius2);

        int numBackground = 0;
        int dotBackground = 0;
        if(flag) {
            numBackground = Color.parseColor("#FF5850");
            dotBackground = Color.parseColor("#F85959");
            messageTxtNum.setTextColor(getResources().getColor(R.color.white));
        }else {
            numBackground = Color.parseColor("#FFFFFF");
            dotBackground = Color.parseColor("#FFFFFF");
            messageTxtNum.setTextColor(getResources().getColor(R.color.orange_600_n));
        }

        gd.setColor(numBackground);
        gd2.setColor(dotBackground);
        messageTxtDot.setBackgroundDrawable(gd2);
        messageTxtNum.setBackgroundDrawable(gd);

    }



    /**
     * 检查网络，获取是否需要弹窗引导
     */
    private void checkChangeGuideFlag(){
        // An "UNKNOWN" network type is treated as offline, and no guide is requested.
        String networkType = NetworkStatusUtil.getNetworkTypeName(getContext());
        if (!"UNKNOWN".equals(networkType)){
            if (AppCacheHolder.getAppCacheHolder(getContext()).readChangeGuideFlag()
                    || AppCacheHolder.getAppCacheHolder(getContext()).readClassGuideFlag()){
                // Another component subscribed to this EventBus event decides how to show the
                // guide.
                MyEventBusType type = new MyEventBusType(MyEventBusType.MAIN_FIRST_GUIDE_CHANGE_VISIBLE);
                EventBus.getDefault().post(type);
            }
        }
    }

}
