package com.dralania.student.activity;

import com.dralania.student.common.Constants;
import com.dralania.student.util.UserHolderUtil;

import fi.iki.elonen.NanoHTTPD;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Ignore;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's API for screen tests: a local server on a free port that answers each path ("api/x") with the JSON
 * given for it ({"code":1,"result":{}} when none was), and keeps the form parameters of the last call to each path.
 * The app is pointed at it as at the server stand-in (test environment), with an anonymous token already held.
 * Not a test itself: @Ignore keeps JUnit from running it when a test run is given this file.
 */
@Ignore
class FakeServer extends NanoHTTPD {

    final Map<String, String> replies = new HashMap<String, String>();
    final Map<String, Map<String, String>> calls = new HashMap<String, Map<String, String>>();

    FakeServer() throws Exception {
        super("127.0.0.1", 0);
        start(SOCKET_READ_TIMEOUT, true);
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        System.setProperty(Constants.SERVER_PORT_PROPERTY, String.valueOf(getListeningPort()));
        Constants.initHttps(Constants.HTTP_CODE);
        Constants.initConfig(Constants.APP_CONFIG_STATUS_TEST);
        UserHolderUtil.getUserHolder(RuntimeEnvironment.getApplication()).saveAnonymousAuth("anon-token");
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            session.parseBody(new HashMap<String, String>());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String path = session.getUri().substring(1);
        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
            params.put(e.getKey(), e.getValue().get(0));
        }
        String reply;
        synchronized (this) {
            calls.put(path, params);
            reply = replies.containsKey(path) ? replies.get(path) : "{\"code\":1,\"message\":\"ok\",\"result\":{}}";
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json", reply);
    }

    synchronized Map<String, String> call(String path) {
        return calls.get(path);
    }

    void shutdown() {
        stop();
        System.clearProperty(Constants.SERVER_PORT_PROPERTY);
    }

    /** Runs the main looper, its clock 100 ms on each turn, until the condition holds (or 500 turns pass). */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }
}
