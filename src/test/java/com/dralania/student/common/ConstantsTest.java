package com.dralania.student.common;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** The environment chosen at start decides where every request goes. */
public class ConstantsTest {

    @After
    public void clear() {
        System.clearProperty(Constants.SERVER_PORT_PROPERTY);
    }

    @Test
    public void testEnvironmentPointsAtThisMachine() {
        System.setProperty(Constants.SERVER_PORT_PROPERTY, "9123");
        Constants.initHttps(Constants.HTTPS_CODE);
        Constants.initConfig(Constants.APP_CONFIG_STATUS_TEST);
        assertEquals("http://127.0.0.1:9123/auth/anonymous", Constants.ANONY_AUTH_LOGIN_URL());
        assertEquals("http://127.0.0.1:9123/m/feedback/report", Constants.FEEDBACK_REPORT());
        System.clearProperty(Constants.SERVER_PORT_PROPERTY);
        Constants.initConfig(Constants.APP_CONFIG_STATUS_TEST);
        assertEquals("http://127.0.0.1:8787/api/get_coupon_trial", Constants.GET_COUPON_TRIAL());
    }

    @Test
    public void otherEnvironmentsKeepTheirHostsAndScheme() {
        Constants.initHttps(Constants.HTTPS_CODE);
        Constants.initConfig(Constants.APP_CONFIG_STATUS_FORMAL);
        assertEquals("https://api.tutoring.example/news/header", Constants.NEWS_HEADER());
        Constants.initHttps(Constants.HTTP_CODE);
        Constants.initConfig(Constants.APP_CONFIG_STATUS_BETA);
        assertEquals(Constants.APP_CONFIG_STATUS_BETA, Constants.APP_CONFIG_STATUS);
        assertEquals("http://beta-api.tutoring.example/", Constants.BASE_URL);
    }
}
