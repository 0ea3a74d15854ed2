package com.valravia.plugins.share.api;

import static org.junit.Assert.assertEquals;

import com.valravia.common.http.HttpListener;
import com.valravia.common.http.HttpResponse;
import com.valravia.common.http.RequestParams;
import com.valravia.plugins.share.application.IShareCompat;
import com.valravia.plugins.share.application.ShareAppContext;

import fi.iki.elonen.NanoHTTPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A share is counted on the server: url, channel and the app's auth are posted to stat/share; a refused one fails. */
@RunWith(RobolectricTestRunner.class)
public class ShareApiTest {

    private final Map<String, String> posted = new HashMap<String, String>();
    private final List<String> heard = new ArrayList<String>();

    private final HttpListener listener = new HttpListener() {
        @Override
        public void onSuccess(HttpResponse result, RequestParams params) {
            heard.add("ok " + result.getResult(HashMap.class).get("count"));
        }

        @Override
        public void onFailure(int errCode, String msg, RequestParams params) {
            heard.add(errCode + " " + msg);
        }
    };

    private void awaitAnswers(int count) throws Exception {
        for (int i = 0; i < 300 && heard.size() < count; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    @Test
    public void shareIsCountedWithTheAppsAuth() throws Exception {
        final String[] reply = {"{\"code\":1,\"message\":\"ok\",\"result\":{\"count\":3}}"};
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    session.parseBody(new HashMap<String, String>());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                    posted.put(e.getKey(), e.getValue().get(0));
                }
                posted.put("path", session.getMethod() + " " + session.getUri());
                return newFixedLengthResponse(Response.Status.OK, "application/json", reply[0]);
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        final String host = "http://127.0.0.1:" + server.getListeningPort() + "/";
        ShareAppContext.initialize(RuntimeEnvironment.getApplication());
        ShareAppContext.getInstance().compatListener = new IShareCompat() {
            @Override
            public String getApiHost() {
                return host;
            }

            @Override
            public List<NameValuePair> consumeApiAuth(String api, List<NameValuePair> paramsList) {
                List<NameValuePair> all = new ArrayList<NameValuePair>(paramsList);
                all.add(new BasicNameValuePair("auth_token", "t1"));
                return all;
            }

            @Override
            public void shareApiUpdata(String api, String data) {
            }
        };
        try {
            ShareApi.ShareStatistics("https://m.example/c/1", "wechat", listener);
            awaitAnswers(1);
            assertEquals("ok 3", heard.get(0));
            assertEquals("POST /stat/share", posted.get("path"));
            assertEquals("https://m.example/c/1", posted.get("url"));
            assertEquals("wechat", posted.get("share_channel"));
            assertEquals("t1", posted.get("auth_token"));

            reply[0] = "{\"code\":1004,\"message\":\"token broken\"}";
            ShareApi.ShareStatistics("https://m.example/c/1", "qq", listener);
            awaitAnswers(2);
            assertEquals("1004 token broken", heard.get(1));
        } finally {
            server.stop();
        }
    }
}
