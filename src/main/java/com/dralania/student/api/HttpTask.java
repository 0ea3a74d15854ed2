/*
 * Holds the context, parameters and response handler of one request, exposed through plain getters
 * and setters.
 */
package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.util.MyDebugParams;

public class HttpTask
{
    private Context                  context;
    private MyDebugParams            params;
    private AsyncHttpResponseHandler handler;

    public HttpTask(Context context, MyDebugParams params, AsyncHttpResponseHandler handler)
    {
        this.context = context;
        this.params = params;
        this.handler = handler;

        // The User-Agent header is added only here, from the http.agent system property; params
        // set later through setParams do not get it.
        this.params.addRequestHeader("User-Agent", System.getProperty("http.agent"));
    }

    public AsyncHttpResponseHandler getHandler()
    {
        return handler;
    }

    public void setHandler(AsyncHttpResponseHandler handler)
    {
        this.handler = handler;
    }

    public MyDebugParams getParams()
    {
        return params;
    }

    public void setParams(MyDebugParams params)
    {
        this.params = params;
    }

    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * The URL is read from the current params, so it follows any setParams call.
     */
    public String getUrl()
    {
        return this.params.getUrl();
    }
}
