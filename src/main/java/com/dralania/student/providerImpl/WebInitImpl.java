/*
 * Router provider that attaches the NBSWebChromeX5Client bridge to each WebView passed to init;
 * the Context init does nothing.
 */
package com.dralania.student.providerImpl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hk.module.web.service.IWebInitProvider;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeX5Client;
import com.tencent.smtt.sdk.WebView;

@Route(path = "/app/init")
public class WebInitImpl implements IWebInitProvider {
    @Override
    public void init(WebView webView) {
        NBSWebChromeX5Client.addWebViewBridge(webView);
    }

    @Override
    public void init(Context context) {
    }
}
