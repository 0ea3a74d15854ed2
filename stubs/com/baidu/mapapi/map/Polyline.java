// Stand-in for the Baidu map SDK's line overlay (com.baidu.mapapi.map.Polyline), which no registry serves.
// Only named by click listeners: nothing in the app draws a line, so no options make one.
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {

    private Polyline() {
    }
}
