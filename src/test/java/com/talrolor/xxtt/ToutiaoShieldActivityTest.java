package com.talrolor.xxtt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.squareup.otto.Subscribe;
import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.model.ShieldItemEvent;
import com.talrolor.model.XXTT_UnlikeModel;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToutiaoShieldActivityTest {
    private ShieldItemEvent shielded;
    private final Map<String, String> unlikeRequest = new HashMap<>();

    @Subscribe
    public void onShield(ShieldItemEvent event) {
        shielded = event;
    }

    private static XXTT_UnlikeModel reason(int id, String intro) {
        XXTT_UnlikeModel model = new XXTT_UnlikeModel();
        model.setId(id);
        model.setIntro(intro);
        return model;
    }

    @Test
    public void unlikeSendsTheChosenReasonsThenRemovesTheItemFromItsChannel() throws Exception {
        NanoHTTPD server = new NanoHTTPD("localhost", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    session.parseBody(new HashMap<String, String>());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                if (session.getUri().endsWith("feed/unlike")) unlikeRequest.putAll(session.getParms());
                return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"status\":{\"code\":0},\"data\":{}}");
            }
        };
        server.start();
        ToutiaoApplication.setContext(RuntimeEnvironment.getApplication());
        System.setProperty(Constants.SERVER_HOST_KEY, "localhost");
        System.setProperty(Constants.SERVER_PORT_KEY, String.valueOf(server.getListeningPort()));
        Constants.switchNetEnvi(ConstantEnums.NetEnvironment.LOCAL);
        ArrayList<XXTT_UnlikeModel> reasons = new ArrayList<>();
        reasons.add(reason(5, "看过了"));
        reasons.add(reason(6, "内容太水"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToutiaoShieldActivity.class)
                .putExtra("c", 7).putExtra("p", 3).putExtra("itemId", 42L).putExtra("itemType", 1)
                .putParcelableArrayListExtra("unlikes", reasons);
        ToutiaoShieldActivity activity = Robolectric.buildActivity(ToutiaoShieldActivity.class, intent).setup().get();
        // views of earlier tests stay on the static bus: start from a clean one
        ToutiaoApplication.bus = new com.squareup.otto.Bus(com.squareup.otto.ThreadEnforcer.ANY);
        ToutiaoApplication.bus.register(this);

        activity.findViewById(R.id.reason2).performClick();
        activity.findViewById(R.id.title_bottom).performClick();
        for (int i = 0; i < 100 && shielded == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ToutiaoApplication.bus.unregister(this);
        server.stop();

        assertEquals("42", unlikeRequest.get("itemId"));
        assertEquals("6-内容太水-0", unlikeRequest.get("unlikeIds"));
        assertEquals(7, shielded.getChannelId());
        assertEquals(3, shielded.getCurrentPosition());
    }
}
