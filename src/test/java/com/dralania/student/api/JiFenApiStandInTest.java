package com.dralania.student.api;

import static org.junit.Assert.assertEquals;

import com.dralania.student.model.ResultDataModel;

import org.junit.Test;

/** Learning credits of tasks and a trial's coupon, claimed by a signed-in student on the server stand-in. */
public class JiFenApiStandInTest extends SignedInStandIn {
    @Test
    public void finishedTasksAreClaimedOnceIntoTheCreditHistory() throws Exception {
        ResultDataModel mine = call(l -> JiFenApi.getMyJifen(context, token, l)).ok();
        assertEquals("15", mine.total_jifen);
        assertEquals(1, mine.daily_punch.get(0).status);
        assertEquals("去完成", mine.beginner_mission.get(0).button_name);
        assertEquals(4202, call(l -> JiFenApi.setReceive(context, token, "811", l)).failure());
        call(l -> JiFenApi.setReceive(context, token, "801", l)).ok();

        call(l -> StudentFundCenterApi.sendResetPayPwdSMSCode(context, token, null, l)).ok();
        String code = server.smsCode("13800000001");
        call(l -> StudentFundCenterApi.resetPayPassword(context, token, "123456", code, l)).ok();
        call(l -> JiFenApi.setReceive(context, token, "811", l)).ok();

        mine = call(l -> JiFenApi.getMyJifen(context, token, l)).ok();
        assertEquals("40", mine.total_jifen);
        assertEquals("25", mine.today_jifen);
        assertEquals("已领取", mine.daily_punch.get(0).button_name);
        ResultDataModel history = call(l -> JiFenApi.getCreditList(context, token, null, l)).ok();
        assertEquals(3, history.student_integral_list.size());
        assertEquals("设置支付密码", history.student_integral_list.get(0).op_info);
        assertEquals("20", history.student_integral_list.get(0).op_integral);
    }

    @Test
    public void trialCouponIsClaimedOnceIntoTheCoupons() throws Exception {
        call(l -> CouponApi.getCoupon(context, token, "T-3001", l)).ok();
        assertEquals(4302, call(l -> CouponApi.getCoupon(context, token, "T-3001", l)).failure());
        assertEquals(4301, call(l -> CouponApi.getCoupon(context, token, "T-9999", l)).failure());
        ResultDataModel usable = call(l -> StudentFundCenterApi.getCoupon(context, token, "1", null, l)).ok();
        assertEquals("试听课专享券", usable.coupon_list.get(0).coupon_name);
        assertEquals(2, usable.coupon_list.size());
    }
}
