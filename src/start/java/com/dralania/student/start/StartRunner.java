package com.dralania.student.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the program the way the phone's launcher would, with Robolectric as the host: the manifest's launcher
 * activity, or the screen named by -Dscreen=<class> with intent extras from -Dextras=key=value,... It lets the main
 * looper and background work run for a few seconds, follows the activities that the app starts, and writes a PNG
 * and a text dump of the view tree of each screen reached to target/screens/. The server stand-in (stubs/server)
 * starts first. A screen that waits for the user is tapped on the view named by -Dtaps=<id>,... (default: the first
 * start guide's enter button). Run: mvn -B -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    private static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        // the app's servers can't be had here: the server stand-in answers on this machine
        server.StandInServer stand = server.StandInServer.startOnSettings();
        // a phone is on a connected network that names its type (Robolectric's default names none): Wi-Fi
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        // a phone has room on its storage (Robolectric's StatFs reports none): 16 GB of 4 KB blocks, 8 GB free
        ShadowStatFs.registerStats("/", 4194304, 2097152, 2097152);
        // a phone has its external storage mounted (Robolectric reports it removed); its folder is a temporary one
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            run();
        } finally {
            stand.stop();
        }
    }

    private void run() throws Exception {
        File out = new File("target/screens");
        out.mkdirs();
        Intent intent = firstIntent();
        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            started.add(controller);
            settle(Long.getLong("settleSeconds", 3));
            Activity activity = controller.get();
            write(out, n + "-" + cls.getSimpleName(), activity);
            System.out.println("screen " + n + ": " + cls.getName() + (activity.isFinishing() ? " (finishing)" : ""));
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null && tap(activity)) {
                settle(Long.getLong("settleSeconds", 3));
                intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
    }

    /**
     * A screen that waits for the user (the first start's guide) is tapped as a person would: the first view named in
     * -Dtaps=<id>,... (default: the guide's enter button) that the screen or one of its pages holds.
     */
    private static boolean tap(Activity activity) {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        if (activity instanceof android.support.v4.app.FragmentActivity) {
            for (android.support.v4.app.Fragment page
                    : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (page.getView() != null) {
                    roots.add(page.getView());
                }
            }
        }
        for (String name : System.getProperty("taps", "fragment_guide_v1_btn_enter").split(",")) {
            int id = activity.getResources().getIdentifier(name.trim(), "id", activity.getPackageName());
            for (View root : roots) {
                View view = id == 0 ? null : root.findViewById(id);
                if (view != null && view.performClick()) {
                    System.out.println("tapped " + name.trim() + " on " + activity.getClass().getSimpleName());
                    return true;
                }
            }
        }
        return false;
    }

    private static Intent firstIntent() {
        String screen = System.getProperty("screen", "");
        Intent intent;
        if (screen.isEmpty()) {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            if (intent == null) {
                throw new IllegalStateException("no launcher activity in the manifest: name one with -Dscreen=<class>");
            }
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen);
        }
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return intent;
    }

    private static void settle(long seconds) throws InterruptedException {
        for (long i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static void write(File out, String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = 1080, h = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter dump = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            dump(dump, root, "");
        }
    }

    private static void dump(PrintWriter dump, View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        dump.println(indent + view.getClass().getName() + id + text + shown
                + " [" + view.getLeft() + "," + view.getTop() + "," + view.getRight() + "," + view.getBottom() + "]");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(dump, group.getChildAt(i), indent + "  ");
            }
        }
    }
}
