/*
 * Sends GET and POST requests through one shared network client, holding them back until an
 * anonymous auth token is stored. Each call wraps its params and handler in an HttpTask and hands
 * it to checkAuth. checkAuth either clears the task for sending, sends the anonymous-login request
 * directly, or parks the task in taskQueue while anonymous login runs. Login success saves the
 * token and sends every parked task; login failure fails every parked handler and empties the
 * queue. Results reach the caller through its AsyncHttpResponseHandler.
 */
package com.dralania.student.api;

import android.content.Context;

import com.baijiahulian.network.BJNetworkUtil;
import com.baijiahulian.network.INetRequestListener;
import com.baijiahulian.network.NetResponseError;
import com.baijiahulian.network.RequestCall;
import com.baijiahulian.network.RequestParams;
import com.baijiahulian.network.model.BaseStringModel;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.UserHolderUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiManager {

    /**
     * Pending requests are keyed by the task itself, so each pending request to the same URL is
     * kept and sent.
     */
    private ConcurrentHashMap<HttpTask, HttpTask> taskQueue = new ConcurrentHashMap<HttpTask, HttpTask>();

    /**
     * Returns null when checkAuth returns false, that is when the request was parked or when it is
     * the anonymous-login request, which is still sent.
     */
    public RequestCall post(Context context, String url, MyDebugParams params, final AsyncHttpResponseHandler handler){
        params.setUrl(url);
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        HttpTask cache = new HttpTask(context, params, handler);
        if(checkAuth(cache)){
           return doTask(cache);
        }
        return null;
    }

    private static BJNetworkUtil mBJNetwork;

    /**
     * Built once on first use, with the context of that first caller.
     */
    private static BJNetworkUtil getBJNetWork(final Context context) {
        if (null == mBJNetwork) {
            mBJNetwork = new BJNetworkUtil(null, context);
            mBJNetwork.setConnectionTimeOut(30);
        }
        return mBJNetwork;
    }

    public RequestCall get(Context context, String url, MyDebugParams params, final AsyncHttpResponseHandler handler){
        params.setUrl(url);
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        HttpTask cache = new HttpTask(context, params, handler);
        // Parked before the auth check; doTask removes it again when sending, and a repeat put in
        // checkAuth replaces the same entry.
        taskQueue.put(cache, cache);
        if(checkAuth(cache)){
            return doTask(cache);
        }
        return null;
    }

    /**
     * Removing the task first stops a later continueAllTask or login failure from acting on it
     * again.
     */
    private RequestCall doTask(final HttpTask task){
        taskQueue.remove(task);
        final AsyncHttpResponseHandler cacheHandler = task.getHandler();
        // Called only to create the shared client if needed; the request below reads mBJNetwork
        // directly.
        getBJNetWork(task.getContext());
        return mBJNetwork.doNetworkRequest(task.getParams(),new INetRequestListener<BaseStringModel>() {
                    @Override
                    public void onSuccess(BaseStringModel resultModel, Map<String, String> responseHeaders, RequestParams param) {
                        MyLog.i("result",resultModel.getResult()+ "");
                        // The status argument is always 0, and the body is re-encoded in the
                        // platform default charset.
                        cacheHandler.onSuccess(0,null,resultModel.getResult().getBytes());
                    }
                    @Override
                    public void onFailure(NetResponseError error, RequestParams param) {
                        MyLog.i("result",error.getResponseContent()+"");
                        cacheHandler.onFailure(error.getHttpCode(),null,null,null);
                    }
                }, BaseStringModel.class);
    }

    /**
     * doTask removes each entry during this loop, which a ConcurrentHashMap iterator tolerates
     * without throwing.
     */
    private void continueAllTask(){
        for (Map.Entry<HttpTask, HttpTask> me : taskQueue.entrySet()) {
            doTask(me.getValue());
        }
    }

    /**
     * Returns true only when the caller should send the task now. Every call made while no
     * auto-auth is stored starts its own anonymous login and returns false.
     */
    private boolean checkAuth(final HttpTask task){
        // The login request must skip the wait, or it would be parked behind the login it
        // performs.
        if(task.getUrl().equals(Constants.ANONY_AUTH_LOGIN_URL())){
            doTask(task);
            return false;
        }
        else if(UserHolderUtil.getUserHolder(task.getContext()).getAutoAuth() == null){
            // Queue the request until an anonymous auth token is obtained
            taskQueue.put(task, task);
            AuthApi.anonyMouseLoginAuth(task.getContext(), null, Constants.DEFAULT_LNG, Constants.DEFAULT_LAT, null, new ApiListener() {

                @Override
                public void onSuccess(Object result, String source) {
                    ResultModel auth = (ResultModel) result;
                    String authToken = auth.result.auth_token;
                    UserHolderUtil.getUserHolder(task.getContext()).saveAnonymousAuth(authToken);
                    continueAllTask();
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    for (Map.Entry<HttpTask, HttpTask> me : taskQueue.entrySet()) {
                        HttpTask task = me.getValue();
                        // Callers see status 0 with null headers, body and error.
                        task.getHandler().onFailure(0,null,null,null);
                    }
                    taskQueue.clear();
                }
            });
            return false;
        }
        else
            return true;
    }
}
