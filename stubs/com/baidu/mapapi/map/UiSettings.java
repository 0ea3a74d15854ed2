// Stand-in for the Baidu map SDK's gesture settings (com.baidu.mapapi.map.UiSettings), which no registry
// serves. The stand-in map has no rotate or overlook gestures, so the settings are only kept.
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean overlookingGesturesEnabled = true;
    private boolean rotateGesturesEnabled = true;

    UiSettings() {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
