// Stand-in for the Baidu map SDK's image factory (com.baidu.mapapi.map.BitmapDescriptorFactory), which no
// registry serves.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** The resource is decoded by the map view that draws it (no context is needed here). */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }
}
