// Stand-in for the Tencent X5 (TBS) web view (com.tencent.smtt.sdk.WebView), which no registry serves.
// It is Android's own android.webkit.WebView, so pages load and show as in a plain web view.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The X5 core keeps its own data directory; this view uses Android's, whose suffix the caller sets with
     * android.webkit.WebView.setDataDirectorySuffix. Nothing more to do here.
     */
    public static void setDataDirectorySuffix(String suffix) {
    }
}
