/*
 * Callback contract with scale, position and touch-point notifications for implementers.
 */
package com.dralania.student.view.gestureimageview;

public interface GestureImageViewListener {
    public abstract void onScale(float mScale);


    public abstract void onPosition(float x, float y);

    public void onTouch(float x, float y);
}
