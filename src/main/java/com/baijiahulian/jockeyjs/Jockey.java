package com.baijiahulian.jockeyjs;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Event bridge between the app and the scripts of a web page (the JockeyJS protocol). The page
 * sends an event by loading "jockey://TYPE/ID?PAYLOAD" (PAYLOAD: URL-encoded JSON), which runs the
 * handlers registered with on(TYPE, ...); the app sends one with send(TYPE, webView, payload),
 * which calls Jockey.trigger(TYPE, ID, PAYLOAD) in the page.
 */
public interface Jockey {

    /** Adds handlers for events of this type from the page. */
    void on(String type, JockeyHandler... handlers);

    /** Removes every handler of this type. */
    void off(String type);

    boolean handles(String type);

    void send(String type, WebView toWebView);

    void send(String type, WebView toWebView, Object withPayload);

    /** Enables scripts on the web view and routes its page events through this bridge. */
    void configure(WebView webView);

    /** The client that gets every navigation that is not a Jockey event. */
    void setWebViewClient(WebViewClient client);
}
