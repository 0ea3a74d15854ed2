package com.dralania.student.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dralania.student.R;
import com.dralania.student.util.UserHolderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The live room's free help call: a signed-out student is told to sign in and cannot start it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HelpDialogFragmentTest {

    @Test
    public void signedOutStudentCannotRequestTheCall() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserHolderUtil.getUserHolder(activity).cancelUser();
        HelpDialogFragment fragment = new HelpDialogFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("请先登录后，再次尝试求助！", ShadowToast.getTextOfLatestToast());
        View confirm = fragment.getView().findViewById(R.id.layout_help_call_confirm);
        assertFalse(confirm.isEnabled());
        assertFalse(confirm.hasOnClickListeners());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.layout_help_call_complete).getVisibility());
    }
}
