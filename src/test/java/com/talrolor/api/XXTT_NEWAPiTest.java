package com.talrolor.api;

import static org.junit.Assert.assertEquals;

import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.xxtt.ToutiaoApplication;

import fi.iki.elonen.NanoHTTPD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XXTT_NEWAPiTest {
    private NanoHTTPD server;
    private String reply;
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        server = new NanoHTTPD("localhost", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    session.parseBody(new HashMap<String, String>());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return newFixedLengthResponse(Response.Status.OK, "application/json", reply);
            }
        };
        server.start();
        System.setProperty(Constants.SERVER_HOST_KEY, "localhost");
        System.setProperty(Constants.SERVER_PORT_KEY, String.valueOf(server.getListeningPort()));
        Constants.switchNetEnvi(ConstantEnums.NetEnvironment.LOCAL);
        ToutiaoApplication.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void subscribedChannels() throws InterruptedException {
        new XXTT_NEWAPi().ChannelMySubscribed(RuntimeEnvironment.getApplication(), new XXTT_ApiListenerImp<XXTT_ChannelModel>() {
            @Override
            public void onSuccess(XXTT_ChannelModel data, String info) {
                calls.append("success ").append(data.getChannels().get(0).getName()).append(' ').append(info);
            }

            @Override
            public void onError(int code, String result) {
                calls.append("error ").append(code).append(' ').append(result);
            }

            @Override
            public void onAlreadGo() {
                calls.append(", done");
            }
        });
        for (int i = 0; i < 100 && !calls.toString().endsWith("done"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void statusZeroHandsOnTheParsedDataThenEnds() throws Exception {
        reply = "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"channels\":[{\"id\":3,\"name\":\"考研\"}]}}";
        subscribedChannels();
        assertEquals("success 考研 ok, done", calls.toString());
    }

    @Test
    public void otherStatusIsAnErrorWithTheServersMessage() throws Exception {
        reply = "{\"status\":{\"code\":5,\"msg\":\"busy\"},\"data\":null}";
        subscribedChannels();
        assertEquals("error 5 busy, done", calls.toString());
    }
}
