package com.dralania.student.api;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** What the fund part's stand-in tests share: a started stand-in, 林小雨 signed in, and call(...). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public abstract class FundStandIn {
    final Context context = RuntimeEnvironment.getApplication();
    StandInServer server;
    String token;

    @Before
    public void startAndSignIn() throws Exception {
        server = AuthApiStandInTest.StandIn.start(context);
        token = AuthApiStandInTest.StandIn.signIn(context);
    }

    /** One request of an Api class, sent to the listener it is given. */
    interface Request {
        void send(ApiListener listener);
    }

    static AuthApiStandInTest.StandIn.Answer call(Request request) {
        AuthApiStandInTest.StandIn.Answer answer = new AuthApiStandInTest.StandIn.Answer();
        request.send(answer);
        return answer;
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
