package com.dralania.student.main.index;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseFragment;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.activity.MessageActivity;
import com.dralania.student.activity.MyLearnCreditActivity;
import com.dralania.student.activity.NewChangeCityActivity;
import com.dralania.student.activity.QuestionAskActivity;
import com.dralania.student.adapter.IndexBItemAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.common.Constants;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.main.MainActivity;
import com.dralania.student.main.indexclassify.IndexClassifyItemAdapter;
import com.dralania.student.model.IndexBlockModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.activity.NewSearchHistorySuggestionActivity;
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
import com.dralania.student.webview.MyWebViewActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IndexBFragment extends BaseFragment implements
        View.OnClickListener, AbsListView.OnScrollListener {
    private MainActivity mActivity;
    private ImageView mBackToTopView;
    private ImageView img_msg;
    private ImageView img_sign;
    private TextView txtMessageNum;
    private TextView txtMessageDot;
    private View view;
    private TextView txtCity;
    private TextView editSearch;
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    private LinearLayout llCityContainer;
    private ListView listView;
    private NoNetWorkView noNetView;
    private RelativeLayout topNoNet;
    private RelativeLayout rlMessageContainer;
    private IndexBItemAdapter adapter;
    private IndexClassifyItemAdapter itemAdapter;
    private LoadMoreListViewContainer listViewContainer;
    private PtrFrameLayout refreshFrame;
    private IndexRefreshHeader refreshHeader;
    private ResultModel classifyModel;
    public static final String INDEX_FRAGMENT_CACHE_KEY = "INDEX_FRAGMENT_CLASSIFY_0920";
    private String cityID;
    private String lat;
    private String lng;
    private String hint;
    private String cacheCityId = null;
    private int cursor_recommed = 1;
    private int cursor_index = 1;

    public static final int REQUEST_SELECTED_CITY = 1009;
    public static final int REQUEST_QUESTION = 1011;
    public static final int REQUEST_SIGNIN = 1012;
    private String user_role;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_index_b, null);
        newInitView();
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
        mActivity = (MainActivity) activity;

    }

    private void newInitView() {

        llCityContainer = (LinearLayout) view
                .findViewById(R.id.fragment_index_b_ll_cityContainer);
        txtCity = (TextView) view.findViewById(R.id.fragment_index_b_txtCity);
        editSearch = (TextView) view
                .findViewById(R.id.fragment_index_b_editSearch);
        rlMessageContainer = (RelativeLayout) view
                .findViewById(R.id.fragment_index_b_message_container);
        img_msg = (ImageView) view
                .findViewById(R.id.fragment_index_b_btn_message_icon);
        img_sign = (ImageView) view
                .findViewById(R.id.fragment_index_b_btn_sign_icon);
        txtMessageNum = (TextView) view
                .findViewById(R.id.fragment_index_b_btn_message_txt_num);
        txtMessageDot = (TextView) view
                .findViewById(R.id.fragment_index_b_btn_message_txt_dot);

        mBackToTopView = (ImageView) view
                .findViewById(R.id.fragment_index_b_backToTop);
        mBackToTopView.setVisibility(View.GONE);
        mBackToTopView.setOnClickListener(this);
        refreshFrame = (PtrFrameLayout) view
                .findViewById(R.id.fragment_index_b_refreshView);
        refreshHeader = new IndexRefreshHeader(MyApplication.getInstance());
        listViewContainer = (LoadMoreListViewContainer) view
                .findViewById(R.id.fragment_index_b_listViewContainer);
        noNetView = (NoNetWorkView) view
                .findViewById(R.id.fragment_index_b_noNetWorkView);
        listView = (ListView) view.findViewById(R.id.fragment_index_b_listView);

        topNoNet = (RelativeLayout) view.findViewById(R.id.fragment_index_b_ll_topnonet);
        refreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
        listViewContainer.useDefaultFooter();
        listViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getClassifyData(lng, lat, cityID);
            }
        });
        refreshFrame.setHeaderView(refreshHeader);
        refreshFrame.addPtrUIHandler(refreshHeader);
        refreshFrame.disableWhenHorizontalMove(true);
        noNetView.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        listView.setDividerHeight(0);
        isHasIndexCache();
        checkChangeGuideFlag();
    }

    public void setUnreadMessageNum(String num) {
        if (txtMessageNum != null && txtMessageDot != null) {
            txtMessageDot.setVisibility(View.GONE);
            txtMessageNum.setVisibility(View.VISIBLE);
            txtMessageNum.setText(num);
        }
    }

    public void setUnreadMessageDot() {
        if (txtMessageNum != null && txtMessageDot != null) {
            txtMessageDot.setVisibility(View.VISIBLE);
            txtMessageNum.setVisibility(View.GONE);
        }
    }

    public void clearUnreadMessage() {
        if (txtMessageNum != null && txtMessageDot != null) {
            txtMessageDot.setVisibility(View.GONE);
            txtMessageNum.setVisibility(View.GONE);
        }
    }

    private void isHasIndexCache() {

        classifyModel = getIndexFragmentCache(INDEX_FRAGMENT_CACHE_KEY);
        if (classifyModel == null) {
            this.showProgressDialog();
            startLocation();
        } else {
            setClassifyData();
            startLocation(); // 优先展现缓存内容，其次 定位并请求，过滤重复
            mainHasNetWork();
        }
    }

    public void mainNONetWork() {
        listViewContainer.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
    }

    public void mainHasNetWork() {
        listView.setVisibility(View.VISIBLE);
        listViewContainer.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.GONE);
        topNoNet.setVisibility(View.GONE);
    }

    private void setClassifyData() {
        if (mActivity != null) {
            txtCity.setText(classifyModel.result.city.name
                    + "•" + classifyModel.result.role_level1);
            hint = classifyModel.result.search_bar.placeholder;
            editSearch.setText(hint);
            if (!TextUtils.isEmpty(classifyModel.result.search_bar.placeholder_suggest)) {
                AppCacheHolder.getAppCacheHolder(getContext()).saveSearchHint(classifyModel.result.search_bar.placeholder_suggest);
            }
            itemAdapter = new IndexClassifyItemAdapter(getContext());
            itemAdapter.setData(classifyModel.result);
            listView.setAdapter(itemAdapter);
        }
    }

    private void getRecommendList() {
        StudentAppApi.recommendCoursePrefer(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(),
                AppCacheHolder.getAppCacheHolder(getActivity()).getValueForKey("CACHE_CITY_ID")
                , String.valueOf(cursor_recommed), new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String result) {
                        cursor_recommed++;
                        final ResultModel model = (ResultModel) obj;
                        refreshFrame.refreshComplete();
                        itemAdapter.setRecommendList(model.result.course_prefer_list);
                        listViewContainer.loadMoreFinish(false, model.result.has_more == 1);

                    }

                    @Override
                    public void onFailed(int result, String info) {
                        listViewContainer.loadMoreError(-1, info);
                    }
                });

    }

    private void newRegisterListener() {
        llCityContainer.setOnClickListener(this);
        editSearch.setOnClickListener(this);
        img_msg.setOnClickListener(this);
        img_sign.setOnClickListener(this);
        topNoNet.setOnClickListener(this);
        listViewContainer.setOnScrollListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        MyEventBusType event = EventBus.getDefault().getStickyEvent(
                MyEventBusType.class);
        if (event != null) {

            switch (event.EventID) {
                case MyEventBusType.REFRESH_INDEX:
                case MyEventBusType.REFRESH_GUESS_YOUR_COURSE:
                    EventBus.getDefault().removeStickyEvent(event);
                    refresh();
                    break;

                default:
                    break;
            }
        }

        if (UserHolderUtil.getUserHolder(getActivity()).checkLogin()) {
            try {
                int[] msgCount = BJIMManager.getInstance().getUnreadNumInfo();
                String num = "" + msgCount[0];
                if (msgCount[0] > 99) {
                    num = "99+";
                }

                if (msgCount[0] > 0) {
                    setUnreadMessageNum(num);
                } else if (msgCount[1] > 0) {
                    setUnreadMessageDot();
                } else {
                    clearUnreadMessage();
                }
            } catch (AuthErrorException e) {
                clearUnreadMessage();
            }
        } else {
            clearUnreadMessage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void getClassifyData(String lng, String lat, String cityId) {
        StudentAppApi.getStudentIndexClassifyData(mActivity, UserHolderUtil.getUserHolder(mActivity).getAutoAuth(),
                lng, lat, cityId, "" + cursor_index,
                new ApiListener() {

                    @Override
                    public void onSuccess(Object object, final String result) {
                        dismissProgressDialog();

                        refreshFrame.refreshComplete();
                        mainHasNetWork();
                        classifyModel = (ResultModel) object;
                        cacheCityId = AppCacheHolder.getAppCacheHolder(mActivity).getValueForKey("CACHE_CITY_ID");
                        String cancleCityId = AppCacheHolder.getAppCacheHolder(mActivity).getValueForKey("CANCLE_CITY_ID");
                        listViewContainer.loadMoreFinish(false, classifyModel.result.has_more == 1);
                        if (classifyModel.result.has_more != 1) {
                            listViewContainer.removeFooterView();
                        }
                        if (cacheCityId != null && cursor_index == 1) {
                            if (classifyModel.result.city != null &&
                                    cacheCityId.equals(classifyModel.result.city.id)) {
                                if (cursor_index == 1) {
                                    setClassifyData();
                                    if (!TextUtils.isEmpty(classifyModel.result.display_role)) {
                                        user_role = classifyModel.result.display_role;
                                        AppCacheHolder.getAppCacheHolder(mActivity).saveUserRole(user_role);
                                    }
                                } else {
                                    itemAdapter.setData(classifyModel.result);
                                }
                                cursor_index++;
                                saveIndexData(classifyModel, result);
                            } else if (classifyModel.result.city != null) {
                                if (cancleCityId == null) {
                                    notifyChangeCity(classifyModel, result);
                                } else {
                                    if (cancleCityId.equals(classifyModel.result.city.id)) {
                                        getClassifyData(null, null, cacheCityId);
                                    } else {
                                        notifyChangeCity(classifyModel, result);
                                    }
                                }
                            }
                        } else {
                            if (cursor_index == 1) {
                                setClassifyData();
                                if (!TextUtils.isEmpty(classifyModel.result.display_role)) {
                                    user_role = classifyModel.result.display_role;
                                    AppCacheHolder.getAppCacheHolder(mActivity).saveUserRole(classifyModel.result.display_role);
                                }
                            } else {
                                itemAdapter.setData(classifyModel.result);
                            }
                            cursor_index++;
                        }
                    }

                    @Override
                    public void onFailed(int result, String message) {
                        dismissProgressDialog();
                        showToast(message);
                        refreshFrame.refreshComplete();
                        classifyModel = getIndexFragmentCache(INDEX_FRAGMENT_CACHE_KEY);
                        if (classifyModel != null) {
                            topNoNet.setVisibility(View.VISIBLE);
                            setClassifyData();
                        } else {
                            topNoNet.setVisibility(View.GONE);
                            mainNONetWork();
                        }

                    }
                });
    }

    private void startLocation() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(mActivity.getApplicationContext()); // 声明LocationClient类
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving); // 设置定位模式
        option.setIsNeedAddress(false); // 定位结果不需要地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            mLocationClient.stop();
            // 定位成功的结果类型码
            switch (location.getLocType()) {
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeCacheLocation:
                case BDLocation.TypeOffLineLocation:
                case BDLocation.TypeOffLineLocationNetworkFail:
                case BDLocation.TypeNetWorkLocation:
                    lng = location.getLongitude() + "";
                    lat = location.getLatitude() + "";
                    HubbleStatisticsSDK.setLongitude(lng);
                    HubbleStatisticsSDK.setLatitude(lat);
                    break;
                default:
                    showToast("定位失败");
                    lng = AppCacheHolder.getAppCacheHolder(mActivity)
                            .getValueForKey("LONGITUDE");
                    if (lng == null) {
                        lng = Constants.DEFAULT_LNG;
                    }

                    lat = AppCacheHolder.getAppCacheHolder(mActivity)
                            .getValueForKey("LATITUDE");
                    if (lat == null) {
                        lat = Constants.DEFAULT_LAT;
                    }
                    break;
            }

            getClassifyData(lng, lat, cityID);
        }
    }

    private void notifyChangeCity(final ResultModel model, final String result) {
        if (!CheckAppLaunchUtil.checkoutActivityIsFinishing(getActivity())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setIcon(R.mipmap.ic_launcher_student);
            builder.setTitle("切换城市");
            builder.setMessage("系统定位到您在" + model.result.city.name + ",需要切换到" + model.result.city.name + "吗?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setClassifyData();
                    setCookie(model);
                    MyThreadPool.getMyThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            saveIndexFragmentCache(result);
                            AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime("CACHE_CITY_ID", model.result.city.id, 2592000000L);
                            AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime("CACHE_CITY_NAME", model.result.city.name, 2592000000L);
                            AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime("LONGITUDE", lng, 2592000000L);
                            AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime("LATITUDE", lat, 2592000000L);
                            AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime("CANCLE_CITY_ID", null, 2592000000L);
                            HubbleStatisticsSDK.setCityId(model.result.city.id);

                            ISocialCompat.Location location = new ISocialCompat.Location();
                            location.cityId = model.result.city.id;
                            location.cityName = model.result.city.name;
                            try {
                                location.latitude = DoubleUtils.parseDouble(lat);
                                location.longitude = DoubleUtils.parseDouble(lng);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            MyApplication.getInstance().getSocailHandler().notifyLocationChanged(location);
                        }
                    });


                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime("CANCLE_CITY_ID", model.result.city.id, 2592000000L);
                    getClassifyData(null, null, cacheCityId);
                }
            });
            builder.show();
        }
    }

    private void saveIndexData(final ResultModel model, final String result) {
        setCookie(model);

        MyThreadPool.getMyThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                saveIndexFragmentCache(result);
                AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime("CACHE_CITY_ID", model.result.city.id, 2592000000L);
                AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime("CACHE_CITY_NAME", model.result.city.name, 2592000000L);
                if (lng != null && lat != null) {
                    AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime("LONGITUDE", lng, 2592000000L);
                    AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime("LATITUDE", lat, 2592000000L);
                }
                ISocialCompat.Location location = new ISocialCompat.Location();
                location.cityId = model.result.city.id;
                location.cityName = model.result.city.name;
                try {
                    location.latitude = DoubleUtils.parseDouble(lat);
                    location.longitude = DoubleUtils.parseDouble(lng);
                    if (lng != null && lat != null) {
                        MyApplication.getInstance().getSocailHandler().notifyLocationChanged(location);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (PushManager.isConnected(mActivity)) {
                    PushManager.listTags(mActivity);
                }
            }
        });
    }

    private void setCookie(final ResultModel model) {
        CookieManagerUtils.setCookies(getActivity()
                , "AUTH_TOKEN=" + UserHolderUtil.getUserHolder(getActivity()).getAutoAuth()
                , "CITY_ID=" + model.result.city.id
                , "lng=" + lng
                , "lat=" + lat
                , "device_no=" + Constants.IMEI);
        if (!StringUtils.isEmpty(model.result.city.name)) {
            try {
                CookieManagerUtils.setCookie(getActivity()
                        , "CITY_NAME=" + URLEncoder.encode(model.result.city.name, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_index_b_ll_cityContainer:
                NewChangeCityActivity.intentToNewChangeCityActivity(mActivity, lat, lng);
                UmengAgent.onEvent(mActivity, "BpageIndex_City");
                HubbleStatisticsSDK.onEvent(mActivity,
                        Constants.Hubble_EVENT_TYPE_CLICK,
                        "PageIndexChangeCity", "", null);
                break;
            case R.id.fragment_index_b_btn_message_icon:
                UmengAgent.onEvent(mActivity, "Bpage_MessageClick");
                HubbleStatisticsSDK.onEvent(mActivity,
                        Constants.Hubble_EVENT_TYPE_CLICK,
                        "PageIndexInformation", "", null);
                AdhocTracker.incrementStat(getActivity(), "card_message", 1);
                Intent msgIntent = new Intent(mActivity, MessageActivity.class);
                startActivity(msgIntent);
                break;
            case R.id.fragment_index_b_btn_sign_icon:
                if (UserHolderUtil.getUserHolder(getActivity()).checkLogin()) {
                    BJActionUtil.sendToTarget(getActivity(), Constants.BASE_WEB_URL + "punch_sign/rank");
                } else {
                    NewLoginActivity.start(getContext());
                }
                break;
            case R.id.fragment_index_b_editSearch:
                UmengAgent.onEvent(mActivity, "BpageIndex_Search");
                HubbleStatisticsSDK.onEvent(mActivity,
                        Constants.Hubble_EVENT_TYPE_CLICK,
                        "PageIndexSearch", "", null);
                AdhocTracker.incrementStat(mActivity, "card_search", 1);
                startSearchHistoryIntent();
                break;
            case R.id.fragment_index_b_ll_topnonet:
                Intent intent = new Intent(getContext(), MyWebViewActivity.class);
                intent.putExtra("NAME", "网络无法连接");
                intent.putExtra("URL", "file:///android_asset/nonet.html");
                getContext().startActivity(intent);
                break;
            case R.id.fragment_index_b_backToTop:
                listView.smoothScrollToPosition(0);
                break;
        }
    }

    private static final String pkg = "com.google.zxing.client.android";

    private void startBarcodeActivity() {
        Intent openCameraIntent = new Intent();
        openCameraIntent.setClassName(mActivity.getApplicationContext(), "com.google.zxing.client.android.activity.CaptureActivity");
        startActivity(openCameraIntent);
    }

    private void startSearchHistoryIntent() {
        Intent intent = new Intent();
        intent.setClass(mActivity, NewSearchHistorySuggestionActivity.class);
        intent.putExtra("SEARCH_HINT", AppCacheHolder.getAppCacheHolder(getContext()).getSearchHint());
        intent.putExtra("SEARCH_TYPE", NewSearchHistorySuggestionActivity.SEARCH_TEACHER);
        intent.putExtra("STATISTIC", "&source=asearch");
        startActivityForResult(intent, REQUEST_SELECTED_CITY);
    }

    private void saveIndexFragmentCache(String result) {
        AppCacheHolder.getAppCacheHolder(mActivity).saveKeyValueForTime(INDEX_FRAGMENT_CACHE_KEY + Constants.VERSION, result, 2592000000L);
    }

    private ResultModel getIndexFragmentCache(String key) {
        String cacheString = AppCacheHolder.getAppCacheHolder(mActivity).getValueForKey(key + Constants.VERSION);
        ResultModel model = null;
        if (cacheString != null) {
            Gson gson = new Gson();
            model = gson.fromJson(cacheString, ResultModel.class);
        }
        return model;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            refresh();
        }

        if (requestCode == REQUEST_SELECTED_CITY && resultCode == Activity.RESULT_OK) {
            cityID = AppCacheHolder.getAppCacheHolder(mActivity).getValueForKey("CACHE_CITY_ID");
            cursor_index = 1;
            getClassifyData(null, null, cityID);
        }

        if (requestCode == REQUEST_QUESTION && resultCode == Activity.RESULT_OK) {
            Intent toQuestionIntent = new Intent(mActivity, QuestionAskActivity.class);
            mActivity.startActivity(toQuestionIntent);
        }

        if (requestCode == REQUEST_SIGNIN && resultCode == Activity.RESULT_OK) {
            Intent toSigninIntent = new Intent(mActivity, MyLearnCreditActivity.class);
            toSigninIntent.putExtra("toSignIn", true);
            mActivity.startActivity(toSigninIntent);
        }

        if (requestCode == 2015 && resultCode == Activity.RESULT_OK) {
            refresh();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public static void indexUmengAnalysis(Context ctx, IndexBlockModel ib) {
        if (ctx == null || ib == null) {
            return;
        }
        UmengAgent.onEvent(ctx, "pageIndexCourse", ib.name);
    }

    private void refresh() {
        cursor_index = 1;
        cacheCityId = AppCacheHolder.getAppCacheHolder(mActivity).getValueForKey("CACHE_CITY_ID");
        if (cacheCityId == null) {
            isHasIndexCache();
        } else {
            getClassifyData(null, null, cacheCityId);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                ImageLoader.getInstance().resume();
                if (listView.getFirstVisiblePosition() > 1) {
                    mBackToTopView.setVisibility(View.VISIBLE);
                } else {
                    mBackToTopView.setVisibility(View.GONE);
                }
                break;
            // 开始滚动
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                ImageLoader.getInstance().resume();
                break;
            // 正在滚动
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                ImageLoader.getInstance().pause();
                break;
            default:
                ImageLoader.getInstance().resume();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem > 0 && totalItemCount > visibleItemCount) {
            mBackToTopView.setVisibility(View.VISIBLE);
        } else {
            mBackToTopView.setVisibility(View.GONE);
        }

    }

    private void checkChangeGuideFlag() {
        if (AppCacheHolder.getAppCacheHolder(getContext()).readChangeGuideFlag() ||
                AppCacheHolder.getAppCacheHolder(getContext()).readClassGuideFlag()) {
            MyEventBusType event = new MyEventBusType(MyEventBusType.MAIN_FIRST_GUIDE_CHANGE_VISIBLE);
            EventBus.getDefault().post(event);
        }
    }
}
