// Stand-in for the live class audio/video SDK (com.ixtavan.baijiashilian.liveplayer), a native engine that no
// registry serves. There is no live service here: streams opened or published are reported failed.
package com.ixtavan.baijiashilian.liveplayer;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** The local camera preview box; it shows nothing, but keeps its size and forwards taps. */
public class LivePlayerLocalPreview extends FrameLayout {

    private int videoWidth;
    private int videoHeight;
    private int viewWidth;
    private int viewHeight;
    private GestureDetector detector;

    public LivePlayerLocalPreview(Context context) {
        super(context);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener());
        detector.setOnDoubleTapListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector != null ? detector.onTouchEvent(event) : super.onTouchEvent(event);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /** The area the preview may use; the box keeps the video's aspect inside it. */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public int getViewWidth() {
        if (videoWidth > 0 && videoHeight > 0 && viewHeight > 0) {
            return Math.min(viewWidth, viewHeight * videoWidth / videoHeight);
        }
        return viewWidth;
    }

    public int getViewHeight() {
        if (videoWidth > 0 && videoHeight > 0 && viewWidth > 0) {
            return Math.min(viewHeight, viewWidth * videoHeight / videoWidth);
        }
        return viewHeight;
    }

    public void layoutPreview() {
        requestLayout();
    }
}
