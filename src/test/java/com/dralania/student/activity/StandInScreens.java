package com.dralania.student.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.dralania.student.ApplicationInitConfig;
import com.dralania.student.MyApplication;
import com.dralania.student.api.AuthApiStandInTest;
import com.dralania.student.util.UserHolderUtil;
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
    private boolean imSession;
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
        if (imSession) {
            BJIMManager.getInstance().logout();
        }
        server.stop();
    }

    /** The launcher's start-up work (image loader, database, IM on the stand-in), done once. */
    private static void appStarted() throws Exception {
        final MyApplication app = MyApplication.getInstance();
        if (!app.isAppHasInit()) {
            new ApplicationInitConfig(app);
            await(app::isAppHasInit);
        }
    }

    /** The student's IM session on the stand-in too (after the start-up), ended after the test. */
    protected void imSignedIn() throws Exception {
        appStarted();
        BJIMManager.getInstance().loginWithUser(UserHolderUtil.getUserHolder(context).getImToken(), 100001L, "林小雨", null,
                IMConstants.IMMessageUserRole.STUDENT);
        imSession = true;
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

    /** Whether a view under root shows the text (waits for the screen's answer and layout). */
    protected static boolean shows(final View root, final String text) throws Exception {
        try {
            await(() -> find(root, text) != null);
            return true;
        } catch (AssertionError notShown) {
            return false;
        }
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static Intent started(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    protected static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }
}
