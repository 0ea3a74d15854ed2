package com.dralania.student.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dralania.student.model.ResultDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** The countries' mobile codes the sign-up screens offer, from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TeacherAppApiStandInTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = AuthApiStandInTest.StandIn.start(context);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void countriesAreGroupedByInitialWithTheHotOnesFirst() throws Exception {
        AuthApiStandInTest.StandIn.Answer countries = new AuthApiStandInTest.StandIn.Answer();
        TeacherAppApi.getCountryList(context, null, countries);
        ResultDataModel result = countries.ok();
        assertEquals(3, result.hot.size());
        assertEquals("86", result.Z.get(0).code);
        assertEquals("加拿大", result.J.get(0).name);

        AuthApiStandInTest.StandIn.Answer stale = new AuthApiStandInTest.StandIn.Answer();
        TeacherAppApi.getCountryList(context, "no-such-token", stale);
        assertEquals(1004, stale.failure());
    }
}
