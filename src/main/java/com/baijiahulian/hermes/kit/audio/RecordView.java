package com.baijiahulian.hermes.kit.audio;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The recording overlay: elapsed time, the loudness (0-4) and the hint, which asks to release to
 * cancel once the finger has moved up out of the button.
 */
public class RecordView extends LinearLayout {
    private final Chronometer chronometer;
    private final ProgressBar volume;
    private final TextView hint;

    public RecordView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        chronometer = new Chronometer(context);
        chronometer.setTextColor(Color.WHITE);
        volume = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        volume.setMax(4);
        hint = new TextView(context);
        hint.setTextColor(Color.WHITE);
        addView(chronometer);
        addView(volume, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(hint);
        isRemove(false);
    }

    public void startRecordingTime() {
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    public void stopRecordingTime() {
        chronometer.stop();
        volume.setProgress(0);
    }

    /** true while the finger is where lifting it cancels the recording. */
    public void isRemove(boolean remove) {
        hint.setText(remove ? "松开手指，取消发送" : "手指上滑，取消发送");
    }

    public void setAnim(int level) {
        volume.setProgress(level);
    }
}
