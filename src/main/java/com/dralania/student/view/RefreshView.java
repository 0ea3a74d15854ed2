/*
 * A TextView that spins itself around its centre while started, for use as a loading or refresh
 * indicator. start() builds one infinite linear RotateAnimation the first time and reuses it
 * afterwards; stop() clears it, and isRunning() reports the last start/stop.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

public class RefreshView extends TextView {
    private LinearInterpolator lin = null;
    private RotateAnimation rotateAnim = null;
    private boolean isRunning = false;
    public RefreshView(Context context) {
        super(context);
    }
    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public RefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public boolean isRunning(){
        return isRunning;
    }
    public void start() {
        if (rotateAnim == null) {
            // Rotates from 0 to 359 rather than 360, so the start and end frames are not the same
            // angle when the animation repeats.
            rotateAnim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setRepeatCount(Animation.INFINITE);
            // One full turn every 100 ms, repeating until stop().
            rotateAnim.setDuration(100);
            lin = new LinearInterpolator();
            rotateAnim.setInterpolator(lin);
        }
        startAnimation(rotateAnim);
        isRunning = true;
    }
    public void stop() {
        // If start() has never run, stop() leaves the running flag unchanged.
        if (rotateAnim != null) {
            clearAnimation();
            isRunning = false;
        }
    }
}
