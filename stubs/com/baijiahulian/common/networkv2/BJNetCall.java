// Stand-in for the maker's HTTP library com.baijiahulian.common.networkv2 (no registry serves it): a
// small working version on OkHttp 2.7, with only the members the project calls.
package com.baijiahulian.common.networkv2;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One HTTP call, run once with executeAsync. The tag is the caller's, kept for its reference only.
 */
public class BJNetCall {

    private final Call call;
    private final File downloadFile;
    private Object tag;

    BJNetCall(Call call, File downloadFile) {
        this.call = call;
        this.downloadFile = downloadFile;
    }

    public void cancel() {
        call.cancel();
    }

    public void executeAsync(Object tag, final BJNetCallback callback) {
        this.tag = tag;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(new HttpException(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Response response) {
                callback.onResponse(new BJResponse(response));
            }
        });
    }

    /** Non-2xx answers and write errors end in onFailure; the partial file is then deleted. */
    public void executeAsync(Object tag, final BJDownloadCallback callback) {
        this.tag = tag;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(new HttpException(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Response response) {
                if (!response.isSuccessful()) {
                    callback.onFailure(new HttpException(response.code(), response.message()));
                    return;
                }
                InputStream in = null;
                OutputStream out = null;
                try {
                    long total = response.body().contentLength();
                    long read = 0;
                    in = response.body().byteStream();
                    File parent = downloadFile.getParentFile();
                    if (parent != null && !parent.exists()) parent.mkdirs();
                    out = new FileOutputStream(downloadFile);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        read += n;
                        callback.onProgress(read, total);
                    }
                    out.close();
                    out = null;
                    callback.onDownloadFinish(new BJResponse(response), downloadFile);
                } catch (IOException e) {
                    downloadFile.delete();
                    callback.onFailure(new HttpException(response.code(), e.getMessage()));
                } finally {
                    try {
                        if (in != null) in.close();
                        if (out != null) out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }
}
