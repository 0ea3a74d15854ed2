// Stand-in for the Baidu map SDK's overlay base (com.baidu.mapapi.map.Overlay), which no registry serves.
// Something the map keeps and draws until it is removed.
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;
    int zIndex;

    Overlay() {
    }

    public int getZIndex() {
        return zIndex;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
