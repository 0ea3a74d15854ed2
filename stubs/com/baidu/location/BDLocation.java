// Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation), which no registry serves.
// Holds a position, its kind (the Type* codes the app switches on) and an accuracy radius.
package com.baidu.location;

public class BDLocation {

    /** Fix from GPS. */
    public static final int TypeGpsLocation = 61;
    /** No position could be found (the stand-in's failure answer). */
    public static final int TypeCriteriaException = 62;
    /** Fix from the cache. */
    public static final int TypeCacheLocation = 65;
    /** Fix found offline. */
    public static final int TypeOffLineLocation = 66;
    /** Fix found offline after the network request failed. */
    public static final int TypeOffLineLocationNetworkFail = 68;
    /** Fix from the network. */
    public static final int TypeNetWorkLocation = 161;

    private int locType = TypeCriteriaException;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;

    public BDLocation() {
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
