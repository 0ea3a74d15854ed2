// Stand-in for the Baidu map SDK's map (com.baidu.mapapi.map.BaiduMap), which no registry serves.
// No map data is loaded: the map is an empty surface (see MapView) that keeps its state (centre, zoom), the
// overlays (markers) and the pop-up the app adds, and draws them. Each setMapStatus/animateMapStatus changes
// the state at once and then tells the status listener start, change and finish on the main thread; a drag on
// the view moves the centre the same way. A tap on a marker goes to the marker click listener, a long press to
// the long click listener. The map counts as loaded (drawn) once its view is attached and has a size; status
// reports made before then wait for it, so that listeners always see a map with a size.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;
    static final float DEFAULT_ZOOM = 12f;
    static final LatLng DEFAULT_TARGET = new LatLng(0, 0);

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private LatLng target = DEFAULT_TARGET;
    private float zoom = DEFAULT_ZOOM;
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private boolean loaded;
    private boolean loadedPending;
    private boolean statusPending;
    private OnMapStatusChangeListener statusListener;
    private OnMapLoadedCallback loadedCallback;
    private OnMapLongClickListener longClickListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public MapStatus getMapStatus() {
        return new MapStatus(target, zoom, new Point(view.getWidth() / 2, view.getHeight() / 2));
    }

    public Projection getProjection() {
        return new Projection(getMapStatus(), view.getWidth(), view.getHeight());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    private void changeStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        MapStatus status = update.applyTo(getMapStatus(), view.getWidth(), view.getHeight());
        if (status.target != null) {
            target = status.target;
        }
        zoom = status.zoom;
        view.invalidate();
        if (loaded) {
            postStatus();
        } else {
            statusPending = true;
        }
    }

    private void postStatus() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = statusListener;
                if (listener != null) {
                    MapStatus now = getMapStatus();
                    listener.onMapStatusChangeStart(now);
                    listener.onMapStatusChange(now);
                    listener.onMapStatusChangeFinish(now);
                }
            }
        });
    }

    /** A drag on the view: moves the centre by the pixels given. */
    void moveBy(float dx, float dy, boolean first) {
        Point centre = getMapStatus().targetScreen;
        target = getProjection().fromScreenLocation(new Point(Math.round(centre.x + dx), Math.round(centre.y + dy)));
        view.invalidate();
        OnMapStatusChangeListener listener = statusListener;
        if (listener != null) {
            MapStatus now = getMapStatus();
            if (first) {
                listener.onMapStatusChangeStart(now);
            }
            listener.onMapStatusChange(now);
        }
    }

    /** The end of a drag on the view. */
    void moveEnded() {
        OnMapStatusChangeListener listener = statusListener;
        if (listener != null) {
            listener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlay.map = null;
            view.invalidate();
        }
    }

    /** Removes every overlay and the pop-up. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        infoWindow = null;
        view.invalidate();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
        view.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && !loadedPending) {
            postLoaded();
        }
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** The view is attached or has a new size: once it is both, the (empty) map is drawn and ready. */
    void onViewChanged() {
        if (!loaded && view.getWidth() > 0 && view.getHeight() > 0 && view.getWindowToken() != null) {
            loaded = true;
            postLoaded();
            if (statusPending) {
                statusPending = false;
                postStatus();
            }
        }
    }

    private void postLoaded() {
        loadedPending = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadedPending = false;
                OnMapLoadedCallback callback = loadedCallback;
                if (callback != null) {
                    callback.onMapLoaded();
                }
            }
        });
    }

    void longPress(float x, float y) {
        if (longClickListener != null) {
            longClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    /** A tap: the topmost marker whose image holds the point gets it. */
    boolean tap(float x, float y) {
        if (markerClickListener == null) {
            return false;
        }
        List<Marker> markers = markersByZ();
        Collections.reverse(markers);
        for (Marker marker : markers) {
            int[] box = view.markerBox(marker, getProjection());
            if (box != null && x >= box[0] && x <= box[2] && y >= box[1] && y <= box[3]) {
                return markerClickListener.onMarkerClick(marker);
            }
        }
        return false;
    }

    /** The markers, lowest zIndex first (the drawing order). */
    List<Marker> markersByZ() {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
            }
        });
        return markers;
    }

    InfoWindow getInfoWindow() {
        return infoWindow;
    }

    MyLocationData getMyLocationDataToDraw() {
        return myLocationEnabled ? myLocationData : null;
    }
}
