/*
 * Lets the user pick an address on a map by dragging it, typing with live suggestions, choosing a
 * city or locating the device, and returns the text address plus map-center coordinates to the
 * caller. Every map movement ends in onMapStatusChangeFinish, which stores the center in mLatlng
 * and asks both the Baidu geocoder and the AreaApi server to turn it into province, city, district
 * and street. Two shared flags steer this: mUpdateStreet decides whether a server lookup rewrites
 * the street field, and mInternalRefresh stops programmatic text changes from requesting
 * suggestions. When a "radius" extra is supplied, a circle overlay sized in screen pixels shows a
 * 1 to 15 km radius around the center, and the result carries that radius back. Saving geocodes
 * the typed text again and rejects it if it lands more than one degree from the chosen point.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.valravia.common.utils.ToastUtils;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AreaApi;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.DisplayUtils;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import com.baijiahulian.gps.GPSCoordinate;
import com.baijiahulian.gps.GPSListener;
import com.baijiahulian.gps.GPSService;

/**
 * @Description: 选择地址
 */
public class AddressSelectActivity extends BaseActivity
		implements
			OnGetGeoCoderResultListener,
			GPSListener,
			OnGetSuggestionResultListener,
			View.OnClickListener {

	/**
	 * Request code and extra keys shared with callers; here only the inbound address, lat and lng
	 * keys are read, and the _TO_WEB keys carry the result back.
	 */
	public static final int REQUEST_ADDRESS_SELECT = 1214;
	public static final String INTENT_ADDRESS_SELECT_FROM_WEB = "address_select";
	public static final String INTENT_ADDRESS_SELECT_LAT_FROM_WEB = "address_select_lat";
	public static final String INTENT_ADDRESS_SELECT_LNG_FROM_WEB = "address_select_lng";
	public static final String INTENT_ADDRESS_SELECT_LOCATE_FROM_WEB = "address_select_locate";
	public static final String INTENT_ADDRESS_TO_WEB = "address_web";
	public static final String INTENT_ADDRESS_LAT_TO_WEB = "address_lat_web";
	public static final String INTENT_ADDRESS_LNG_TO_WEB = "address_lng_web";
	/**
	 * The province, city and district keys are read from the city picker's result in
	 * onActivityResult.
	 */
	public static final String INTENT_IN_AREA_ID = "location_area_id";
	public static final String INTENT_IN_PROVINCE = "location_province";
	public static final String INTENT_IN_CITY = "location_city";
	public static final String INTENT_IN_DISTRICT = "location_district";

	private static final String TAG = AddressSelectActivity.class.getSimpleName();

	/**
	 * Request code for the city picker; onActivityResult acts only on this code.
	 */
	private static final int RESULT_CODE_LOCATION_SELECT = 1007;

	public static final int E_SUCCESSFULL = 1;
	public static final int E_UNKNOW = -100;

	/**
	 * Toast shown when the server geocode confidence is not 1 and no radius is being edited.
	 */
	private static final String WARNING_ADDRESS = "此位置信息 可能不准确";

	private GeoCoder mSearch = null; // 搜索模块

	private Button btnBack;
	private TextView textTitle;
	private Button btnFinish;
	private Button btnLocation;

	private Button mBtnSearch;
	private TextView mTvMyLoc;
	private TextView mTvCity;
	private RelativeLayout mRvComment;
	private EditText mInputAddress;
	private ListView mSuggesList;

	/**
	 * Replaced on every map-move finish; its single message resets mUpdateStreet to REVERSED.
	 */
	private UpdateStreetHandler handler;
	/**
	 * True while the code itself writes the input box, so the TextWatcher and the touch listener
	 * skip suggestion requests.
	 */
	private boolean mInternalRefresh = false;

	private MapView mMapView;
	private BaiduMap mBaiduMap;

	private SuggestionSearch mSuggestionSearch;
	private SDKReceiver mReceiver;

	/**
	 * Taken from the first district id the server returns for a GPS fix and never overwritten
	 * after that.
	 */
	private String mLocCityId;
	/**
	 * City name that scopes suggestion searches and is prefixed to typed addresses; while it is
	 * null or empty, searching and saving are refused.
	 */
	private String mStrLocCity;

	private AddressAdapter mAddressAdapter;
	private GPSService mGpsService;
	/**
	 * Gate for GPSChanged; set when locating starts, cleared when an address arrived in the
	 * intent.
	 */
	private boolean mShowGPS;
	/**
	 * The chosen point: last map center, geocode hit or GPS fix. Saving needs it non-null and
	 * compares it with the geocoded text.
	 */
	private LatLng mLatlng;
	/**
	 * Controls how updateProvinceCityDistrictFormMap treats the street field; see UpdateStreet.
	 */
	private UpdateStreet mUpdateStreet = UpdateStreet.REVERSED;
	private final int MESSAGE_UPDATE_STREET = 1;

	private String intentAddress;
	private String intentLat;
	private String intentLng;
	private TextView txtRadius;
	private LinearLayout llRadiusContainer;
	private RelativeLayout rlPlus;
	private RelativeLayout rlMinus;
	/**
	 * Radius in km; -1 means no radius mode, so the circle sizing and the radius controls stay
	 * off. In radius mode the buttons keep it between 1 and 15.
	 */
	private int radius=-1;
	/**
	 * Current map zoom, refreshed after every map move and stepped down by firstZoomCheck.
	 */
	private float zoomLevel=15;
	/**
	 * True until the circle first fits the screen width; after that zoom adjustment stops for
	 * good.
	 */
	private boolean firstZoom=true;
	private CircleImageView circle;
	private ImageView circle2;
	private LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Shows the radius controls, only in radius mode. Plus and minus clamp radius to 1..15 km and
	 * redraw the circle after each step; for example plus at 15 does nothing.
	 */
	private void initRadiusContainer() {
		llRadiusContainer= (LinearLayout) findViewById(R.id.activity_address_select_ll_radiuscontainer);
		llRadiusContainer.setVisibility(View.VISIBLE);
		rlPlus= (RelativeLayout) findViewById(R.id.activity_address_select_btn_plus);
		rlPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(radius<15){
					radius++;
					txtRadius.setText(radius+"km");
					addCircleToMap();
				}
			}
		});
		rlMinus= (RelativeLayout) findViewById(R.id.activity_address_select_btn_minus);
		rlMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(radius>1){
					radius--;
					txtRadius.setText(radius+"km");
					addCircleToMap();
				}
			}
		});
		// txtRadius is assigned after the listeners above, which only read it once clicked.
		txtRadius= (TextView) findViewById(R.id.activity_address_select_txt_radius);
		txtRadius.setText(radius+"km");
	}

	/**
	 * Sizes the circle so it spans radius kilometres on the current map. distance is the ground
	 * distance in km from the map center to the top-centre pixel, which is half the screen height,
	 * so radius/distance times the full screen height gives the circle's diameter in pixels.
	 */
	private void addCircleToMap() {
        if(radius!=-1){
			circle.setVisibility(View.VISIBLE);
        	LatLng llPoint=mBaiduMap.getMapStatus().target;
        	LatLng ne=mBaiduMap.getProjection().fromScreenLocation(new Point(mBaiduMap.getMapStatus().targetScreen.x,0));
        	double distance= DistanceUtil.getDistance(llPoint,ne)/1000;
			MyDebug.print("distance等于"+distance);
        	BigDecimal distanceB=new BigDecimal(distance);
        	BigDecimal radiusB=new BigDecimal(radius);
			MyDebug.print("半径等于"+radiusB.doubleValue());
        	// Ratio rounded to two places, half down. Example: radius 3 and distance 2.0 give
        	// 1.50; on a 1920-pixel-high screen the diameter becomes 2880 pixels.
        	BigDecimal result=radiusB.divide(distanceB,2, BigDecimal.ROUND_HALF_DOWN);
			BigDecimal width=new BigDecimal(DisplayUtils.getScreenHeightPixels(this));
			MyDebug.print("比例等于"+result.doubleValue());
        	result=result.multiply(width);
			MyDebug.print("宽度等于"+result.intValue());
        	circle.getLayoutParams().height=result.intValue();
        	circle.getLayoutParams().width=result.intValue();
			// The visibility toggle requests a new layout so the changed width and height are
			// applied.
			circle.setVisibility(View.GONE);
			circle.setVisibility(View.VISIBLE);
			// If the diameter exceeds screen width by more than 100 pixels, the sized circle is
			// hidden and the fixed circle2 image is shown instead; in the example above on a
			// 1080-wide screen, 2880 - 1080 = 1800 > 100, so circle2 shows.
			if(result.intValue()-DisplayUtils.getScreenWidthPixels(this)>100){
				circle.setVisibility(View.INVISIBLE);
				circle2.setVisibility(View.VISIBLE);
			}else{
				circle.setVisibility(View.VISIBLE);
				circle2.setVisibility(View.INVISIBLE);
			}
            firstZoomCheck(result.intValue());
        }
    }

    /**
     * While firstZoom is set, a circle leaving less than 20 dp of spare width makes the map zoom
     * out one level. That animation ends in onMapStatusChangeFinish, which calls addCircleToMap
     * and returns here, so zooming repeats until the circle fits and firstZoom is cleared.
     */
    private void firstZoomCheck(int width){
        if(firstZoom){
            if(DisplayUtils.getScreenWidthPixels(this)-width< DipToPx.dip2px(this,20))
            {
                //缩
                zoomLevel-=1;
                MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
                mBaiduMap.animateMapStatus(u);
            }else{
                firstZoom=false;
            }
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_select);

		// Created before setupMap, which may register this activity as its listener and request a
		// location.
		mGpsService = new GPSService(this);

		// Order matters: setupMap can call mTvMyLoc.performClick(), which reaches onClick only
		// after registListener has attached the listeners.
		setupViews();
		registListener();
		setupMap();
		// The radius extra is a decimal string truncated to whole km, e.g. "2.7" becomes 2; a
		// result of 0 is raised to 1 km, the smallest value the minus button allows. Without the
		// extra, radius stays -1.
		String radiusG = getIntent().getStringExtra("radius");
		if(radiusG!=null) {
			double cache=Double.valueOf(radiusG);
			radius=(int)cache;
			if (radius == 0) {
				radius = 1;
			}
			initRadiusContainer();
			MyDebug.print("radius="+radius);
		}
	}


	/**
	 * Finds the views; the circle starts invisible until addCircleToMap sizes it.
	 */
	private void setupViews() {
		btnLocation = (Button) findViewById(R.id.activity_address_select_btn_initLocation);

		circle2 = (ImageView) findViewById(R.id.activity_address_select_iv_circle2);
		circle = (CircleImageView) findViewById(R.id.activity_address_select_iv_circle);
		circle.setVisibility(View.INVISIBLE);
		textTitle = (TextView) findViewById(R.id.titlebar_with_btn_txtTitle);
		textTitle.setText(R.string.courseAddressTitleName);
		btnBack = (Button) findViewById(R.id.titalbar_with_btn_btnBack);
		btnFinish = (Button) findViewById(R.id.titlebar_with_btn_btnEdit);
		btnFinish.setText(R.string.courseAddressTitleFinish);
		btnFinish.setTextColor(getResources().getColor(R.color.orange_yellow));

		mBtnSearch = (Button) findViewById(R.id.activity_address_select_btn_search);
		mTvMyLoc = (TextView) findViewById(R.id.activity_address_select_tv_do_loc);
		mTvCity = (TextView) findViewById(R.id.activity_address_select_tv_city);
		mRvComment = (RelativeLayout) findViewById(R.id.activity_address_select_rl_comment);
		mInputAddress = (EditText) findViewById(R.id.activity_address_select_et);
		setTextFocus(mInputAddress);
		mSuggesList = (ListView) findViewById(R.id.activity_address_select_listview);
	}

	/**
	 * Every click is handled by onClick below, which switches on the view id.
	 */
	private void registListener() {
		btnBack.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		mTvCity.setOnClickListener(this);
		mRvComment.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
		mTvMyLoc.setOnClickListener(this);
		btnLocation.setOnClickListener(this);
	}

	/**
	 * Wires the suggestion search, the input box, the suggestion list, the map, the geocoder and
	 * the SDK broadcasts, then starts either from the intent address or from a GPS fix.
	 */
	private void setupMap() {
		// 初始化搜索模块，注册事件监听
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		
		mInputAddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text written by the code is skipped; only user typing asks for suggestions, and
				// only once a city is known.
				if (mInternalRefresh) {
					return;
				}

				if (mStrLocCity != null && !TextUtils.isEmpty(s)) {
					mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
							.keyword(s.toString()).city(mStrLocCity));
				}
			}
		});
		mInputAddress.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				// Touching a non-empty box asks for suggestions again so the list reappears;
				// returning false lets the EditText handle the touch normally.
				if (!mInternalRefresh && mStrLocCity != null && !TextUtils.isEmpty(mInputAddress.getText())) {
					mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
							.keyword(mInputAddress.getText().toString()).city(mStrLocCity));
				}
				setTextFocus(mInputAddress);
				return false;

			}
		});

		mAddressAdapter = new AddressAdapter();
		mSuggesList.setAdapter(mAddressAdapter);
		mSuggesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				mInternalRefresh = true;
				// 拼接地址，搜索
				MyAddress addr = mAddressAdapter.selectItem(i, view);
				// The geocode query joins city, district and suggestion key with spaces, while the
				// input box shows only the key.
				String fullAddressName = addr.name + " " + addr.address + " " + addr.key;
				setStreetAddress(addr.key);
				hideSuggestion();
				userSearch(fullAddressName);
				mInternalRefresh = false;
			}
		});

		/**
		 * 地图初始化
		 */
		BaiduMapOptions options = new BaiduMapOptions();
		// Zoom buttons and rotate and tilt gestures are turned off; the map view is built in code
		// and added to the frame layout.
		options.zoomControlsEnabled(false);
		options.rotateGesturesEnabled(false);
		options.overlookingGesturesEnabled(false);
		mMapView = new MapView(this, options);
		ViewGroup mMapLayoutView = (ViewGroup) findViewById(R.id.activity_address_select_fl_map);
		mMapLayoutView.addView(mMapView);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
		mBaiduMap.animateMapStatus(u);

		// Results of the Baidu geocoder arrive in onGetGeoCodeResult and
		// onGetReverseGeoCodeResult.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
				Log.d(TAG, "onMapStatusChangeStart " + mapStatus.target.latitude + ":"
						+ mapStatus.target.longitude);
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
				Log.d(TAG, "onMapStatusChange " + mapStatus.target.latitude + ":"
						+ mapStatus.target.longitude);
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// After any pan or zoom the circle is redrawn, the new center becomes mLatlng, and
				// it is looked up twice: through the Baidu reverse geocoder and through the server
				// with the current mUpdateStreet mode.
				zoomLevel=mapStatus.zoom;
				addCircleToMap();
				Log.d(TAG, "onMapStatusChangeFinish " + mapStatus.target.latitude + ":"
						+ mapStatus.target.longitude);
				mLatlng = mapStatus.target;
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mLatlng));
				updateProvinceCityDistrictFormMap(mLatlng, mUpdateStreet);

				// The message is queued on the main looper and handled after this callback
				// returns, resetting mUpdateStreet to REVERSED; a NO or ORIGINAL mode set by a
				// search thus applies to the move that search caused, and later drags rewrite the
				// street.
				Looper looper = Looper.getMainLooper();
				handler = new UpdateStreetHandler(looper);
				handler.removeMessages(MESSAGE_UPDATE_STREET);
				Message msg = handler.obtainMessage(MESSAGE_UPDATE_STREET, 0, 0, "");
				handler.sendMessage(msg);
			}
		});

		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);

		intentAddress = getIntent().getStringExtra(INTENT_ADDRESS_SELECT_FROM_WEB);
		intentLat = getIntent().getStringExtra(INTENT_ADDRESS_SELECT_LAT_FROM_WEB);
		intentLng = getIntent().getStringExtra(INTENT_ADDRESS_SELECT_LNG_FROM_WEB);

		MyDebug.print(TAG + "address=" + intentAddress);
		// With no address passed in, the device is located through the GPS service; otherwise the
		// passed address is geocoded in ORIGINAL mode so its street part ends up in the input box.
		if (TextUtils.isEmpty(intentAddress)) {
			mShowGPS = true;
			mGpsService.addListener(this);
			mTvMyLoc.performClick();
		} else {
			mShowGPS = false;
			getGeoAndCheckConfidence(intentAddress, UpdateStreet.ORIGINAL);
		}

		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the lifecycle to the MapView.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the search objects, the location client, the map, the receiver and the GPS
		// listener set up earlier.
		if (mSearch != null) {
			mSearch.destroy();
			mSearch = null;
		}
		if (mSuggestionSearch != null) {
			mSuggestionSearch.destroy();
			mSuggestionSearch = null;
		}
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mMapView.onDestroy();
		unregisterReceiver(mReceiver);
		mGpsService.removeListener(this);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open suggestion list; only the next press leaves the screen.
		if (mSuggesList.getVisibility() == View.VISIBLE) {
			hideSuggestion();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// City picker result: show the chosen path, geocode the district inside that city
		// (answered in onGetGeoCodeResult), and clear the street text.
		switch (requestCode) {
			case RESULT_CODE_LOCATION_SELECT:
				if (resultCode == RESULT_OK) {
					MyDebug.print(TAG + " onActivityResult");
					mStrLocCity = data.getStringExtra(INTENT_IN_CITY);
					mTvCity.setText(data.getStringExtra(INTENT_IN_PROVINCE) + " > "
							+ data.getStringExtra(INTENT_IN_CITY) + " > "
							+ data.getStringExtra(INTENT_IN_DISTRICT));
					mSearch.geocode(new GeoCodeOption().city(mStrLocCity).address(
							data.getStringExtra(INTENT_IN_DISTRICT)));
					setStreetAddress("");
					hideSuggestion();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.activity_address_select_tv_city:
				Intent intent = new Intent(this, AddressLocationSelectActivity.class);
				startActivityForResult(intent, RESULT_CODE_LOCATION_SELECT);
				break;
			case R.id.activity_address_select_rl_comment:
				mInputAddress.requestFocus();
				setTextFocus(mInputAddress);
				break;
			case R.id.activity_address_select_btn_search:
				// 调用接口完成 地址搜索工作
				userSearch("");
				break;
			case R.id.activity_address_select_tv_do_loc:
				mShowGPS = true;
				// Removes any earlier registration before adding this activity again, then
				// requests a fresh location.
				mGpsService.removeListener(this);
				mGpsService.addListener(this);
				mTvCity.setText(R.string.courseAddressLoc);
				mGpsService.requestLocation();
				break;

			case R.id.activity_address_select_btn_initLocation:
				initLocation();
				break;

			case R.id.titlebar_with_btn_btnEdit:
				finishAddressSelect();
				break;
			case R.id.titalbar_with_btn_btnBack:
				finish();
				break;
			default:
				break;
			}
	}

	/**
	 * Requests a fix from the Baidu LocationClient with GPS on, bd09ll coordinates and a 1000 ms
	 * scan span; any previous client is stopped first. MyLocationListenner stops the client on its
	 * first callback and dismisses the progress dialog shown here.
	 */
	private void initLocation() {
		// 定位初始化
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		showProgressDialog();
	}

	/**
	 * Places the cursor at the end of the text, or at 0 when the box is empty.
	 */
	private void setTextFocus(EditText et) {
		if (et != null) {
			CharSequence text = et.getText();
			Spannable spanText = (Spannable) text;
			if (!TextUtils.isEmpty(text) && text instanceof Spannable) {
				Selection.setSelection(spanText, text.length());
			} else {
				Selection.setSelection(spanText, 0);
			}
		}
	}

	/**
	 * An empty fullAddressName means the input box is used, prefixed with the city: city "上海市" and
	 * text "人民广场" give "上海市人民广场". Both paths need a city and geocode in NO mode, so the street
	 * text stays as it is.
	 */
	private void userSearch(String fullAddressName) {
		if (TextUtils.isEmpty(mStrLocCity)) {
			showToast("请先选择城市");
			return;
		}
		String searchAddr;
		if (fullAddressName.length() > 0) {
			searchAddr = fullAddressName;
		} else {
			if (TextUtils.isEmpty(mInputAddress.getText().toString())) {
				showToast("请填写地址");
				return;
			}
			// 拼接地址
			searchAddr = mStrLocCity + mInputAddress.getText().toString();
		}

		hideSuggestion();
		hideInputMethod(this);
		getGeoAndCheckConfidence(searchAddr, UpdateStreet.NO);
	}

	private void hideInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		hideInputMethod(activity, view);
	}

	private void hideInputMethod(Context context, View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Saving needs a city, non-empty text and a chosen point; the final check runs asynchronously
	 * in checkLatLngBeforeSave.
	 */
	private void finishAddressSelect() {

        String showAddress = mInputAddress.getText().toString();
        if (TextUtils.isEmpty(mStrLocCity) || TextUtils.isEmpty(showAddress)) {
            showToast("请填写地址");
        } else {
            if (mLatlng == null) {
                showToast("请在地图上标注位置");
            } else {
                checkLatLngBeforeSave(mStrLocCity, showAddress);
            }
        }
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult suggestionResult) {
		List<SuggestionResult.SuggestionInfo> list = suggestionResult.getAllSuggestions();
		if (list != null && list.size() > 0) {
			int i = 0;
			List<MyAddress> addresses = new ArrayList<AddressSelectActivity.MyAddress>();
			for (SuggestionResult.SuggestionInfo info : list) {
				if (!TextUtils.isEmpty(info.city) && !TextUtils.isEmpty(info.district)) {
					addresses.add(new MyAddress(info.city, info.district, info.key));
					i++;
				}
			}
			mSuggesList.setVisibility(View.VISIBLE);
			mAddressAdapter.addAll(addresses);
			mSuggesList.smoothScrollToPosition(0);
		}
	}

	/**
	 * Holds the two row TextViews so a recycled row view skips findViewById.
	 */
	private class ViewHolder {
		public TextView mTvName;
		public TextView mTvAddress;
	}

	/**
	 * One suggestion: name holds the city, address the district, key the suggested place name.
	 */
	private class MyAddress {
		public String name;
		public String address;
		public String key;

		public MyAddress(String city, String distrit, String key) {
			this.name = city;
			this.address = distrit;
			this.key = key;
		}
	}

	private class AddressAdapter extends BaseAdapter {

		/**
		 * Replaced wholesale by addAll; list positions index straight into it.
		 */
		List<MyAddress> mData = new LinkedList<MyAddress>();

		public void addAll(List<MyAddress> data) {
			// A null or empty list leaves the current rows unchanged.
			if (data != null && data.size() > 0) {
				mData.clear();
				mData.addAll(data);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int i) {
			return mData.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder mHolder;
			if (view == null) {
				view = LayoutInflater.from(AddressSelectActivity.this).inflate(
				    R.layout.item_adapter_address_select, viewGroup, false);
				mHolder = new ViewHolder();
				mHolder.mTvName = (TextView) view.findViewById(R.id.item_adapter_address_select_tv_name);
				mHolder.mTvAddress = (TextView) view
				    .findViewById(R.id.item_adapter_address_select_tv_address);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}

			mHolder.mTvName.setText(mData.get(i).key);
			mHolder.mTvAddress.setText(mData.get(i).name + " " + mData.get(i).address);
			return view;
		}

		/**
		 * The view argument is not used; the position maps directly into mData.
		 */
		public MyAddress selectItem(int position, View view) {
			return mData.get(position);
		}

	}

	/**
	 * Writes the input box without triggering suggestions and moves the cursor to the end.
	 */
	private void setStreetAddress(String streetAddressName) {
		mInternalRefresh = true;
		mInputAddress.setText(streetAddressName);
		setTextFocus(mInputAddress);
		mInternalRefresh = false;
	}

	private void hideSuggestion() {
		mSuggesList.setVisibility(View.GONE);
	}

	/**
	 * Server forward geocode. On success the map animates to the result and the region and street
	 * refresh in the given mode; a confidence other than 1 shows a warning, except in radius mode.
	 * Failure only shows a toast.
	 */
	private void getGeoAndCheckConfidence(final String searchAddr, final UpdateStreet needUpdateStreet) {
		MyDebug.print("用户手动搜索地址=" + searchAddr);
		AreaApi.getGeoCoderFromAddress(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
		    searchAddr, new ApiListener() {

			    @Override
			    public void onSuccess(Object obj, String msg) {
				    MyDebug.print(msg);
				    ResultModel model = (ResultModel) obj;
				    double lat = model.result.location.lat;
				    double lng = model.result.location.lng;
				    mUpdateStreet = needUpdateStreet;
				    mLatlng = new LatLng(lat, lng);
				    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mLatlng);
				    mBaiduMap.animateMapStatus(u);
				    updateProvinceCityDistrictFormMap(mLatlng, mUpdateStreet);
				    if (model.result.confidence != 1&&radius==-1) {
					    showToast(WARNING_ADDRESS);
				    }
			    }

			    @Override
			    public void onFailed(int err_code, String err_msg) {
				    showToast("此位置不可用,请输入正确的地址");
			    }
		    });
	}

	/**
	 * Server reverse geocode of latlng. The region label and mStrLocCity change only when
	 * province, city and district are all present and non-empty; the street field then follows
	 * updateStreet. Failures are ignored.
	 */
	private void updateProvinceCityDistrictFormMap(final LatLng latlng,
	                                               final UpdateStreet updateStreet) {
		AreaApi.getAddressFromGeoCoder(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
		    String.valueOf(latlng.latitude), String.valueOf(latlng.longitude), new ApiListener() {

			    @Override
			    public void onSuccess(Object obj, String msg) {
				    ResultModel model = (ResultModel) obj;
				    MyDebug.print(msg);
				    if (model.result != null && model.result.area != null
				        && model.result.area.province != null
				        && model.result.area.city != null
				        && model.result.area.district != null) {
					    String province = model.result.area.province.name;
					    String city = model.result.area.city.name;
					    String district = "";
					    if (model.result.area.district != null) {
						    district = model.result.area.district.name;
					    }

					    if (TextUtils.isEmpty(city) || TextUtils.isEmpty(district)
					        || TextUtils.isEmpty(province)) {
						    return;
					    }
					    mTvCity.setText(province + " > " + city + " > " + district);
					    mStrLocCity = city;
					    switch (updateStreet) {
						    case REVERSED:
							    setStreetAddress(model.result.addressComponent.street);
							    break;
						    case ORIGINAL:
							    if (!TextUtils.isEmpty(intentAddress)) {
								    // ORIGINAL takes the tail of the intent address from an offset
								    // built from the names: city "北京市" and district "海淀区" give 3 +
								    // 3 + 3 - 1 = 8, so the characters from index 8 on become the
								    // street text. An address shorter than the offset writes
								    // nothing.
								    int offset = city.length() + district.length() + city.length() - 1;
								    if (offset <= intentAddress.length()) {
									    setStreetAddress(intentAddress.substring(offset));
								    }
							    }
							    break;
						    default:
							    break;
					    }
				    }
			    }

			    @Override
			    public void onFailed(int err_code, String err_msg) {

			    }
		    });
	}

	/**
	 * Geocodes city plus typed text and compares the hit with mLatlng; each coordinate must lie
	 * within 1 degree, so 39.9 against 41.2 differs by 1.3 and is rejected with a toast.
	 */
	private void checkLatLngBeforeSave(String strLocCity, final String showAddress) {
		MyDebug.print("数据监视====="+strLocCity);
		AreaApi.getGeoCoderFromAddress(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
		    strLocCity + showAddress, new ApiListener() {

			    @Override
			    public void onSuccess(Object obj, String msg) {
				    ResultModel model = (ResultModel) obj;
				    double lat_d = model.result.location.lat;
				    double lng_d = model.result.location.lng;

				    LatLng geoLatlng = new LatLng(lat_d, lng_d);
				    if (Math.abs(mLatlng.latitude - geoLatlng.latitude) > 1
				        || Math.abs(mLatlng.longitude - geoLatlng.longitude) > 1) {
					    showToast("地理位置和文字描述不匹配，请重新选择");
				    } else {
						// A result is set only when the region label is filled and does not start
						// with 定位; finish() runs either way, so otherwise the caller gets no
						// RESULT_OK.
						if(!TextUtils.isEmpty(mTvCity.getText())&&!mTvCity.getText().toString().startsWith("定位")) {
							// Joins the label parts and the text without separators: "广东省 > 深圳市 >
							// 南山区" and "科技园" give "广东省深圳市南山区科技园". The coordinates come from the
							// current map center, not mLatlng, and radius is added only in radius
							// mode.
							String[] temp = mTvCity.getText().toString().split(" > ");
							StringBuffer sb = new StringBuffer();
							for (int i = 0; i < temp.length; i++) {
								sb.append(temp[i]);
							}
							sb.append(showAddress);

							LatLng llPoint = mBaiduMap.getMapStatus().target;
							Intent intent = new Intent();
							intent.putExtra(INTENT_ADDRESS_TO_WEB, sb.toString());
							intent.putExtra(INTENT_ADDRESS_LAT_TO_WEB, "" + llPoint.latitude);
							intent.putExtra(INTENT_ADDRESS_LNG_TO_WEB, "" + llPoint.longitude);
							MyDebug.print("返回地址=" + sb.toString());
							MyDebug.print("返回lat=" + llPoint.latitude);
							MyDebug.print("返回lng=" + llPoint.longitude);
							if(radius!=-1){
								intent.putExtra("radius",""+radius);
							}
							setResult(RESULT_OK, intent);
						}
					    finish();
				    }
			    }

			    @Override
			    public void onFailed(int err_code, String err_msg) {
				    ToastUtils.showShortToast(AddressSelectActivity.this, err_msg);
			    }
		    });
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("未搜索到该地址，请拖动地图选择地址");
		} else {
			mBaiduMap.clear();
			mLatlng = result.getLocation();
			mUpdateStreet = UpdateStreet.NO;
			updateProvinceCityDistrictFormMap(mLatlng, mUpdateStreet);

			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mLatlng));
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		if (reverseGeoCodeResult == null
		    || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		} else {
			String location = reverseGeoCodeResult.getAddress();
			if (TextUtils.isEmpty(mTvCity.getText())
			    || mTvCity.getText().toString().trim().startsWith("定位")) {
				mTvCity.setText(reverseGeoCodeResult.getAddressDetail().province + " > "
				    + reverseGeoCodeResult.getAddressDetail().city + " > "
				    + reverseGeoCodeResult.getAddressDetail().district);
				mInternalRefresh = true;
				setStreetAddress(reverseGeoCodeResult.getAddressDetail().street);
				mInternalRefresh = false;
				mStrLocCity = reverseGeoCodeResult.getAddressDetail().city;
			}

		}
	}

	/**
	 * NO leaves the street text alone, ORIGINAL cuts it from the intent address, REVERSED fills it
	 * with the server's street name.
	 */
	enum UpdateStreet {
		NO, ORIGINAL, REVERSED;
	}

	@Override
	public void GPSChanged(GPSCoordinate data) {
		if (!mShowGPS) {
			return;
		}
		if (data.getError_code() != 1) {
			return;
		}
		double lat = data.getBdlocation().getLatitude();
		double lng = data.getBdlocation().getLongitude();
		AreaApi.getAddressFromGeoCoder(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
		    String.valueOf(lat), String.valueOf(lng), new ApiListener() {

			    @Override
			    public void onSuccess(Object obj, String msg) {
				    ResultModel model = (ResultModel) obj;
				    if (model.result != null && model.result.area != null
				        && model.result.area.district != null) {
					    String district = model.result.area.district.name;
					    if (district != null && mLocCityId == null) {
						    mLocCityId = model.result.area.district.id;
					    }
				    }
			    }

			    @Override
			    public void onFailed(int err_code, String err_msg) {

			    }
		    });
		mLatlng = new LatLng(lat, lng);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mLatlng));
		mUpdateStreet = UpdateStreet.REVERSED;
		updateProvinceCityDistrictFormMap(mLatlng, mUpdateStreet);

	}

	/**
	 * Bound to the main looper so the mode reset runs on the UI thread after the current map
	 * callback.
	 */
	class UpdateStreetHandler extends Handler {

		public UpdateStreetHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MESSAGE_UPDATE_STREET) {
				mUpdateStreet = UpdateStreet.REVERSED;
			}
		}
	}

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (s.equals("permission check error")) {
				Log.e(TAG, "key 验证出错");
			} else if (s.equals("network error")) {
				Log.e(TAG, "网络出错");
			}
		}
	}

	/**
	 * 定位结果监听，定位成功后移动地图
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			mLocClient.stop();
			switch (location.getLocType()) {
				case BDLocation.TypeGpsLocation:
				case BDLocation.TypeCacheLocation:
				case BDLocation.TypeOffLineLocation:
				case BDLocation.TypeOffLineLocationNetworkFail:
				case BDLocation.TypeNetWorkLocation:
					HubbleStatisticsSDK.setLongitude(location.getLongitude() + "");
					HubbleStatisticsSDK.setLatitude(location.getLatitude() + "");
					// 移动地图
					LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
					break;

				default:
					showToast("定位失败");
					break;
			}
			dismissProgressDialog();

		}

		/**
		 * Empty; POI results are not used.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
