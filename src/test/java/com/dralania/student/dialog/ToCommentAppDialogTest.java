package com.dralania.student.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dralania.student.R;
import com.dralania.student.util.AppCacheHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rate-this-app prompt: refusing stops further prompts, "try it more" starts the count over. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToCommentAppDialogTest {

    @Test
    public void refuseStopsPromptsAndTryMoreRestartsTheCount() {
        ToCommentAppDialog screen = Robolectric.buildActivity(ToCommentAppDialog.class).setup().get();
        AppCacheHolder cache = AppCacheHolder.getAppCacheHolder(screen);
        screen.findViewById(R.id.dialog_comment_app_btn_exper).performClick();
        assertEquals("0", cache.getCountAppOpen(screen));
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(ToCommentAppDialog.class).setup().get();
        screen.findViewById(R.id.dialog_comment_app_btn_refuse).performClick();
        assertTrue(cache.getCommentFlag(screen));
    }
}
