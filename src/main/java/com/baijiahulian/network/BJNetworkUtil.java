/*
 * Runs HTTP requests on a shared OkHttp client and hands the results to listeners on the main
 * thread. doNetworkRequest checks the params and copies the headers through checkRequestBuilder,
 * sends POST bodies built by createRequestBody or puts the params in the URL for other requests,
 * and enqueues the call. The asynchronous callback reads the body (unzipping gzip itself), turns
 * it into a raw string model, a null model or a Gson-parsed model, and posts onSuccess or
 * onFailure through a main-looper handler. It also logs elapsed time to analytics. Downloads take
 * a separate path through HttpAsyncTask on the same client.
 */
package com.baijiahulian.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baijiahulian.commonutils.commonutils.NetworkStatusUtil;
import com.baijiahulian.network.model.BaseStringModel;
import com.baijiahulian.network.model.IBaseModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

import org.apache.http.message.BasicNameValuePair;

/**
 * 网络请求核心
 */
public class BJNetworkUtil {
    /** 默认连接超时时间 */
    public static final int DEFAULT_TIME_OUT_LENGTH = 60;
    /**
     * Bound to the main looper, so every listener callback posted here runs on the UI thread, no
     * matter which thread runs the OkHttp callback.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Gson mGson = null;
    private OkHttpClient mHttpClient = null;
    private Context context = null;

    /**
     * A null Gson is replaced with a default instance in initialize.
     */
    public BJNetworkUtil(Gson mGson, Context context) {
        this.mGson = mGson;
        this.context = context;
        initialize();
    }

    private void initialize() {
        if (mGson == null) {
            mGson = new Gson();
        }

        mHttpClient = new OkHttpClient();
        // 设置默认超时时间
        setConnectionTimeOut(DEFAULT_TIME_OUT_LENGTH);
    }

    /**
     * 设置连接超时时间
     *
     * @param timeOutLength 超时时间
     */
    public void setConnectionTimeOut(int timeOutLength) {
        // One value, in seconds, sets all three timeouts. For example, 60 gives 60 s to connect,
        // 60 s per write and 60 s per read.
        mHttpClient.setConnectTimeout(timeOutLength, TimeUnit.SECONDS);
        mHttpClient.setWriteTimeout(timeOutLength, TimeUnit.SECONDS);
        mHttpClient.setReadTimeout(timeOutLength, TimeUnit.SECONDS);
    }

    /**
     * 发起网络请求
     *
     * @param params           请求参数
     * @param listener         请求回调
     * @param resultModelClazz 返回成功后需要转换结果
     */
    public <T extends IBaseModel> RequestCall doNetworkRequest(final RequestParams params,
                                                               final INetRequestListener<T> listener,
                                                               final Class<T> resultModelClazz) {

        // Throws NullPointerException right away if the params or the URL are null, before
        // anything is sent.
        Request.Builder requestBuilder = checkRequestBuilder(params);

        // Only POST gets a body. Any other method gets no body and no explicit method, so the
        // builder's default GET is used with the params encoded in the URL.
        if (params.method == RequestParams.HttpMethod.POST) {
            requestBuilder.url(params.getUrl());
            requestBuilder.post(createRequestBody(params));
        } else {
            String url = params.getUrlWithParams();
            requestBuilder.url(url);
        }

        Request request = requestBuilder.build();
        Call call = mHttpClient.newCall(request);
        // Start time for the duration value sent with the analytics events below.
        final long startTime = System.currentTimeMillis();
        // The request runs asynchronously on OkHttp's threads. Every listener call from here is
        // posted to the main handler.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(final Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result;
                    try {
                        // The Accept-Encoding header is set by hand in checkRequestBuilder, so
                        // OkHttp leaves a gzip body compressed and it is unzipped here.
                        if ("gzip".equalsIgnoreCase(response.header("Content-Encoding", null))) {
                            // 服务端返回 gzip 数据时先解压
                            result = new GzipResponseBody(response.body()).string();
                        } else {
                            result = response.body().string();
                        }
                    } catch (IOException e) {
                        // A body read failure is reported as ERROR_UNKNOWN. The early return skips
                        // the analytics event.
                        e.printStackTrace();
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFailure(new NetResponseError(NetResponseError.ERROR_UNKNOWN, "网络连接失败"), params);
                                }
                            }
                        });
                        return;
                    }
                    final String responseContent = result;

                    // Header names map to their last value. The map is null, not empty, when the
                    // response has no headers.
                    final Map<String, String> headers = getHeaders(response.headers());
                    Log.v("BJNetworkUtil", "response:" + responseContent);
                    // BaseStringModel is not parsed by Gson: it wraps the raw text, and is built
                    // only when a listener exists.
                    if (resultModelClazz == BaseStringModel.class) {
                        if (null != listener) {
                            final T model = (T) new BaseStringModel(responseContent);
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(model, headers, params);
                                }
                            });
                        }
                    } else {
                        try {
                            // A null class means the caller wants only success or failure, so
                            // onSuccess gets a null model.
                            if (resultModelClazz == null) {
                                if (null != listener) {
                                    mMainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onSuccess(null, headers, params);
                                        }
                                    });
                                }
                            } else {
                                if (null != listener) {
                                    // Parsing runs on the worker thread and only when a listener
                                    // exists. Bad JSON is caught below.
                                    final T model = mGson.fromJson(responseContent, resultModelClazz);
                                    mMainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onSuccess(model, headers, params);
                                        }
                                    });
                                }
                            }

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        // A parse failure is reported as ERROR_SERVER_ERROR and
                                        // keeps the raw response text for the listener.
                                        listener.onFailure(new NetResponseError(NetResponseError.ERROR_SERVER_ERROR, "数据解析错误", responseContent), params);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                // A non-2xx response passes the HTTP code and message straight to
                                // the listener.
                                listener.onFailure(new NetResponseError(response.code(), response.message()), params);
                            }
                        }
                    });
                    // The body is closed here because it is never read on this path.
                    response.body().close();
                }

                // request_success is logged for every response that reaches this point, including
                // non-2xx codes and parse failures. Its value is the elapsed milliseconds cast to
                // int.
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("net", NetworkStatusUtil.getNetworkTypeString(NetworkStatusUtil.getNetWorkType(context)));
                MobclickAgent.onEventValue(context, "request_success", properties, (int) (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onFailure(Request requset, final IOException exception) {
                // Reached when the connection or I/O fails before a response exists. The listener
                // gets ERROR_UNKNOWN.
                exception.printStackTrace();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailure(new NetResponseError(NetResponseError.ERROR_UNKNOWN, "网络连接失败"), params);
                        }
                    }
                });

                Map<String, String> properties = new HashMap<String, String>();
                properties.put("net", NetworkStatusUtil.getNetworkTypeString(NetworkStatusUtil.getNetWorkType(context)));
                // The exception message is added to the request_fail event.
                properties.put("msg", exception.getMessage());
                MobclickAgent.onEventValue(context, "request_fail", properties, (int) (System.currentTimeMillis() - startTime));
            }
        });

        // The returned handle wraps the enqueued Call.
        return new RequestCall(call);
    }

    /**
     * 下载文件
     */
    public <T extends IBaseModel> RequestCall doDownloadResource(final RequestParams params,
                                                                 final INetRequestListener<T> listener,
                                                                 final File downloadedFile) {
        // Downloads skip the enqueue path and run on HttpAsyncTask, which receives the shared
        // client as its argument.
        HttpAsyncTask task = new HttpAsyncTask(params, listener, downloadedFile);
        task.execute(mHttpClient);
        return new RequestCall(task);
    }

    /**
     * 检查参数并构建 Request.Builder
     */
    private Request.Builder checkRequestBuilder(RequestParams params) {
        if (params == null) {
            throw new NullPointerException("RequestParams 不能为 NULL");
        }

        if (params.getUrl() == null) {
            throw new NullPointerException("请求 url 不能为 NULL");
        }

        Request.Builder requestBuilder = new Request.Builder();
        // The gzip header goes into the params' own header map, so it stays on the params object
        // after this call.
        if (params.isGZIP()) {
            params.addRequestHeader("Accept-Encoding", "gzip");
        }

        /**
         * 文件上传的时候不允许压缩
         * 文件的时候不添加 gzip 压缩
         */
        if (params.fileParams != null && !params.fileParams.isEmpty()) {
            // The removal runs after the gzip addition, so file uploads never send
            // Accept-Encoding, even when GZIP is on.
            params.removeRequestHeader("Accept-Encoding");
        }

        if (params.getRequestHeaders() != null) {
            Set<Map.Entry<String, String>> entrySet = params.getRequestHeaders().entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                // addHeader keeps duplicates rather than replacing them, so each entry in the map
                // becomes its own header line.
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return requestBuilder;
    }

    /**
     * 根据不同 ContentType 构建 RequestBody
     */
    private RequestBody createRequestBody(RequestParams param) {
        RequestBody body;
        // Multipart bodies hold every text pair as a form field, then every file as a part with
        // its file name and content type. Otherwise the text pairs are URL-form encoded, and files
        // are not sent.
        if (param.isMultipart()) {
            MultipartBuilder builder = new MultipartBuilder();
            builder.type(MultipartBuilder.FORM);

            List<BasicNameValuePair> paramsList = param.getParamsList();
            for (BasicNameValuePair pair : paramsList) {
                builder.addFormDataPart(pair.getName(), pair.getValue());
            }

            ConcurrentHashMap<String, RequestParams.FileWrapper> fileList = param.getFileList();
            for (Map.Entry<String, RequestParams.FileWrapper> entry : fileList.entrySet()) {
                RequestParams.FileWrapper wrapper = entry.getValue();
                builder.addFormDataPart(entry.getKey(), wrapper.fileName, RequestBody.create(wrapper.contentType, wrapper.file));
            }

            body = builder.build();
        } else {
            FormEncodingBuilder bodyBuilder = new FormEncodingBuilder();

            List<BasicNameValuePair> paramsList = param.getParamsList();
            for (BasicNameValuePair pair : paramsList) {
                bodyBuilder.add(pair.getName(), pair.getValue());
            }
            body = bodyBuilder.build();
        }

        return body;
    }

    /**
     * 获取 Response Headers
     */
    private Map<String, String> getHeaders(Headers headers) {
        // Returns null for no headers. For a repeated header name, OkHttp's get keeps only the
        // last value.
        if (headers == null || headers.size() == 0) {
            return null;
        } else {
            Map<String, String> result = new HashMap<String, String>();
            Set<String> names = headers.names();
            for (String key : names) {
                result.put(key, headers.get(key));
            }
            return result;
        }
    }

    /**
     * 如果服务端返回值是 gzip 的话，对返回的 body 进行解压
     */
    private static class GzipResponseBody extends ResponseBody {

        /**
         * Wraps a response body and serves its content unzipped.
         */
        private ResponseBody responseBody;
        private BufferedSource bufferedSource;

        /**
         * Constructor of the body.
         *
         * @param body original body
         */
        public GzipResponseBody(ResponseBody body) {
            responseBody = body;
        }

        @Override
        public long contentLength() {
            // -1 marks the length as unknown, because the unzipped size is not known before
            // reading.
            return -1;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public BufferedSource source() {
            // Built lazily and only once, so repeated source() calls share the same buffered
            // stream.
            if (bufferedSource == null) {
                GzipSource source = null;
                try {
                    source = new GzipSource(responseBody.source());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bufferedSource = Okio.buffer(source);
            }
            return bufferedSource;
        }
    }

}
