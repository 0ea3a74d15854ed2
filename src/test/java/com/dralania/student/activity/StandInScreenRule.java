package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;

import org.robolectric.shadows.ShadowDialog;

/**
 * The screens rule (QuestionScreensTest.Screens, 林小雨 signed in) with what the screens of the IM, the wallet
 * and the lists need besides: extras of any type, the IM sign-in, a dialog's buttons, a list's own rows.
 */
public class StandInScreenRule extends QuestionScreensTest.Screens {
    private boolean im;

    public StandInScreenRule() {
        super(true);
    }

    @Override
    protected void after() {
        if (im) {
            BJIMManager.getInstance().logout();
            IMEnvironment.getInstance().setServerUrl(null);
        }
        super.after();
    }

    /** Opens the screen with the extras given as name, value pairs (strings, numbers, flags, serializables). */
    public <T extends Activity> T open(Class<T> screen, Object... extras) {
        return open(screen, withExtras(new Intent(context, screen), extras));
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
    public static boolean tapInDialog(String text) {
        return tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The list's own adapter (without the header and footer rows), or null before it has one. */
    public static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
