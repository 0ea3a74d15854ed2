/*
 * Drives the student app's home tab. It shows cached home data at once when a cache entry exists,
 * then gets a location fix and requests fresh home data for that position or for a cached city.
 * The result is rendered into a pull-to-refresh list with a header view and a paged
 * recommended-course section. State such as the current ResultModel, the coordinates and the
 * cached city id flows from the location listener into getData. getData's success handler decides
 * whether to save the response, ask the user to switch cities, or re-request the cached city.
 * Saving renders the page, writes cookies, and on a pool thread persists the JSON and the city and
 * coordinate values before notifying the social layer.
 */
package com.dralania.student.fragment.index;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.exceptions.AuthErrorException;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.social.compat.ISocialCompat;
import com.dralania.student.BaseFragment;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.activity.MainActivity;
import com.dralania.student.activity.MessageActivity;
import com.dralania.student.activity.MyLearnCreditActivity;
import com.dralania.student.activity.NewChangeCityActivity;
import com.dralania.student.activity.NewLoginActivity;
import com.dralania.student.activity.NewSearchHistorySuggestionActivity;
import com.dralania.student.activity.QuestionAskActivity;
import com.dralania.student.adapter.IndexBItemAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.IndexBlockModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.CheckAppLaunchUtil;
import com.dralania.student.util.CookieManagerUtils;
import com.dralania.student.util.DoubleUtils;
import com.dralania.student.util.MyThreadPool;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NoNetWorkView;
import com.dralania.student.view.loadmore.IndexRefreshHeader;
import com.dralania.student.view.loadmore.LoadMoreContainer;
import com.dralania.student.view.loadmore.LoadMoreHandler;
import com.dralania.student.view.loadmore.LoadMoreListViewContainer;
import com.google.gson.Gson;
import com.google.zxing.client.android.activity.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The fragment is its own click and scroll listener. onAttach casts the host to MainActivity, so
 * this fragment can only be attached to that activity.
 */
public class IndexBFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Base key of the cached home JSON. saveIndexFragmentCache and getIndexFragmentCache both
     * append Constants.VERSION, so when VERSION changes, the entry written under the old value is
     * no longer found.
     */
    public static final String INDEX_FRAGMENT_CACHE_KEY = "INDEX_FRAGMENT_B_0520";

    // 扫码包名
    private final static String pkg = "com.google.zxing.client.android";

    // 城市选择
    public static final int REQUEST_SELECTED_CITY = 1009;
    // 问答页
    public static final int REQUEST_QUESTION = 1011;
    // 签到页
    public static final int REQUEST_SIGNIN = 1012;

    /**
     * Set in onAttach, which runs before onCreateView, so newInitView can build the header view
     * with it. setUpViewValue renders nothing while it is null.
     */
    private MainActivity mActivity;

    private View view;

    private LinearLayout llCityContainer;
    private TextView txtCity;
    private TextView editSearch;
    private ImageView imgBarcode;
    /**
     * 刷新控件
     */
    private PtrFrameLayout refreshFrame;
    /**
     * 刷新控件的头部view
     */
    private IndexRefreshHeader refreshHeader;
    private LoadMoreListViewContainer listViewContainer;

    // 主体 listView
    private ListView listView;
    /**
     * Current home response, replaced by every getData success and by every cache read.
     * setUpViewValue dereferences result.city, so this must hold a response with a city before
     * that call.
     */
    private ResultModel resultModel;
    private IndexBItemAdapter adapter;
    private IndexBFragmentHeadView headView;
    private NoNetWorkView noNetView;
    private ImageView mBackToTopView;
    /**
     * Passed as the city id on every location-driven getData call. It is only assigned in
     * onActivityResult after a search or city screen returns OK, so until then location requests
     * carry a null city id.
     */
    private String cityID;
    private RelativeLayout rlMessageContainer;
    private TextView txtMessageNum;
    private TextView txtMessageDot;

    /**
     * Search placeholder from the last rendered response. It is forwarded to the search screen
     * only when non-null.
     */
    private String hint;

    /**
     * Recreated by every startLocation call, and stopped both in onDestroy and after the first
     * result arrives.
     */
    public LocationClient mLocationClient = null;
    /**
     * One listener instance, registered on each new client and unregistered from the old one
     * before that client is stopped.
     */
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Set by the location listener, from a fix or from cached or default values on failure. These
     * keep their last value when refresh or a cancelled city switch sends a request with null
     * coordinates, and cookies and caches still use them then.
     */
    private String lng;// 经度
    private String lat;// 纬度

    /**
     * Read from the app cache in refresh and in getData's success handler. The cancel button of
     * the switch dialog re-requests this id.
     */
    private String cacheCityId = null;

    /**
     * One-based page cursor for recommended courses. It is reset to 1 on each render and advanced
     * only after a page loads, so a failed load retries the same page. For example, a render
     * requests page 1, success sets it to 2, and the next load-more requests page 2.
     */
    private int cursor_recommed = 1;

    /**
     * Inflates without a parent and finds the views. newInitView also starts the first load
     * through isHasIndexCache, and the click and scroll listeners are attached only after that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化页面布局
        view = inflater.inflate(R.layout.fragment_index_b, null);

        // 初始化布局控件
        newInitView();

        // 各种监听器
        newRegisterListener();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host other than MainActivity throws ClassCastException here.
        mActivity = (MainActivity) activity;
    }

    /**
     * 初始化布局控件
     */
    private void newInitView() {
        llCityContainer = (LinearLayout) view.findViewById(R.id.fragment_index_b_ll_cityContainer);
        txtCity = (TextView) view.findViewById(R.id.fragment_index_b_txtCity);
        editSearch = (TextView) view.findViewById(R.id.fragment_index_b_editSearch);
        imgBarcode = (ImageView) view.findViewById(R.id.fragment_index_b_ll_btn_barcode);
        rlMessageContainer = (RelativeLayout) view.findViewById(R.id.fragment_index_b_message_container);
        txtMessageNum = (TextView) view.findViewById(R.id.fragment_index_b_btn_message_txt_num);
        txtMessageDot = (TextView) view.findViewById(R.id.fragment_index_b_btn_message_txt_dot);
        mBackToTopView = (ImageView) view.findViewById(R.id.fragment_index_b_backToTop);
        // Hidden until a scroll callback decides to show it.
        mBackToTopView.setVisibility(View.GONE);
        mBackToTopView.setOnClickListener(this);
        refreshFrame = (PtrFrameLayout) view.findViewById(R.id.fragment_index_b_refreshView);

        // 头部view
        refreshHeader = new IndexRefreshHeader(MyApplication.getInstance());
        // listViewContainer = listview + 加载更多
        listViewContainer = (LoadMoreListViewContainer) view
                .findViewById(R.id.fragment_index_b_listViewContainer);

        // 刷新没有网络的view
        noNetView = (NoNetWorkView) view.findViewById(R.id.fragment_index_b_noNetWorkView);

        listView = (ListView) view.findViewById(R.id.fragment_index_b_listView);

        listViewContainer.useDefaultFooter();
        // A pull may start only when listView is scrolled to its top. A started pull calls
        // refresh, which either relocates or requests the cached city directly.
        refreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 检查是否可滑出刷新数据
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 刷新数据操作
                refresh();
            }
        });

        // Each load-more requests the page held in cursor_recommed.
        listViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // 加载更多课程
                getRecommendList();
            }
        });
        // The header is both the pull view and a UI handler, so it receives pull-progress
        // callbacks.
        refreshFrame.setHeaderView(refreshHeader);
        refreshFrame.addPtrUIHandler(refreshHeader);
        // Horizontal drags inside the frame do not start a refresh.
        refreshFrame.disableWhenHorizontalMove(true);

        // Built with mActivity, which onAttach has already set.
        headView = new IndexBFragmentHeadView(mActivity);
        noNetView.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        // Added before setUpViewValue calls setAdapter. On Android versions before KitKat,
        // addHeaderView throws if called after setAdapter.
        listView.addHeaderView(headView);
        listView.setDividerHeight(0);

        // 是否有缓存
        isHasIndexCache();

    }

    /**
     * 设置未读消息数量
     */
    public void setUnreadMessageNum(String num) {
        // The null check lets callers use this before onCreateView has found the views. The number
        // and the dot are mutually exclusive.
        if (txtMessageNum != null && txtMessageDot != null) {
            txtMessageDot.setVisibility(View.GONE);
            txtMessageNum.setVisibility(View.VISIBLE);
            txtMessageNum.setText(num);
        }
    }

    /**
     * 设置未读消息小红点
     */
    public void setUnreadMessageDot() {
        // Shows the dot without a count. Used when only the second unread counter is positive.
        if (txtMessageNum != null && txtMessageDot != null) {
            txtMessageDot.setVisibility(View.VISIBLE);
            txtMessageNum.setVisibility(View.GONE);
        }
    }

    /**
     * 清除未读消息
     */
    public void clearUnreadMessage() {
        if (txtMessageNum != null && txtMessageDot != null) {
            txtMessageDot.setVisibility(View.GONE);
            txtMessageNum.setVisibility(View.GONE);
        }
    }

    /**
     * 判断本地是否有缓存
     */
    private void isHasIndexCache() {
        // 得到首页缓存的数据
        resultModel = getIndexFragmentCache(INDEX_FRAGMENT_CACHE_KEY);
        // With no cache, a progress dialog covers the screen until a getData callback dismisses
        // it. Data arrives only after the location fix.
        if (resultModel == null) {
            // 如果resultModel缓存的数据为null，展示loading状态
            showProgressDialog();
            startLocation();
        } else {
            // 缓存存在
            setUpViewValue();
            // Cached content is shown and the list made visible at once, while a new location fix
            // still leads to a fresh request.
            startLocation();
            mainHasNetWork();
        }
    }

    /**
     * The no-network view replaces the list. Its click handler calls refresh.
     */
    public void mainNONetWork() {
        listView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
    }

    public void mainHasNetWork() {
        listView.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.GONE);
    }

    /**
     * 显示页面内容
     */
    private void setUpViewValue() {
        // 首页广告栏，recommend，选课学习第一部分，选课学习第二部分
        if (mActivity != null) {
            // 显示城市
            txtCity.setText(resultModel.result.city.name);
            // 搜索框
            hint = resultModel.result.search_bar.placeholder;
            editSearch.setText(hint);
            // 头部广告栏 + recommend
            headView.setDada(resultModel.result);
            // 推荐课程
            adapter = new IndexBItemAdapter(mActivity);
            // The adapter is recreated on every render, so recommended pages loaded into the
            // previous adapter are discarded with it.
            adapter.setData(resultModel.result);
            listView.setAdapter(adapter);
            // Reset before requesting the first page of the new render.
            cursor_recommed = 1;
            getRecommendList();
        }
    }

    private void getRecommendList() {
        // The city id is read from the app cache, not from resultModel, and the page number is
        // sent as a string.
        StudentAppApi.recommendCoursePrefer(getActivity(),
                UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(),
                AppCacheHolder.getAppCacheHolder(getActivity()).getValueForKey("CACHE_CITY_ID"),
                String.valueOf(cursor_recommed), new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String result) {
                        // Advanced only on success, before the page is handed to the adapter.
                        cursor_recommed += 1;
                        ResultModel model = (ResultModel) obj;
                        // Also ends a pending pull-to-refresh, since setUpViewValue always
                        // triggers this request.
                        refreshFrame.refreshComplete();
                        // 设置推荐课程列表
                        adapter.setRecommendList(model.result.course_prefer_list);
                        // A has_more of exactly 1 is passed as the flag that more pages exist. Any
                        // other value stops further load-more requests.
                        listViewContainer.loadMoreFinish(false, model.result.has_more == 1);
                    }

                    @Override
                    public void onFailed(int result, String info) {
                        // The footer shows the error, and cursor_recommed stays unchanged for the
                        // retry.
                        listViewContainer.loadMoreError(-1, info);
                    }
                });
    }

    /**
     * 监听器
     */
    private void newRegisterListener() {
        // 布局控件监听器
        llCityContainer.setOnClickListener(this); // 切换城市
        editSearch.setOnClickListener(this); // 搜索
        imgBarcode.setOnClickListener(this); // 扫一扫
        rlMessageContainer.setOnClickListener(this); // 消息
        listViewContainer.setOnScrollListener(this); // 列表滚动

    }

    @Override
    public void onResume() {
        super.onResume();
        if (headView != null) {
            headView.onResume();
        }
        // A sticky city-selection event is removed before refresh, so it is handled once and not
        // again on the next resume.
        MyEventBusType event = EventBus.getDefault().getStickyEvent(MyEventBusType.class);
        if (event != null) {
            switch (event.EventID) {
                case REQUEST_SELECTED_CITY: {
                    EventBus.getDefault().removeStickyEvent(event);
                    refresh();
                }
                break;
                default:
                    break;
            }
        }
        // The unread badge is refreshed on every resume. Logged-out users always get a cleared
        // badge.
        if (UserHolderUtil.getUserHolder(getActivity()).checkLogin()) {
            try {
                // Element 0 drives the count and element 1 drives the dot. A count takes
                // precedence over the dot.
                int[] msgCount = BJIMManager.getInstance().getUnreadNumInfo();
                String num = msgCount[0] + "";
                // For example, 150 unread shows "99+", 5 shows "5", and 0 with element 1 at 3
                // shows only the dot.
                if (msgCount[0] > 99) num = "99+";
                if (msgCount[0] > 0) setUnreadMessageNum(num);
                else if (msgCount[1] > 0) setUnreadMessageDot();
                else clearUnreadMessage();
            } catch (AuthErrorException e) {
                // If the messaging manager rejects authentication, the badge is cleared instead of
                // failing.
                clearUnreadMessage();
            }
        } else {
            clearUnreadMessage();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (headView != null) {
            headView.onPause();
        }
    }

    /**
     * Requests the home data. Null coordinates are passed when a city id alone should decide the
     * page, as in refresh, city selection and a cancelled switch.
     */
    private void getData(String lng, String lat, String cityId) {
        StudentAppApi.getStudentIndexDataB(mActivity,
                UserHolderUtil.getUserHolder(mActivity).getAutoAuth(), lng, lat, cityId, new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String result) {
                        // Loading, refresh and no-network states are cleared first, whichever path
                        // triggered the request.
                        dismissProgressDialog();
                        refreshFrame.refreshComplete();
                        mainHasNetWork();
                        resultModel = (ResultModel) obj;
                        /**
                         * 切换城市
                         */
                        cacheCityId = AppCacheHolder.getAppCacheHolder(mActivity).getValueForKey(
                                "CACHE_CITY_ID");
                        String cancleCityId = AppCacheHolder.getAppCacheHolder(
                                mActivity).getValueForKey("CANCLE_CITY_ID");

                        // With no cached city, the response is saved as the first load. A cached
                        // city that matches the response's city is saved too. A different city
                        // prompts a switch, unless that city was declined before, in which case
                        // the cached city is requested again. A response without a city, while a
                        // city is cached, is neither rendered nor saved.
                        if (cacheCityId != null) {
                            if (resultModel.result.city != null && cacheCityId
                                    .equals(resultModel.result.city.id)) {
                                // 请求的经纬度城市ID与缓存中的城市ID取等
                                saveIndexData(resultModel, result);
                            } else if (resultModel.result.city != null) {
                                // For example, with cached city A and response city B: no decline
                                // record shows the dialog, a record of B re-requests A without
                                // coordinates, and a record of C still shows the dialog. A record
                                // suppresses only the one city it holds.
                                if (cancleCityId == null) {
                                    // 没有取消过切换城市
                                    notifyChangeCity(resultModel, result);
                                } else {
                                    // 取消过切换城市
                                    if (cancleCityId
                                            .equals(resultModel.result.city.id)) {
                                        // 取消切换的城市ID 与 本次请求的城市ID 取等
                                        getData(null, null, cacheCityId);
                                    } else {
                                        // 取消请求的城市ID 与第N次请求的城市ＩＤ不等，提示切换城市
                                        notifyChangeCity(resultModel, result);
                                    }

                                }
                            }
                        } else {
                            // 第一次请求首页数据，没有城市
                            saveIndexData(resultModel, result);

                        }
                    }

                    @Override
                    public void onFailed(int result, String info) {
                        // On failure, the cached home JSON is re-read. If it exists, it is
                        // rendered again, which also requests recommended page 1. Otherwise the
                        // no-network view is shown. The toast appears in both cases.
                        dismissProgressDialog();
                        refreshFrame.refreshComplete();
                        // 得到缓存
                        resultModel = getIndexFragmentCache(INDEX_FRAGMENT_CACHE_KEY);
                        if (resultModel != null) {
                            // 有缓存之前，先设置数据
                            setUpViewValue();
                        } else {
                            // 没缓存，再显示nonetwork
                            mainNONetWork();
                        }
                        // 提示网络错误
                        showToast(info);
                    }
                });
    }

    // 开始定位，定位结果返回后再发请求（定位sdk）
    private void startLocation() {
        // The old client is unregistered before it is stopped, so only the newest client can
        // deliver a result to myListener.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        // 实例化定位客户端对象
        mLocationClient = new LocationClient(mActivity.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // Battery-saving mode without address lookup. The listener uses only the coordinates and
        // the result type.
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
        option.setIsNeedAddress(false);// 此处不需要地址信息
        mLocationClient.setLocOption(option);
        // 注册监听函数
        mLocationClient.registerLocationListener(myListener);

        // 开启定位
        mLocationClient.start();
    }

    /**
     * 提醒切换城市， updateview update cache social alert
     */
    private void notifyChangeCity(final ResultModel model, final String result) {
        // Returns without a dialog when the host is finishing, because showing an AlertDialog on a
        // finishing activity can throw.
        if (CheckAppLaunchUtil.checkoutActivityIsFinishing(getActivity())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("切换城市");
        // Both placeholders use the response's city name.
        builder.setMessage("系统定位到您在" + model.result.city.name
                + ",需要切换到" + model.result.city.name + "吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 视图更新
                setUpViewValue();
                // Rendering and cookies happen on the main thread. The cache writes below run
                // later on a pool thread.
                setCookie(model);
                MyThreadPool.getMyThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        saveIndexFragmentCache(result);
                        // The accepted city becomes the cached city, so refresh and later
                        // responses are compared against it.
                        AppCacheHolder.getAppCacheHolder(mActivity)
                                .saveKeyValueForTime(
                                        "CACHE_CITY_ID", model.result.city.id,
                                        2592000000L);
                        AppCacheHolder.getAppCacheHolder(mActivity)
                                .saveKeyValueForTime(
                                        "CACHE_CITY_NAME",
                                        model.result.city.name,
                                        2592000000L);
                        AppCacheHolder.getAppCacheHolder(mActivity)
                                .saveKeyValueForTime("LONGITUDE", lng, 2592000000L);
                        AppCacheHolder.getAppCacheHolder(mActivity)
                                .saveKeyValueForTime("LATITUDE", lat, 2592000000L);
                        // The decline record is cleared after accepting, so a later move to
                        // another city prompts again.
                        AppCacheHolder.getAppCacheHolder(mActivity)
                                .saveKeyValueForTime("CANCLE_CITY_ID", null,
                                        2592000000L);
                        HubbleStatisticsSDK.setCityId(model.result.city.id);
                        /**
                         * social
                         */
                        ISocialCompat.Location location = new ISocialCompat.Location();
                        location.cityId = model.result.city.id;
                        location.cityName = model.result.city.name;
                        // If parsing fails, the coordinates keep their defaults and the social
                        // layer is still notified, unlike in saveIndexData.
                        try {
                            location.latitude = DoubleUtils
                                    .parseDouble(lat);
                            location.longitude = DoubleUtils
                                    .parseDouble(lng);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MyApplication.getInstance().getSocailHandler()
                                .notifyLocationChanged(location);
                    }
                });
            }
        });
        // Declining records this city id, so a later response naming the same city re-requests the
        // cached city instead of prompting.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 取消切换城市
                // 本地记录取消切换城市
                AppCacheHolder.getAppCacheHolder(mActivity)
                        .saveKeyValueForTime("CANCLE_CITY_ID",
                                model.result.city.id, 2592000000L);
                // Re-requests the previously cached city without coordinates.
                getData(null, null, cacheCityId);

            }
        });

        builder.show();
    }

    /**
     * Renders and stores a response that needs no confirmation. The order is render, then cookies,
     * then the background cache writes.
     */
    private void saveIndexData(final ResultModel model, final String result) {
        // 视图更新
        setUpViewValue();
        // 本地cookie存储
        setCookie(model);
        // The JSON, city and coordinates are written off the main thread. The rendered view does
        // not wait for them.
        MyThreadPool.getMyThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // 首页数据缓存
                saveIndexFragmentCache(result);
                // 城市数据缓存
                AppCacheHolder.getAppCacheHolder(mActivity)
                        .saveKeyValueForTime(
                                "CACHE_CITY_ID", model.result.city
                                        .id, 2592000000L);
                AppCacheHolder.getAppCacheHolder(mActivity)
                        .saveKeyValueForTime(
                                "CACHE_CITY_NAME", model.result.city
                                        .name, 2592000000L);
                // 经纬度缓存
                if (lng != null && lat != null) {
                    // Coordinates are cached only when both exist. They stay null when this
                    // response came from a request made before any location result.
                    AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime(
                            "LONGITUDE", lng, 2592000000L);
                    AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime(
                            "LATITUDE", lat, 2592000000L);
                }
                /**
                 * social services
                 */
                ISocialCompat.Location location = new ISocialCompat.Location();
                location.cityId = model.result.city
                        .id;
                location.cityName = model.result.city
                        .name;
                // Parsing runs before the null check, so a parse exception skips the social
                // notification entirely.
                try {
                    location.latitude = DoubleUtils.parseDouble(lat);
                    location.longitude = DoubleUtils
                            .parseDouble(lng);
                    if (lng != null && lat != null) {
                        MyApplication.getInstance().getSocailHandler()
                                .notifyLocationChanged(location);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                /**
                 * baidu
                 */
                if (PushManager.isConnected(mActivity)) {
                    // Lists push tags only while the push service reports a connection.
                    PushManager.listTags(mActivity);
                }
            }
        });

    }

    private void setCookie(ResultModel model) {
        // lng and lat come from the fields, meaning the last location result, even when this
        // response was requested without coordinates.
        CookieManagerUtils.setCookies(
                getActivity(),
                "AUTH_TOKEN="
                        + UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(),
                "CITY_ID=" + model.result.city.id, "lng=" + lng, "lat="
                        + lat, "device_no=" + Constants.IMEI);

        // The city name is URL-encoded only when non-empty. Java guarantees UTF-8 support, so the
        // catch is not reached in practice.
        if (!StringUtils.isEmpty(model.result.city.name)) {
            try {
                CookieManagerUtils.setCookie(getActivity(),
                        "CITY_NAME=" + URLEncoder.encode(model.result.city.name, "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch logs analytics events before acting.
        switch (v.getId()) {
            case R.id.fragment_index_b_ll_cityContainer: // 点击城市
                NewChangeCityActivity.intentToNewChangeCityActivity(mActivity,
                        lat, lng);
                UmengAgent.onEvent(mActivity, "BpageIndex_City");
                HubbleStatisticsSDK.onEvent(mActivity, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexChangeCity", "", null);
                break;
            case R.id.fragment_index_b_message_container: // 消息
                UmengAgent.onEvent(mActivity, "Bpage_MessageClick");
                HubbleStatisticsSDK.onEvent(mActivity, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexInformation", "", null);
                AdhocTracker.incrementStat(getActivity(), "card_message", 1);
                Intent msgIntent = new Intent(mActivity, MessageActivity.class);
                startActivity(msgIntent);
                break;
            case R.id.fragment_index_b_ll_btn_barcode: // 扫一扫
                UmengAgent.onEvent(mActivity, "PageIndexScan");
                HubbleStatisticsSDK.onEvent(mActivity, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexScan", "", null);
                // Scanning requires login. A logged-out user is sent to the login screen together
                // with the scanner's class name.
                if (UserHolderUtil.getUserHolder(mActivity).checkLogin()) {
                    startBarcodeActivity();
                } else {
                    NewLoginActivity.start(mActivity, CaptureActivity.class.getName());
                }

                break;
            case R.id.fragment_index_b_editSearch: // 搜索
                UmengAgent.onEvent(mActivity, "BpageIndex_Search");
                HubbleStatisticsSDK.onEvent(mActivity, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexSearch", "", null);
                AdhocTracker.incrementStat(mActivity, "card_search", 1);
                startSearchHistoryIntent();
                break;
            case R.id.fragment_index_b_backToTop:
                // Back-to-top scrolls to position 0, the header view.
                listView.smoothScrollToPosition(0);
                break;
            default:
                break;
        }
    }

    private void startBarcodeActivity() {
        Intent openCameraIntent = new Intent();
        // The scanner is started by class name within this app's own package context.
        openCameraIntent.setClassName(mActivity.getApplicationContext(),
                "com.google.zxing.client.android.activity.CaptureActivity");
        startActivity(openCameraIntent);
    }

    /**
     * 搜索，跳转到搜索页面
     */
    private void startSearchHistoryIntent() {
        Intent intent = new Intent();
        intent.setClass(mActivity, NewSearchHistorySuggestionActivity.class);
        if (hint != null) {
            intent.putExtra("SEARCH_HINT", hint);
        }
        // Search type and a statistics suffix are always sent, even when there is no hint.
        intent.putExtra("SEARCH_TYPE", NewSearchHistorySuggestionActivity.SEARCH_TEACHER);
        intent.putExtra("STATISTIC", "&source=asearch");
        // Uses REQUEST_SELECTED_CITY, so an OK result from the search screen runs the city branch
        // in onActivityResult and reloads the cached city.
        startActivityForResult(intent, REQUEST_SELECTED_CITY);
    }

    // 把Result作为缓存在本地
    private void saveIndexFragmentCache(String result) {
        // Stores the raw response JSON with the same lifetime value used for the city keys. It is
        // called from pool-thread runnables.
        AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime(INDEX_FRAGMENT_CACHE_KEY
                + Constants.VERSION, result, 2592000000L);
    }

    // 本地获得Result缓存
    private ResultModel getIndexFragmentCache(String key) {
        // The caller's key gets VERSION appended. A missing entry yields null, and malformed JSON
        // makes Gson throw JsonSyntaxException.
        String cacheString = AppCacheHolder.getAppCacheHolder(mActivity).getValueForKey(
                key + Constants.VERSION);
        ResultModel model = null;
        // 如果缓存存在 转化为ResultModel
        if (cacheString != null) {
            Gson gson = new Gson();
            model = gson.fromJson(cacheString, ResultModel.class);
        }
        return model;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any active location request so no result arrives after destruction.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        EventBus.getDefault().unregister(this);
    }

    // 选择城市 返回的结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 with an OK result triggers a full refresh.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            refresh();
        }

        if (requestCode == REQUEST_SELECTED_CITY && resultCode == Activity.RESULT_OK) {
            // 切换城市成功，获取新的城市首页数据
            cityID = AppCacheHolder.getAppCacheHolder(mActivity).getValueForKey("CACHE_CITY_ID");
            getData(null, null, cityID);
        }

        // 从提问页跳到问答页
        if (requestCode == REQUEST_QUESTION && resultCode == Activity.RESULT_OK) {
            Intent toQuestionIntent = new Intent(mActivity, QuestionAskActivity.class);
            mActivity.startActivity(toQuestionIntent);
        }

        // 从签到页跳到我的课时卡页
        if (requestCode == REQUEST_SIGNIN && resultCode == Activity.RESULT_OK) {
            Intent toSigninIntent = new Intent(mActivity, MyLearnCreditActivity.class);
            toSigninIntent.putExtra("toSignIn", true);
            mActivity.startActivity(toSigninIntent);
        }
        // Request code 2015 with an OK result triggers a full refresh, like code 8.
        if (requestCode == 2015 && resultCode == Activity.RESULT_OK) {
            refresh();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stops after the first result, so each startLocation yields exactly one getData call.
            mLocationClient.stop();
            // Only these five types count as a fix. Any other type falls back to stored
            // coordinates.
            switch (location.getLocType()) {
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeCacheLocation:
                case BDLocation.TypeOffLineLocation:
                case BDLocation.TypeOffLineLocationNetworkFail:
                case BDLocation.TypeNetWorkLocation:
                    // 定位成功
                    lng = location.getLongitude() + "";
                    lat = location.getLatitude() + "";
                    HubbleStatisticsSDK.setLongitude(lng);
                    HubbleStatisticsSDK.setLatitude(lat);
                    break;
                default:
                    // 失败，使用缓存或默认经纬度
                    showToast("定位失败");
                    // Each coordinate falls back on its own: first the cached value, then the
                    // default constant.
                    lng = AppCacheHolder.getAppCacheHolder(mActivity).getValueForKey("LONGITUDE");
                    if (lng == null) {
                        lng = Constants.DEFAULT_LNG;
                    }
                    lat = AppCacheHolder.getAppCacheHolder(
                            mActivity).getValueForKey("LATITUDE");
                    if (lat == null) {
                        lat = Constants.DEFAULT_LAT;
                    }
                    break;
            }
            // Runs after both branches, so the home request goes out even when locating fails.
            getData(lng, lat, cityID);
        }
    }

    public static void indexUmengAnalysis(Context ctx, IndexBlockModel ib) {
        // Logs only when both the context and the block are present, using the block's name as the
        // event value.
        if (ctx != null && ib != null) UmengAgent.onEvent(ctx, "pageIndexCourse", ib.name);
    }

    private void refresh() {
        cacheCityId = AppCacheHolder.getAppCacheHolder(mActivity).getValueForKey(
                "CACHE_CITY_ID");
        // With no cached city, the path runs again from the cache check, including the progress
        // dialog or cached render and a new location fix. Otherwise location is skipped and the
        // cached city is requested without coordinates.
        if (cacheCityId == null) {
            isHasIndexCache();
        } else {
            getData(null, null, cacheCityId);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading is paused only while flinging, and resumed in every other state.
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                ImageLoader.getInstance().resume();
                // Position 0 is the header view, so the button shows from position 2. For example,
                // a first visible position of 2 at rest shows it, and 1 hides it.
                if (listView.getFirstVisiblePosition() > 1) {
                    mBackToTopView.setVisibility(View.VISIBLE);
                } else {
                    mBackToTopView.setVisibility(View.GONE);
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                ImageLoader.getInstance().resume();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                ImageLoader.getInstance().pause();
                break;
            default:
                ImageLoader.getInstance().resume();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While scrolling, any position past the header shows the button, provided the list is
        // longer than the screen. For example, first item 1 with 20 total and 8 visible shows it.
        // A list that fits on screen never shows it.
        if (firstVisibleItem > 0 && totalItemCount > visibleItemCount) {
            mBackToTopView.setVisibility(View.VISIBLE);
        } else {
            mBackToTopView.setVisibility(View.GONE);
        }
    }
}
