package com.dralania.student.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dralania.student.api.AuthApiStandInTest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

/** For the screen tests: the server stand-in with 林小雨 signed in, screens opened on it and destroyed after. */
public abstract class SignedInScreens {
    protected final Context context = RuntimeEnvironment.getApplication();
    protected StandInServer server;
    protected String token;
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Before
    public void signIn() throws Exception {
        server = AuthApiStandInTest.StandIn.start(context);
        token = AuthApiStandInTest.StandIn.signIn(context);
        // The launcher's start-up work (ApplicationInitConfig) sets the image loader up before any screen.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    @After
    public void stop() {
        for (ActivityController<?> c : controllers) {
            c.destroy();
        }
        server.stop();
    }

    protected Intent intent(Class<? extends Activity> screen) {
        return new Intent(context, screen);
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Opens the screen the activity started last, with its intent. */
    protected <T extends Activity> T openNext(Activity from, Class<T> screen) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("did not start " + screen.getSimpleName() + ": " + next);
        }
        return open(screen, next);
    }

    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(android.view.View in, int id) {
        TextView view = (TextView) in.findViewById(id);
        return view == null ? null : view.getText().toString();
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
        android.widget.ListView list = (android.widget.ListView) screen.findViewById(listId);
        android.widget.ListAdapter adapter = list.getAdapter();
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
