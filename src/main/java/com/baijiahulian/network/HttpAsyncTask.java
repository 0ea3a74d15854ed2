/*
 * Downloads a URL to a file on an AsyncTask background thread, using the OkHttp client passed to
 * execute. doInBackground builds a GET request from the params, runs the call synchronously,
 * streams the body into the file in 4 KB chunks, and posts progress to progress listeners after
 * each chunk. Any failure stores an error in mError. onPostExecute then reports success or that
 * error on the UI thread. setCancel stops both the HTTP call and the task.
 */
package com.baijiahulian.network;

import android.os.AsyncTask;
import android.os.Handler;

import com.baijiahulian.commonutils.commonutils.IOUtils;
import com.baijiahulian.network.model.IBaseModel;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

/**
 * 网络下载数据
 */
class HttpAsyncTask extends AsyncTask<OkHttpClient, Void, Boolean> {

    /**
     * Set on every failure path in doInBackground and read by onPostExecute when the result is
     * false.
     */
    private NetResponseError mError;
    private RequestParams requestParams;

    /**
     * Progress runnables go through this handler. As a static field it is bound to the looper of
     * the thread that first loads the class.
     */
    private static final Handler mHandler = new Handler();
    private INetRequestListener<? extends IBaseModel> mListener;
    private File mDownloadFile;
    private Call call;

    public HttpAsyncTask(RequestParams requestParams, INetRequestListener<? extends IBaseModel> listener, File downloadedFile) {
        this.requestParams = requestParams;
        this.mDownloadFile = downloadedFile;
        this.mListener = listener;
    }

    @Override
    protected Boolean doInBackground(OkHttpClient... params) {
        if (requestParams == null) {
            throw new NullPointerException("RequestParams 不能为 NULL");
        }

        if (requestParams.getUrl() == null) {
            throw new NullPointerException("请求 url 不能为 NULL");
        }

        boolean result = false;
        Request.Builder requestBuilder = new Request.Builder();
        // Download requests never ask for gzip, so the bytes written to the file are the body as
        // the server sends it.
        requestParams.removeRequestHeader("Accept-Encoding");

        if (requestParams.getRequestHeaders() != null) {
            Set<Map.Entry<String, String>> entrySet = requestParams.getRequestHeaders().entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // Downloads are always GET, with the params encoded in the URL.
        requestBuilder.url(requestParams.getUrlWithParams());
        Request request = requestBuilder.build();

        // Kept in a field so that setCancel can cancel the call from another thread.
        call = params[0].newCall(request);

        try {
            // A blocking call is fine here because doInBackground already runs off the main
            // thread.
            Response response = call.execute();
            // Only exactly 200 counts as success. Any other code, including other 2xx codes, takes
            // the failure branch.
            if (response.code() == NetResponseError.SUCCESS) {
                InputStream is = null;
                FileOutputStream os = null;
                try {
                    is = response.body().byteStream();

                    byte[] buff = new byte[4096];
                    int numberRead;
                    long total = 0L;
                    // -1 when the server sends no length. In that case total can never equal
                    // target, so the result stays false.
                    long target = response.body().contentLength();

                    os = new FileOutputStream(mDownloadFile);

                    // The listener gets 0 of target before the first chunk is read.
                    publishProgress(mListener, 0L, target);

                    while ((numberRead = is.read(buff)) != -1) {
                        os.write(buff, 0, numberRead);
                        total += numberRead;
                        publishProgress(mListener, total, target);
                        // Cancellation is checked after each chunk. Breaking here leaves total
                        // below target, so result stays false.
                        if (isCancelled()) {
                            mError = new NetResponseError(NetResponseError.ERROR_CANCELLED, "数据读写失败");
                            break;
                        }
                    }
                    // Example: target 10000 and 10000 bytes written gives true. A break on cancel
                    // at 8192 bytes leaves it false.
                    if (total == target) {
                        result = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                    mError = new NetResponseError(NetResponseError.ERROR_UNKNOWN, "数据读写失败");
                } finally {
                    // Both streams are closed whether or not copying succeeded.
                    IOUtils.closeSilently(os);
                    IOUtils.closeSilently(is);
                }

            } else {
                result = false;
                mError = new NetResponseError(response.code(), "网络异常");
                // The unread body is closed to release the connection.
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
            mError = new NetResponseError(NetResponseError.ERROR_UNKNOWN, "发起请求失败");
        }

        return result;
    }

    /**
     * Only listeners that implement INetRequestProgressListener get progress. Each update is
     * posted through the handler instead of being called on the worker thread.
     */
    private void publishProgress(final INetRequestListener<? extends IBaseModel> listener, final long downlaoded, final long target) {
        if (listener != null) {
            if (listener instanceof INetRequestProgressListener) {
                mHandler.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        INetRequestProgressListener<? extends IBaseModel> listener1 = (INetRequestProgressListener<? extends IBaseModel>) listener;
                        ((INetRequestProgressListener<IBaseModel>) listener1).onProgress(downlaoded, target);
                    }
                });
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean succ) {
        if (mListener != null) {
            if (succ) {
                mListener.onSuccess(null, null, requestParams);
            } else {
                mListener.onFailure(mError, requestParams);
            }
        }
    }

    /**
     * Cancelling the call makes a blocked execute or read fail. cancel(true) then marks the task
     * cancelled and interrupts its thread.
     */
    protected void setCancel() {
        if (call != null) {
            call.cancel();
        }
        this.cancel(true);
    }
}
