package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baijiahulian.hermes.BJIMManager;

import org.robolectric.shadows.ShadowDialog;

/**
 * The screens rule (QuestionScreensTest.Screens, 林小雨 signed in) with what the screens of the IM, the wallet
 * and the lists need besides: extras of any type, the IM contacts awaited, a dialog's buttons, a list's own rows.
 */
public class StandInScreenRule extends QuestionScreensTest.Screens {
    public StandInScreenRule() {
        super(true);
    }

    @Override
    protected void after() {
        BJIMManager.getInstance().logout();
        super.after();
    }

    /** Opens the screen with the extras given as name, value pairs (strings, numbers, flags, serializables). */
    public <T extends Activity> T open(Class<T> screen, Object... extras) {
        return open(screen, withExtras(new Intent(context, screen), extras));
    }

    /** Waits for 林小雨's IM contacts, synced in the IM session that the app's start-up signed her in to. */
    public void awaitImContacts() throws Exception {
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
