package com.valravia.common.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Base of a module's API service. A request goes out with the values that consumeAuth gives for it (the values
 * put plus the module's auth), as a form for POST or as the query for GET. An answer with code 1 is a success;
 * any other code first goes to handleError, and reaches the listener's onFailure only when handleError did not
 * take it. Listeners are told on the main thread, never after the call was cancelled.
 */
public abstract class AbstractHttpApi {

    public static final int SUCCESS_CODE = 1;
    public static final int ERROR_NETWORK = -1;

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    /** @return true when the error code was handled here and the listener is not to hear of it */
    public abstract boolean handleError(int method, String error, RequestParams param);

    public abstract HttpCall doHttpRequest(RequestParams params, HttpListener httpLis);

    public abstract HttpCall doHttpRequest(RequestParams params, HttpFileListener httpFileLis);

    /** The values to send for the request, auth included. */
    public abstract List<NameValuePair> consumeAuth(RequestParams params);

    protected HttpCall executeDefaultRequest(final RequestParams params, final HttpListener listener) {
        final Call call = client.newCall(buildRequest(params));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                fail(call, listener, params, ERROR_NETWORK, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    fail(call, listener, params, ERROR_NETWORK, String.valueOf(e.getMessage()));
                    return;
                }
                JSONObject json = null;
                try {
                    json = JSON.parseObject(body);
                } catch (RuntimeException e) {
                    // not JSON: told below as an HTTP failure
                }
                if (json == null) {
                    fail(call, listener, params, response.isSuccessful() ? ERROR_NETWORK : response.code(), response.message());
                    return;
                }
                final HttpResponse result = new HttpResponse(json);
                if (result.code != SUCCESS_CODE) {
                    fail(call, listener, params, result.code, result.message);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!call.isCanceled() && listener != null) {
                            listener.onSuccess(result, params);
                        }
                    }
                });
            }
        });
        return new HttpCall(call);
    }

    protected HttpCall executeFileRequest(final RequestParams params, final HttpFileListener listener) {
        final Call call = client.newCall(buildRequest(params));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                failFile(call, listener, params, ERROR_NETWORK, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                    failFile(call, listener, params, response.code(), response.message());
                    return;
                }
                InputStream is = response.body().byteStream();
                try {
                    if (!call.isCanceled() && listener != null) {
                        listener.onResponse(response.body().contentLength(), is, params);
                    }
                } finally {
                    is.close();
                }
            }
        });
        return new HttpCall(call);
    }

    private Request buildRequest(RequestParams params) {
        List<NameValuePair> values = consumeAuth(params);
        Request.Builder builder = new Request.Builder();
        if (params.getHttpMethod() == RequestParams.HttpMethod.POST) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            if (values != null) {
                for (NameValuePair pair : values) {
                    form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
                }
            }
            builder.url(params.getUrl()).post(form.build());
        } else {
            HttpUrl.Builder url = HttpUrl.parse(params.getUrl()).newBuilder();
            if (values != null) {
                for (NameValuePair pair : values) {
                    url.addQueryParameter(pair.getName(), pair.getValue());
                }
            }
            builder.url(url.build()).get();
        }
        return builder.build();
    }

    private void fail(final Call call, final HttpListener listener, final RequestParams params, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled() && !handleError(code, msg, params) && listener != null) {
                    listener.onFailure(code, msg, params);
                }
            }
        });
    }

    private void failFile(final Call call, final HttpFileListener listener, final RequestParams params, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled() && !handleError(code, msg, params) && listener != null) {
                    listener.onFailure(code, msg, params);
                }
            }
        });
    }
}
