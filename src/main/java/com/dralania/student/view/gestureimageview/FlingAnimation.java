/*
 * Produces a decaying fling movement. Each update turns the current velocities into an offset for
 * the elapsed time and reports it to the listener. It then shrinks both velocities by a constant
 * factor.
 */
package com.dralania.student.view.gestureimageview;

public class FlingAnimation implements Animation {
    private float velocityX;
    private float velocityY;
    private float factor;
    private FlingAnimationListener listener;
    private float threshold;

    public FlingAnimation() {
        factor = 0.95f;
        threshold = 10;
    }

    @Override
    public boolean update(final GestureImageView view, final long deltaTime) {
        // deltaTime is in milliseconds. For example, vx 1000 over 16 ms moves 16, and vx then
        // becomes 950 with the default factor.
        float factorForDelta = deltaTime / 1000f;
        float velocityXDx = velocityX * factorForDelta;
        float velocityYDy = velocityY * factorForDelta;
        velocityX *= factor;
        velocityY *= factor;
        // The fling ends as soon as either axis falls to the threshold or below, and onComplete
        // fires in that same call.
        boolean updated = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;

        if (listener != null) {
            listener.onMove(velocityXDx, velocityYDy);
            if (!updated) {
                listener.onComplete();
            }
        }

        return updated;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}
