/*
 * Shows teachers near a location either as a list or as markers on a Baidu map, with the title-bar
 * button switching between the two. Search criteria come from the launching intent and from the
 * filter view's screenChange callback. They are kept in fields and feed both the list view
 * (loadListData) and the map query (loadTeacher). In map mode the query centre and radius come
 * from the map's current target and visible extent, from a long press, or from a one-shot location
 * fix. The returned single teachers and clustered groups are drawn by initOver through
 * LiOverlayManager, and marker z-indexes encode which list and index each marker came from so a
 * click can find its model again.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.utils.DistanceUtil;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.listener.SearchScreenChangeListener;
import com.dralania.student.model.LbsGroupModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.TeacherInfoModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DoubleUtils;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LbsTeacherListView;
import com.dralania.student.view.MapLabelOne;
import com.dralania.student.view.MapLabelPolymerizesOne;
import com.dralania.student.view.SearchScreenView;
import com.dralania.student.view.SingleTeacherView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own button clicks as the click listener and receives filter changes as the search
 * screen's listener.
 */
public class LbsActivity extends BaseActivity implements View.OnClickListener, SearchScreenChangeListener {

    /**
     * Value of lbs_type while the teacher list is showing; it is also the starting mode.
     */
    private static final int LBS_LIST = 0;

    /**
     * Value of lbs_type while the map with markers is showing.
     */
    private static final int LBS_MAP = 1;

    private Button btBack, btInitLocation;

    private Button btnEdit;

    private Button hide;

    private TextView textTitle;

    private MapView mMapView;

    private BaiduMap mBaiduMap;

    private String course;

    private String subejct_name;

    /**
     * Starts at -1 and is passed unchanged to both queries until screenChange replaces it.
     */
    private int sex = -1;

    private String date;

    private String approach;

    private String video;

    private String price_start;

    private String price_end;

    private int teacher_type;

    private int has_class;

    /**
     * Query centre kept as text; set from the intent and overwritten by a long press, the first
     * location fix and saveCenterAndRadius.
     */
    private String lng;

    private String lat;

    /**
     * Radius in kilometres as text; saveRadius and saveCenterAndRadius replace it with a
     * two-decimal string such as "2.35".
     */
    private String radius; // 公里

    /**
     * Replaced on every successful map query; teacher markers store their index into this list as
     * their z-index, so it must match the markers on screen.
     */
    private List<TeacherInfoModel> locTeacher;

    /**
     * Clustered results, indexed by marker z-index minus 500 when a group marker is clicked.
     */
    private List<LbsGroupModel> locGroup;

    private MapLabelOne labelOne;

    private MapLabelPolymerizesOne labelPoOne;

    private RelativeLayout btLoadTeacher;

    private RelativeLayout rlPopTeacher;

    private RelativeLayout rlScreenContainer;

    private RelativeLayout rlTeacherListContainer;

    private SingleTeacherView viewTeacher;

    private LbsTeacherListView viewTeacherList;

    private TextView txtTeacherNum;

    private SearchScreenView viewSearchScreen;

    private RelativeLayout mapGuide;

    //定位相关
    private LocationClient mLocClient;

    private MyLocationListenner myListener = new MyLocationListenner();

    /**
     * Set back to true by the locate button so that the next fix recentres the map and reloads
     * teachers.
     */
    private boolean isFirstLoc = true; // 是否首次定位

    /**
     * One bitmap per marker drawn by initOver; clearOverlay recycles and empties them before each
     * redraw.
     */
    private List<BitmapDescriptor> locBitmapCache = new ArrayList<BitmapDescriptor>();

    /**
     * The same list object is handed to the overlay manager by setData, so clearing either one
     * clears both.
     */
    private List<OverlayOptions> locOverlayOptions = new ArrayList<OverlayOptions>();

    private LiOverlayManager overlayManager;

    /**
     * Updated whenever a map move finishes and re-applied on each location fix, so a fix keeps the
     * user's zoom.
     */
    private float zoomLevel = 16;//初始级别

    /**
     * Icon of the info window that pins the current query centre.
     */
    private BitmapDescriptor center = BitmapDescriptorFactory.fromResource(R.drawable.ic_location);

    //百度图层加载监听
    private Boolean isLoaded = false;
    // 定义弹出框
    private InfoWindow mInfoWindow;

    // 列表和地图模式切换开关
    private int lbs_type = LBS_LIST;

    /**
     * Reads centre, subject and radius from the intent, builds the views and starts in list mode;
     * the location client is only configured here and is started by the locate button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lbs);
        lng = getIntent().getStringExtra("lng");
        lat = getIntent().getStringExtra("lat");
        course = getIntent().getStringExtra("subject_id");
        subejct_name = getIntent().getStringExtra("subject_name");
        radius = getIntent().getStringExtra("radius");

        // Must run before setupListView, which adds the list into the container that setupView
        // looks up.
        setupView();
        setupListView();
        loadListData();
        viewTeacherList.show(0);
        viewSearchScreen.setLatLng(lat, lng);
        viewSearchScreen.setCourse(course, subejct_name);
        initLocation();
    }

    /**
     * Pushes every current filter value plus the centre and radius into the list view, which runs
     * its own query.
     */
    private void loadListData() {
        viewTeacherList
                .setScreen(course, date, approach, video, price_start, price_end, lng, lat, radius, sex,
                        teacher_type, has_class, null);
    }

    private void setupListView() {
        viewTeacherList = new LbsTeacherListView(this);
        rlTeacherListContainer.addView(viewTeacherList);
        hide = (Button) findViewById(R.id.view_lbs_teacher_list_btn_hide);
        hide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-zero type means the list is showing one group's teachers (opened by a
                // marker click with show(1)); hiding it also brings back the filter bar that the
                // click hid.
                if (viewTeacherList.type != 0) {
                    viewTeacherList.hide();
                    rlScreenContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the filter view handle every activity result delivered to this screen.
        viewSearchScreen.onResult(requestCode, resultCode, data);
    }

    /**
     * Looks up and wires the title bar, the containers, the filter view, the marker label
     * templates and the map, then centres the map on the intent's coordinates.
     */
    private void setupView() {

        rlPopTeacher = (RelativeLayout) findViewById(R.id.activity_lbs_popcontainer);

        btnEdit = (Button) findViewById(R.id.titlebar_with_btn_btnEdit);
        btnEdit.setTextColor(getResources().getColor(R.color.gray_600_n));
        btnEdit.setOnClickListener(this);
        // The label names the mode the button switches to, so list mode shows "地图" (map).
        btnEdit.setText("地图");

        rlTeacherListContainer = (RelativeLayout) findViewById(R.id.activity_lbs_listcontainer);

        txtTeacherNum = (TextView) findViewById(R.id.activity_lbs_text_teacherNum);

        rlScreenContainer = (RelativeLayout) findViewById(R.id.activity_lbs_screencontainer);
        viewSearchScreen = new SearchScreenView(this);
        viewSearchScreen.setScreenListener(this);
        rlScreenContainer.addView(viewSearchScreen);
        viewSearchScreen.changeLbsMode();

        textTitle = (TextView) findViewById(R.id.titlebar_with_btn_txtTitle);
        textTitle.setTextColor(getResources().getColor(R.color.gray_600_n));
        textTitle.setText(subejct_name);

        btBack = (Button) findViewById(R.id.titalbar_with_btn_btnBack);
        btBack.setOnClickListener(this);

        btLoadTeacher = (RelativeLayout) findViewById(R.id.activity_lbs_btn_loadTeacher);
        btLoadTeacher.setOnClickListener(this);

        btInitLocation = (Button) findViewById(R.id.activity_lbs_btn_initLocation);
        btInitLocation.setOnClickListener(this);

        labelOne = new MapLabelOne(this);

        labelPoOne = new MapLabelPolymerizesOne(this);

        mMapView = (MapView) findViewById(R.id.activity_lbs_bmapView);
        mBaiduMap = mMapView.getMap();
        // 设置百度图层加载监听
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                // Marks the map as ready; the location listener only computes a radius and reloads
                // after this is true.
                isLoaded = true;
                // Pins the starting centre once the map can display the info window.
                if (lat != null) {
                    LatLng ll = new LatLng(DoubleUtils.parseDouble(lat), DoubleUtils.parseDouble(lng));
                    mInfoWindow = new InfoWindow(center, ll, 0, null);
                    mBaiduMap.showInfoWindow(mInfoWindow); // 显示弹出框

                }
            }
        });

        // Initial camera: the intent's centre at zoom 16.
        LatLng ll = new LatLng(DoubleUtils.parseDouble(lat), DoubleUtils.parseDouble(lng));
        MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(zoomLevel).build();
        // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化 
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        // 改变地图状态  
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        mMapView.showScaleControl(false);// 隐藏比例尺
        mMapView.showZoomControls(false);

        mapGuide = (RelativeLayout) findViewById(R.id.activity_lds_guide_container);
        mapGuide.setOnClickListener(this);
        // Tilt and rotation gestures are turned off so the user can only pan and zoom.
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);//俯视
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);//旋转

        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);

        // A long press makes the pressed point the new query centre: it pins the point, animates
        // there, recomputes the radius from the current view and reloads the markers.
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

            @Override
            public void onMapLongClick(LatLng arg0) {
                showProgressDialog();
                lng = arg0.longitude + "";
                lat = arg0.latitude + "";
                mInfoWindow = new InfoWindow(center, arg0, 0, null);
                mBaiduMap.showInfoWindow(mInfoWindow); // 显示弹出框

                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(arg0);
                mBaiduMap.animateMapStatus(u);
                saveRadius();
                loadTeacher();
            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {
                MyDebug.print("地图缩放级别" + arg0.zoom);
                // Remembered so that location fixes re-apply the user's zoom instead of resetting
                // it.
                zoomLevel = arg0.zoom;
                // Resets the count text, since the previous count described the view before this
                // move.
                txtTeacherNum.setText(getResources().getText(R.string.teacher_num));
            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {

            }
        });
    }

    /**
     * Uses bd09ll coordinates to match the Baidu map; although the scan span is 1000 ms, the
     * listener stops the client after each handled fix, so each start yields a single update.
     */
    private void initLocation() {
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);

    }

    /**
     * Rebuilds every marker from locTeacher and locGroup: teachers get z-index 0..n-1 and groups
     * get 500 plus their index, which is how onMarkerClick finds the model. For example, the third
     * group gets z-index 502 and maps back to locGroup.get(2).
     */
    private void initOver() {
        // 创建覆盖物
        if (overlayManager == null) {
            // Created on first use and then reused, so the marker click listener is registered
            // only once.
            overlayManager = new LiOverlayManager(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(overlayManager); // 设置Marker覆盖物的点击事件监听者
        }

        // 清除旧覆盖物
        clearOverlay();

        // 小标签的显示
        for (int i = 0; i < locTeacher.size(); i++) {
            MyDebug.print("地图老师点i=" + i + locTeacher.get(i).show_subject);
            // One label view serves as a template: it is retitled and rendered to a new bitmap for
            // each teacher, so every marker keeps its own image.
            labelOne.setTitle(locTeacher.get(i).show_subject);
            labelOne.invalidate();
            BitmapDescriptor bdCacheBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(labelOne.viewToBitmap());
            locBitmapCache.add(bdCacheBitmapDescriptor);
            LatLng cacheLatlng = new LatLng(locTeacher.get(i).latitude, locTeacher.get(i).longitude); // 位置  
            MarkerOptions ooA = new MarkerOptions().position(cacheLatlng).icon(bdCacheBitmapDescriptor);
            ooA.zIndex(i); //设置Marker覆盖物
            locOverlayOptions.add(ooA);
        }

        // 聚合标签的显示
        for (int i = 0; i < locGroup.size(); i++) {
            // The cluster label shows the group's teacher count before it is rendered to a bitmap.
            labelPoOne.setNum(locGroup.get(i).count);
            labelPoOne.invalidate();
            BitmapDescriptor bdCacheBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(labelPoOne.viewToBitmap());
            locBitmapCache.add(bdCacheBitmapDescriptor);
            LatLng cacheLatlng = new LatLng(locGroup.get(i).lat, locGroup.get(i).lng); // 位置  
            MarkerOptions ooA = new MarkerOptions().position(cacheLatlng).icon(bdCacheBitmapDescriptor);
            ooA.zIndex(i + 500); //设置Marker覆盖物
            locOverlayOptions.add(ooA);
        }

        // Adds all markers and then fits the camera to the area they cover.
        overlayManager.setData(locOverlayOptions);
        overlayManager.addToMap();
        overlayManager.zoomToSpan();

        // Closes the progress dialog that the caller opened before starting the query.
        dismissProgressDialog();
    }

    /**
     * Removes the markers from the map and empties the shared option list, then recycles the
     * marker bitmaps and empties the cache so the next draw starts fresh.
     */
    public void clearOverlay() {

        if (overlayManager != null) {
            overlayManager.removeFromMap(); // 移除所有的覆盖物在地图上
            overlayManager.removeAllData(); // 移除覆盖物选项
        }
        if (locBitmapCache != null) {
            for (int i = 0; i < locBitmapCache.size(); i++) {
                locBitmapCache.get(i).recycle();// 释放这些点的资源
            }
            // Removing the list's own elements from it leaves it empty.
            locBitmapCache.removeAll(locBitmapCache);
        }

        if (locOverlayOptions != null) {
            locOverlayOptions.removeAll(locOverlayOptions);
        }
    }

    /**
     * 数据览模式加载在本页面
     */
    private void loadTeacher() {
        // Runs the map-mode query with the current centre, radius and filters. On success it
        // replaces both result lists, shows the total and redraws the markers; on failure it only
        // closes the dialog, so the previous markers stay.
        viewSearchScreen.setLatLng(lat, lng);
        SearchTeacherApi.aroundTeacher(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), "1", lng, lat, radius,
                course,
                sex, date, approach, video, has_class, teacher_type, price_start, price_end, null, new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String result) {
                        MyDebug.print(result);
                        ResultModel resultCache = (ResultModel) obj;
                        locTeacher = resultCache.result.teacher_list;
                        locGroup = resultCache.result.group_teacher_list;
                        // For example, radius "3.25" and a total of 12 produce "3.25公里内,共12位老师".
                        txtTeacherNum.setText(radius + "公里内,共"
                                + resultCache.result.map_total_number + "位老师");
                        initOver();
                    }

                    @Override
                    public void onFailed(int result, String info) {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Takes the map's current target as the new centre and sets the radius to the distance from
     * that centre to the top edge of the screen, then pins the centre.
     */
    private void saveCenterAndRadius() {

        //实时显示经纬度
        LatLng llPoint = mBaiduMap.getMapStatus().target;
        lng = String.valueOf(llPoint.longitude);
        lat = String.valueOf(llPoint.latitude);

        // Converts the screen point at the top edge straight above the target's screen position
        // into map coordinates.
        LatLng ne = mBaiduMap.getProjection().fromScreenLocation(
                new Point(mBaiduMap.getMapStatus().targetScreen.x, 0));
        // 实时获取地图半径  
        double distance = DistanceUtil.getDistance(llPoint, ne) / 1000;
        // Metres are divided by 1000 and formatted with two decimals, e.g. 2345.678 m gives
        // 2.345678 km, stored as "2.35".
        DecimalFormat df = new DecimalFormat("####0.00");
        radius = String.valueOf(df.format(distance));
        MyDebug.print("屏幕半径为=" + radius);
        MyDebug.print("经纬度=" + lng + ":" + lat);
        mInfoWindow = new InfoWindow(center, llPoint, 0, null);
        mBaiduMap.showInfoWindow(mInfoWindow); // 显示弹出框

    }

    /**
     * Same radius calculation as saveCenterAndRadius but leaves lng and lat alone; used where the
     * centre was already set by a long press or a location fix.
     */
    private void saveRadius() {

        LatLng llPoint = mBaiduMap.getMapStatus().target;
        LatLng ne = mBaiduMap.getProjection().fromScreenLocation(
                new Point(mBaiduMap.getMapStatus().targetScreen.x, 0));
        // 实时获取地图半径  
        Double distance = DistanceUtil.getDistance(llPoint, ne) / 1000;
        DecimalFormat df = new DecimalFormat("####0.00");
        radius = String.valueOf(df.format(distance));
        MyDebug.print("屏幕半径为=" + radius);

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.activity_lbs_btn_initLocation:
                showProgressDialog();
                // Re-arms the first-fix path so the coming location update recentres the map and
                // reloads.
                isFirstLoc = true;
                mLocClient.start();
                break;
            case R.id.activity_lbs_btn_loadTeacher:
                showProgressDialog();
                saveCenterAndRadius();
                loadTeacher();
                break;
            case R.id.titalbar_with_btn_btnBack:
                finish();
                break;
            case R.id.activity_lds_guide_container:
                // Slides the guide out to the right over 200 ms. saveMapGuide is called before the
                // guide is hidden, and map mode shows the guide only when readMapGuide returns
                // true.
                TranslateAnimation ta = new TranslateAnimation(0, mapGuide.getWidth(), 0, 0);
                ta.setDuration(200);
                mapGuide.setAnimation(ta);
                AppCacheHolder.getAppCacheHolder(this).saveMapGuide();
                mapGuide.setVisibility(View.GONE);
                break;

            case R.id.titlebar_with_btn_btnEdit:

                // Entering map mode hides the list and runs the map query; leaving it reloads the
                // list with the current filters and shows it again.
                if (lbs_type == LBS_LIST) {
                    viewTeacherList.hide();
                    lbs_type = LBS_MAP;
                    btnEdit.setText("列表");

                    loadTeacher();
                    if (AppCacheHolder.getAppCacheHolder(this).readMapGuide()) {
                        mapGuide.setVisibility(View.VISIBLE);
                    }

                } else {
                    loadListData();
                    viewTeacherList.show(0);
                    lbs_type = LBS_LIST;
                    btnEdit.setText("地图");

                }

                break;
            default:
                break;

        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Publishes the fix as location data and re-applies the saved zoom. The first fix after
         * arming also becomes the query centre, is passed to the statistics SDK and recentres the
         * map; then the client is stopped.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
                    .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoomLevel);
            mBaiduMap.setMapStatus(msu);

            if (isFirstLoc) {//第一次定位
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                lng = location.getLongitude() + "";
                lat = location.getLatitude() + "";

                // 设置统计用经纬度
                HubbleStatisticsSDK.setLongitude(lng);
                HubbleStatisticsSDK.setLatitude(lat);

                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
                // The radius needs the map projection, so the reload waits until the map has
                // loaded.
                if (isLoaded) {
                    saveRadius();
                    loadTeacher();
                }
            }
            mLocClient.stop();
        }

        /**
         * Left empty; only onReceiveLocation acts on updates.
         */
        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    /**
     * Copies the filter values into fields (sort, area, islocal and the lng/lat arguments are not
     * stored), closes the teacher popup and the group list, and reloads in the current mode.
     */
    @Override
    public void screenChange(String sort, int sex, String area, String date, String approach, String course,
            String has_video, String start_price, String end_price, String islocal, int has_class, int teacher_type,
            String lng, String lat) {
        this.sex = sex;
        this.date = date;
        this.approach = approach;
        this.course = course;
        this.video = has_video;
        this.price_start = start_price;
        this.price_end = end_price;
        this.teacher_type = teacher_type;
        this.has_class = has_class;
        if (viewTeacher != null) {
            viewTeacher.setVisibility(View.GONE);
        }

        if (lbs_type == LBS_LIST) {
            loadListData();
            viewTeacherList.show(0);
        } else {
            // In map mode the centre and radius are re-read from the current view before querying.
            showProgressDialog();
            saveCenterAndRadius();
            loadTeacher();
        }
        if (viewTeacher != null) {
            viewTeacher.setVisibility(View.GONE);
        }
        if (viewTeacherList != null && viewTeacherList.type != 0) {
            viewTeacherList.hide();
        }
        // The title follows the subject chosen in the filter view.
        textTitle.setText(viewSearchScreen.subject_name);

    }

    @Override
    protected void onPause() {
        // Passes the pause on to the map view.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Passes the resume on to the map view.
        mMapView.onResume();
        super.onResume();
    }

    /**
     * Unregisters and stops location updates before tearing down the map, so the listener is not
     * left attached to a destroyed activity; then it frees the marker bitmaps, the overlays and
     * the map view.
     */
    @Override
    protected void onDestroy() {
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        clearOverlay();
        mBaiduMap.clear();
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Supplies the marker options that the base manager adds, removes and zooms to, and routes
     * marker clicks back to the teacher or group they represent.
     */
    public class LiOverlayManager extends OverlayManager {

        private MarkerOptions clickCacheOptions;

        /**
         * Index into locTeacher of the last clicked single-teacher marker.
         */
        private int positionCache;

        private List<OverlayOptions> optionsList = new ArrayList<OverlayOptions>();

        public LiOverlayManager(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public List<OverlayOptions> getOverlayOptions() {
            // The base class reads this list when it adds markers or zooms to them.
            return optionsList;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            MyDebug.print("marker点击=" + marker.getZIndex());
            if (marker.getZIndex() >= 500 && marker.getZIndex() < 999) {
                int positionZindex = marker.getZIndex() - 500;
                LbsGroupModel groupModel = locGroup.get(positionZindex);

                viewTeacherList.setGroupModel(groupModel);
                loadListData();
                viewTeacherList.show(1);
                rlScreenContainer.setVisibility(View.GONE);
                MyDebug.print("点击标签老师数=" + groupModel.count);

            } else {
                MyDebug.print("弹出老师=" + marker.getZIndex());
                positionCache = marker.getZIndex();
                LatLng ll = new LatLng(locTeacher.get(positionCache).latitude,
                        locTeacher.get(positionCache).longitude);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);

                // The popup view is created and attached on the first click, then refilled and
                // shown again on later clicks.
                if (viewTeacher == null) {
                    viewTeacher = new SingleTeacherView(LbsActivity.this);
                    rlPopTeacher.addView(viewTeacher);
                    viewTeacher.initData(locTeacher.get(positionCache));
                } else {
                    viewTeacher.initData(locTeacher.get(positionCache));
                    viewTeacher.setVisibility(View.VISIBLE);
                }

            }

            return false;
        }

        /**
         * Keeps the caller's list itself, so later changes to that list show up here.
         */
        public void setData(List<OverlayOptions> optionsList) {
            clickCacheOptions = null;
            this.optionsList = optionsList;
        }

        public void addData(OverlayOptions overlayOptions) {
            optionsList.add(overlayOptions);
        }

        /**
         * Empties the held list, which is the activity's locOverlayOptions after setData.
         */
        public void removeAllData() {
            optionsList.removeAll(optionsList);
        }

        /**
         * Polyline clicks are not handled here and return false.
         */
        @Override
        public boolean onPolylineClick(Polyline polyline) {
            return false;
        }
    }

}
