package com.dralania.student.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest.StandIn;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * What the screen tests on the server stand-in share (the rules extend it, StandInScreens uses it): the stand-in
 * started, 林小雨 signed in, screens opened and destroyed after the test (they register on the app-wide EventBus),
 * the waiting, and the reads and taps on a screen's views.
 */
public class ScreensRule extends ExternalResource {
    public final Context context = RuntimeEnvironment.getApplication();
    public StandInServer server;
    public String token;
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    /** Starts the stand-in (nobody signed in yet), the phone on a connected Wi-Fi network, with room on its storage and its external storage mounted. */
    public void start() throws Exception {
        // Robolectric's StatFs reports no room anywhere: 16 GB of 4 KB blocks, 8 GB free
        ShadowStatFs.registerStats("/", 4194304, 2097152, 2097152);
        // Robolectric reports the external storage removed: mounted, as on a phone (its folder is a temporary one)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        server = StandIn.start(context);
    }

    /** Signs 林小雨 in on the stand-in. */
    public void signIn() throws Exception {
        token = StandIn.signIn(context);
    }

    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Destroys the screens the test opened. */
    public void destroyScreens() {
        for (ActivityController<?> c : controllers) {
            c.destroy();
        }
        controllers.clear();
    }

    @Override
    protected void after() {
        destroyScreens();
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper until the condition holds (at most ~5 s); fails the test when it never does. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** The intent with extras given as name, value pairs (String, int, long, float, boolean or Serializable). */
    public static Intent withExtras(Intent intent, Object... extras) {
        for (int i = 0; i + 1 < extras.length; i += 2) {
            Object v = extras[i + 1];
            String k = (String) extras[i];
            if (v instanceof String) intent.putExtra(k, (String) v);
            else if (v instanceof Integer) intent.putExtra(k, (Integer) v);
            else if (v instanceof Long) intent.putExtra(k, (Long) v);
            else if (v instanceof Float) intent.putExtra(k, (Float) v);
            else if (v instanceof Boolean) intent.putExtra(k, (Boolean) v);
            else intent.putExtra(k, (Serializable) v);
        }
        return intent;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text of the app's last toast (CustemToast's bottom one). */
    public static String toast() {
        return text(ShadowToast.getLatestToast().getView(), R.id.view_bottom_toast_txt);
    }

    /** Taps the first view under root showing the text (a dialog's button, say). */
    public static boolean tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (tap(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    public static Intent started(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the activity to start a screen, and gives it. */
    public static Intent awaitStarted(final Activity activity) throws Exception {
        await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        return started(activity);
    }
}
