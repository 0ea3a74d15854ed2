package com.dralania.student.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The report reasons list and the live player's error dialog pass on the choice and close. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChoiceDialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void reasonTapReportsItAndTappingTheCheckedOneClearsIt() {
        final List<String> heard = new ArrayList<>();
        ReportViolationDialog dialog = new ReportViolationDialog(activity);
        dialog.show();
        dialog.setAdapter(new String[] {"ads", "abuse"}, (position, reason) -> heard.add(position + " " + reason), 1);
        ListView list = dialog.findViewById(R.id.dialog_report_violation_reason_lv);
        list.measure(0, 0);
        list.layout(0, 0, 300, 300);
        assertEquals("abuse", ((TextView) list.getAdapter().getView(1, null, new FrameLayout(activity))
                .findViewById(R.id.item_adapter_dialog_report_violation_reason_txt)).getText().toString());
        list.performItemClick(null, 0, 0);
        assertFalse(dialog.isShowing());
        list.performItemClick(null, 1, 1);
        assertEquals("[0 ads, -1 null]", heard.toString());
    }

    @Test
    public void livePlayerErrorShowsTextsAndRunsTheRightButtonsListener() {
        LivePlayerErrorDialog dialog = new LivePlayerErrorDialog();
        final boolean[] retried = {false};
        dialog.setContent("stream lost");
        dialog.setBtnLeft("quit", null);
        dialog.setBtnRight("retry", v -> retried[0] = true);
        dialog.show(activity.getFragmentManager(), "error");
        ShadowLooper.idleMainLooper();
        assertEquals("stream lost", ((TextView) dialog.getDialog().findViewById(R.id.lp_common_dialog_content)).getText().toString());
        Button right = dialog.getDialog().findViewById(R.id.lp_common_dialog_rigft_btn);
        right.performClick();
        assertTrue(retried[0]);
        dialog.getDialog().findViewById(R.id.lp_common_dialog_left_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
    }
}
