package com.dralania.student.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.dralania.student.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Title bar, no-network panel, watched edit text and toasts show and report what they are given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void titleBarTakesTitleFromXmlAndShowsRightTextOnlyOnceSet() {
        NewTitleBarView bar = new NewTitleBarView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleBarText, "Orders").build());
        TextView title = bar.findViewById(R.id.view_titlebar_new_txt_title);
        TextView right = bar.findViewById(R.id.view_titlebar_new_txt_right);
        assertEquals("Orders", title.getText().toString());
        bar.updateRightText("ignored");
        assertEquals("", right.getText().toString());
        final List<String> clicks = new ArrayList<>();
        bar.setCustemView("", "Edit", true, v -> clicks.add("back"), v -> clicks.add("right"));
        bar.updateRightText("Done");
        assertEquals("Orders", title.getText().toString());
        assertEquals("Done", right.getText().toString());
        bar.findViewById(R.id.view_titlebar_new_view_back).performClick();
        right.performClick();
        assertEquals("[back, right]", clicks.toString());
    }

    @Test
    public void noNetworkViewRunsReloadUntilDestroyed() {
        NoNetWorkView view = new NoNetWorkView(activity);
        final int[] reloads = {0};
        view.setOnClick(v -> reloads[0]++);
        view.performClick();
        view.onDestory();
        view.performClick();
        assertEquals(1, reloads[0]);
    }

    @Test
    public void textWatchEditTextReportsWhetherItHoldsText() {
        TextWatchEditText edit = new TextWatchEditText(RuntimeEnvironment.getApplication());
        final List<Boolean> states = new ArrayList<>();
        edit.setOnEditListener(new TextWatchEditText.onEditListener() {
            @Override
            public void hasNoChar() {
                states.add(false);
            }

            @Override
            public void hasChar() {
                states.add(true);
            }
        });
        edit.setText("13");
        edit.setText("");
        assertEquals("[true, false]", states.toString());
    }

    @Test
    public void custemToastShowsMessageInTheMiddleOrAtTheBottom() {
        CustemToast.makeMiddleToast(activity, "saved", Toast.LENGTH_SHORT);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertEquals("saved", ((TextView) toast.getView().findViewById(R.id.view_toast_txt)).getText().toString());
        CustemToast.makeBottomToast(activity, "sent", Toast.LENGTH_SHORT);
        assertEquals(Gravity.BOTTOM, ShadowToast.getLatestToast().getGravity());
        assertEquals("sent", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.view_bottom_toast_txt)).getText().toString());
    }

    @Test
    public void searchTabShowsTheDownArrowGivenSecondInItsAttributes() {
        SearchTabTextView tab = new SearchTabTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tabArrowUp, "@drawable/ic_small_arrow_up_gary")
                .addAttribute(R.attr.tabArrowDown, "@drawable/ic_small_arrow_down_gary").build());
        assertEquals(R.drawable.ic_small_arrow_down_gary,
                Shadows.shadowOf(tab.getCompoundDrawables()[2]).getCreatedFromResId());
    }
}
