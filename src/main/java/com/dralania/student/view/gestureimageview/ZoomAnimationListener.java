package com.dralania.student.view.gestureimageview;

/**
 * Gets each zoom step with its pivot, then a completion callback.
 */
public interface ZoomAnimationListener {
    /**
     * Callback on zoom.
     *
     * @param factor Scale factor.
     * @param centerX pivot X.
     * @param centerY pivit Y.
     */
    void onZoom(float factor, float centerX, float centerY);

    /**
     * Callback on zoom complete.
     */
    void onComplete();
}
