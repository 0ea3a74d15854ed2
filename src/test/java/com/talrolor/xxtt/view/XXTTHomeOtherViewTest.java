package com.talrolor.xxtt.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.model.ShieldItemEvent;
import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;

import fi.iki.elonen.NanoHTTPD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XXTTHomeOtherViewTest {
    private static final String FEED = "{\"status\":{\"code\":0},\"data\":{\"batchId\":2,\"items\":["
            + "{\"itemId\":11,\"itemType\":1,\"article\":{\"id\":1,\"mode\":0,\"title\":\"A\"}},"
            + "{\"itemId\":12,\"itemType\":1,\"article\":{\"id\":2,\"mode\":0,\"title\":\"B\"}}]}}";
    private NanoHTTPD server;

    @Before
    public void setUp() throws Exception {
        server = new NanoHTTPD("localhost", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    session.parseBody(new java.util.HashMap<String, String>());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                String body = session.getUri().endsWith("feed/list") ? FEED : "{\"status\":{\"code\":0}}";
                return newFixedLengthResponse(Response.Status.OK, "application/json", body);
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

    private XXTTHomeOtherView openChannel(int id) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XXTT_ChannelModel.ChannelsBean channel = new XXTT_ChannelModel.ChannelsBean();
        channel.setId(id);
        XXTTHomeOtherView view = new XXTTHomeOtherView(activity, channel);
        activity.setContentView(view);
        return view;
    }

    private void waitFor(XXTTHomeOtherView view, int count) throws InterruptedException {
        for (int i = 0; i < 100 && view.listView.getAdapter().getCount() - view.listView.getHeaderViewsCount() != count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void showsTheChannelsItems() throws Exception {
        XXTTHomeOtherView view = openChannel(7);
        waitFor(view, 2);
        assertEquals(2, view.getAllListData().size());
        assertEquals(11, view.getListdata(0).getItemId());
    }

    @Test
    public void channelWithNothingCachedShowsTheNoNetworkStateWithoutServer() throws Exception {
        server.stop();
        XXTTHomeOtherView view = openChannel(8);
        EmptyLayout empty = (EmptyLayout) view.findViewById(R.id.empty_layout_found);
        for (int i = 0; i < 100 && empty.getEmptyLayoutInstructionText().length() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.empty_no_net), empty.getEmptyLayoutInstructionText().toString());
    }

    @Test
    public void unlikedItemLeavesItsChannel() throws Exception {
        XXTTHomeOtherView view = openChannel(7);
        waitFor(view, 2);
        ShieldItemEvent event = new ShieldItemEvent();
        event.setChannelId(7);
        event.setCurrentPosition(0);
        ToutiaoApplication.bus.post(event);
        assertEquals(1, view.getAllListData().size());
        assertEquals(12, view.getListdata(0).getItemId());
    }
}
