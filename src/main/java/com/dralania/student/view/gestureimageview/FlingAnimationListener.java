/*
 * Receives the offset for each fling step, then a single completion call.
 */
package com.dralania.student.view.gestureimageview;

public interface FlingAnimationListener {

    void onMove(float moveXDelta, float moveYDelta);

    void onComplete();
}
