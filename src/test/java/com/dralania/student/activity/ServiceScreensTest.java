package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest.StandIn;
import com.dralania.student.api.StudentFundCenterApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The student's service screens: feedback and the service line (FeedbackActivity), the invite code (InviteCodeActivity). */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {
    @Rule
    public final StandInScreenRule screens = new StandInScreenRule();

    @Test
    public void feedbackDialsTheServersServiceLineAndIsSent() throws Exception {
        FeedbackActivity activity = screens.open(FeedbackActivity.class);
        // Until the line is loaded the screen dials its built-in number: tap until it dials the server's.
        final String[] dialled = {null};
        StandInScreenRule.await(() -> {
            activity.findViewById(R.id.activity_feedback_ll_phoneCall).performClick();
            Intent dial = Shadows.shadowOf(activity).getNextStartedActivity();
            dialled[0] = dial.getAction() + " " + dial.getDataString();
            return dialled[0].endsWith("400-010-0000");
        });
        assertEquals(Intent.ACTION_DIAL + " tel:400-010-0000", dialled[0]);

        ((EditText) activity.findViewById(R.id.activity_feedback_edit_content)).setText("课程表能按周看就好了");
        activity.findViewById(R.id.activity_feedback_btn_send).performClick();
        assertFalse(activity.isFinishing()); // no contact yet
        ((EditText) activity.findViewById(R.id.activity_feedback_edit_contact)).setText("13800000001");
        activity.findViewById(R.id.activity_feedback_btn_send).performClick();
        StandInScreenRule.await(activity::isFinishing);
    }

    @Test
    public void aFriendsInviteCodeGivesACouponAndClosesTheScreen() throws Exception {
        InviteCodeActivity activity = screens.open(InviteCodeActivity.class);
        EditText code = (EditText) activity.findViewById(R.id.activity_invite_code_edit);
        code.setText("MING2026");
        activity.findViewById(R.id.activity_invite_code_btn_confirm).performClick();
        StandInScreenRule.await(activity::isFinishing);
        StandIn.Answer coupons = new StandIn.Answer();
        StudentFundCenterApi.getCoupon(screens.context, screens.token, "1", null, coupons);
        assertTrue(coupons.ok().coupon_list.stream().anyMatch(c -> "好友邀请礼".equals(c.coupon_name)));
    }
}
