package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Shadows;

/** StandInScreens with the few steps the screen tests of part s4 share: the next screen, a view's or a row's text. */
public abstract class SignedInScreens extends StandInScreens {

    /** Opens the screen the activity started last, with its intent. */
    protected <T extends Activity> T openNext(Activity from, Class<T> screen) {
        Intent next = started(from);
        if (next == null || !screen.getName().equals(screenOf(next))) {
            throw new AssertionError("did not start " + screen.getSimpleName() + ": " + next);
        }
        return open(screen, next);
    }

    protected static String nextStarted(Activity screen) {
        Intent next = Shadows.shadowOf(screen).peekNextStartedActivity();
        return next == null ? null : screenOf(next);
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** Waits until the view shows the text, and returns what it shows. */
    protected static String awaitText(final Activity screen, final int id, final String expected) throws Exception {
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
}
