package com.dralania.student.view.gestureimageview;

/**
 * Gets each step as a relative offset, not an absolute position.
 */
public interface MoveAnimationListener {

    /**
     * Callback on move.
     *
     * @param dx delta x.
     * @param dy Delta y.
     */
    void onMove(float dx, float dy);
}
