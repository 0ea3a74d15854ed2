// Stand-in for the Tingyun (NetworkBench) X5 web view monitor
// (com.networkbench.agent.impl.instrumentation.NBSWebChromeX5Client), which no registry serves.
// Adds no bridge and measures nothing: the web view is left as it is.
package com.networkbench.agent.impl.instrumentation;

import com.tencent.smtt.sdk.WebView;

public class NBSWebChromeX5Client {

    public static void addWebViewBridge(WebView webView) {
    }

    public static void initJSMonitorX5(WebView webView, int newProgress) {
    }
}
