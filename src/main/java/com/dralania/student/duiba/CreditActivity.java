package com.dralania.student.duiba;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralania.student.BaseActivity;
import com.dralania.student.common.Constants;

/**
 * The credit mall (Duiba). Loads the app server's duiba/login page, which signs the user in to
 * the mall and forwards there; links stay inside this page. The router and the JS bridge open it
 * for every URL that contains "duiba/login".
 */
public class CreditActivity extends BaseActivity {

    /** Page of the app's web server that logs in to the mall. */
    static final String LOGIN_PATH = "duiba/login";

    private WebView webView;

    public static void start(Context context) {
        Intent starter = new Intent(context, CreditActivity.class);
        if (!(context instanceof android.app.Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(Constants.BASE_WEB_URL + LOGIN_PATH);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
