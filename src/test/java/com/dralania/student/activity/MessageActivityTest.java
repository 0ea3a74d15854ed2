package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.baijiahulian.hermes.BJIMManager;
import com.dralania.student.R;
import com.dralania.student.model.UserModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.MessagesView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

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

    /** Signed in but without a chat sign-in, the contacts pulled down to refresh stop spinning once refreshed. */
    @Test
    public void contactsRefreshedWithoutAChatSignInStopSpinning() {
        UserModel user = new UserModel();
        user.number = "300001";
        user.name = "林小雨";
        UserHolderUtil.getUserHolder(RuntimeEnvironment.getApplication()).saveUser(user, "token", null);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MessageActivity.start(from);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.view_contact_refreshView);
        // As a pull does: the spinner shows and the contact view, its listener, refreshes.
        refresh.setRefreshing(true);
        View contacts = refresh;
        while (!(contacts instanceof SwipeRefreshLayout.OnRefreshListener)) {
            contacts = (View) contacts.getParent();
        }
        ((SwipeRefreshLayout.OnRefreshListener) contacts).onRefresh();
        assertFalse(refresh.isRefreshing());
    }

    /** The message centre closed, its contact view no longer hears the IM events. */
    @Test
    public void aClosedMessageCentresContactsNoLongerHearTheImEvents() throws Exception {
        UserModel user = new UserModel();
        user.number = "300001";
        UserHolderUtil.getUserHolder(RuntimeEnvironment.getApplication()).saveUser(user, "token", null);
        Field field = BJIMManager.class.getDeclaredField("mEventListeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(BJIMManager.getInstance());
        int before = listeners.size();
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        assertTrue(controller.get().findViewById(R.id.view_contact_refreshView) != null);
        controller.pause().stop().destroy();
        assertEquals(before, listeners.size());
    }
}
