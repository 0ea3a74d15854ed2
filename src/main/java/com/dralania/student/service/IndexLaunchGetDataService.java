/*
 * Gets a device location once, uses it to request the student home page data, and saves the
 * response so the home page can show it on the next launch. onStartCommand starts the location
 * client only for the index action; MyLocationListener stops the client on the first result, takes
 * the fix or falls back to cached or default coordinates, and calls getData. On success
 * saveIndexData writes the raw response, the returned city and the coordinates on a pool thread
 * and then stops the service; on request failure the service stops at once. The longitude and
 * latitude fields carry the coordinates from the listener to that save.
 */
package com.dralania.student.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.MyThreadPool;
import com.dralania.student.util.UserHolderUtil;

/**
 * 定位并且获取数据
 */
public class IndexLaunchGetDataService extends Service {

    /**
     * Created only in startLocation, so it stays null if no index action was received; onDestroy
     * checks for that.
     */
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();
    private String longitude;
    private String latitude;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Location starts only for the "com.dralania.student.index.action" action. A null intent
        // or any other action does nothing.
        if (intent != null &&
                !TextUtils.isEmpty(intent.getAction()) &&
                intent.getAction().equals("com.dralania.student.index.action")) {
            startLocation();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Unregistering and stopping releases the location client when the service ends, whether
        // or not a location ever arrived.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }


    /**
     * 定位，获取经纬度
     */
    private void startLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // Battery-saving mode without address lookup: only longitude and latitude are read from
        // the result.
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setIsNeedAddress(false);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Stopping on the first callback makes this a one-shot lookup, so getData is requested
            // once per location start.
            mLocationClient.stop();

            // 有效定位
            switch(bdLocation.getLocType()){
                case BDLocation.TypeGpsLocation:// GPS定位结果
                case BDLocation.TypeCacheLocation:// 缓存定位结果
                case BDLocation.TypeOffLineLocation:// 离线定位结果
                case BDLocation.TypeOffLineLocationNetworkFail:// 网络连接失败时的离线定位结果
                case BDLocation.TypeNetWorkLocation:// 网络定位结果
                    // Coordinates are kept as strings built by concatenation, e.g. 116.4 becomes
                    // "116.4", and are also passed to the statistics SDK.
                    longitude = bdLocation.getLongitude() + "";
                    latitude = bdLocation.getLatitude() + "";

                    HubbleStatisticsSDK.setLongitude(longitude);
                    HubbleStatisticsSDK.setLatitude(latitude);

                    break;
                // 定位失败
                default:
                    // Any other location type counts as a failure: the coordinates saved by the
                    // previous successful run are reused, and the Constants defaults fill in
                    // whichever one is missing or empty.
                    longitude = AppCacheHolder.getAppCacheHolder(IndexLaunchGetDataService.this).getValueForKey("LONGITUDE");
                    if (TextUtils.isEmpty(longitude)) {
                        longitude = Constants.DEFAULT_LNG;
                    }

                    latitude = AppCacheHolder.getAppCacheHolder(IndexLaunchGetDataService.this).getValueForKey("LATITUDE");
                    if (TextUtils.isEmpty(latitude)) {
                        latitude = Constants.DEFAULT_LAT;
                    }
                    break;
            }

            // cityId is always null from this path; the city that gets cached comes from the
            // response.
            getData(IndexLaunchGetDataService.this, longitude, latitude, null);

        }

    }

    /**
     * 获取首页数据
     */
    private void getData(final Context context, String longitude, String latitude, String cityId) {
        StudentAppApi.getStudentIndexData(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), longitude, latitude, cityId, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String rawResult) {
                ResultModel resultModel = (ResultModel) obj;
                // Both forms are passed on: the raw text is cached as it is, and the parsed model
                // supplies the city.
                saveIndexData(context, resultModel, rawResult);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                MyDebug.print("IndexLaunchGetData failed");
                IndexLaunchGetDataService.this.stopSelf();
            }
        });
    }

    /**
     * 保存获取的数据。主要用于下次打开首页立即显示
     */
    private void saveIndexData(final Context context, final ResultModel model, final String result) {
        // The cache writes run on the shared thread pool instead of the callback's thread, and
        // stopSelf is called only after all of them finish.
        MyThreadPool.getMyThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                saveIndexFragmentCache(context, result);
                // 2592000000 is 30 × 24 × 60 × 60 × 1000, the lifetime used for every key saved
                // here.
                AppCacheHolder.getAppCacheHolder(context).saveKeyValueForTime("CACHE_CITY_ID", model.getResult().getCity().getId(), 2592000000L);
                AppCacheHolder.getAppCacheHolder(context).saveKeyValueForTime("CACHE_CITY_NAME", model.getResult().getCity().getName(), 2592000000L);
                // longitude and latitude here are the service fields set by MyLocationListener,
                // not getData's parameters; saving them feeds the fallback used when a later
                // location attempt fails.
                AppCacheHolder.getAppCacheHolder(context).saveKeyValueForTime("LONGITUDE", longitude, 2592000000L);
                AppCacheHolder.getAppCacheHolder(IndexLaunchGetDataService.this).saveKeyValueForTime("LATITUDE", latitude, 2592000000L);
                IndexLaunchGetDataService.this.stopSelf();
            }
        });

    }

    /**
     * 缓存首页数据
     */
    private void saveIndexFragmentCache(Context context, String result) {
        // The key joins a fixed prefix with Constants.VERSION, so a different version value writes
        // and reads a separate cache entry.
        AppCacheHolder.getAppCacheHolder(context).saveKeyValueForTime("INDEX_FRAGMENT_CACHE_V4" + Constants.VERSION, result, 2592000000L);
    }
}
