package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApiStandInTest;
import com.dralania.student.model.ResultDataModel;

import org.junit.Before;
import org.robolectric.Shadows;

/**
 * StandInScreens with the app's start-up done on the stand-in (as LauncherActivity starts it: image loaders, IM,
 * the news module on the stand-in's address), and the helpers of the s1 screen tests.
 */
public abstract class S1StandInScreens extends StandInScreens {

    @Before
    public void appStartedOnTheStandIn() throws Exception {
        appStarted();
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

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The answer a screen gave when it finished (after awaiting it). */
    protected static Intent resultOf(final Activity activity) throws Exception {
        await(() -> activity.isFinishing());
        return Shadows.shadowOf(activity).getResultIntent();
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
