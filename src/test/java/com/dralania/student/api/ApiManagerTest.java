package com.dralania.student.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;

import fi.iki.elonen.NanoHTTPD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Requests made before the app has an anonymous token wait for it and are sent once it comes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiManagerTest {

    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private NanoHTTPD server;
    private String anonymousReply;

    @Before
    public void startServer() throws Exception {
        server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    // Reads the form body, so the next request on the connection starts clean.
                    session.parseBody(new java.util.HashMap<String, String>());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                paths.add(session.getUri());
                String body = session.getUri().endsWith("auth/anonymous") ? anonymousReply : "{\"code\":1,\"message\":\"ok\"}";
                return newFixedLengthResponse(Response.Status.OK, "application/json", body);
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        // A device always has it; HttpTask sends it as User-Agent.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        System.setProperty(Constants.SERVER_PORT_PROPERTY, String.valueOf(server.getListeningPort()));
        Constants.initHttps(Constants.HTTP_CODE);
        Constants.initConfig(Constants.APP_CONFIG_STATUS_TEST);
        UserHolderUtil.getUserHolder(RuntimeEnvironment.getApplication()).saveAnonymousAuth(null);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(Constants.SERVER_PORT_PROPERTY);
    }

    private static class Answer implements ApiListener {
        Object result;
        Integer failed;

        @Override
        public void onSuccess(Object result, String source) {
            this.result = result;
        }

        @Override
        public void onFailed(int errorCode, String errorMessage) {
            failed = errorCode;
        }
    }

    private static void await(Answer answer) throws InterruptedException {
        for (int i = 0; i < 500 && answer.result == null && answer.failed == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void requestWaitsForAnonymousTokenThenIsSent() throws Exception {
        anonymousReply = "{\"code\":1,\"result\":{\"auth_token\":\"anon-token\"}}";
        Context context = RuntimeEnvironment.getApplication();
        Answer answer = new Answer();

        CouponApi.getCoupon(context, null, "SN1", answer);
        await(answer);

        assertEquals(1, ((ResultModel) answer.result).code);
        assertEquals("anon-token", UserHolderUtil.getUserHolder(context).getAutoAuth());
        assertEquals(java.util.Arrays.asList("/auth/anonymous", "/api/get_coupon_trial"), paths);
    }

    @Test
    public void twoRequestsToOneAddressWaitingForTheTokenAreBothAnswered() throws Exception {
        anonymousReply = "{\"code\":1,\"result\":{\"auth_token\":\"anon-token\"}}";
        Context context = RuntimeEnvironment.getApplication();
        Answer first = new Answer();
        Answer second = new Answer();

        CouponApi.getCoupon(context, null, "SN1", first);
        CouponApi.getCoupon(context, null, "SN2", second);
        await(first);
        await(second);

        assertEquals(1, ((ResultModel) first.result).code);
        assertEquals(1, ((ResultModel) second.result).code);
    }

    @Test
    public void failedAnonymousLoginFailsTheWaitingRequests() throws Exception {
        anonymousReply = "not json";
        Context context = RuntimeEnvironment.getApplication();
        Answer answer = new Answer();

        CouponApi.getCoupon(context, null, "SN1", answer);
        await(answer);

        assertEquals(Integer.valueOf(-1), answer.failed);
        assertNull(UserHolderUtil.getUserHolder(context).getAutoAuth());
        assertEquals(java.util.Collections.singletonList("/auth/anonymous"), paths);
    }
}
