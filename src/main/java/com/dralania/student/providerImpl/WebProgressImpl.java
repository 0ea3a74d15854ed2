/*
 * Router provider that passes each WebView progress change to
 * NBSWebChromeX5Client.initJSMonitorX5; the Context init does nothing.
 */
package com.dralania.student.providerImpl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hk.module.web.service.IWebProgressProvider;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeX5Client;
import com.tencent.smtt.sdk.WebView;

@Route(path = "/app/progress")
public class WebProgressImpl implements IWebProgressProvider {
    @Override
    public void progressChange(WebView webView, int newProgress) {
        // A null WebView skips the call, so progress events without a view are dropped.
        if (webView!=null){
            NBSWebChromeX5Client.initJSMonitorX5(webView, newProgress);
        }
    }

    @Override
    public void init(Context context) {
    }
}
