// Stand-in for the Baidu map SDK's overlay description (com.baidu.mapapi.map.OverlayOptions), which no registry
// serves. BaiduMap.addOverlay makes the overlay from it.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }

    abstract Overlay createOverlay();
}
