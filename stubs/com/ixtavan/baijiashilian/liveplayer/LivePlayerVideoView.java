// Stand-in for the live class audio/video SDK (com.ixtavan.baijiashilian.liveplayer), a native engine that no
// registry serves. There is no live service here: streams opened or published are reported failed.
package com.ixtavan.baijiashilian.liveplayer;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.View;

/** Holds the video surface and the regions it may take; no gestures come from an empty surface. */
public class LivePlayerVideoView {

    public interface LivePlayerVideoMotionListener {
        void onVideoSwipeOut(int isRight);

        void onVideoShrinkComplete(boolean isShrink);

        void onVideoSlide();
    }

    private final SurfaceView surfaceView;
    private Rect portraitArea;
    private Rect landscapeArea;
    private boolean singleClassRoom;

    public LivePlayerVideoView(Context context, SurfaceView surfaceView, boolean live) {
        this.surfaceView = surfaceView;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSwipeOutListener(LivePlayerVideoMotionListener listener) {
    }

    public void setSingleClassRoom(boolean single) {
        singleClassRoom = single;
    }

    public void initVideoRegion(Rect portraitArea, Rect landscapeArea, double ratio) {
        this.portraitArea = portraitArea;
        this.landscapeArea = landscapeArea;
    }

    public void onOrientationChanged(int orientation) {
    }

    public void showVideoView() {
        if (surfaceView != null) {
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    public void hideVideoView() {
        if (surfaceView != null) {
            surfaceView.setVisibility(View.GONE);
        }
    }
}
