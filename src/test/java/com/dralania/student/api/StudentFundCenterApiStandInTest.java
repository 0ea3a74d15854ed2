package com.dralania.student.api;

import static org.junit.Assert.assertEquals;

import com.dralania.student.model.AccountRecordModel;
import com.dralania.student.model.ResultDataModel;

import org.junit.Test;

/** Wallet, coupons, favourites and follows of a signed-in student on the server stand-in. */
public class StudentFundCenterApiStandInTest extends SignedInStandIn {

    @Test
    public void paidRechargeRaisesTheBalanceAndIsRecorded() throws Exception {
        AuthApiStandInTest.StandIn.Answer made = answer();
        PayForApi.createRecharge(context, token, "50", made);
        String id = made.ok().recharge_info.purchase_id;
        server.setOrderPaid(id);

        AuthApiStandInTest.StandIn.Answer account = answer();
        StudentFundCenterApi.getAccountInfo(context, token, account);
        assertEquals("170.00", account.ok().account.balance);
        AuthApiStandInTest.StandIn.Answer records = answer();
        StudentFundCenterApi.getAccountRecordList(context, token, null, records);
        AccountRecordModel last = records.ok().account_record.get(0);
        assertEquals("50.00", last.op_money);
        assertEquals("170.00", last.curr_balance);
    }

    @Test
    public void couponsAreCountedAndFilteredByState() throws Exception {
        AuthApiStandInTest.StandIn.Answer usable = answer();
        StudentFundCenterApi.getCoupon(context, token, "1", null, usable);
        ResultDataModel result = usable.ok();
        assertEquals("新人立减", result.coupon_list.get(0).coupon_name);
        assertEquals(1, result.coupon_list.size());
        assertEquals("1", result.count.succ);
        assertEquals("1", result.count.expired);
    }

    @Test
    public void favouritesAndFollowsAreKept() throws Exception {
        AuthApiStandInTest.StandIn.Answer add = answer();
        CourseDetailApi.addFavouriteCourse(context, token, "300002", add);
        add.ok();
        AuthApiStandInTest.StandIn.Answer course = answer();
        CourseDetailApi.getClassCourseDetail(context, token, "300002", "2", course);
        ResultDataModel page = course.ok();
        assertEquals("雅思口语7分班", page.course_info.name);
        assertEquals("立即报名", page.button_status.button_name);
        assertEquals(true, page.favorite_status);
        AuthApiStandInTest.StandIn.Answer other = answer();
        StudentAppApi.addFavourite(context, token, "course", "300005", other);
        other.ok();
        AuthApiStandInTest.StandIn.Answer undo = answer();
        CourseDetailApi.delFavouriteCourse(context, token, "300005", undo);
        undo.ok();
        AuthApiStandInTest.StandIn.Answer del = answer();
        StudentAppApi.delFavourite(context, token, "teacher", "200001", del);
        del.ok();
        AuthApiStandInTest.StandIn.Answer list = answer();
        StudentAppApi.getFavoriteList(context, token, null, null, list);
        assertEquals("300002", list.ok().favorite_list.get(0).number);
        assertEquals(1, list.ok().favorite_list.size());

        AuthApiStandInTest.StandIn.Answer follow = answer();
        FollowsApi.addFocus(context, token, "200003", "0", follow);
        follow.ok();
        AuthApiStandInTest.StandIn.Answer fans = answer();
        FollowsApi.getFansList(context, token, "200003", "0", "1", 10, fans);
        assertEquals("100001", fans.ok().fans_list.get(0).user_number);
        AuthApiStandInTest.StandIn.Answer unfollow = answer();
        FollowsApi.removeFocus(context, token, "200002", "0", unfollow);
        unfollow.ok();
        AuthApiStandInTest.StandIn.Answer focus = answer();
        FollowsApi.getFocusList(context, token, "100001", "2", "1", 10, focus);
        assertEquals("200003", focus.ok().focus_list.get(0).user_number);
        assertEquals(1, focus.ok().focus_list.size());
    }
}
