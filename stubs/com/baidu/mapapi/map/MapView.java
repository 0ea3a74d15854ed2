// Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map.MapView), which no registry serves.
// Draws an empty map (a plain background, no tiles) with the markers, pop-up and own-position dot that its
// BaiduMap holds. A drag moves the map, a tap goes to markers, a long press to the long click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private static final int BACKGROUND = Color.rgb(0xEE, 0xEC, 0xE6);

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureDetector gestures;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        setClickable(true);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                map.moveBy(distanceX, distanceY, !dragging);
                dragging = true;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return map.tap(e.getX(), e.getY());
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.longPress(e.getX(), e.getY());
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    /** Like a map, takes all the room it is given, also under wrap_content. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.onViewChanged();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.onViewChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            map.moveEnded();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND);
        Projection projection = map.getProjection();
        for (Marker marker : map.markersByZ()) {
            Bitmap bitmap = marker.icon != null ? marker.icon.getBitmap(getResources()) : null;
            int[] box = markerBox(marker, projection);
            if (bitmap != null && box != null) {
                canvas.drawBitmap(bitmap, box[0], box[1], paint);
            }
        }
        MyLocationData me = map.getMyLocationDataToDraw();
        if (me != null) {
            Point p = projection.toScreenLocation(new LatLng(me.latitude, me.longitude));
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(p.x, p.y, 12, paint);
        }
        InfoWindow window = map.getInfoWindow();
        if (window != null && window.position != null && window.bitmapDescriptor != null) {
            Bitmap bitmap = window.bitmapDescriptor.getBitmap(getResources());
            if (bitmap != null) {
                Point p = projection.toScreenLocation(window.position);
                canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight() - window.yOffset, paint);
            }
        }
    }

    /** left, top, right, bottom of the marker's image on the view (bottom centre on its position), or null. */
    int[] markerBox(Marker marker, Projection projection) {
        if (marker.position == null) {
            return null;
        }
        Bitmap bitmap = marker.icon != null ? marker.icon.getBitmap(getResources()) : null;
        int w = bitmap != null ? bitmap.getWidth() : 0;
        int h = bitmap != null ? bitmap.getHeight() : 0;
        Point p = projection.toScreenLocation(marker.position);
        return new int[]{p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y};
    }
}
