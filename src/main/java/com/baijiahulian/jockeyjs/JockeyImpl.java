package com.baijiahulian.jockeyjs;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The JockeyJS bridge: keeps the handlers per event type, reads "jockey://" navigations of the web
 * view it was configured on and answers each with Jockey.triggerCallback(ID) once the handlers ran.
 */
public class JockeyImpl implements Jockey {

    static final String SCHEME = "jockey";

    private final Map<String, List<JockeyHandler>> handlers = new HashMap<String, List<JockeyHandler>>();
    private final Gson gson = new Gson();
    private WebViewClient delegate = new WebViewClient();
    private int messageCount = 0;

    public static Jockey getDefault() {
        return new JockeyImpl();
    }

    @Override
    public void on(String type, JockeyHandler... newHandlers) {
        List<JockeyHandler> list = handlers.get(type);
        if (list == null) {
            list = new ArrayList<JockeyHandler>();
            handlers.put(type, list);
        }
        for (JockeyHandler handler : newHandlers) {
            list.add(handler);
        }
    }

    @Override
    public void off(String type) {
        handlers.remove(type);
    }

    @Override
    public boolean handles(String type) {
        return handlers.containsKey(type);
    }

    @Override
    public void send(String type, WebView toWebView) {
        send(type, toWebView, null);
    }

    @Override
    public void send(String type, WebView toWebView, Object withPayload) {
        int id = messageCount++;
        String payload = withPayload == null ? "{}" : gson.toJson(withPayload);
        toWebView.loadUrl("javascript:Jockey.trigger(" + gson.toJson(type) + ", " + id + ", " + payload + ")");
    }

    @Override
    public void configure(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new JockeyWebViewClient());
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        delegate = client == null ? new WebViewClient() : client;
    }

    /**
     * Runs the handlers of one event from the page and tells the page it was handled. Returns
     * whether the URL was a Jockey event.
     */
    boolean handleUrl(WebView webView, String url) {
        Uri uri = Uri.parse(url);
        if (!SCHEME.equals(uri.getScheme())) {
            return false;
        }
        String type = uri.getHost();
        String id = uri.getPath() == null ? "" : uri.getPath().replace("/", "");
        Map<Object, Object> payload = null;
        String query = uri.getQuery();
        if (query != null && query.length() > 0) {
            try {
                payload = gson.fromJson(query, new TypeToken<Map<Object, Object>>() {
                }.getType());
            } catch (RuntimeException e) {
                payload = null;
            }
        }
        if (payload == null) {
            payload = new HashMap<Object, Object>();
        }
        List<JockeyHandler> list = handlers.get(type);
        if (list != null) {
            for (JockeyHandler handler : new ArrayList<JockeyHandler>(list)) {
                handler.perform(payload);
            }
        }
        webView.loadUrl("javascript:Jockey.triggerCallback(\"" + id + "\")");
        return true;
    }

    private class JockeyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (handleUrl(view, url)) {
                return true;
            }
            return delegate.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            delegate.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            delegate.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
            delegate.onReceivedSslError(view, handler, error);
        }
    }
}
