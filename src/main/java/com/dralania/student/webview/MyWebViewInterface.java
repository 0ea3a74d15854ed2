/*
 * Lists the operations a web view host offers to the page bridge: lifecycle, starting activities,
 * passing results back, finishing and setting the title. In MyWebView, setWebViewClient is
 * satisfied by WebView's own method.
 */
package com.dralania.student.webview;

import android.content.Intent;
import android.webkit.WebViewClient;

import java.util.Map;

public interface MyWebViewInterface {

    public void setWebViewClient(WebViewClient wvc);

    public void onResume();

    public void onPause();

    public void onDestroy();

    public void startPage(Intent intent);

    public void startPageForResult(Intent intent, int requestCode);

    public void onPageResult(int requestCode, int resultCode, Intent data);

    public void setPageResult(int resultCode, Map<Object, Object> data);

    public Intent getPageData();

    public void finish();

    public void setSwipeRefreshEnable(boolean b);

    //设置标题
    public void setPageTitle(String title);

    //设置标题的类型
    public void setPageTitleType(int type);

}
