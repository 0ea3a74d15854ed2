package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.dralania.student.R;
import com.dralania.student.view.MessagesView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The message centre (router, teacher page): its messages view, once, however often it resumes. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void showsTheMessagesViewOnce() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MessageActivity.start(from);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();

        ActivityController<MessageActivity> controller =
                Robolectric.buildActivity(MessageActivity.class, intent).setup();
        LinearLayout container = (LinearLayout) controller.get().findViewById(R.id.fragment_message_viewContainer);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof MessagesView);

        controller.pause().resume();
        assertEquals(1, container.getChildCount());
        controller.pause().stop().destroy();
    }
}
