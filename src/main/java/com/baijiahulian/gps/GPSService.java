/*
 * Wraps a location client that is started on demand and, on each fix, stores it in the shared
 * locData, sets that object's error code from the fix type, notifies every registered GPSListener
 * with it, then stops the client. addListener starts the client and requests a fix when the first
 * listener arrives, and removeListener stops it when the last one leaves. requestLocation restarts
 * the client if needed and picks an online or offline request by network state.
 */
package com.baijiahulian.gps;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baijiahulian.commonutils.commonutils.NetworkStatusUtil;

import java.util.Vector;

public class GPSService {
	
	/**
	 * Written into locData's error code by the inner listener after each fix.
	 */
	public static final int CODE_GPS_SUCCESSFULL = 1;	
	public static final int CODE_GPS_UNKNOW = -100;
	
	private Context mContext;
    LocationClient mLocClient;
    /**
     * The inner listener updates this object in place, so getLocData hands out the live instance
     * that later fixes change.
     */
    GPSCoordinate locData = new GPSCoordinate();

    public MyLocationListenner myListener = new MyLocationListenner();

    Vector<GPSListener> listeners = new Vector();
    
	public GPSService(Context pContext){
		mContext = pContext;
		mLocClient = new LocationClient(pContext);
        mLocClient.registerLocationListener(myListener); 
        LocationClientOption option = new LocationClientOption();        
        option.setOpenGps(true);
        option.setCoorType("gcj02");
        // Scan interval of 1000 ms; since each delivered fix calls stop(), a further fix needs
        // requestLocation or a first addListener.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
	}
	
	public void requestLocation(){
        if (mLocClient != null) {
            if (!mLocClient.isStarted()) {
                mLocClient.start();
            }
            if (NetworkStatusUtil.isNetworkConnected(mContext)) {
                mLocClient.requestLocation();
            } else {
                mLocClient.requestOfflineLocation();
            }
        }
	}
	
	public void stop() {
	    if (mLocClient != null) {
	        mLocClient.stop();
	    }
	}
	
	public void addListener(GPSListener listener){
		listeners.addElement(listener);
		// Only the step from zero to one listener starts the client; adding the same listener
		// twice stores it twice, and it is then notified twice per fix.
		if(listeners.size() == 1 ){
			mLocClient.start();
			mLocClient.requestLocation();
		}
	}
	
	public void removeListener(GPSListener listener){
		int count = listeners.size();
		listeners.removeElement(listener);
		// The count check keeps a remove on an already empty list from calling stop again.
		if(listeners.size() == 0 && count > 0){
			mLocClient.stop();
		}
	}
	
	public GPSCoordinate getLocData() {
		return locData;
	}

	public void setLocData(GPSCoordinate locData) {
		this.locData = locData;
	}

	class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            locData.setBdlocation(location);
            Log.d("loctest",
                    String.format("before: lat: %f lon: %f type:%d", location.getLatitude(), location.getLongitude(),
                            location.getLocType()));
            // A zero latitude or longitude is logged again as a warning, but the fix is still
            // stored and delivered.
            if(location.getLatitude() != 0 && location.getLongitude() != 0){
            } else {
                    Log.w("loctest", String.format("before: lat: %f lon: %f type:%d", location.getLatitude(),
                                    location.getLongitude(), location.getLocType()));
            }
            
            // The four listed types count as success; any other type, such as an error type, sets
            // CODE_GPS_UNKNOW.
            switch (location.getLocType()) {
            case BDLocation.TypeGpsLocation:
            case BDLocation.TypeCacheLocation:
            case BDLocation.TypeOffLineLocation:
            case BDLocation.TypeNetWorkLocation: {
                    locData.setError_code(CODE_GPS_SUCCESSFULL);
            }
                    break;
            default:
                    locData.setError_code(CODE_GPS_UNKNOW);
                    break;
            
            }
			// Listeners iterate a copy, so one that adds or removes listeners during its callback
			// does not change the list being looped over.
			Vector<GPSListener> temp = new Vector<GPSListener>();
			temp.addAll(listeners);
			for(GPSListener listener:temp){
				listener.GPSChanged(locData);
			}
			temp.removeAllElements();
			stop();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
	
}
