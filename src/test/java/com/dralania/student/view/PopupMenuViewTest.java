package com.dralania.student.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import com.dralania.student.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The menu opens under the tapped view, runs its listener when tapped and then closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopupMenuViewTest {

    @Test
    public void opensAtTheViewAndClosesAfterItsAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] clicks = {0};
        PopupMenuView popup = new PopupMenuView(activity, () -> clicks[0]++);
        activity.setContentView(popup);
        popup.setPosition(100, 300, 60);
        View menu = popup.findViewById(R.id.view_popup_menu_container);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) menu.getLayoutParams();
        assertEquals(100 + 30 - 38, lp.leftMargin);
        assertEquals(300 - 70, lp.topMargin);
        assertEquals(View.VISIBLE, popup.getVisibility());
        menu.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, clicks[0]);
        assertEquals(View.GONE, popup.getVisibility());
    }
}
