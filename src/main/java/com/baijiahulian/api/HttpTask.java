/*
 * Bundles the parameters, response handler and Android context of one request for ApiManager, and
 * exposes the URL stored in the parameters as the task's key.
 */
package com.baijiahulian.api;

import android.content.Context;

public class HttpTask {
    private MyDebugParams params;
    private AsyncHttpResponseHandler handler;
    private Context context;
    public HttpTask(Context context,MyDebugParams params,AsyncHttpResponseHandler handler){
        this.context = context;
        this.params = params;
        this.handler = handler;
        // Each new task adds the system http.agent property as the User-Agent header, which
        // changes the caller's params object itself.
        this.params.addRequestHeader("User-Agent", System.getProperty("http.agent"));
    }
    public AsyncHttpResponseHandler getHandler() {
        return handler;
    }
    public void setHandler(AsyncHttpResponseHandler handler) {
        this.handler = handler;
    }

    public MyDebugParams getParams() {
        return params;
    }
    public void setParams(MyDebugParams params) {
        this.params = params;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return params.getUrl();
    }
}
