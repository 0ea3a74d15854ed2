package com.dralania.student.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * For the screen tests: the app (its own MyApplication) on the server stand-in with 林小雨 signed in,
 * the screen opened as the program opens it and destroyed after the test (screens register on the
 * app-wide EventBus).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInScreenTest {
    protected final Context context = RuntimeEnvironment.getApplication();
    protected StandInServer server;
    protected String token;
    protected ActivityController<? extends Activity> controller;
    /** Whether the student is signed in before the screen opens. */
    private final boolean signedIn;

    protected StandInScreenTest() {
        this(true);
    }

    protected StandInScreenTest(boolean signedIn) {
        this.signedIn = signedIn;
    }

    @Before
    public void startStandIn() throws Exception {
        server = AuthApiStandInTest.StandIn.start(context);
        token = signedIn ? AuthApiStandInTest.StandIn.signIn(context) : null;
        // The launcher sets the image loader up before any screen; these are opened directly.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    @After
    public void stopStandIn() {
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
    }

    protected <T extends Activity> T open(Class<T> screen, Intent extras) {
        Intent intent = new Intent(context, screen).putExtras(extras);
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        controller = c;
        return c.get();
    }

    protected <T extends Activity> T open(Class<T> screen, String extra, String value) {
        return open(screen, new Intent().putExtra(extra, value));
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text of the app's last toast (CustemToast's bottom one). */
    public static String latestToast() {
        return text(ShadowToast.getLatestToast().getView(), R.id.view_bottom_toast_txt);
    }

    /** A row of the list once the list has it. */
    public static View row(ListView list, int position) throws Exception {
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }
}
