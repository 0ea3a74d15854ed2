/*
 * Adapts Android's CountDownTimer to a settable listener; until setListener is called, ticks and
 * finish are dropped.
 */
package com.dralania.student.util;

import android.os.CountDownTimer;

public class CountDownUtil extends CountDownTimer {

    /**
     * Read on every callback, so replacing it mid-countdown redirects later events.
     */
    private CountDownListener listener;

    public CountDownUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    public interface CountDownListener {
        void onTick(long millisUntilFinished);
        void onFinish();
    }
}
