package com.dralania.student.api;

import static org.junit.Assert.assertEquals;

import com.dralania.student.model.ResultDataModel;

import org.junit.Test;

/** The countries' mobile codes the sign-up screens offer, from the server stand-in. */
public class TeacherAppApiStandInTest extends SignedInStandIn {
    @Test
    public void countriesAreGroupedByInitialWithTheHotOnesFirst() throws Exception {
        AuthApiStandInTest.StandIn.Answer countries = new AuthApiStandInTest.StandIn.Answer();
        TeacherAppApi.getCountryList(context, null, countries);
        ResultDataModel result = countries.ok();
        assertEquals(3, result.hot.size());
        assertEquals("+86", result.Z.get(0).code);
        assertEquals("加拿大", result.J.get(0).name);

        AuthApiStandInTest.StandIn.Answer stale = new AuthApiStandInTest.StandIn.Answer();
        TeacherAppApi.getCountryList(context, "no-such-token", stale);
        assertEquals(1004, stale.failure());
    }
}
