package com.dralania.student.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dralania.student.ApplicationInitConfig;
import com.dralania.student.MyApplication;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApiStandInTest;
import com.dralania.student.model.ResultDataModel;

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

/** Base of the screen tests of group s1: the app set up, a fresh stand-in, 林小雨 signed in, the screens opened destroyed after. */
@RunWith(RobolectricTestRunner.class)
public abstract class S1StandInScreens {
    protected final Context context = RuntimeEnvironment.getApplication();
    protected StandInServer server;
    protected String token;
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    /** The stand-in, then the app's set-up that LauncherActivity starts (image loader, IM, news module on its address). */
    @Before
    public void startStandIn() throws Exception {
        server = AuthApiStandInTest.StandIn.start(context);
        new ApplicationInitConfig((MyApplication) context);
        await(() -> ((MyApplication) context).isAppHasInit());
        token = AuthApiStandInTest.StandIn.signIn(context);
    }

    @After
    public void stopStandIn() {
        for (ActivityController<?> c : controllers) {
            c.destroy();
        }
        server.stop();
    }

    /** Intent for a screen, with extras given as name, value pairs (String, int, float, boolean or Serializable). */
    protected Intent intent(Class<? extends Activity> screen, Object... extras) {
        Intent intent = new Intent(context, screen);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            String k = (String) extras[i];
            if (v instanceof String) intent.putExtra(k, (String) v);
            else if (v instanceof Integer) intent.putExtra(k, (Integer) v);
            else if (v instanceof Float) intent.putExtra(k, (Float) v);
            else if (v instanceof Boolean) intent.putExtra(k, (Boolean) v);
            else intent.putExtra(k, (java.io.Serializable) v);
        }
        return intent;
    }

    protected <T extends Activity> T open(Class<T> screen, Object... extras) {
        return open(screen, intent(screen, extras));
    }

    /** Opens the screen with the intent the program made (e.g. the one another screen started). */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Runs the main looper until the condition holds (at most ~5 s). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The answer a screen gave when it finished (after awaiting it). */
    protected static Intent resultOf(final Activity activity) throws Exception {
        await(() -> activity.isFinishing());
        return Shadows.shadowOf(activity).getResultIntent();
    }

    /** The screen the activity started last (null: none). */
    protected static Intent started(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the activity to start a screen, and gives it. */
    protected static Intent awaitStarted(final Activity activity) throws Exception {
        await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        return started(activity);
    }

    /** Taps the view, and answers the screen it starts for a result with RESULT_OK and data. */
    protected static void pick(Activity activity, int id, Intent data) {
        activity.findViewById(id).performClick();
        Shadows.shadowOf(activity).receiveResult(started(activity), Activity.RESULT_OK, data);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** One request of an Api class, sent to the listener it is given. */
    protected interface Request {
        void send(ApiListener listener);
    }

    /** The result of a request the test makes itself (it fails the test when refused). */
    protected static ResultDataModel ok(Request request) throws Exception {
        AuthApiStandInTest.StandIn.Answer answer = new AuthApiStandInTest.StandIn.Answer();
        request.send(answer);
        return answer.ok();
    }
}
