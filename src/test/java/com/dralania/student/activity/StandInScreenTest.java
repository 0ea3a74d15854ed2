package com.dralania.student.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.login.LoginScreensTest;
import com.dralania.student.util.UserHolderUtil;

import org.junit.Before;

/**
 * StandInScreens with what these screen tests also read: a view's text, a list's row once there,
 * the last toast; and screens opened signed out (as a first start) when asked.
 */
public abstract class StandInScreenTest extends StandInScreens {
    private final boolean signedIn;

    protected StandInScreenTest() {
        this(true);
    }

    protected StandInScreenTest(boolean signedIn) {
        this.signedIn = signedIn;
    }

    @Before
    public void signOutUnlessSignedIn() {
        if (!signedIn) {
            UserHolderUtil.getUserHolder(context).cancelUser();
            UserHolderUtil.getUserHolder(context).saveAnonymousAuth(null);
            token = null;
        }
    }

    protected <T extends Activity> T open(Class<T> screen, String extra, String value) {
        return open(screen, intent(screen).putExtra(extra, value));
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** A row of the list once the list has it. */
    public static View row(ListView list, int position) throws Exception {
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }

    /** The text of the app's last toast (CustemToast's bottom one). */
    public static String latestToast() {
        return LoginScreensTest.Screens.toast();
    }
}
