// Stand-in for the Baidu map SDK's projection (com.baidu.mapapi.map.Projection), which no registry serves.
// Turns map view pixels into coordinates and back with a plain Web Mercator projection: at zoom z the world is
// 256 * 2^z pixels wide, and the map's centre (target) sits in the middle of the map view.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class Projection {

    private static final double TILE_SIZE = 256d;
    private static final double MAX_LATITUDE = 85.05112878;

    private final LatLng target;
    private final float zoom;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.target = status.target != null ? status.target : BaiduMap.DEFAULT_TARGET;
        this.zoom = status.zoom;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        double world = worldSize(zoom);
        double x = worldX(target.longitude, world) + (point.x - width / 2d);
        double y = worldY(target.latitude, world) + (point.y - height / 2d);
        double longitude = x / world * 360d - 180d;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(latitude, longitude);
    }

    public Point toScreenLocation(LatLng latLng) {
        double world = worldSize(zoom);
        double x = worldX(latLng.longitude, world) - worldX(target.longitude, world) + width / 2d;
        double y = worldY(latLng.latitude, world) - worldY(target.latitude, world) + height / 2d;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    /** The largest zoom (within the map's range) at which the bounds fit a view of the size; else fallback. */
    static float zoomToFit(LatLngBounds bounds, int width, int height, float fallback) {
        if (width <= 0 || height <= 0) {
            return fallback;
        }
        for (float zoom = BaiduMap.MAX_ZOOM; zoom > BaiduMap.MIN_ZOOM; zoom -= 1) {
            double world = worldSize(zoom);
            double spanX = Math.abs(worldX(bounds.northeast.longitude, world) - worldX(bounds.southwest.longitude, world));
            double spanY = Math.abs(worldY(bounds.southwest.latitude, world) - worldY(bounds.northeast.latitude, world));
            if (spanX <= width && spanY <= height) {
                return zoom;
            }
        }
        return BaiduMap.MIN_ZOOM;
    }

    private static double worldSize(float zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    private static double worldX(double longitude, double world) {
        return (longitude + 180d) / 360d * world;
    }

    private static double worldY(double latitude, double world) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }
}
