/*
 * Singleton HTTP client for the share module, built on AbstractHttpApi. A request goes through
 * executeDefaultRequest or executeFileRequest depending on the listener type. No error code is
 * intercepted here. Each request gets its auth parameters from the IShareCompat handler held by
 * ShareAppContext. HttpResultListener converts a successful response to the given class before
 * calling the typed onSuccess.
 */
package com.valravia.plugins.share.common;

import com.valravia.common.http.AbstractHttpApi;
import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpFileListener;
import com.valravia.common.http.HttpListener;
import com.valravia.common.http.HttpResponse;
import com.valravia.common.http.RequestParams;
import com.valravia.plugins.share.application.IShareCompat;
import com.valravia.plugins.share.application.ShareAppContext;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpService extends AbstractHttpApi {

    public final static int ERROR_NEED_REFRESH_OAUTH_TOKEN = 1005;
    public final static int ERROR_OAUTH_TOKEN_BROKEN = 1004;
    public final static int ERROR_ANOTHER_LOGIN = 1003;
    public final static int GET_DEFAULT_TOKEN_FAILED = -1000;
    
    private static HttpService instance;
    private static byte[] mLock = new byte[0];


    private HttpService() {

    }

    public static HttpService getInstance() {
        // The instance is created lazily under mLock, so concurrent first calls get the same
        // instance.
        synchronized (mLock) {
            if (instance == null) {
                instance = new HttpService();
            }
        }
        return instance;
    }

    /**
     * 一个通用的HttpResultListener，<T>是返回的json解析成的处理的类
     * @param <T>
     */
    public abstract static class HttpResultListener<T extends Serializable> implements HttpListener {

        Class<T> cls;

        public HttpResultListener(Class<T> cls) {
            this.cls = cls;
        }

        @Override
        public void onSuccess(HttpResponse result, RequestParams params) {
            // The class passed to the constructor sets the type that getResult converts the
            // response into.
            T t = result.getResult(cls);
            onSuccess(t, params);
        }

        /**
         * @param obj 返回到json对应的java类型对象
         * @param params
         */
        public abstract void onSuccess(T obj, RequestParams params);

    }

    /**
     * 不拦截任何错误码
     */
    @Override
    public boolean handleError(int method, String error, RequestParams param) {
        switch (method) {
            default:
                // Returning false for every method means no error is treated as handled here.
                return false;
        }
    }

    @Override
    public HttpCall doHttpRequest(RequestParams params, HttpListener httpLis) {
        return executeDefaultRequest(params, httpLis);
    }

    @Override
    public HttpCall doHttpRequest(RequestParams params, HttpFileListener httpFileLis) {
        return executeFileRequest(params, httpFileLis);
    }

    @Override
    public List<NameValuePair> consumeAuth(RequestParams params) {
        //consume user info.
        IShareCompat authHandler = ShareAppContext.getInstance().getShareHandler();
        // Needs ShareAppContext initialized and a share handler set. The request URL and the
        // current parameter list are passed in, and the list the handler returns is what gets
        // sent.
        return authHandler.consumeApiAuth(params.getUrl(), params.getParamsList());

    }

}
