package com.dralania.student.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.dralania.student.api.AuthApiStandInTest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * For the screen tests (a JUnit rule): the server stand-in started with 林小雨 signed in, screens opened
 * on it as the app opens them and destroyed after the test (they register on the app-wide EventBus).
 */
public class StandInScreens extends ExternalResource {
    public final Context context = RuntimeEnvironment.getApplication();
    public StandInServer server;
    public String token;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private boolean im;

    @Override
    protected void before() throws Throwable {
        server = AuthApiStandInTest.StandIn.start(context);
        token = AuthApiStandInTest.StandIn.signIn(context);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    @Override
    protected void after() {
        for (ActivityController<?> c : controllers) {
            c.destroy();
        }
        if (im) {
            BJIMManager.getInstance().logout();
            IMEnvironment.getInstance().setServerUrl(null);
        }
        server.stop();
    }

    /** Signs 林小雨 in to the IM server (the stand-in's hermes part) as the app does, and waits for her contacts. */
    public void signInIm() throws Exception {
        im = true;
        IMEnvironment.getInstance().setServerUrl("http://127.0.0.1:" + server.getPort());
        context.deleteDatabase("hermes.db");
        BJIMManager.getInstance().initialize(context);
        BJIMManager.getInstance().loginWithUser("im-100001", 100001, "林小雨", null, IMConstants.IMMessageUserRole.STUDENT);
        await(() -> BJIMManager.getInstance().isMyTeacher(200001));
    }

    /** Taps the view showing the text in the latest dialog (a DialogUtils button). */
    public static void tapInDialog(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Taps the view under the root that shows the text; false when there is none. */
    public static boolean tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** An intent for the screen with the extras given as name, value pairs. */
    public Intent intent(Class<? extends Activity> screen, Object... extras) {
        Intent intent = new Intent(context, screen);
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof String) bundle.putString((String) extras[i], (String) v);
            else if (v instanceof Integer) bundle.putInt((String) extras[i], (Integer) v);
            else if (v instanceof Long) bundle.putLong((String) extras[i], (Long) v);
            else if (v instanceof Boolean) bundle.putBoolean((String) extras[i], (Boolean) v);
            else bundle.putSerializable((String) extras[i], (Serializable) v);
        }
        return intent.putExtras(bundle);
    }

    public <T extends Activity> T open(Class<T> screen, Object... extras) {
        return open(screen, intent(screen, extras));
    }

    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        controllers.add(controller);
        return controller.setup().get();
    }

    /** Waits (up to ~5 s) for the answers the condition depends on. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The list's own adapter (without the header and footer rows), or null before it has one. */
    public static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The class name of the screen the activity started last, or null. */
    public static String started(Activity activity) {
        Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
