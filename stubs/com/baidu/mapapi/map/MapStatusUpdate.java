// Stand-in for the Baidu map SDK's state change (com.baidu.mapapi.map.MapStatusUpdate), which no registry
// serves. Made by MapStatusUpdateFactory; BaiduMap applies it to its current state.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    /** The new centre and zoom, given the current state and the map view's size in pixels. */
    MapStatus applyTo(MapStatus current, int width, int height) {
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = zoom != null ? zoom : current.zoom;
        if (bounds != null) {
            newTarget = bounds.getCenter();
            newZoom = Projection.zoomToFit(bounds, width, height, current.zoom);
        }
        return new MapStatus(newTarget, BaiduMap.clampZoom(newZoom), current.targetScreen);
    }
}
