/*
 * Hosts a WebView for a URL passed in the extras, with a title bar, a share popup, back navigation
 * through web history and a double tap on the title that scrolls to the top. initialize reads
 * title, url, coverUrl and entry, and hides the title bar when the title is blank. It then
 * configures the WebView with no cache, JavaScript enabled, a software layer and an app-version
 * user agent suffix, loads the url, and on API 17 and up registers a "Android" JavaScript
 * interface. The lifecycle callbacks forward resume, pause and destroy to the WebView.
 */
package com.talrolor.xxtt;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talrolor.presenter.WebViewShatPresenter;
import com.talrolor.utils.AppUtils;
import com.talrolor.utils.ShareUtile;
import com.talrolor.utils.StringFormatUtils;
import com.talrolor.utils.StringUtils;
import com.talrolor.xxtt.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ToutiaoWebview extends BaseActivity {
    WebView webview;
    protected String title;
    protected String url;
    protected String shareUrl;
    protected String introText;
    protected String coverUrl;

    ProgressBar pb_loading;
    /**
     * This flag is true during the one-second window after a first tap on the title.
     */
    private boolean isscrollTotop=false;//点击标题返回顶部 双击

    @Override
    protected void onCreate(Bundle savedInstanceState, String tag) {
        this.setContentView(R.layout.toutiao_webview_activity, true, false, true);
    }

    @Override
    protected void initView() {
        webview = (WebView) findView(R.id.webview);
        pb_loading = (ProgressBar) findView(R.id.pb_loading);
    }


    @Override
    protected void initialize() {
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");

        titlebar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDouble();
            }
        });

        // A blank title hides the title bar. Otherwise the right "more" button is shown, and it
        // opens the share popup through onClickRightLayout.
        if (StringUtils.isBlank(title)) {
            setIsShowTitleLayout(false);
        } else {
            setRightImg(R.drawable.ic_more_webview);
        }

        url = bundle.getString("url");
        coverUrl = bundle.getString("coverUrl");
        setTitleText(title);
        // Only the entry value "NewAActivity" changes anything: it also sets the right image. Null
        // and other values are ignored.
        entryDeal(bundle.getString("entry"));

        webview.setBackgroundColor(Color.TRANSPARENT); // background color

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps link navigation inside this WebView instead of handing it
                // to another app.
                super.shouldOverrideUrlLoading(view, url);
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                webview.setVisibility(View.GONE);
            }

        });
        // Called before loadUrl so the first page is already fetched with caching disabled.
        cleanCatch();
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadsImagesAutomatically(true);//支持自动加载图片
        webview.getSettings().setJavaScriptEnabled(true);//让WebView支持可以和JavaScript交互
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Appends "Xuexitoutiao/" plus the app version name to the default user agent, so pages
        // can detect the app.
        webview.getSettings().setUserAgentString(webview.getSettings().getUserAgentString() + " " + "Xuexitoutiao/" + AppUtils.getAppVersionName(mContext));
        webview.loadUrl(url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webview.addJavascriptInterface(new TtADWebAppInterface(this), "Android");
        }
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown on each progress update and hidden once progress reaches 100.
                pb_loading.setVisibility(View.VISIBLE);
                pb_loading.setMax(100);
                pb_loading.setProgress(newProgress);
                if (newProgress == 100) {
                    pb_loading.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                // A new window requested by the page gets a fresh WebView, which is handed back
                // through the transport message.
                WebView newWebView = new WebView(ToutiaoWebview.this);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
        });
    }

    protected void entryDeal(String entry) {
        if (entry != null) {
            switch (entry) {
                case "NewAActivity":
                    setRightImg(R.drawable.ic_more_webview);
                    break;
            }
        }
    }

    private void cleanCatch() {
        WebView mWebView = webview;
        mWebView.getSettings().setCacheMode(mWebView.getSettings().LOAD_NO_CACHE);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setAllowContentAccess(false);// 设置是否可以访问内容URL
        mWebView.clearCache(true);
        mWebView.destroyDrawingCache();
    }

    @Override
    protected void initHttpListener() {

    }


    @Override
    protected void initClickListener() {
    }

    @Override
    protected void onClickRightLayout() {
        // Empty share fields fall back to the loaded url and to the share_activity_text string
        // resource.
        if (TextUtils.isEmpty(shareUrl))
            shareUrl = url;
        if (TextUtils.isEmpty(introText))
            introText = StringFormatUtils.getsAgeFormatToxxtt(R.string.share_activity_text);

        WebViewShatPresenter webViewShatPresenter = new WebViewShatPresenter(this);
        webViewShatPresenter.hintFontSet();
        ShareUtile.ShareInfoBean shareInfoBean = new ShareUtile.ShareInfoBean()
                .setTitle(title)
                .setURL(shareUrl)
                .setShareText(introText)
                .setImageUrl(coverUrl);


        webViewShatPresenter.setShareInfo(shareInfoBean);
        webViewShatPresenter.showPopView();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back first steps through the page history and only falls through to the default
        // behaviour when there is no history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            ret = true;// 跳转到上次浏览过的网页，并且不退出应用
        } else {
            ret = super.onKeyDown(keyCode, event);// 系统默认动作
        }
        return ret;
    }

    @Override
    protected void onClickBack() {
        // The title bar back button follows the same history-first rule as the hardware back key.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onClickBack();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webview.onResume();
    }

    @Override
    protected void onPause() {
        // The WebView is paused before the activity's own pause handling runs.
        webview.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, and it is not used again after this
        // point.
        webview.destroy();
    }
    private void clickDouble() {
        // The first tap arms a one-second timer that clears the flag on the timer's thread. A tap
        // inside that window scrolls to the top, and the flag stays set until the timer fires, so
        // further taps in the window scroll again.
        if (!isscrollTotop) {//第一次点击, 启动一个计时器, 1秒内再次点击则回到顶部
            isscrollTotop= true;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isscrollTotop = false;
                    timer.cancel();
                }
            }, 1000);
        } else {
           webview.scrollTo(0, 0);
        }
    }
}
