package com.dralania.student.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * For the screen tests of one part: QuestionScreensTest.Screens with 林小雨 signed in (the stand-in, the
 * image loader, screens destroyed after), and the few steps these tests share.
 */
public abstract class SignedInScreens {
    @Rule
    public final QuestionScreensTest.Screens screens = new QuestionScreensTest.Screens(true);
    protected Context context;
    protected StandInServer server;
    protected String token;

    @Before
    public void signedIn() {
        context = screens.context;
        server = screens.server;
        token = screens.token;
    }

    protected Intent intent(Class<? extends Activity> screen) {
        return screens.intent(screen);
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return screens.open(screen, intent);
    }

    /** Opens the screen the activity started last, with its intent. */
    protected <T extends Activity> T openNext(Activity from, Class<T> screen) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("did not start " + screen.getSimpleName() + ": " + next);
        }
        return open(screen, next);
    }

    /** QuestionScreensTest.Screens.await for conditions that may throw (an Api call's answer, say). */
    protected static void await(final Callable<Boolean> condition) throws InterruptedException {
        QuestionScreensTest.Screens.await(() -> {
            try {
                return condition.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    protected static String text(Activity screen, int id) {
        return QuestionScreensTest.Screens.text(screen, id);
    }

    protected static String text(View in, int id) {
        return QuestionScreensTest.Screens.text(in, id);
    }

    /** Waits until the view shows the text, and returns what it shows. */
    protected static String awaitText(final Activity screen, final int id, final String expected) throws InterruptedException {
        await(() -> expected.equals(text(screen, id)));
        return text(screen, id);
    }

    /** The text of a view of the list's first row (its adapter's, past any header), or null while the list is empty. */
    protected static String rowText(Activity screen, int listId, int id) {
        return rowText(screen, listId, 0, id);
    }

    protected static String rowText(Activity screen, int listId, int row, int id) {
        ListView list = (ListView) screen.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        int at = row + list.getHeaderViewsCount();
        if (adapter == null || adapter.getCount() - list.getFooterViewsCount() <= at) {
            return null;
        }
        return text(adapter.getView(at, null, list), id);
    }

    protected static String nextStarted(Activity screen) {
        Intent next = Shadows.shadowOf(screen).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
