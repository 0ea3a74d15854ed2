/*
 * Hands request descriptions to BJNetworkUtil. post and get set the URL and HTTP method on a
 * MyDebugParams, wrap it with the context and handler in an HttpTask, and pass it to doTask.
 * doTask sends the request through one lazily created BJNetworkUtil that every instance shares,
 * then adapts its string result into the AsyncHttpResponseHandler callbacks. A map keyed by URL
 * holds tasks: get adds to it, and doTask removes the entry for that URL before sending.
 */
package com.baijiahulian.api;

import android.content.Context;

import com.baijiahulian.network.BJNetworkUtil;
import com.baijiahulian.network.INetRequestListener;
import com.baijiahulian.network.NetResponseError;
import com.baijiahulian.network.RequestCall;
import com.baijiahulian.network.RequestParams;
import com.baijiahulian.network.model.BaseStringModel;
import com.baijiahulian.utils.MyLog;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiManager {
    /**
     * Keyed by URL, so a second task for the same URL replaces the first. ConcurrentHashMap lets
     * continueAllTask iterate while doTask removes entries without throwing.
     */
    private ConcurrentHashMap<String, HttpTask> taskQueue = new ConcurrentHashMap<String, HttpTask>();
    private static BJNetworkUtil mBJNetwork;

    public RequestCall post(Context context,String url, MyDebugParams params, AsyncHttpResponseHandler responseHandler){
        params.setUrl(url);
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        final HttpTask cache = new HttpTask(context,params, responseHandler);
        return doTask(cache);
    }

    /**
     * Created on first use with that caller's context; contexts from later calls are not used to
     * build it.
     */
    private static BJNetworkUtil getBJNetWork(Context mContext) {
        if (mBJNetwork == null) {
            mBJNetwork = new BJNetworkUtil(null, mContext);
            mBJNetwork.setConnectionTimeOut(30);
        }
        return mBJNetwork;
    }

    public RequestCall get(Context context,String url, MyDebugParams params, AsyncHttpResponseHandler responseHandler){
        params.setUrl(url);
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        final HttpTask cache = new HttpTask(context,params, responseHandler);
        taskQueue.put(url, cache);
        return doTask(cache);
    }

    private RequestCall doTask(HttpTask task){
        taskQueue.remove(task.getUrl());
        final AsyncHttpResponseHandler cacheHandler = task.getHandler();
        BJNetworkUtil bjNetworkUtil = getBJNetWork(task.getContext());
        return bjNetworkUtil.doNetworkRequest(task.getParams(), new INetRequestListener<BaseStringModel>() {
                    @Override
                    public void onSuccess(BaseStringModel resultModel, Map<String, String> responseHeaders, RequestParams params) {
                        MyLog.i("result", "" + resultModel.getResult());
                        // Success is reported with status 0 and no headers; the result string
                        // becomes the body bytes in the platform default charset.
                        cacheHandler.onSuccess(0,null, resultModel.getResult().getBytes());
                    }

                    @Override
                    public void onFailure(NetResponseError error, RequestParams params) {
                        MyLog.i("result", "" + error.getResponseContent());
                        cacheHandler.onFailure(error.getHttpCode(), null, null, null);
                    }
                }, BaseStringModel.class);
    }

    private void continueAllTask(){
        Iterator<Map.Entry<String, HttpTask>> it = taskQueue.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, HttpTask> me = it.next();
            doTask(me.getValue());
        }
    }

}
