package com.dralania.student.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.dralania.student.api.AuthApiStandInTest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

/** Base of the screen tests on the server stand-in: a signed-in student, screens opened and destroyed. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInScreens {
    protected final Context context = RuntimeEnvironment.getApplication();
    protected StandInServer server;
    protected String token;
    /** Destroyed after each test: the screens register on the app-wide EventBus. */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Before
    public void signIn() throws Exception {
        server = AuthApiStandInTest.StandIn.start(context);
        token = AuthApiStandInTest.StandIn.signIn(context);
        // As the launcher's start-up (ApplicationInitConfig) does before any screen shows pictures.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).build());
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
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Waits (at most ~5 s) for the condition, running the main looper as the answers arrive. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        if (!condition.call()) {
            throw new AssertionError("not reached in time");
        }
    }

    /** The list's rows once its adapter is filled. */
    protected static int rows(final ListView list) throws Exception {
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list.getAdapter().getCount();
    }

    protected static Intent started(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    protected static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }
}
