package com.ixtavan.player.playback.dataloader;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a step off the main thread, then its follow-up on the main thread.
 */
public class DispatchAsync {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface DispatchRunnable {
        void runInBackground();

        void runInMain();
    }

    public static void dispatchAsync(final DispatchRunnable runnable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runnable.runInBackground();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        runnable.runInMain();
                    }
                });
            }
        }, "DispatchAsync").start();
    }
}
