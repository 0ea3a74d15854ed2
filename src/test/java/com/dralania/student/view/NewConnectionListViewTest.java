package com.dralania.student.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.baijiahulian.hermes.BJIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** The messages page's contact list (MessageFragment's). */
@RunWith(RobolectricTestRunner.class)
public class NewConnectionListViewTest {

    /** Destroyed as the messages page destroys it, the list no longer hears the IM events. */
    @Test
    public void aDestroyedListNoLongerHearsTheImEvents() throws Exception {
        Field field = BJIMManager.class.getDeclaredField("mEventListeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(BJIMManager.getInstance());
        int before = listeners.size();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new NewConnectionListView(activity).onDestory();
        assertEquals(before, listeners.size());
    }
}
