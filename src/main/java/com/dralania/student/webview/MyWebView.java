/*
 * Wraps an Android WebView so that web pages talk to the app through a Jockey event handler and a
 * "jsi" JavaScript bridge. Construction binds that handler to the view, then sets up the settings,
 * a console-logging chrome client and a WebViewClient installed through the Jockey object. Every
 * http URL gets screen-width, pixel-width, channel and network query parameters, both on an
 * explicit load and on in-page navigation. The view is hidden when a page starts. It is shown
 * again when the page finishes or when the page calls JSloadedSuccessed, depending on the host
 * activity. After each page finishes, injected script reports the page's meta values to the Hubble
 * SDK. The host-facing methods cast the Context to Activity, so they need an Activity context.
 */
package com.dralania.student.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.activity.ArticleDetailActivity;
import com.dralania.student.activity.QuestionChatWebviewActivity;
import com.dralania.student.common.Constants;
import com.dralania.student.util.BJUrl;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.NetworkStatusUtil;
import com.dralania.student.util.StringUtils;
import com.dralania.student.view.OfflineCacheSectionListView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MyWebView extends WebView implements MyWebViewInterface {

    /**
     * Set back to true when each page starts and to false by onReceivedError. JSloadedSuccessed
     * reads it to choose between hasNetWork and noNetWork.
     */
    private boolean isLoadSuccess = true;
    /**
     * Static, so one value is shared by every instance.
     */
    private static int titleTypeMode = 0;
    private JockeyEventHandler jockeyHandler;
    /**
     * Guards JSloadedSuccessed so it runs once per page, and is reset in onPageStarted. While it
     * is true, onPageFinished leaves the visibility alone.
     */
    private boolean JSloaded = false;
    private Context context;

    public MyWebView(Context context) {
        super(context);
        this.context = context;
        onCreate();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        onCreate();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        onCreate();
    }

    private void onCreate() {
        // Must come before initWebView, which calls jockeyHandler.getJockey() and would fail on a
        // null handler.
        initHandlers();
        initWebView();
    }

    public void bindOfflineCacheSectionListView(OfflineCacheSectionListView offlineCacheSectionListView) {
        jockeyHandler.bindOfflineCacheSectionListView(offlineCacheSectionListView);
    }

    private void initHandlers() {
        jockeyHandler = new JockeyEventHandler();
        jockeyHandler.bind(this);
    }

    public void loadURL(String url, String referer) {
        // The URL is rewritten first, so explicit loads carry the same sw/pw/d/net parameters as
        // in-page navigation. A Referer header is added only when referer is non-empty.
        String _url = checkWebUrlScreenWidth(url);
        if (StringUtils.isEmpty(referer)) {
            super.loadUrl(_url);
        } else {
            Map<String, String> extraHeader = new HashMap<String, String>();
            extraHeader.put("Referer", referer);
            super.loadUrl(_url, extraHeader);
        }
    }

    public void setMyWebViewClient(WebViewClient wvc) {
        // The client goes to the Jockey object, the same place where initWebView installs its own
        // client.
        jockeyHandler.getJockey().setWebViewClient(wvc);
    }

    public interface CanBackListener {
        void canBack();
    }

    private CanBackListener canBackListener;

    /**
     * Exposed to page script as window.jsi.javaTest. The script injected in onPageFinished calls
     * it with the gsx-sku and gsx-page meta contents and the escaped page URL.
     */
    @JavascriptInterface
    public void javaTest(String sku, String pageType, String url) {
        HubbleStatisticsSDK.initiativeReportJumpStatistics(context, sku, pageType, url);
    }

    @Override
    public void reload() {
        super.reload();
    }

    /**
     * The listener is called after every finished page.
     */
    public void webViewCanBack(CanBackListener canBackListener) {
        this.canBackListener = canBackListener;
    }

    public void initWebView() {
        try {
            WebSettings webSettings = getSettings();
            // getPackageInfo can throw. The catch below then skips the remaining settings, but the
            // WebViewClient after the try is still installed.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + "-DralaNia-student-" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            webSettings.setUseWideViewPort(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The bridge is registered only on API 17 and up. On older devices window.jsi does
                // not exist, and the injected report call fails inside the page.
                addJavascriptInterface(this, "jsi");
            }

            setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage cm) {
                    MyLog.e("MyWebView", cm.message() + " -- From line "
                            + cm.lineNumber() + " of "
                            + cm.sourceId());
                    // Returning true marks the message as handled after it has been logged.
                    return true;
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            // Remote debugging of page contents is turned on only in non-formal configurations, on
            // KitKat and later.
            if (Constants.APP_CONFIG_STATUS != Constants.APP_CONFIG_STATUS_FORMAL) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        jockeyHandler.getJockey().setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String _url = checkWebUrlScreenWidth(url);
                Log.e("MyWebView==", url);
                // When the rewrite changes the URL, the rewritten one is loaded and navigation is
                // consumed. A URL that comes back unchanged (non-http, or already carrying sw)
                // falls through to the default handling.
                if (!_url.equals(url)) {
                    view.loadUrl(_url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Hidden on every page start, so a partly loaded page is never shown;
                // onPageFinished or JSloadedSuccessed shows it again.
                setVisibility(GONE);
                isLoadSuccess = true;
                JSloaded = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isLoadSuccess = false;
                MyLog.e("log", errorCode + ":" + description);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!JSloaded) {
                    // If the page has not already signalled through JSloadedSuccessed, the view is
                    // shown here, except inside MyWebViewActivity.
                    if (!(context instanceof MyWebViewActivity)) {//非webView时显示页面
                        setVisibility(VISIBLE);
                    }
                }
                //读取页面 meta 中的 sku 和 pageType，回传给 javaTest 上报 HubbleSDK。
                String overrideUrl = "javascript:(function() { " +
                        "var metaArray = document.getElementsByTagName('meta');" +
                        "var length = metaArray.length;" +
                        "var sku, pageType;" +
                        "for (var i = 0; i < length; i++) {" +
                        "   var name = metaArray[i].getAttribute('name');" +
                        "   var content = metaArray[i].getAttribute('content');" +
                        "   if (name == 'gsx-page') {" +
                        "       pageType = content;" +
                        "   } " +
                        "    if (name == 'gsx-sku') {" +
                        "       sku = content;" +
                        "    } " +
                        "}" +
                        "window.jsi.javaTest(sku, pageType,'" + escapeJs(url) + "');" +
                        "})()";
                view.loadUrl(overrideUrl);
                if (canBackListener != null)
                    canBackListener.canBack();
            }
        });

    }

    /**
     * 转义为单引号 JS 字符串内容，非字母数字字符写成 \\uXXXX，不受 javascript: URL 解码影响
     */
    private static String escapeJs(String value) {
        if (value == null) {
            // The text null is returned, which lands inside the quotes as the string 'null'.
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            // The c < 128 test keeps only ASCII letters and digits as they are, since
            // isLetterOrDigit alone would also pass non-ASCII letters.
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                // Locale.US keeps the hex digits in ASCII. Each UTF-16 unit is escaped on its own,
                // so a surrogate pair becomes two escapes that JavaScript joins back together.
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * 当js页面加载成功时执行
     */
    public void JSloadedSuccessed() {
        // One-shot per page; a repeated call before the next onPageStarted does nothing.
        if (JSloaded)
            return;
        JSloaded = true;
        // MyWebViewActivity gets no action. ArticleDetailActivity is told about the network state
        // recorded by isLoadSuccess, and any other host simply shows the view.
        if ((context instanceof MyWebViewActivity)) {
        } else if (context instanceof ArticleDetailActivity) {
            ArticleDetailActivity articleDetailActivity = (ArticleDetailActivity) context;
            if (isLoadSuccess) {
                articleDetailActivity.hasNetWork();
            } else {
                articleDetailActivity.noNetWork();
            }
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void startPage(Intent intent) {
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void startPageForResult(Intent intent, int requestCode) {
        ((Activity) context).startActivityForResult(intent, requestCode);
    }


    public Activity getActivity() {
        return (Activity) context;
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is forwarded to the Jockey handler; any other result code is dropped.
        switch (resultCode) {
            case Activity.RESULT_OK:
                jockeyHandler.onPageResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 设置当前页面的result
     */
    @Override
    public void setPageResult(int resultCode, Map<Object, Object> data) {
        Intent intnet = new Intent();
        // The map is serialized with Gson and stored as a JSON string under the extra "h5_data".
        intnet.putExtra("h5_data", MyGson.gson.toJson(data));
        ((Activity) context).setResult(resultCode, intnet);
    }

    @Override
    public Intent getPageData() {
        return ((Activity) context).getIntent();
    }

    @Override
    public void finish() {
        ((Activity) context).finish();
    }

    @Override
    public void setSwipeRefreshEnable(boolean b) {

    }

    @Override
    public void setPageTitle(String title) {
        // The title is forwarded only when the host is a QuestionChatWebviewActivity.
        if (!(context instanceof MyWebViewActivity)) {
            if (context instanceof QuestionChatWebviewActivity) {
                ((QuestionChatWebviewActivity) context).setPageTitle(title);
            }
        }
    }

    @Override
    public void setPageTitleType(int pageTitleType) {
        if (!(context instanceof MyWebViewActivity)) {
            titleTypeMode = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLog.e("webview", "onPause");
        // Tells the page through a Jockey "onPageVisibility" event that it is hidden. onResume
        // sends no matching event.
        HashMap<Object, Object> data = new HashMap<Object, Object>();
        data.put("isHidden", true);
        jockeyHandler.send("onPageVisibility", this, data);
    }

    @Override
    public void onDestroy() {
        // Jockey is cleared and loading stopped before destroy. destroy itself runs only on KitKat
        // and later.
        jockeyHandler.clearJockey();
        this.stopLoading();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            super.destroy();
        }
    }

    public String checkWebUrlScreenWidth(String url) {
        if (url.startsWith("http")) {
            // sw is the screen width in density-independent units; pw is the raw pixel width.
            float sw = getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density;
            float pw = getResources().getDisplayMetrics().widthPixels;
            String net = null;
            try {
                int _net = NetworkStatusUtil.getNetworkStatus(context);
                // net stays null, so no net parameter is added, for any status other than 3G or
                // wifi.
                switch (_net) {
                    case NetworkStatusUtil.NET_WORK_3G_CONNECTED:
                        net = "3G";
                        break;
                    case NetworkStatusUtil.NET_WORK_WIFI_CONNECTED:
                        net = "wifi";
                        break;
                }
            } catch (Exception e) {
                // "2G" is used only when reading the network status throws.
                net = "2G";
            }
            BJUrl __url;
            try {
                __url = BJUrl.parse(url);
                if (__url == null) {
                    url += "?&sw=" + sw;
                } else if (__url.getParameters() == null || __url.getParameters().isEmpty()) {
                    url += "?&sw=" + sw;
                } else {
                    // A URL that already has sw is returned untouched, without pw, d or net
                    // appended.
                    if (__url.getParameters().containsKey("sw")) {
                        return url;
                    }
                    url += "&sw=" + sw;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure is treated like a URL without parameters.
                url += "?&sw=" + sw;
            }
            url += "&pw=" + pw;
            url += "&d=s";//增加渠道为安卓标识
            if (net != null) {
                url += "&net=" + net;
            }
        }
        return url;
    }

    public JockeyEventHandler getJockeyHandler() {
        return jockeyHandler;
    }
}
