/*
 * Shows search results for teachers, courses or organisations as markers on a Baidu map and lets
 * the user page through them. A factory method stores one result model, its type and a starting
 * coordinate, and onCreateView centers the map and draws the first page through load and initOver.
 * OnLoadListener lets the SearchActivity push later pages through that same load path. Single and
 * grouped results become markers told apart by z-index, so LiOverlayManager can turn a click back
 * into a list index and show a popup card or a child list. A LocationClient started in onCreate
 * recenters the map on its first fix and records the coordinates.
 */
package com.dralania.student.search;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.dralania.student.BaseFragment;
import com.dralania.student.R;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.model.SearchCourseResultModel;
import com.dralania.student.model.SearchGroupCourseModel;
import com.dralania.student.model.SearchGroupOrganizationModel;
import com.dralania.student.model.SearchGroupTeacherModel;
import com.dralania.student.model.SearchOrganizationModel;
import com.dralania.student.model.SearchOrganizationResultModel;
import com.dralania.student.model.SearchTeacherModel;
import com.dralania.student.model.SearchTeacherResultModel;
import com.dralania.student.util.DoubleUtils;
import com.dralania.student.util.MyDebug;
import com.dralania.student.view.LbsSingleListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle order matters: onCreate starts location and needs the context field set by
 * newInstance, and onCreateView needs the model matching type to be non-null. onDestroyView then
 * drops the activity listener and the MapView.
 */
public class LbsFragment extends BaseFragment {

    /**
     * Only the model matching type is set by the chosen newInstance overload; the other two stay
     * null until loadNext hands in fresh ones.
     */
    private SearchTeacherResultModel teacherModel;
    private SearchCourseResultModel courseModel;
    private SearchOrganizationResultModel organizationModel;

    /**
     * Anchor views for the popup card, one per result type, passed to showPop as the view the
     * popup drops below.
     */
    private View tagViewForCourse;
    private View tagViewForTeacher;
    private View tagViewForOrg;

    /**
     * Child fragment listing the members of a clicked group marker; kept so loadNext can remove it
     * when a new page arrives.
     */
    private LbsListFragment lbsListFragment;
    // marker label for a single result
    private MapSearchLabelOne mapSearchLabelOne;
    // marker label for a group of results
    private MapSearchLabelMore mapSearchLabelMore;

    /**
     * The list view field is declared here but never assigned in this class.
     */
    private LbsSingleListView list;

    // current search label for title search map
    private String currentSearch;
    private TextView currentList;
    /**
     * Footer text from the current page's mapModeBar, copied into currentList by load.
     */
    private String bottomMapCount;
    private ImageView mTriangle;

    private Context context;

    /**
     * Boxed Boolean that is null until the map fires onMapLoaded, which is why the location
     * listener tests it with Boolean.TRUE.equals instead of unboxing.
     */
    private Boolean isLoaded;

    private PopupWindow mPopUpWindow;
    private FrameLayout mContainer;

    /**
     * Panel holding the group list fragment; it doubles as the parent passed to adapter getView
     * calls.
     */
    private ViewGroup container1;

    private Button nextList;
    private Button preList;

    /**
     * Result kind used in every branch: 0 teacher, 1 course, 2 organisation, as the switch in load
     * shows.
     */
    private int type;

    /**
     * Single results of the current page; marker zIndex equals the index into the list matching
     * type.
     */
    private List<SearchCourseModel> searchCourseModels;
    private List<SearchTeacherModel> searchTeacherModels;
    private List<SearchOrganizationModel> searchOrganizationModels;

    /**
     * Grouped results of the current page; each group marker's zIndex is its index here plus 500.
     */
    private List<SearchGroupCourseModel> searchGroupCourseModels;
    private List<SearchGroupTeacherModel> searchGroupTeacherModels;
    private List<SearchGroupOrganizationModel> searchGroupOrganizationModels;

    private LiOverlayManager overlayManager;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private InfoWindow mInfoWindow;

    // cached marker icons and overlay options
    private List<BitmapDescriptor> locBitmapCache = new ArrayList<>();
    /**
     * After the first setData this is the same list object the overlay manager holds, so clearing
     * either one empties both.
     */
    private List<OverlayOptions> locOverlayOptions = new ArrayList<>();

    /**
     * Icon shown in an InfoWindow at the starting coordinate once the map has loaded.
     */
    private BitmapDescriptor center = BitmapDescriptorFactory.fromResource(R.drawable.ic_lbs_locate_n);

    // param of baidu map
    private float zoomLevel = 16f;
    /**
     * Zoom level reapplied on every location fix; it follows the user's pinch zoom because
     * onMapStatusChangeFinish writes it back.
     */
    private LocationClient mLocClient;
    private MyLocationListener myListener = new MyLocationListener();

    /**
     * Makes only the first location fix recenter the map and overwrite lat and lng.
     */
    private boolean isFirstLoc = true;

    /**
     * Coordinates kept as strings and parsed with DoubleUtils; onCreateView turns empty values
     * into "0" before the map is centered.
     */
    private String lat;
    private String lng;
    /**
     * Half the screen height in kilometres as a two-decimal string, written by saveRadius.
     */
    private String radius;

    /**
     * Last page number the activity returned for a previous or next request; page 1 disables the
     * previous button.
     */
    private int page;

    private Button mBtnHide;

    private OnLoadListener mListener;

    SearchResultAdapter.TeacherResultAdapter mTeacherAdapter;
    SearchResultAdapter.CourseResultAdapter mCourseAdapter;
    SearchResultAdapter.OrgResultAdapter mOrgAdater;

    /**
     * View currently inside the popup container; it is passed to adapters as the view to reuse,
     * and showPop compares against it to skip re-adding the same view.
     */
    View mTipView;

    /**
     * Fields are assigned directly instead of through arguments, so they do not survive the
     * fragment being recreated by the system. Note the parameter order: lng comes before lat.
     */
    public static LbsFragment newInstance(Context context, int type, String currentSearch, SearchTeacherResultModel model, String lng, String lat) {
        LbsFragment fragment = new LbsFragment();
        fragment.currentSearch = currentSearch;
        fragment.context = context;
        fragment.lat = lat;
        fragment.lng = lng;
        fragment.type = type;
        fragment.teacherModel = model;
        return fragment;
    }

    public static LbsFragment newInstance(Context context, int type, String currentSearch, SearchCourseResultModel model, String lng, String lat) {
        LbsFragment fragment = new LbsFragment();
        fragment.currentSearch = currentSearch;
        fragment.courseModel = model;
        fragment.context = context;
        fragment.lat = lat;
        fragment.lng = lng;
        fragment.type = type;
        return fragment;
    }

    public static LbsFragment newInstance(Context context, int type, String currentSearch, SearchOrganizationResultModel model, String lng, String lat) {
        LbsFragment fragment = new LbsFragment();
        fragment.currentSearch = currentSearch;
        fragment.organizationModel = model;
        fragment.context = context;
        fragment.lat = lat;
        fragment.lng = lng;
        fragment.type = type;
        return fragment;
    }

    /*
     * 保存屏幕的半径
     */
    private void saveRadius() {
        // Measures from the map center to the point at the top edge straight above it (same screen
        // x, y = 0), giving the visible half-height in metres.
        LatLng llPoint = mBaiduMap.getMapStatus().target;
        LatLng ne = mBaiduMap.getProjection().fromScreenLocation(
                new Point(mBaiduMap.getMapStatus().targetScreen.x, 0));
        // Metres to kilometres: a distance of 2750 m becomes 2.75, which the format below renders
        // as "2.75".
        Double distance = (DistanceUtil.getDistance(llPoint, ne)/1000);
        DecimalFormat df = new DecimalFormat("####0.00");
        radius = String.valueOf(df.format(distance));
        MyDebug.print("屏幕半径为="+radius);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the location request before any view exists; the listener ignores fixes that
        // arrive while mMapView is still null.
        initLocation();

        mListener = new OnLoadListener();
        // The activity delivers later pages through this listener until onDestroyView unregisters
        // it; onCreateView registers it again.
        getSearchActivity().setOnLbsMoreListener(mListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lbs, container, false);

        tagViewForCourse = view.findViewById(R.id.fragment_tag_course);
        tagViewForTeacher = view.findViewById(R.id.fragment_tag_teacher);
        tagViewForOrg = view.findViewById(R.id.fragment_tag_org);

        container1 = (ViewGroup) view.findViewById(R.id.fragment_lbs_pop);

        mBtnHide = (Button) view.findViewById(R.id.fragment_lbs_hide);
        // The hide button and container1 are only shown together, when a group or organisation
        // marker is clicked.
        mBtnHide.setVisibility(View.GONE);
        // Closes the group panel and the button itself together, mirroring how a marker click
        // opened them.
        mBtnHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnHide.setVisibility(View.GONE);
                container1.setVisibility(View.GONE);
            }
        });

        // One single-result label is built per fragment and re-rendered to a bitmap for each
        // marker in initOver.
        mapSearchLabelOne = new MapSearchLabelOne(context, type);

        preList = (Button) view.findViewById(R.id.fragment_lbs_pre);
        preList.setText(getResources().getString(R.string.pre_page));

        currentList = (TextView) view.findViewById(R.id.fragment_lbs_current);
        nextList = (Button) view.findViewById(R.id.fragment_lbs_next);

        // Asks the activity for the previous page; the new markers arrive later through
        // OnLoadListener.loadNext, so the progress dialog stays up until initOver dismisses it.
        preList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                page = getSearchActivity().requestPrePageForLbs();

                // Going back always leaves a page ahead, so the next button is made active again
                // even if loadNext had disabled it.
                nextList.setTextColor(getResources().getColor(R.color.gray_500_n));
                nextList.setClickable(true);
                if (page == 1) {
                    preList.setClickable(false);
                    preList.setTextColor(getResources().getColor(R.color.gray_400_n));
                } else {
                    preList.setClickable(true);
                    preList.setTextColor(getResources().getColor(R.color.gray_500_n));
                }
            }
        });

        // The first page shown has no predecessor, so the previous button starts disabled and
        // grey.
        preList.setClickable(false);
        preList.setTextColor(getResources().getColor(R.color.gray_400_n));
        // Only the previous button is updated here; loadNext greys out the next button once the
        // new page reports hasMore == 0.
        nextList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                page = getSearchActivity().requestNextPageForLbs();
                if (page == 1) {
                    preList.setClickable(false);
                    preList.setTextColor(getResources().getColor(R.color.gray_400_n));
                } else {
                    preList.setClickable(true);
                    preList.setTextColor(getResources().getColor(R.color.gray_500_n));
                }
            }
        });
        nextList.setText(getResources().getString(R.string.next_page));

        mMapView = (MapView) view.findViewById(R.id.fragment_lbs_bmapView);
        showProgressDialog();
        mBaiduMap = mMapView.getMap();
        // Once tiles are loaded, marks the map as ready for saveRadius and pins the center icon at
        // the starting coordinate. Only this path dismisses the dialog shown just above it when no
        // markers are drawn.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                isLoaded = true;

                if (lat != null) {
                    LatLng ll = new LatLng(DoubleUtils.parseDouble(lat),
                            DoubleUtils.parseDouble(lng));
                    mInfoWindow = new InfoWindow(center, ll, 0, null);
                    mBaiduMap.showInfoWindow(mInfoWindow);
                    dismissProgressDialog();
                }
            }
        });

        // Empty coordinates become "0" so the LatLng below can be built; the map then opens at
        // latitude 0, longitude 0 until a location fix moves it.
        if (TextUtils.isEmpty(lng)) {
            lng = "0";
        }

        if (TextUtils.isEmpty(lat)) {
            lat = "0";
        }

        LatLng ll = new LatLng(DoubleUtils.parseDouble(lat),
                DoubleUtils.parseDouble(lng));
        MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(zoomLevel).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        // 隐藏底下的图片和放大缩小按钮
        mMapView.showScaleControl(Boolean.FALSE);
        mMapView.showZoomControls(Boolean.FALSE);

        // 禁用俯视，旋转地图
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(Boolean.FALSE);
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(Boolean.FALSE);

        // Enables the blue my-location dot that MyLocationListener feeds with setMyLocationData.
        mBaiduMap.setMyLocationEnabled(true);
        getSearchActivity().setOnLbsMoreListener(mListener);

        //load search count data into element
        load(type, teacherModel, courseModel, organizationModel);
        // The && short-circuits, so only the model matching type is read; the other two are null
        // for a given newInstance overload.
        if ((type == 0 && teacherModel.hasMore == 0) || (type == 1 && courseModel.hasMore == 0)
                || (type == 2 && organizationModel.hasMore == 0)) {
            nextList.setClickable(false);
            nextList.setTextColor(getResources().getColor(R.color.gray_400_n));
        }

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {
                // Storing the finished zoom keeps the user's zoom when the next location fix calls
                // zoomTo(zoomLevel).
                MyDebug.print("地图缩放级别" + arg0.zoom);
                zoomLevel = arg0.zoom;
            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {

            }
        });

        // Built once per view; showPop later swaps only the content of this same window.
        initPopUpWindow();

        return view;
    }

    /**
     * location client
     */
    private void initLocation() {
        // 定位初始化
        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // gps
        // bd09ll asks for the same coordinate system the Baidu map draws in, so fixes need no
        // conversion before use.
        option.setCoorType("bd09ll"); // default gcj02
        // A scan span of 1000 ms asks for periodic fixes, but MyLocationListener stops the client
        // after the first fix it receives.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

    }

    /**
     * load search result data
     *
     * @param type
     * @param searchTeacherResultModel
     * @param searchCourseResultModel
     * @param searchOrganizationResultModel
     */
    private void load(int type, SearchTeacherResultModel searchTeacherResultModel,
                      SearchCourseResultModel searchCourseResultModel,
                      SearchOrganizationResultModel searchOrganizationResultModel) {
        // Copies the footer text and the two lists for the current type out of the page model. Any
        // type other than 0, 1 or 2 leaves the previous lists in place and initOver redraws them.
        switch (type) {
            case 0: {
                bottomMapCount = searchTeacherResultModel.mapModeBar;
                currentList.setText(bottomMapCount);
                searchTeacherModels = searchTeacherResultModel.teacherModels;
                searchGroupTeacherModels = searchTeacherResultModel.groupTeacherModel;
                break;
            }
            case 1: {
                bottomMapCount = searchCourseResultModel.mapModeBar;
                currentList.setText(bottomMapCount);
                searchCourseModels = searchCourseResultModel.courseModels;
                searchGroupCourseModels = searchCourseResultModel.groupCourseModel;
                break;
            }
            case 2: {
                bottomMapCount = searchOrganizationResultModel.mapModeBar;
                currentList.setText(bottomMapCount);
                searchOrganizationModels = searchOrganizationResultModel.organizationModels;
                searchGroupOrganizationModels = searchOrganizationResultModel.groupOrganizationModel;
                break;
            }
        }

        // Markers are rebuilt from scratch for every page, including the first.
        initOver(type);
    }

    /**
     * overlay marker icon into map
     */
    private void initOver(int type) {
        // Created lazily on the first load and reused for later pages; it is also the map's marker
        // click listener, so clicks reach onMarkerClick.
        if (overlayManager == null) {
            overlayManager = new LiOverlayManager(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(overlayManager);
        }

        // Drops the previous page's markers and recycles their icons before new ones are built, so
        // both caches hold only the current page.
        clearOverlay();

        if (type == 0) {
            if (searchTeacherModels != null) {
                for (int i = 0; i < searchTeacherModels.size(); i++) {
                    // Re-renders the shared label view so viewToBitmap captures a fresh bitmap;
                    // each marker gets its own descriptor, which clearOverlay recycles later.
                    mapSearchLabelOne.invalidate();
                    BitmapDescriptor bdCacheBitmapDescriptor = BitmapDescriptorFactory
                            .fromBitmap(mapSearchLabelOne.viewToBitmap());
                    locBitmapCache.add(bdCacheBitmapDescriptor);
                    LatLng cacheLatlng = new LatLng(DoubleUtils.parseDouble(searchTeacherModels.get(i).lat),
                            DoubleUtils.parseDouble(searchTeacherModels.get(i).lng));
                    MarkerOptions ooA = new MarkerOptions().position(cacheLatlng)
                            .icon(bdCacheBitmapDescriptor);
                    // zIndex i equals the list position, which onMarkerClick reads back to find
                    // the clicked result.
                    ooA.zIndex(i);
                    locOverlayOptions.add(ooA);
                }
            }
            if (searchGroupTeacherModels != null) {
                for (int i = 0; i < searchGroupTeacherModels.size(); i++) {
                    // The group label shows the number of members in the group, so a new label
                    // view is built for each group.
                    mapSearchLabelMore = new MapSearchLabelMore(context, type,
                            searchGroupTeacherModels.get(i).teacherModels.size());
                    BitmapDescriptor bdCacheBitmapDescriptor = BitmapDescriptorFactory
                            .fromBitmap(mapSearchLabelMore.viewToBitmap());
                    locBitmapCache.add(bdCacheBitmapDescriptor);
                    LatLng cacheLatlng = new LatLng(DoubleUtils.parseDouble(searchGroupTeacherModels.get(i).lat),
                            DoubleUtils.parseDouble(searchGroupTeacherModels.get(i).lng));
                    MarkerOptions ooA = new MarkerOptions().position(cacheLatlng)
                            .icon(bdCacheBitmapDescriptor);
                    // Group z-indexes start at 500: the group at index 3 gets 503, and
                    // onMarkerClick subtracts 500 to get 3 back. This split holds only while a
                    // page has fewer than 500 single results.
                    ooA.zIndex(i + 500);
                    locOverlayOptions.add(ooA);
                }
            }
        } else if (type == 1) {
            if (searchCourseModels != null) {
                for (int i = 0; i < searchCourseModels.size(); i++) {
                    mapSearchLabelOne.invalidate();
                    BitmapDescriptor bdCacheBitmapDescriptor = BitmapDescriptorFactory
                            .fromBitmap(mapSearchLabelOne.viewToBitmap());
                    locBitmapCache.add(bdCacheBitmapDescriptor);
                    // A course without both coordinates gets no marker, but i still advances, so
                    // the remaining markers keep zIndex equal to their list position.
                    if (searchCourseModels.get(i).lat != null && searchCourseModels.get(i).lng != null) {
                        LatLng cacheLatlng = new LatLng(DoubleUtils.parseDouble(searchCourseModels.get(i).lat),
                                DoubleUtils.parseDouble(searchCourseModels.get(i).lng));
                        MarkerOptions ooA = new MarkerOptions().position(cacheLatlng)
                                .icon(bdCacheBitmapDescriptor);
                        ooA.zIndex(i);
                        locOverlayOptions.add(ooA);
                    }
                }
            }
            if (searchGroupCourseModels != null) {
                for (int i = 0; i < searchGroupCourseModels.size(); i++) {
                    mapSearchLabelMore = new MapSearchLabelMore(context, type,
                            searchGroupCourseModels.get(i).courseModels.size());
                    BitmapDescriptor bdCacheBitmapDescriptor = BitmapDescriptorFactory
                            .fromBitmap(mapSearchLabelMore.viewToBitmap());
                    locBitmapCache.add(bdCacheBitmapDescriptor);
                    LatLng cacheLatlng = new LatLng(DoubleUtils.parseDouble(searchGroupCourseModels.get(i).lat),
                            DoubleUtils.parseDouble(searchGroupCourseModels.get(i).lng));
                    MarkerOptions ooA = new MarkerOptions().position(cacheLatlng)
                            .icon(bdCacheBitmapDescriptor);
                    ooA.zIndex(i + 500);
                    locOverlayOptions.add(ooA);
                }
            }
        } else if (type == 2) {
            if (searchOrganizationModels != null) {
                for (int i = 0; i < searchOrganizationModels.size(); i++) {
                    mapSearchLabelOne.invalidate();
                    BitmapDescriptor bdCacheBitmapDescriptor = BitmapDescriptorFactory
                            .fromBitmap(mapSearchLabelOne.viewToBitmap());
                    locBitmapCache.add(bdCacheBitmapDescriptor);
                    // An organisation without both coordinates is skipped the same way; the
                    // zIndex-to-index mapping stays intact.
                    if (searchOrganizationModels.get(i).lat != null && searchOrganizationModels.get(i).lng != null) {
                        LatLng cacheLatlng = new LatLng(DoubleUtils.parseDouble(searchOrganizationModels.get(i).lat),
                                DoubleUtils.parseDouble(searchOrganizationModels.get(i).lng));
                        MarkerOptions ooA = new MarkerOptions().position(cacheLatlng)
                                .icon(bdCacheBitmapDescriptor);
                        ooA.zIndex(i);
                        locOverlayOptions.add(ooA);
                    }
                }
            }
            if (searchGroupOrganizationModels != null) {
                for (int i = 0; i < searchGroupOrganizationModels.size(); i++) {
                    mapSearchLabelMore = new MapSearchLabelMore(context, type,
                            searchGroupOrganizationModels.get(i).organizationModels.size());
                    BitmapDescriptor bdCacheBitmapDescriptor = BitmapDescriptorFactory
                            .fromBitmap(mapSearchLabelMore.viewToBitmap());
                    locBitmapCache.add(bdCacheBitmapDescriptor);
                    LatLng cacheLatlng = new LatLng(DoubleUtils.parseDouble(searchGroupOrganizationModels.get(i).lat),
                            DoubleUtils.parseDouble(searchGroupOrganizationModels.get(i).lng));
                    MarkerOptions ooA = new MarkerOptions().position(cacheLatlng)
                            .icon(bdCacheBitmapDescriptor);
                    ooA.zIndex(i + 500);
                    locOverlayOptions.add(ooA);
                }
            }
        }

        // update overlay option
        overlayManager.setData(locOverlayOptions);
        // add all option to map
        overlayManager.addToMap();
        // move center of map to option center
        overlayManager.zoomToSpan();

        // Closes the dialog opened by onCreateView or by the paging buttons, once the markers are
        // on the map.
        dismissProgressDialog();
    }

    /**
     * clear overlay
     */
    public void clearOverlay() {
        // Markers come off the map before their icons are recycled below, so no drawn marker keeps
        // a recycled bitmap.
        if (overlayManager != null) {
            overlayManager.removeFromMap();
            overlayManager.removeAllData();
        }
        if (locBitmapCache != null) {
            for (int i = 0; i < locBitmapCache.size(); i++) {
                locBitmapCache.get(i).recycle();
            }
            // removeAll with the list itself as argument empties it.
            locBitmapCache.removeAll(locBitmapCache);
        }
        if (locOverlayOptions != null) {
            // After setData this is the manager's list, already emptied by removeAllData, so this
            // call changes nothing in that case.
            locOverlayOptions.removeAll(locOverlayOptions);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the activity from delivering pages into a fragment whose views are gone;
        // onCreateView registers the listener again.
        getSearchActivity().setOnLbsMoreListener(null);
        if (mMapView != null) {
            // Nulling mMapView is what makes MyLocationListener return early once the view is
            // destroyed.
            mMapView.onDestroy();
            mMapView = null;
        }
    }

    @Override
    public void onDestroy() {
        // The client outlives the view, started in onCreate and stopped here; unregistering first
        // keeps late fixes away from the listener.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Casts the host without a check, so this fragment must live inside a SearchActivity.
     */
    public SearchActivity getSearchActivity() {
        return (SearchActivity) getActivity();
    }

    public void initPopUpWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The popup holds a container for the result card and a triangle image pointing at its
        // anchor.
        View popView = layoutInflater.inflate(R.layout.item_lbs_popupwindow, null);

        mPopUpWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mContainer = (FrameLayout) popView.findViewById(R.id.item_popup_window_container);
        mTriangle = (ImageView) popView.findViewById(R.id.item_popup_window_triangle);

        // A background drawable is set so outside touches can dismiss the popup.
        mPopUpWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        mPopUpWindow.setAnimationStyle(R.style.PopupWindowAnim);
    }

    public void showPop(View parent, int x, int y, View add) {
        // Drops the popup below the type's tag view; the x and y arguments do not affect
        // placement.
        mPopUpWindow.showAsDropDown(parent);

        mPopUpWindow.setFocusable(true);
        mPopUpWindow.setOutsideTouchable(true);

        // update() applies the focusable and outside-touch flags set after the window was already
        // shown.
        mPopUpWindow.update();

        // When the adapter reused mTipView, the view is already in the container and is left in
        // place; otherwise the container content is replaced.
        if (add != mTipView) {
            mContainer.removeAllViews();
            mContainer.addView(add);
            mTipView = add;
        }

        mPopUpWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches close the popup; returning false lets every touch continue to
                // normal handling.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mPopUpWindow.dismiss();
                } else if (mPopUpWindow.isShowing()) {
                }
                return false;
            }
        });
    }

    /**
     * Receives later pages from SearchActivity and refreshes the footer, the next-button state and
     * the markers through load.
     */
    class OnLoadListener implements SearchActivity.OnLbsMoreListener {
        @Override
        public void loadNext(SearchTeacherResultModel searchTeacherResultModel,
                             SearchCourseResultModel searchCourseResultModel,
                             SearchOrganizationResultModel searchOrganizationResultModel, int type) {


            // A new page invalidates the group panel and any group list, so both are closed and
            // the child fragment is removed.
            mBtnHide.setVisibility(View.GONE);
            container1.setVisibility(View.GONE);
            if (lbsListFragment != null) {
                getChildFragmentManager().beginTransaction().remove(lbsListFragment).commit();
            }
            // Only disables the next button; it is enabled again when the previous button is
            // pressed.
            if (type == 0) {
                if (searchTeacherResultModel.hasMore == 0) {
                    nextList.setClickable(false);
                    nextList.setTextColor(getResources().getColor(R.color.gray_400_n));
                }
            } else if (type == 1) {
                if (searchCourseResultModel.hasMore == 0) {
                    nextList.setClickable(false);
                    nextList.setTextColor(getResources().getColor(R.color.gray_400_n));
                }
            } else if (type == 2) {
                if (searchOrganizationResultModel.hasMore == 0) {
                    nextList.setClickable(false);
                    nextList.setTextColor(getResources().getColor(R.color.gray_400_n));
                }
            }
            // load ends in initOver, which dismisses the progress dialog that the paging buttons
            // opened.
            load(type, searchTeacherResultModel, searchCourseResultModel,
                    searchOrganizationResultModel);
        }

        @Override
        public void loadFail() {
            // No markers change on failure, so the previous page stays on the map.
            showToast("数据加载失败");
        }
    }

    /**
     * Handles location fixes: updates the my-location dot and zoom on each fix, and recenters and
     * records the coordinates only on the first.
     */
    public class MyLocationListener implements
            BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view destroy after return,can't get null point
            if (location == null || mMapView == null) {
                return;
            }

            // Direction is set to the fixed value 100, not taken from the fix; accuracy comes from
            // the fix radius.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            // Reapplies the stored zoom so a fix does not undo the user's pinch zoom.
            MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoomLevel);
            mBaiduMap.setMapStatus(msu);


            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());

                // The first fix replaces the starting coordinates and is also handed to
                // HubbleStatisticsSDK as strings.
                lng = location.getLongitude() + "";
                lat = location.getLatitude() + "";
                HubbleStatisticsSDK.setLongitude(lng);
                HubbleStatisticsSDK.setLatitude(lat);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
                // 获得半径
                if (Boolean.TRUE.equals(isLoaded)) {
                    saveRadius();
                }
            }
            // Stops after every fix, so in practice only one fix arrives per start.
            mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    /**
     * Supplies the marker list to the SDK's OverlayManager and maps marker clicks back to results
     * through the z-index scheme from initOver.
     */
    public class LiOverlayManager extends OverlayManager {

        // overlay option save
        private List<OverlayOptions> optionsList = new ArrayList<>();

        public LiOverlayManager(BaiduMap baiduMap) {
            super(baiduMap);
        }

        // return overlay point
        @Override
        public List<OverlayOptions> getOverlayOptions() {
            // OverlayManager reads this list when addToMap and zoomToSpan run, so it must hold the
            // current page's options.
            return optionsList;
        }

        private MarkerOptions clickCacheOptions;

        private int positionCache;

        @Override
        public boolean onMarkerClick(Marker marker) {
            // 500 up to 998 marks a group marker, and subtracting 500 gives the index into the
            // group list; anything else is taken as the index of a single result.
            if (marker.getZIndex() >= 500 && marker.getZIndex() < 999) {
                int positionZindex = marker.getZIndex() - 500;
                // Opens the group panel and the hide button together, and the child list replaces
                // any list already shown there.
                mBtnHide.setVisibility(View.VISIBLE);
                container1.setVisibility(View.VISIBLE);
                if (type == 0) {
                    lbsListFragment = LbsListFragment.newInstance(context, type, searchGroupTeacherModels
                            .get(positionZindex).teacherModels);
                    getChildFragmentManager().beginTransaction().replace(R.id.fragment_lbs_list_fragment,
                            lbsListFragment).commit();
                } else if (type == 1) {
                    lbsListFragment = LbsListFragment.newInstance(context, type, searchGroupCourseModels
                            .get(positionZindex).courseModels);
                    getChildFragmentManager().beginTransaction().replace(R.id.fragment_lbs_list_fragment,
                            lbsListFragment).commit();
                } else if (type == 2) {
                    lbsListFragment = LbsListFragment.newInstance(context, type, searchGroupOrganizationModels
                            .get(positionZindex).organizationModels);
                    getChildFragmentManager().beginTransaction().replace(R.id.fragment_lbs_list_fragment,
                            lbsListFragment).commit();
                }

            } else {
                // zIndex holds the position in the single-result list, such as 4 for the fifth
                // teacher.
                positionCache = marker.getZIndex();

                if (type == 0) {
                    LatLng ll = new LatLng(DoubleUtils.parseDouble(searchTeacherModels
                            .get(positionCache).lat),
                            DoubleUtils.parseDouble(searchTeacherModels.get(positionCache).lng));
                    // Centers the map on the clicked result before the card pops up.
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);

                    // The adapter is built over the whole list and asked only for the clicked
                    // position; mTipView is passed as the view to reuse.
                    mTeacherAdapter = new SearchResultAdapter.TeacherResultAdapter(context, searchTeacherModels);
                    // setShowCourse(false) is applied before getView, so the card is built with
                    // that setting.
                    mTeacherAdapter.setShowCourse(false);
                    View tmp = mTeacherAdapter.getView(positionCache, mTipView, container1);

                    // Teacher cards drop below the teacher tag view; course and organisation cards
                    // use their own tag views.
                    showPop(tagViewForTeacher, 0, 0, tmp);
                } else if (type == 1) {
                    LatLng ll = new LatLng(DoubleUtils.parseDouble(searchCourseModels
                            .get(positionCache).lat),
                            DoubleUtils.parseDouble(searchCourseModels.get(positionCache).lng));
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);

                    mCourseAdapter = new SearchResultAdapter.CourseResultAdapter(context, searchCourseModels);
                    mCourseAdapter.setShowCourse(false);
                    View tmp = mCourseAdapter.getView(positionCache, mTipView, container1);

                    showPop(tagViewForCourse, 0, 0, tmp);

                } else if (type == 2) {
                    LatLng ll = new LatLng(DoubleUtils.parseDouble(searchOrganizationModels.get(positionCache).lat),
                            DoubleUtils.parseDouble(searchOrganizationModels.get(positionCache).lng));
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);

                    mOrgAdater = new SearchResultAdapter.OrgResultAdapter(context, searchOrganizationModels);
                    mOrgAdater.setShowCourse(false);

                    // Organisation and group clicks reveal container1, and the hide button closes
                    // it again.
                    mBtnHide.setVisibility(View.VISIBLE);
                    container1.setVisibility(View.VISIBLE);

                    View tmp = mOrgAdater.getView(positionCache, mTipView, container1);
                    showPop(tagViewForOrg, 0, 0, tmp);
                }
            }
            return false;
        }

        @Override
        public boolean onPolylineClick(Polyline polyline) {
            return false;
        }

        public void setData(List<OverlayOptions> optionsList) {
            // Replaces the list reference instead of copying, so this manager and
            // locOverlayOptions share one list from here on.
            clickCacheOptions = null;
            this.optionsList = optionsList;
        }

        public void addData(OverlayOptions overlayOptions) {
            optionsList.add(overlayOptions);
        }

        /**
         * clear overlay
         */
        public void removeAllData() {
            // Empties the shared list, which is also initOver's locOverlayOptions after setData.
            optionsList.removeAll(optionsList);
        }
    }
}
