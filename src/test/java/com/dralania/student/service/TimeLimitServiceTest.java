package com.dralania.student.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

/** Each start of the countdown service tells the course screen one second has passed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeLimitServiceTest {

    @Test
    public void eachStartSendsOneTick() {
        Robolectric.buildService(TimeLimitService.class).create().startCommand(0, 1);
        Robolectric.buildService(TimeLimitService.class).create().startCommand(0, 2);
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals("com.valravia.activity.timelimitService", sent.get(0).getAction());
    }
}
