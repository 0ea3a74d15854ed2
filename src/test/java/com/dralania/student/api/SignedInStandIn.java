package com.dralania.student.api;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** Base of the stand-in tests of the app's own pages: a fresh stand-in and 林小雨 signed in (AuthApiStandInTest.StandIn). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
abstract class SignedInStandIn {
    final Context context = RuntimeEnvironment.getApplication();
    StandInServer server;
    String token;

    @Before
    public void signIn() throws Exception {
        server = AuthApiStandInTest.StandIn.start(context);
        token = AuthApiStandInTest.StandIn.signIn(context);
    }

    @After
    public void stop() {
        server.stop();
    }

    static AuthApiStandInTest.StandIn.Answer answer() {
        return new AuthApiStandInTest.StandIn.Answer();
    }

    /** One request of an Api class, sent to the listener it is given. */
    interface Request {
        void send(ApiListener listener);
    }

    static AuthApiStandInTest.StandIn.Answer call(Request request) {
        AuthApiStandInTest.StandIn.Answer answer = answer();
        request.send(answer);
        return answer;
    }
}
