package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralania.student.login.NewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Opened after an auth failure signed the user out: it hands over to the login screen and closes. */
@RunWith(RobolectricTestRunner.class)
public class BlankActivityTest {

    @Test
    public void opensLoginAndCloses() {
        BlankActivity activity = Robolectric.buildActivity(BlankActivity.class).setup().get();
        assertEquals(NewLoginActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
