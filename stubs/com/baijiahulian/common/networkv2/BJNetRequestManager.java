// Stand-in for the maker's HTTP library com.baijiahulian.common.networkv2 (no registry serves it): a
// small working version on OkHttp 2.7, with only the members the project calls.
package com.baijiahulian.common.networkv2;

import com.squareup.okhttp.Request;

import java.io.File;
import java.util.Map;

/**
 * Makes calls on a client.
 */
public class BJNetRequestManager {

    private final BJNetworkClient client;

    public BJNetRequestManager(BJNetworkClient client) {
        this.client = client;
    }

    public BJNetCall newPostCall(String url, BJRequestBody body, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url).post(body.body);
        addHeaders(builder, headers);
        return new BJNetCall(client.okHttpClient.newCall(builder.build()), null);
    }

    /**
     * GET of url saved to target: into target itself, or, when target is a directory, into a
     * file named after the last path segment of the url.
     */
    public BJNetCall newDownloadCall(String url, File target, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url).get();
        addHeaders(builder, headers);
        File file = target;
        if (target.isDirectory()) {
            String path = url;
            int q = path.indexOf('?');
            if (q >= 0) path = path.substring(0, q);
            file = new File(target, path.substring(path.lastIndexOf('/') + 1));
        }
        return new BJNetCall(client.okHttpClient.newCall(builder.build()), file);
    }

    private static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers == null) return;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
    }
}
