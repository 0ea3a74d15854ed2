/*
 * Turns touch gestures on this layout into video control callbacks. The touch listener reports
 * each finger lift to the registered listener as scrollUp, then passes the event to a
 * GestureDetector. The detector's inner listener picks a kind for each drag at its first scroll
 * step (progress, brightness or volume) and sends every later step of that drag to the matching
 * callback. scrollMode is the state these calls share: onDown resets it for every new touch, so
 * each drag is classified afresh. Taps go out as singleClick and scrollUp, and every callback is
 * skipped while no listener is set.
 */
package com.dralania.student.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class VideoGestureControlView extends RelativeLayout {

    private static String TAG = VideoGestureControlView.class.getSimpleName();
    private VideoGestureControlListener controlListener;
    private float videoViewX;
    private float videoVewY;
    private static final int NONE = 0;
    private static final int VOLUME = 1;
    private static final int BRIGHTNESS = 2;
    private static final int SLIDE_PROGRESS = 3;
    /**
     * Kind of the current drag; stays NONE from onDown until the first onScroll picks one, then
     * holds for the rest of that gesture.
     */
    private int scrollMode = NONE;
    /**
     * Pixel margin by which the horizontal step must exceed the vertical one for a drag to count
     * as a progress slide.
     */
    private int offset = 3;// 滑动幅度

    private GestureDetector gestureDetector;
    private VideoPlayerGestureControlListener videoGestureControlListener;

    public VideoGestureControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public VideoGestureControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoGestureControlView(Context context) {
        super(context);
        init(context);
    }

    public void setVideoViewPosition(float videoViewX, float videoVewY) {
        this.videoViewX = videoViewX;
        this.videoVewY = videoVewY;
    }

    public void setVideoGestureControlListener(VideoGestureControlListener l) {
        this.controlListener = l;
    }

    private void init(Context context) {
        videoGestureControlListener = new VideoPlayerGestureControlListener();
        gestureDetector = new GestureDetector(context, videoGestureControlListener);

        this.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // GestureDetector has no callback for the end of a scroll, so the lift is caught
                // here, before the detector sees it, and reported as scrollUp. A plain tap
                // therefore reaches scrollUp a second time through onSingleTapUp.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (controlListener != null) {
                        controlListener.scrollUp();
                    }
                }
                // onDown always returns true, so the detector claims ACTION_DOWN; if false were
                // returned for it, the view would get no later move or up events for that touch.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    class VideoPlayerGestureControlListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Clears the previous drag's kind so the next onScroll classifies this gesture anew.
            scrollMode = NONE;
            if (controlListener != null) {
                controlListener.onDown(e);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first step only picks the mode and is not forwarded, so callbacks start from the
            // second step. With distanceX 10 and distanceY 2, 10 - 2 = 8 > 3 gives SLIDE_PROGRESS;
            // with 4 and 2 the difference of 2 is too small, so the side of the start point
            // decides.
            switch (scrollMode) {
                case NONE:
                    if (Math.abs(distanceX) - Math.abs(distanceY) > offset) {
                        scrollMode = SLIDE_PROGRESS;
                        break;
                    }

                    // A start point in the left half selects brightness; the right half, including
                    // the exact middle, selects volume. getWidth() / 2 is integer division.
                    if (e1.getX() < getWidth() / 2) {
                        scrollMode = BRIGHTNESS;
                    } else {
                        scrollMode = VOLUME;
                    }

                    break;
                case VOLUME:
                    if (controlListener != null) {
                        controlListener.changeVolume(e1, e2, distanceX, distanceY);
                    }
                    break;
                case BRIGHTNESS:
                    if (controlListener != null) {
                        controlListener.changeBrightness(e1, e2, distanceX, distanceY);
                    }
                    break;
                case SLIDE_PROGRESS:
                    if (controlListener != null) {
                        controlListener.slideProgress(e1, e2, distanceX, distanceY);
                    }
                    break;
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (controlListener != null) {
                controlListener.singleClick(e);
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (controlListener != null) {
                controlListener.scrollUp();
            }
            return true;
        }
    }

    /**
     * Callbacks the owner implements. The three drag callbacks receive the raw events and the
     * per-step distances, which GestureDetector gives as previous minus current position.
     */
    interface VideoGestureControlListener {

        public void changeVolume(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        public void changeBrightness(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        public void slideProgress(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        public void singleClick(MotionEvent e);

        public void scrollUp();

        public void onDown(MotionEvent e);
    }

}
