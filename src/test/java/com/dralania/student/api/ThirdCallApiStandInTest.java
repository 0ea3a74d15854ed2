package com.dralania.student.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.dralania.student.model.ResultModel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/**
 * Reaching the service and teachers on the stand-in: the service line, a call to a teacher (no line
 * connects here), a report, the registration code check, and what the device reports about pushes.
 */
public class ThirdCallApiStandInTest extends SignedInStandIn {

    @Test
    public void serviceLineAndCallsToATeacher() throws Exception {
        AuthApiStandInTest.StandIn.Answer tel = answer();
        ThirdCallApi.getCustomerTel(context, token, tel);
        assertEquals("400-010-0000", tel.ok().tel_number);
        AuthApiStandInTest.StandIn.Answer call = answer();
        ThirdCallApi.call(context, token, "200001", null, "0", call);
        ResultModel noLine = (ResultModel) call.await().result;
        assertEquals(6003, noLine.code);
        assertNotNull(noLine.result.contact_info);

        AuthApiStandInTest.StandIn.Answer unknown = answer();
        ThirdCallApi.call(context, token, "299999", null, "0", unknown);
        assertEquals(5001, ((ResultModel) unknown.await().result).code);
    }

    @Test
    public void reportAndRegistrationCode() throws Exception {
        AuthApiStandInTest.StandIn.Answer report = answer();
        AuthApi.illegalReport(context, token, "13800000001", "王建国", "2", null, "高中数学函数专题", null, report);
        assertNotNull(report.ok().id);
        AuthApiStandInTest.StandIn.Answer noText = answer();
        AuthApi.illegalReport(context, token, "13800000001", "王建国", "4", null, null, null, noText);
        assertEquals(9104, noText.failure());

        AuthApiStandInTest.StandIn.Answer sent = answer();
        AuthApi.sendSmsCode(context, token, "13900000009", "register", null, null, sent);
        sent.ok();
        AuthApiStandInTest.StandIn.Answer wrong = answer();
        String code = server.smsCode("13900000009");
        AuthApi.virifyRegisterSMSCode(context, token, "13900000009", "000000".equals(code) ? "111111" : "000000", wrong);
        assertEquals(2002, wrong.failure());
        AuthApiStandInTest.StandIn.Answer right = answer();
        AuthApi.virifyRegisterSMSCode(context, token, "13900000009", code, right);
        assertFalse(right.ok().registerd);
    }

    @Test
    public void pushTokenAndPushStatisticsAreKept() throws Exception {
        AuthApi.sendPushToken(context, token, "device-push-1");
        StatisticApi.statisticPush(context, "open", "xiaomi", "winter");
        assertEquals("device-push-1", ((com.google.gson.JsonObject) await("pushInfo", "100001")).get("push_token").getAsString());
        assertEquals(1, await("pushStatistics", "winter open"));
    }

    /** Waits for the stand-in to have kept key in its Store's map (the app reads no answer of these calls). */
    private Object await(String map, String key) throws Exception {
        Method getStore = StandInServer.class.getDeclaredMethod("getStore");
        getStore.setAccessible(true);
        Object store = getStore.invoke(server);
        Field field = store.getClass().getDeclaredField(map);
        field.setAccessible(true);
        for (int i = 0; i < 500; i++) {
            synchronized (store) {
                Object value = ((Map<?, ?>) field.get(store)).get(key);
                if (value != null) {
                    return value;
                }
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("not kept: " + key);
    }
}
