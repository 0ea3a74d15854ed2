/*
 * A WebView that, once bound to a fragment, sets up a Jockey-based event handler with its own page
 * clients. It also rewrites http URLs to carry device and network query parameters. Page callbacks
 * drive the host: a load start hides the view and shows loading, and an error marks the load as
 * failed. The first of page-finish or JSloadedSuccessed reports network state and ends loading.
 * After each page finishes, an injected script reads two meta tags and reports them through the
 * "jsi" bridge. Navigation, results and titles are forwarded to the Activity held as the context.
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
import android.view.View;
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
import java.util.Map;

public class MyCommonWebView extends WebView implements MyWebViewInterface{

    /**
     * Static, so the last value set by any instance is shared by all of them. It is reset to 0
     * when the context is not an Activity.
     */
    private static int titleTypeMode = 0;
    private MyWebViewFragment webViewFragment;
    /**
     * Kept exactly as given to the constructor. The Activity-only paths check it with instanceof.
     * The result, intent and finish methods cast it instead and throw ClassCastException for a
     * non-Activity context.
     */
    private Context context;
    private JockeyEventCommonHandler jockeyHandler;
    /**
     * Set true at each page start and false on a load error, so at the end of loading it tells
     * whether the current page loaded without an error.
     */
    private boolean isLoadSuccess = true;
    /**
     * Ensures the end-of-load handling runs once per page. It is cleared at page start and set by
     * JSloadedSuccessed, and onPageFinished skips its own handling once it is set.
     */
    private boolean JSloaded = false;
    private CanBackListener canBackListener;

    public MyCommonWebView(Context context) {
        super(context);
        this.context = context;
    }

    public MyCommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    public MyCommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Creates the handler before initWebView, because initWebView installs its WebViewClient
     * through that handler's Jockey.
     */
    private void onCreate(){
        initHandlers();
        initWebView();
    }


    /**
     * Needs bindWebFragment to have run first. Until then jockeyHandler is null and this call
     * throws NullPointerException.
     */
    public void bindOfflineCacheSectionListView(OfflineCacheSectionListView offlineCacheSectionListView) {
        jockeyHandler.bindOfflineCacheSectionListView(offlineCacheSectionListView);
    }

    /**
     * Must be called before anything that uses jockeyHandler, since the handler and all WebView
     * settings are set up only here. Calling it again builds a fresh handler and repeats the whole
     * setup.
     */
    public void bindWebFragment(MyWebViewFragment fragment) {
        this.webViewFragment = fragment ;
        onCreate();
    }

    private void initHandlers() {
        jockeyHandler = new JockeyEventCommonHandler();
        jockeyHandler.bind(this, webViewFragment);
    }

    /**
     * Adds the device parameters through checkWebUrlScreenWidth, then loads with a Referer header
     * only when referer is non-empty.
     */
    public void loadURL(String url, String referer) {
        String _url = checkWebUrlScreenWidth(url);
        if (StringUtils.isEmpty(referer)) {
            super.loadUrl(_url);
        } else {
            Map<String, String> extraHeader = new HashMap<String, String>();
            extraHeader.put("Referer", referer);
            super.loadUrl(_url, extraHeader);
        }
    }

    /**
     * Like every other use of jockeyHandler, this depends on bindWebFragment having created it.
     */
    public void setMyWebViewClient(WebViewClient wvc) {
        jockeyHandler.getJockey().setWebViewClient(wvc);
    }

    /**
     * Exposed to page script as window.jsi.javaTest. The script injected in onPageFinished calls
     * it with the meta-tag values, which may be undefined, and the page URL.
     */
    @JavascriptInterface
    public void javaTest(String sku,String pageType, String url) {
        HubbleStatisticsSDK.initiativeReportJumpStatistics(context,sku,pageType,url);
    }


    @Override
    public void reload() {
        super.reload();
    }

    /**
     * The listener is called after every finished page, whether or not that load succeeded.
     */
    public void webViewCanBack(CanBackListener listener) {
        canBackListener = listener;
    }

    /**
     * All the settings sit in one try block. A failure there, such as a package lookup error while
     * building the user agent, skips every setting after it, including JavaScript and the chrome
     * client. The WebViewClient below is still installed either way.
     */
    public void initWebView(){
        try {
            WebSettings webSettings = this.getSettings();
            // Appends the app's version name to the default user agent.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + "-DralaNia-student-" +
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            webSettings.setUseWideViewPort(true);

            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }
            // The "jsi" bridge is registered only on API 17 and up, so on older versions the
            // injected window.jsi call has nothing to call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                this.addJavascriptInterface(this, "jsi");
            }

            this.setWebChromeClient(new WebChromeClient() {
                // Logs every page console message with its line and source, then returns true to
                // mark it as handled.
                public boolean onConsoleMessage(ConsoleMessage cm) {
                    MyLog.e("MyWebView", cm.message() + " -- From line "
                            + cm.lineNumber() + " of "
                            + cm.sourceId());
                    return true;
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if (context instanceof Activity) {
                        // The page's title is used only when the fragment has no title yet, so a
                        // title set earlier is kept. This requires webViewFragment to be bound.
                        if (webViewFragment.getPageTitle() == null || webViewFragment.getPageTitle().isEmpty()) {
                            webViewFragment.setPageTitle(title);
                        }
                    }
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//api>=21
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // Remote debugging is switched on for any config status other than the formal one, on
            // API 19 and up.
            if(Constants.APP_CONFIG_STATUS != Constants.APP_CONFIG_STATUS_FORMAL && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){//api>=19
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        jockeyHandler.getJockey().setWebViewClient(new WebViewClient() {



            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When the rewrite changes a URL, the new URL is loaded and the original
                // navigation is consumed. The rewritten URL carries sw, so on its second pass
                // checkWebUrlScreenWidth returns it unchanged and default handling applies, which
                // prevents a reload loop. Non-http URLs also come back unchanged.
                String _url = checkWebUrlScreenWidth(url);
                Log.e("MyWebView==",url);
                if (!_url.equals(url)) {
                    view.loadUrl(_url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Hides the view at every page start. Only the non-Activity branches of
                // onPageFinished and JSloadedSuccessed make it visible again here.
                MyCommonWebView.this.setVisibility(View.GONE);
                if (context instanceof Activity) {
                    webViewFragment.startLoading();

                }

                // Resets the per-page flags so results from the previous page do not carry over
                // into this one.
                isLoadSuccess = true;
                JSloaded = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (context instanceof Activity) {
                    webViewFragment.setRefresh(false);
                }

                // onPageFinished still runs after an error and reads this flag to choose
                // noNetwork.
                isLoadSuccess = false;
                MyLog.e("log", errorCode + ":" + description);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Skipped when JSloadedSuccessed has already reported, so the host gets only one
                // end-of-load report per page.
                if (!JSloaded) {
                    if (context instanceof Activity) {
                        if (isLoadSuccess) {
                            webViewFragment.hasNetwork();
                        } else {
                            webViewFragment.noNetwork();
                        }
                        webViewFragment.stopLoading();
                    } else {
                        MyCommonWebView.this.setVisibility(View.VISIBLE);
                    }
                }

                // escape the url so it stays inside the single-quoted JS string literal
                String safeUrl = url == null ? null : url.replace("\\", "\\\\").replace("'", "\\'");
                // Backslashes are escaped before quotes so the backslashes added for quotes are
                // not doubled; for example a'b becomes a\'b. A null url is concatenated as the
                // text null. The loop keeps overwriting, so the last meta tag named gsx-page and
                // the last named gsx-sku win.
                view.loadUrl("javascript:" +
                                "(function() { " +
                                "var metaArray = document.getElementsByTagName('meta');" +
                                "var length = metaArray.length;" +

                                "var sku, pageType;" +
                                "for (var i = 0; i < length; i++) { " +
                                "  var name = metaArray[i].getAttribute('name');  " +
                                " var content = metaArray[i].getAttribute('content');  " +
                                "  if (name == 'gsx-page') { " +
                                "      pageType = content; " +
                                "   } "+
                                " if (name == 'gsx-sku') {" +
                                "      sku = content;" +
                                "   } "+
                                "}" +
                                "window.jsi.javaTest(sku, pageType,'" + safeUrl + "'); " +
                                "})()");

                if(canBackListener != null){
                    canBackListener.canBack();
                }
            }
        });
    }

    /**
     * Reports load state at most once per page, and only if onPageFinished has not already done
     * so. ArticleDetailActivity hosts are told through their own methods and get no stopLoading
     * call. Other Activity hosts are told through the fragment, and a non-Activity context simply
     * shows the view.
     */
    public void JSloadedSuccessed() {
        if (JSloaded == false) {
            JSloaded = true;
            if (context instanceof Activity && !(context instanceof ArticleDetailActivity)) {
                if (isLoadSuccess) {
                    webViewFragment.hasNetwork();
                } else {
                    webViewFragment.noNetwork();
                }
                webViewFragment.stopLoading();
            } else if (context instanceof ArticleDetailActivity) {
                ArticleDetailActivity articleDetailActivity = ((ArticleDetailActivity) context);
                if (isLoadSuccess) {
                    articleDetailActivity.hasNetWork();
                } else {
                    articleDetailActivity.noNetWork();
                }
            } else {
                MyCommonWebView.this.setVisibility(View.VISIBLE);
            }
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

    /**
     * Only RESULT_OK results are forwarded to the handler; canceled and all other result codes are
     * dropped.
     */
    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode){
            case Activity.RESULT_OK:
                jockeyHandler.onPageResult(requestCode, resultCode, data);
                break;
            case Activity.RESULT_CANCELED:
                break;
            default:
                break;
        }
    }

    @Override
    public void setPageResult(int resultCode, Map<Object, Object> data) {
        Intent intnet = new Intent();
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
    public void setSwipeRefreshEnable(boolean enable) {
        if (this.context instanceof Activity) {
            webViewFragment.setSwipeRefreshEnable(enable);
        }
    }

    @Override
    public void setPageTitle(String title) {
        // A QuestionChatWebviewActivity host gets the title directly and other Activity hosts get
        // it through the fragment. A non-Activity context ignores it.
        if (this.context instanceof Activity && !(this.context instanceof QuestionChatWebviewActivity)) {
            webViewFragment.setPageTitle(title);
        } else if (this.context instanceof QuestionChatWebviewActivity) {
            ((QuestionChatWebviewActivity) context).setPageTitle(title);
        }
    }

    @Override
    public void setPageTitleType(int pageTitleType) {
        if (this.context instanceof Activity) {
            titleTypeMode = pageTitleType;
            webViewFragment.setPageTitleType(titleTypeMode);
        } else {
            titleTypeMode = 0;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Tells the page it is hidden by sending an onPageVisibility event with isHidden set to
        // true.
        super.onPause();
        MyLog.e("webview", "onPause");
        Map<Object, Object> data = new HashMap<Object, Object>();
        data.put("isHidden", true);
        jockeyHandler.send("onPageVisibility", this, data);
    }

    @Override
    public void onDestroy() {
        // Clears the Jockey and stops loading first; the WebView itself is destroyed only on API
        // 19 and up.
        jockeyHandler.clearJockey();
        this.stopLoading();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//api>=19
            super.destroy();
        }
    }

    /**
     * url
     * d=s&net=wifi&sw=360.0&pw=1080.0
     * net表示网络状况，wifi, 2G, 3G
     * sw，screen width, 屏幕宽度，dp单位
     * pw，pixel width，屏幕的像素宽度
     */

    public String checkWebUrlScreenWidth(String url) {
        // Only URLs starting with http, which includes https, are rewritten. A null url throws
        // NullPointerException.
        if (url.startsWith("http")) {
            StringBuilder cacheUrl = new StringBuilder();
            // sw is the screen width in dp and pw the width in pixels. For example, a 1080-pixel
            // screen at density 3.0 gives sw 360.0 and pw 1080.0, both printed with a decimal
            // because they are floats.
            float sw = getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density;
            float pw = getResources().getDisplayMetrics().widthPixels;
            String net = null;

            try {
                // 3G and wifi map to their names. Any other status leaves net null, so no net
                // parameter is added. An exception from the lookup sets net to 2G.
                switch (NetworkStatusUtil.getNetworkStatus(context)) {
                    case NetworkStatusUtil.NET_WORK_3G_CONNECTED:
                        net = "3G";
                        break;
                    case NetworkStatusUtil.NET_WORK_WIFI_CONNECTED:
                        net = "wifi";
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                net = "2G";
            }

            cacheUrl.append("d=s");
            if (net != null) {
                cacheUrl.append("&net=" + net);
            }
            //是否有sw参数了，有的话就不加了
            try {
                // A URL that already carries sw is returned as it is. A failed or null parse still
                // appends it.
                BJUrl __url = BJUrl.parse(url);
                if (__url == null) {
                    cacheUrl.append("&sw=" + sw);
                } else {
                    if (__url.getParameters() == null || __url.getParameters().isEmpty()) {
                        cacheUrl.append("&sw=" + sw);
                    } else {
                        if (__url.getParameters().containsKey("sw")) {
                            return url;
                        }
                        cacheUrl.append("&sw=" + sw);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                cacheUrl.append("&sw=" + sw);
            }

            cacheUrl.append("&pw=" + pw);


            int position = 0;
            StringBuilder sb = new StringBuilder(url);

            // Parameters go before the first #, so the fragment stays last, and the separator is &
            // only when the part before # already has a query. For example, page#top becomes
            // page?d=s&net=wifi&sw=360.0&pw=1080.0#top.
            if (url.contains("#")) {
                if (url.substring(0, url.indexOf("#")).contains("?")) {
                    cacheUrl.insert(0, "&");
                } else {
                    cacheUrl.insert(0, "?");
                }

                position = url.indexOf("#");
                sb.insert(position, cacheUrl);


            } else {
                // Without a fragment, the separator depends on whether a ? appears anywhere in the
                // URL, and the parameters are appended at the end.
                if (url.contains("?")) {
                    cacheUrl.insert(0, "&");
                } else {
                    cacheUrl.insert(0, "?");
                }
                sb.append(cacheUrl);
            }
            url = sb.toString();
        }
        return url;
    }

    /**
     * Implemented by the listener passed to webViewCanBack and called after each finished page.
     */
    public interface CanBackListener {
        void canBack();
    }

    public JockeyEventCommonHandler getJockeyHandler() {
        return jockeyHandler;
    }
}
