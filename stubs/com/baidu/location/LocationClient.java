// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), which no registry serves.
// There is no location service: the position comes from a setting, given as "latitude,longitude" (decimal
// degrees, used as is whatever coordinate type the options ask for), read at each fix from
//   1. the Java system property "stubs.location", else
//   2. the SharedPreferences file "stubs_location", string key "location".
// With a position set, each fix is a GPS fix (locType 61) there; with none (or one that can't be read) the
// fix is a failure (locType 62, both coordinates Double.MIN_VALUE; not 0, which GPSService takes for a broken
// fix). start() and each requestLocation()/requestOfflineLocation() on a started client bring one fix,
// posted to the main thread; a client stopped before then gets none. There are no repeated fixes.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String PROPERTY_LOCATION = "stubs.location";
    public static final String PREFS_NAME = "stubs_location";
    public static final String PREFS_KEY_LOCATION = "location";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;
    private boolean pending;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            pending = false;
            if (!started) {
                return;
            }
            BDLocation location = readLocation(context);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            post();
        }
    }

    public void stop() {
        started = false;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        post();
        return 0;
    }

    public int requestOfflineLocation() {
        return requestLocation();
    }

    private void post() {
        if (!pending) {
            pending = true;
            handler.post(deliver);
        }
    }

    /** The fix that the setting gives now (see the top of this file). */
    static BDLocation readLocation(Context context) {
        String value = System.getProperty(PROPERTY_LOCATION);
        if (TextUtils.isEmpty(value) && context != null) {
            value = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY_LOCATION, null);
        }
        BDLocation location = new BDLocation();
        if (TextUtils.isEmpty(value)) {
            return location;
        }
        String[] parts = value.split(",");
        if (parts.length != 2) {
            return location;
        }
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setLocType(BDLocation.TypeGpsLocation);
        } catch (NumberFormatException e) {
            return new BDLocation();
        }
        return location;
    }
}
