package com.dralania.student.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.dralania.student.ApplicationInitConfig;
import com.dralania.student.MyApplication;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApiStandInTest;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Base of the screen tests on the server stand-in: a signed-in student (or signed out, as a first start, when asked),
 * the app's start-up when asked, screens opened and destroyed, and the steps the screen tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInScreens {
    protected final Context context = RuntimeEnvironment.getApplication();
    protected StandInServer server;
    protected String token;
    private final boolean signedIn;
    private final boolean appStart;
    private final ScreensRule screens = new ScreensRule();

    protected StandInScreens() {
        this(true, false);
    }

    /**
     * signedIn false: the screens open signed out (as a first start); appStart: the app's start-up done on the
     * stand-in first (as LauncherActivity starts it: image loaders, IM, the news module on the stand-in's address).
     */
    protected StandInScreens(boolean signedIn, boolean appStart) {
        this.signedIn = signedIn;
        this.appStart = appStart;
    }

    @Before
    public void signIn() throws Exception {
        screens.start();
        screens.signIn();
        server = screens.server;
        token = screens.token;
        // As the launcher's start-up (ApplicationInitConfig) does before any screen shows pictures.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).build());
        }
        if (!signedIn) {
            UserHolderUtil.getUserHolder(context).cancelUser();
            UserHolderUtil.getUserHolder(context).saveAnonymousAuth(null);
            token = null;
        }
        if (appStart) {
            appStarted();
        }
    }

    @After
    public void stop() {
        screens.destroyScreens();
        BJIMManager.getInstance().logout();
        server.stop();
    }

    /** The launcher's start-up work (ApplicationInitConfig: image loaders, database, IM, the news module), once. */
    public static void appStarted() throws Exception {
        final MyApplication app = MyApplication.getInstance();
        if (!app.isAppHasInit()) {
            new ApplicationInitConfig(app);
            await(app::isAppHasInit);
        }
    }

    /** Intent for a screen, with extras given as name, value pairs (String, int, long, float, boolean or Serializable). */
    protected Intent intent(Class<? extends Activity> screen, Object... extras) {
        return ScreensRule.withExtras(new Intent(context, screen), extras);
    }

    protected <T extends Activity> T open(Class<T> screen, Object... extras) {
        return open(screen, intent(screen, extras));
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return screens.open(screen, intent);
    }

    /** Waits (at most ~5 s) for the condition, running the main looper as the answers arrive. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        ScreensRule.await(condition);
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

    /** A finger on the word: the tap goes to the view showing it or the nearest one holding it that takes taps. */
    public static void tapWord(View root, String word) throws Exception {
        assertTrue(word, shows(root, word));
        View tapped = find(root, word);
        while (!tapped.isClickable() && tapped.getParent() instanceof View) {
            tapped = (View) tapped.getParent();
        }
        tapped.performClick();
    }

    /** The shown text view of the text under view, or null. */
    static TextView find(View view, String text) {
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
        return ScreensRule.started(activity);
    }

    protected static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Waits for the activity to start a screen, and gives it. */
    protected static Intent awaitStarted(final Activity activity) throws Exception {
        return ScreensRule.awaitStarted(activity);
    }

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

    public static String text(Activity screen, int id) {
        return ScreensRule.text(screen, id);
    }

    public static String text(View in, int id) {
        return ScreensRule.text(in, id);
    }

    /** Waits until the view shows the text, and returns what it shows. */
    protected static String awaitText(final Activity screen, final int id, final String expected) throws Exception {
        await(() -> expected.equals(text(screen, id)));
        return text(screen, id);
    }

    protected static void type(Activity activity, int id, String text) {
        ScreensRule.type(activity, id, text);
    }

    /** A row of the list once the list has it. */
    public static View row(ListView list, int position) throws Exception {
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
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

    /** The text of the app's last toast (CustemToast's bottom one). */
    public static String toast() {
        return ScreensRule.toast();
    }

    /** The answer a screen gave when it finished (after awaiting it). */
    protected static Intent resultOf(final Activity activity) throws Exception {
        await(() -> activity.isFinishing());
        return Shadows.shadowOf(activity).getResultIntent();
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
