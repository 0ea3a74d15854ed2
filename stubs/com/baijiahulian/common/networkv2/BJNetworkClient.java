// Stand-in for the maker's HTTP library com.baijiahulian.common.networkv2 (no registry serves it): a
// small working version on OkHttp 2.7, with only the members the project calls.
package com.baijiahulian.common.networkv2;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * The HTTP client calls run on.
 */
public class BJNetworkClient {

    final OkHttpClient okHttpClient;
    final boolean enableLog;

    private BJNetworkClient(Builder builder) {
        okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(builder.timeoutSeconds, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(builder.timeoutSeconds, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(builder.timeoutSeconds, TimeUnit.SECONDS);
        enableLog = builder.enableLog;
    }

    public static class Builder {
        private boolean enableLog;
        private int timeoutSeconds = 30;

        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public BJNetworkClient build() {
            return new BJNetworkClient(this);
        }
    }
}
