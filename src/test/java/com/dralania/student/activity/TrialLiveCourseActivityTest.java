package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest;
import com.dralania.student.api.LiveRoomApi;
import com.dralania.student.api.NativePlayerApi;
import com.dralania.student.api.StudentFundCenterApi;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.webview.MyWebViewActivity;

import org.junit.Test;
import org.robolectric.Shadows;

/** The live player's end of a trial (NativeLivingManager): the room's trial info, the teacher's coupon claimed, then pay for the course. */
public class TrialLiveCourseActivityTest extends StandInScreens {
    @Test
    public void usedUpTrialOffersToPayForTheRoomsCourse() throws Exception {
        AuthApiStandInTest.StandIn.Answer report = new AuthApiStandInTest.StandIn.Answer();
        LiveRoomApi.reportTrialMinute(context, 5100002, 0, report);
        report.await();
        AuthApiStandInTest.StandIn.Answer trial = new AuthApiStandInTest.StandIn.Answer();
        NativePlayerApi.checkTrialInfo(context, token, "5100002", trial);
        ResultDataModel model = trial.ok();
        assertEquals(0, model.trial_info.left_minutes);

        TrialLiveCourseActivity activity = open(TrialLiveCourseActivity.class,
                intent(TrialLiveCourseActivity.class).putExtra("model", model).putExtra("room_no", "5100002"));
        assertEquals("雅思口语7分班", text(activity, R.id.titlebar_with_back_txt_title));
        assertEquals("试听0分钟已结束,该课程老师提供30元优惠券,觉得老师讲的不错的就报名学习吧~", text(activity, R.id.activity_trial_live_course_content));
        activity.findViewById(R.id.activity_trial_live_course_pay).performClick();
        await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = Shadows.shadowOf(activity).getNextStartedActivity();
        AuthApiStandInTest.StandIn.Answer coupons = new AuthApiStandInTest.StandIn.Answer();
        StudentFundCenterApi.getCoupon(context, token, "1", null, coupons);
        assertEquals("试听课专享券", coupons.ok().coupon_list.get(0).coupon_name);
        assertEquals(MyWebViewActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(model.pay_url, pay.getStringExtra("URL"));
        assertTrue(model.pay_url.endsWith("course_number=300002"));
    }
}
