/*
 * Shows teacher, course or organization search results as markers on a map, with previous and next
 * buttons below it. A factory method stores the result model, search type and start coordinates.
 * onCreateView centres the map there, requests a location fix and calls load. load copies the
 * page's single and grouped item lists into fields, and initOver turns each item into a marker
 * whose z-index encodes its list position. LiOverlayManager.onMarkerClick decodes that index: a
 * single item opens a popup card and a group opens a child list fragment. Paging is asked of the
 * hosting SearchActivity, which returns the new page through OnLoadListener.loadNext, and that
 * redraws through the same load path.
 */
package com.dralania.student.fragment;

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
import com.dralania.student.search.SearchActivity;
import com.dralania.student.adapter.SearchResultAdapter;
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
import com.dralania.student.view.MapSearchLabelMore;
import com.dralania.student.view.MapSearchLabelOne;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LbsFragment extends BaseFragment {

    /**
     * Longitude as text. It is set by the factory, replaced with "0" when empty in onCreateView,
     * and overwritten by the first location fix.
     */
    private String lng;
    private BaiduMap mBaiduMap;
    private MyLocationListener myListener = new MyLocationListener();
    private LocationClient mLocClient;
    private MapView mMapView;
    private View tagViewForCourse;
    private View tagViewForTeacher;
    private View tagViewForOrg;
    private FrameLayout mContainer;
    private ImageView mTriangle;
    private PopupWindow mPopUpWindow;
    private Button preList;
    private TextView currentList;
    private Button nextList;
    /**
     * Distance in kilometres from the map centre to the top screen edge, as text with two
     * decimals, written by saveRadius.
     */
    private String radius;
    /**
     * Paging bar text, taken from the current page model's mapModeBar.
     */
    private String bottomMapCount;
    /**
     * Child list shown for a tapped group marker; loadNext removes it when a new page arrives.
     */
    private LbsListFragment lbsListFragment;
    /**
     * Page number returned by the activity for the last previous/next request; a value of 1 greys
     * out the previous button.
     */
    private int page;
    /**
     * Area that holds the group list; the hide button, loadNext and group taps switch it between
     * GONE and VISIBLE together with mBtnHide.
     */
    private ViewGroup container1;
    private OnLoadListener mListener;
    private Button mBtnHide;
    /**
     * Context passed to the factory. The location client, the labels, the adapters and the popup
     * inflater all use it, so it must be set before onCreate runs initLocation.
     */
    private Context context;
    private String currentSearch;
    private SearchTeacherResultModel teacherModel;
    private SearchCourseResultModel courseModel;
    private SearchOrganizationResultModel organizationModel;
    /**
     * Search kind: 0 teachers, 1 courses, 2 organizations. It picks which model and which lists
     * every branch reads.
     */
    private int type;
    /**
     * Single and grouped item lists of the current page. load fills only the pair for the given
     * type, and marker z-indexes index into them.
     */
    private List<SearchTeacherModel> searchTeacherModels;
    private List<SearchCourseModel> searchCourseModels;
    private List<SearchOrganizationModel> searchOrganizationModels;
    private List<SearchGroupTeacherModel> searchGroupTeacherModels;
    private List<SearchGroupCourseModel> searchGroupCourseModels;
    private List<SearchGroupOrganizationModel> searchGroupOrganizationModels;

    /**
     * Icon bitmaps made for the current page's markers; clearOverlay recycles them before the next
     * page is drawn.
     */
    private List<BitmapDescriptor> locBitmapCache = new ArrayList<BitmapDescriptor>();
    /**
     * Marker options of the current page. setData hands this same list object to overlayManager,
     * so after the first page the two share one list.
     */
    private List<OverlayOptions> locOverlayOptions = new ArrayList<OverlayOptions>();
    private LiOverlayManager overlayManager;
    /**
     * Icon placed as an info window at the start coordinates once the map has loaded.
     */
    private BitmapDescriptor center = BitmapDescriptorFactory.fromResource(R.drawable.ic_lbs_locate_n);
    private InfoWindow mInfoWindow;
    /**
     * Boxed and null until onMapLoaded sets it, hence the Boolean.TRUE.equals test in the location
     * listener.
     */
    private Boolean isLoaded;
    /**
     * Zoom from the last finished map gesture, starting at 16; it is reapplied on every location
     * fix.
     */
    private float zoomLevel = 16f;
    /**
     * Lets only the first fix recentre the map, overwrite lat/lng and compute the radius.
     */
    private boolean isFirstLoc = true;
    private MapSearchLabelOne mapSearchLabelOne;
    private MapSearchLabelMore mapSearchLabelMore;
    private LbsSingleListView list;
    private String lat;
    /**
     * Card view now inside the popup. It is passed to the adapters as their convert view, and
     * showPop compares against it to avoid re-adding the same view.
     */
    View mTipView;
    SearchResultAdapter.CourseResultAdapter mCourseAdapter;
    SearchResultAdapter.TeacherResultAdapter mTeacherAdapter;
    SearchResultAdapter.OrgResultAdapter mOrgAdater;

    /**
     * Builds the fragment for a teacher result and fills teacherModel. onCreateView reads hasMore
     * from this model when type is 0, so the type must match the model passed.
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

    /**
     * Same as the teacher overload, but fills courseModel, which is read when type is 1.
     */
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

    /**
     * Same as the other overloads, but fills organizationModel, which is read when type is 2.
     */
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

    /**
     * The listener registered here, and again in onCreateView, is cleared in onDestroyView. Paging
     * results therefore reach this fragment only while its view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The location client is configured here, before the view exists, so onCreateView can call
        // mLocClient.start directly.
        initLocation();
        mListener = new OnLoadListener();
        getSearchActivity().setOnLbsMoreListener(mListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lbs, container, false);

        //for search result tag title item
        tagViewForCourse = view.findViewById(R.id.fragment_tag_course);
        tagViewForTeacher = view.findViewById(R.id.fragment_tag_teacher);
        tagViewForOrg = view.findViewById(R.id.fragment_tag_org);

        container1 = (ViewGroup) view.findViewById(R.id.fragment_lbs_pop);

        // The hide button and container1 start hidden and are shown by marker taps; this click
        // hides both again.
        mBtnHide = (Button) view.findViewById(R.id.fragment_lbs_hide);
        mBtnHide.setVisibility(View.GONE);
        mBtnHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnHide.setVisibility(View.GONE);
                container1.setVisibility(View.GONE);
            }
        });

        // One label instance serves every single-item marker; initOver snapshots it into a new
        // bitmap for each marker.
        mapSearchLabelOne = new MapSearchLabelOne(context, type);

        preList = (Button) view.findViewById(R.id.fragment_lbs_pre);
        preList.setText(getResources().getString(R.string.pre_page));

        currentList = (TextView) view.findViewById(R.id.fragment_lbs_current);
        nextList = (Button) view.findViewById(R.id.fragment_lbs_next);
        // Asks the activity for the previous page; the results arrive later in OnLoadListener.
        // Going back always re-enables next, and reaching page 1 greys out previous.
        preList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                page = getSearchActivity().requestPrePageForLbs();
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
        // No previous page exists on first display.
        preList.setClickable(false);
        preList.setTextColor(getResources().getColor(R.color.gray_400_n));
        // Next does not test hasMore when tapped; loadNext greys the button out once the new page
        // reports hasMore of 0.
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
        // This progress dialog is dismissed at the end of initOver, which load calls below, or in
        // onMapLoaded.
        showProgressDialog();
        mBaiduMap = mMapView.getMap();
        // When the map finishes loading, it is marked ready for saveRadius and the centre icon is
        // shown at the current lat/lng.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                isLoaded = true;
                if (lat != null) {
                    LatLng ll = new LatLng(DoubleUtils.parseDouble(lat), DoubleUtils
                            .parseDouble(lng));
                    mInfoWindow = new InfoWindow(center, ll, 0, null);
                    mBaiduMap.showInfoWindow(mInfoWindow);
                    dismissProgressDialog();
                }
            }
        });
        // Empty or null coordinates become "0", so a missing start point still yields a LatLng to
        // centre on.
        if (TextUtils.isEmpty(lng)) {
            lng = "0";
        }
        if (TextUtils.isEmpty(lat)) {
            lat = "0";
        }
        LatLng ll = new LatLng(DoubleUtils.parseDouble(lat), DoubleUtils
                .parseDouble(lng));
        // Initial camera: the start point at zoomLevel, which is 16 on a new fragment.
        MapStatus mMapStatus = new MapStatus.Builder().target(ll)
                .zoom(zoomLevel).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        // Scale and zoom controls are hidden, and tilt and rotation gestures are turned off.
        mMapView.showScaleControl(Boolean.FALSE);
        mMapView.showZoomControls(Boolean.FALSE);
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(Boolean.FALSE);
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(Boolean.FALSE);
        // The location layer is turned on and a fix is requested; the listener stops the client
        // after its first usable callback.
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient.start();
        getSearchActivity().setOnLbsMoreListener(mListener);

        // Draws the first page from the factory's model. The hasMore test below dereferences the
        // model that matches type; for example, type 1 needs courseModel.
        load(type, teacherModel, courseModel, organizationModel);
        if ((type == 0 && teacherModel.hasMore == 0) || (type == 1 && courseModel.hasMore == 0)
                || (type == 2 && organizationModel.hasMore == 0)) {
            nextList.setClickable(false);
            nextList.setTextColor(getResources().getColor(R.color.gray_400_n));
        }
        // Only the finished zoom is stored, so the next location fix keeps the user's zoom instead
        // of resetting it to 16.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus status) {

            }

            public void onMapStatusChangeFinish(MapStatus status) {
                MyDebug.print("地图缩放级别" + status.zoom);
                zoomLevel = status.zoom;

            }

            public void onMapStatusChange(MapStatus status) {

            }
        });
        initPopUpWindow();
        return view;
    }

    /**
     * Measures from the centre target to the screen point on the top edge (y 0) at the same x.
     * DistanceUtil gives metres, which are divided by 1000 and formatted with two decimals; for
     * example, 1534.6 m becomes "1.53". The projection needs a loaded map, which is why the
     * listener checks isLoaded first.
     */
    private void saveRadius() {
        LatLng llPoint = mBaiduMap.getMapStatus().target;
        LatLng ne = mBaiduMap.getProjection().fromScreenLocation(new Point(mBaiduMap.getMapStatus().targetScreen.x,
                0));
        Double distance = DistanceUtil.getDistance(llPoint, ne) / 1000;
        DecimalFormat df = new DecimalFormat("####0.00");
        radius = String.valueOf(df.format(distance));
        MyDebug.print("屏幕半径为=" + radius);
    }

    /**
     * Asks for GPS, bd09ll coordinates and a 1000 ms scan span. Because the listener stops the
     * client after its first usable fix, each start normally yields one update.
     */
    private void initLocation() {

        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
    }


    /**
     * Copies the page's bar text and its single and grouped lists for the given type into fields,
     * then redraws the markers. Only the model for that type is read, so the other two may be
     * null. Any other type changes no fields, and initOver then adds no markers.
     */
    private void load(int type, SearchTeacherResultModel searchTeacherResultModel, SearchCourseResultModel searchCourseResultModel, SearchOrganizationResultModel searchOrganizationResultModel) {
        switch (type) {
            case 0:
                bottomMapCount = searchTeacherResultModel.mapModeBar;
                currentList.setText(bottomMapCount);
                searchTeacherModels = searchTeacherResultModel.teacherModels;
                searchGroupTeacherModels = searchTeacherResultModel.groupTeacherModel;
                break;
            case 1:
                bottomMapCount = searchCourseResultModel.mapModeBar;
                currentList.setText(bottomMapCount);
                searchCourseModels = searchCourseResultModel.courseModels;
                searchGroupCourseModels = searchCourseResultModel.groupCourseModel;
                break;
            case 2:
                bottomMapCount = searchOrganizationResultModel.mapModeBar;
                currentList.setText(bottomMapCount);
                searchOrganizationModels = searchOrganizationResultModel.organizationModels;
                searchGroupOrganizationModels = searchOrganizationResultModel.groupOrganizationModel;
                break;

        }

        initOver(type);
    }

    /**
     * Creates the overlay manager once and makes it the marker-click handler, then clears the
     * previous page. Each single item becomes a marker with zIndex equal to its list index, and
     * each group a marker with zIndex of its index plus 500. For example, the second teacher gets
     * 1 and the third group gets 502. onMarkerClick decodes only 500 to 998 as groups, so single
     * lists must stay below 500 items and group lists below 499.
     */
    private void initOver(final int type) {
        if (overlayManager == null) {
            overlayManager = new LiOverlayManager(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(overlayManager);
        }
        clearOverlay();
        if (type == 0) {
            if (searchTeacherModels != null) {

                // Each pass invalidates the shared label and snapshots it again, so every marker
                // gets its own bitmap in the cache.
                for (int i = 0; i < searchTeacherModels.size(); i++) {
                    mapSearchLabelOne.invalidate();

                    BitmapDescriptor bdCacheBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mapSearchLabelOne.viewToBitmap());
                    locBitmapCache.add(bdCacheBitmapDescriptor);
                    LatLng cacheLatlng = new LatLng(DoubleUtils.parseDouble(searchTeacherModels.get(i).lat),
                            DoubleUtils.parseDouble(searchTeacherModels.get(i).lng));
                    MarkerOptions ooA = new MarkerOptions().position(cacheLatlng).icon(bdCacheBitmapDescriptor);
                    ooA.zIndex(i);
                    locOverlayOptions.add(ooA);
                }
            }

            if (searchGroupTeacherModels != null) {
                for (int i = 0; i < searchGroupTeacherModels.size(); i++) {

                    // A fresh group label per group, built with the number of items in that group.
                    mapSearchLabelMore = new MapSearchLabelMore(context, type, searchGroupTeacherModels.get(i).getTeacherModels().size());

                    BitmapDescriptor bdCacheBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mapSearchLabelMore.viewToBitmap());
                    locBitmapCache.add(bdCacheBitmapDescriptor);
                    LatLng cacheLatlng = new LatLng(DoubleUtils.parseDouble(searchGroupTeacherModels.get(i).getLat()),
                            DoubleUtils.parseDouble(searchGroupTeacherModels.get(i).getLng()));
                    MarkerOptions ooA = new MarkerOptions().position(cacheLatlng).icon(bdCacheBitmapDescriptor);
                    ooA.zIndex(i + 500);
                    locOverlayOptions.add(ooA);
                }
            }

        } else if (type == 1) {

            if (searchCourseModels != null) {

                // The bitmap is cached before the coordinate test, so it is still recycled later.
                // Items without lat or lng get no marker, but the list index still sets zIndex for
                // the other items, so taps stay aligned with searchCourseModels.
                for (int i = 0; i < searchCourseModels.size(); i++) {
                    mapSearchLabelOne.invalidate();

                    BitmapDescriptor bdCacheBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mapSearchLabelOne.viewToBitmap());
                    locBitmapCache.add(bdCacheBitmapDescriptor);
                    if ((searchCourseModels.get(i).lat != null) && (searchCourseModels.get(i).lng != null)) {
                        LatLng cacheLatlng = new LatLng(DoubleUtils.parseDouble(searchCourseModels.get(i).lat), DoubleUtils.parseDouble(searchCourseModels.get(i).lng));
                        MarkerOptions ooA = new MarkerOptions().position(cacheLatlng).icon(bdCacheBitmapDescriptor);
                        ooA.zIndex(i);
                        locOverlayOptions.add(ooA);

                    }

                }
            }

            if (searchGroupCourseModels != null) {
                for (int i = 0; i < searchGroupCourseModels.size(); i++) {

                    mapSearchLabelMore = new MapSearchLabelMore(context, type, searchGroupCourseModels.get(i).getCourseModels().size());


                    BitmapDescriptor bdCacheBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mapSearchLabelMore.viewToBitmap());
                    locBitmapCache.add(bdCacheBitmapDescriptor);
                    LatLng cacheLatlng = new LatLng(DoubleUtils.parseDouble(searchGroupCourseModels.get(i).getLat()),
                            DoubleUtils.parseDouble(searchGroupCourseModels.get(i).getLng()));
                    MarkerOptions ooA = new MarkerOptions().position(cacheLatlng).icon(bdCacheBitmapDescriptor);
                    ooA.zIndex(i + 500);
                    locOverlayOptions.add(ooA);
                }
            }

        } else if (type == 2) {
            if (searchOrganizationModels != null) {

                // Same rule as for courses: every item gets a cached bitmap, but only items with
                // both coordinates get a marker.
                for (int i = 0; i < searchOrganizationModels.size(); i++) {
                    mapSearchLabelOne.invalidate();

                    BitmapDescriptor bdCacheBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mapSearchLabelOne.viewToBitmap());
                    locBitmapCache.add(bdCacheBitmapDescriptor);

                    if ((searchOrganizationModels.get(i).lat != null) && (searchOrganizationModels.get(i).lng != null)) {
                        LatLng cacheLatlng = new LatLng(DoubleUtils.parseDouble(searchOrganizationModels.get(i).lat), DoubleUtils.parseDouble(searchOrganizationModels.get(i).lng));
                        MarkerOptions ooA = new MarkerOptions().position(cacheLatlng).icon(bdCacheBitmapDescriptor);
                        ooA.zIndex(i);
                        locOverlayOptions.add(ooA);

                    }

                }
            }


            if (searchGroupOrganizationModels != null) {


                for (int i = 0; i < searchGroupOrganizationModels.size(); i++) {

                    mapSearchLabelMore = new MapSearchLabelMore(context, type, searchGroupOrganizationModels.get(i).getOrganizationModels().size());
                    BitmapDescriptor bdCacheBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mapSearchLabelMore.viewToBitmap());
                    locBitmapCache.add(bdCacheBitmapDescriptor);
                    LatLng cacheLatlng = new LatLng(DoubleUtils.parseDouble(searchGroupOrganizationModels.get(i).getLat()),
                            DoubleUtils.parseDouble(searchGroupOrganizationModels.get(i).getLng()));
                    MarkerOptions ooA = new MarkerOptions().position(cacheLatlng).icon(bdCacheBitmapDescriptor);
                    ooA.zIndex(i + 500);
                    locOverlayOptions.add(ooA);
                }
            }

        }

        // Gives the shared list to the manager, puts every marker on the map, then moves the
        // camera so all of them fit.
        overlayManager.setData(locOverlayOptions);

        overlayManager.addToMap();


        overlayManager.zoomToSpan();
        dismissProgressDialog();
    }


    /**
     * Takes the markers off the map and empties the manager's list before recycling every icon
     * bitmap, then empties both lists. Called with nothing drawn yet, it just leaves the lists
     * empty.
     */
    public void clearOverlay() {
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
            // After the first setData this is also the manager's list, which removeAllData has
            // already emptied.
            locOverlayOptions.removeAll(locOverlayOptions);

        }


    }

    /**
     * Receives the page SearchActivity fetched after a previous or next tap.
     */
    class OnLoadListener implements SearchActivity.OnLbsMoreListener {


        @Override
        public void loadNext(SearchTeacherResultModel searchTeacherResultModel, SearchCourseResultModel searchCourseResultModel, SearchOrganizationResultModel searchOrganizationResultModel, int type) {
            // Closes any open group list and removes its child fragment, since its items belong to
            // the old page.
            mBtnHide.setVisibility(View.GONE);
            container1.setVisibility(View.GONE);
            if (null != lbsListFragment) {

                getChildFragmentManager().beginTransaction().remove(lbsListFragment).commit();
            }

            // Greys out next when the new page reports hasMore 0; only the previous button makes
            // it clickable again.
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
            // reload the next page of data into this same fragment
            load(type, searchTeacherResultModel, searchCourseResultModel, searchOrganizationResultModel);
        }

        @Override
        public void loadFail() {
            // loadFail only shows a toast; the map keeps the markers of the page already drawn.
            showToast("数据加载失败");
        }
    }


    /**
     * Casts the host. The fragment relies on living inside SearchActivity, and getActivity returns
     * null once the fragment is detached.
     */
    public SearchActivity getSearchActivity() {
        return (SearchActivity) getActivity();
    }


    /**
     * Builds the popup once: a wrap-content window with a transparent background and an animation
     * style. mContainer inside it holds the card that showPop places.
     */
    public void initPopUpWindow() {
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载popupWindow的布局文件
        View popView = inflater.inflate(R.layout.item_lbs_popupwindow, null);
        // 将布局文件设置给popupWindow
        mPopUpWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        mContainer = (FrameLayout) popView.findViewById(R.id.item_popup_window_container);
        mTriangle = (ImageView) popView.findViewById(R.id.item_popup_window_triangle);
        // 设置背景
        mPopUpWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        // 设置动画效果
        mPopUpWindow.setAnimationStyle(R.style.PopupWindowAnim);

    }


    /**
     * Shows the popup below the given tag view, then makes it focusable and outside-touchable. The
     * card is swapped only when add differs from mTipView; adapters get mTipView as their convert
     * view, so they may hand back that same view.
     */
    public void showPop(View parent, int x, int y, View add) {
        mPopUpWindow.showAsDropDown(parent);
        mPopUpWindow.setFocusable(true);
        mPopUpWindow.setOutsideTouchable(true);
        mPopUpWindow.update();


        if (add != mTipView) {
            mContainer.removeAllViews();
            mContainer.addView(add);
            mTipView = add;
        }


        // A touch outside dismisses the popup. Every branch returns false, so no touch is consumed
        // here.
        mPopUpWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mPopUpWindow.dismiss();
                    return false;
                } else if (mPopUpWindow.isShowing()) {
                    return false;
                }
                return false;
            }
        });


    }


    /**
     * Every fix updates the location dot and reapplies zoomLevel. The first fix also recentres the
     * map, stores the device position in lat/lng, passes it to the statistics SDK, and computes
     * radius if the map has loaded.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // ignore locations when there is no location or no map view
            if (location == null || mMapView == null) {
                return;
            }

            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            mBaiduMap.setMyLocationData(locData);
            MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoomLevel);
            mBaiduMap.setMapStatus(msu);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());

                lng = location.getLongitude() + "";
                lat = location.getLatitude() + "";

                HubbleStatisticsSDK.setLongitude(lng);
                HubbleStatisticsSDK.setLatitude(lat);
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
                if (Boolean.TRUE.equals(isLoaded)) {

                    // compute the screen radius once the map has loaded
                    saveRadius();
                }

            }
            // Stopping here means one usable fix per mLocClient.start.
            mLocClient.stop();

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Holds the marker options for the base overlay manager and routes marker taps either to the
     * popup or to the group list.
     */
    public class LiOverlayManager extends OverlayManager {

        private int positionCache;
        private MarkerOptions clickCacheOptions;
        /**
         * Replaced by setData with the fragment's locOverlayOptions list.
         */
        private List<OverlayOptions> optionsList = new ArrayList<OverlayOptions>();

        public LiOverlayManager(BaiduMap baiduMap) {
            super(baiduMap);

        }

        @Override
        public List<OverlayOptions> getOverlayOptions() {


            return optionsList;
        }

        /**
         * A zIndex from 500 to 998 is a group at index zIndex minus 500: the container is shown
         * and that group's items go into a new child LbsListFragment. Any other zIndex is a single
         * item at that index: the map animates to it, and the type's adapter builds its card for
         * the popup. For example, zIndex 503 opens the fourth group and zIndex 3 the fourth single
         * item. Every path returns false.
         */
        @Override
        public boolean onMarkerClick(Marker marker) {

            // group markers use z-index 500 and above, single markers use their list position
            if (marker.getZIndex() >= 500 && marker.getZIndex() < (500 + 499)) {
                int positionZindex = marker.getZIndex() - 500;
                mBtnHide.setVisibility(View.VISIBLE);
                container1.setVisibility(View.VISIBLE);
                if (type == 0) {
                    lbsListFragment = LbsListFragment.newInstance(context, type, searchGroupTeacherModels.get
                            (positionZindex).getTeacherModels());

                    getChildFragmentManager().beginTransaction().replace(R.id.fragment_lbs_list_fragment,
                            lbsListFragment).commit();

                } else if (type == 1) {
                    lbsListFragment = LbsListFragment.newInstance(context, type, searchGroupCourseModels.get
                            (positionZindex).getCourseModels());

                    getChildFragmentManager().beginTransaction().replace(R.id.fragment_lbs_list_fragment,
                            lbsListFragment).commit();
                } else if (type == 2) {


                    lbsListFragment = LbsListFragment.newInstance(context, type, searchGroupOrganizationModels.get
                            (positionZindex).getOrganizationModels());

                    getChildFragmentManager().beginTransaction().replace(R.id.fragment_lbs_list_fragment,
                            lbsListFragment).commit();

                }


            } else {

                // Indexes the whole single list, including course or organization items that got
                // no marker for lack of coordinates.
                positionCache = marker.getZIndex();

                if (type == 0) {

                    LatLng ll = new LatLng(DoubleUtils.parseDouble(searchTeacherModels.get(positionCache).lat),
                            DoubleUtils.parseDouble(searchTeacherModels.get(positionCache).lng));
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);
                    // A new adapter over the whole page list is built per tap, with
                    // setShowCourse(false) applied before getView creates the card.
                    mTeacherAdapter = new SearchResultAdapter.TeacherResultAdapter(context, searchTeacherModels);
                    mTeacherAdapter.setShowCourse(false);
                    final View tmp = mTeacherAdapter.getView(positionCache, mTipView, container1);
                    showPop(tagViewForTeacher, 0, 0, tmp);

                } else if (type == 1) {

                    LatLng ll = new LatLng(DoubleUtils.parseDouble(searchCourseModels.get
                            (positionCache).lat), DoubleUtils.parseDouble(searchCourseModels.get
                            (positionCache).lng));
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);
                    mCourseAdapter = new SearchResultAdapter.CourseResultAdapter(context, searchCourseModels);
                    mCourseAdapter.setShowCourse(false);
                    final View tmp = mCourseAdapter.getView(positionCache, mTipView, container1);
                    showPop(tagViewForCourse, 0, 0, tmp);
                } else if (type == 2) {

                    LatLng ll = new LatLng(DoubleUtils.parseDouble(searchOrganizationModels.get
                            (positionCache).lat), DoubleUtils.parseDouble(searchOrganizationModels.get
                            (positionCache).lng));
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);
                    mOrgAdater = new SearchResultAdapter.OrgResultAdapter(context, searchOrganizationModels);
                    mOrgAdater.setShowCourse(false);
                    // For organizations the hide button and container are shown along with the
                    // popup.
                    mBtnHide.setVisibility(View.VISIBLE);
                    container1.setVisibility(View.VISIBLE);

                    final View tmp = mOrgAdater.getView(positionCache, mTipView, container1);
                    showPop(tagViewForOrg, 0, 0, tmp);

                }


            }
            return false;
        }

        @Override
        public boolean onPolylineClick(Polyline polyline) {
            return false;
        }

        /*
         * 设置用户数据
         *
         * @param overlayOptionList 覆盖物数据
         */
        public void setData(List<OverlayOptions> overlayOptionList) {
            // Clears clickCacheOptions and adopts the given list by reference, so later changes to
            // the caller's list show up here.
            clickCacheOptions = null;
            optionsList = overlayOptionList;
        }

        /*
         * 往原有的覆盖物数据中添加数据
         */
        public void addData(OverlayOptions overlayOptions) {
            // Appends to whichever list setData last supplied, which in this fragment is
            // locOverlayOptions.
            optionsList.add(overlayOptions);
        }


        public void removeAllData() {
            // Empties the list in place, which also empties the shared locOverlayOptions.
            optionsList.removeAll(optionsList);
        }


    }


    /**
     * Stops location updates, turns off the location layer, destroys the map view, and nulls
     * mMapView so a late fix returns early in the listener. The paging listener is cleared after
     * super, so getSearchActivity must still return the host at that point.
     */
    @Override
    public void onDestroyView() {
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroyView();
        getSearchActivity().setOnLbsMoreListener(null);
    }

}
