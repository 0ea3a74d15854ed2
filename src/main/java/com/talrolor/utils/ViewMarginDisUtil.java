package com.talrolor.utils;

import android.view.View;

/**
 * Hides a notice view (the "N new items" bar over a feed) after it has shown for a while.
 */
public class ViewMarginDisUtil {
    /**
     * Hides view after delayMillis.
     */
    public void disView(final View view, int delayMillis) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        }, delayMillis);
    }

    /**
     * The same for the KaoYanTT flavour.
     */
    public void KyDisView(View view, int delayMillis) {
        disView(view, delayMillis);
    }
}
