package com.dralania.student.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Overlay in the middle of the player while a gesture changes brightness, volume or position: an
 * icon over either a 12-step bar (brightness, volume) or "current/total" (seeking). show() makes
 * it visible and hides it again a moment after the last call.
 */
public class GestureChangeShowLayout extends LinearLayout {

    /** Steps of the brightness and volume bar; the presenter scales its values to 0..12. */
    private static final int MAX_PROGRESS = 12;
    private static final long HIDE_DELAY = 1000;

    private ImageView imageView;
    private ProgressBar progressBar;
    private TextView durationView;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public GestureChangeShowLayout(Context context) {
        this(context, null);
    }

    public GestureChangeShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(MAX_PROGRESS);
        durationView = new TextView(context);
        addView(imageView);
        addView(progressBar);
        addView(durationView);
        setVisibility(View.GONE);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    /** Shows the bar and hides the duration text (brightness, volume). */
    public void setPBVisibility() {
        progressBar.setVisibility(View.VISIBLE);
        durationView.setVisibility(View.GONE);
    }

    /** Shows the duration text and hides the bar (seeking). */
    public void setDurationVisiBility() {
        durationView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setControalDuration(String current, String total) {
        durationView.setText(current + "/" + total);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY);
    }
}
