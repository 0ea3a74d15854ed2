package com.talrolor.xxtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.squareup.otto.Subscribe;
import com.talrolor.model.BusEvent;
import com.talrolor.model.my.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XXTT_SendCommentActivityTest {
    private Bundle sent;

    @Subscribe
    public void onEvent(BusEvent event) {
        if (event.getWhat() == 281) sent = (Bundle) event.getData();
    }

    @Test
    public void sendPostsTheTrimmedCommentForItsArticleAndCloses() {
        ToutiaoApplication.user = new UserModel();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XXTT_SendCommentActivity.class)
                .putExtra("markId", 42L).putExtra("isshowSelect", false);
        XXTT_SendCommentActivity activity = Robolectric.buildActivity(XXTT_SendCommentActivity.class, intent).setup().get();
        // views of earlier tests stay on the static bus: start from a clean one
        ToutiaoApplication.bus = new com.squareup.otto.Bus(com.squareup.otto.ThreadEnforcer.ANY);
        ToutiaoApplication.bus.register(this);
        ((EditText) activity.findViewById(R.id.send_text)).setText("  good  ");
        activity.findViewById(R.id.send_bt).performClick();
        ToutiaoApplication.bus.unregister(this);

        assertEquals("good", sent.getString("content"));
        assertEquals(42L, sent.getLong("markId"));
        assertTrue(activity.isFinishing());
    }
}
