package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest;
import com.dralania.student.api.StudentFundCenterApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The wallet, the coupons and setting the pay password, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FundScreensTest extends StandInScreens {

    @Test
    public void walletShowsTheBalanceAndItsCouponRowOpensTheCoupons() throws Exception {
        MyWalletActivity wallet = open(MyWalletActivity.class, intent(MyWalletActivity.class));
        assertEquals("120.00", awaitText(wallet, R.id.activity_my_wallet_txt_balance, "120.00"));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.activity_my_wallet_btn_drawcash).getVisibility());
        wallet.findViewById(R.id.activity_my_wallet_couponContainer).performClick();
        assertEquals(MyCouponActivity.class.getName(), nextStarted(wallet));
    }

    @Test
    public void couponsOfTheRoutedTabAndOfTheUsedTab() throws Exception {
        // router "student_coupon" with type=1 (unused)
        MyCouponActivity coupons = open(MyCouponActivity.class, intent(MyCouponActivity.class).putExtra("type", "1"));
        assertEquals("(1)", awaitText(coupons, R.id.view_coupon_segment_txt_unPayNum, "(1)"));
        assertEquals("(1)", text(coupons, R.id.view_coupon_segment_txt_waitAppointNum));
        assertEquals("满100可用", rowText(coupons, R.id.item_my_coupon_bottom_left_bottom));
        assertEquals("每单限用一张", rowText(coupons, R.id.item_my_coupon_bottom_right_bottom_1));

        coupons.findViewById(R.id.view_coupon_segment_linear_unPay).performClick();
        await(() -> "无门槛".equals(rowText(coupons, R.id.item_my_coupon_bottom_left_bottom)));
        assertEquals("已使用", rowText(coupons, R.id.item_my_coupon_top_left));
    }

    @Test
    public void payPasswordIsSetWithTheSmsCodeInTwoSteps() throws Exception {
        Intent first = intent(ModifyPayPasswordActivity.class).putExtra("from", "safetySetting");
        ModifyPayPasswordActivity step1 = open(ModifyPayPasswordActivity.class, first);
        assertEquals("13800000001", text(step1, R.id.activity_modify_pay_password_txt_phone));
        ModifyPayPasswordSecStepActivity step2 = secondStep(step1);
        ((EditText) step2.findViewById(R.id.activity_modify_pay_password_edit)).setText("135790");
        step2.findViewById(R.id.activity_modify_pay_password_btn_confirm_sec).performClick();
        await(step2::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(step2).getResultCode());

        AuthApiStandInTest.StandIn.Answer account = new AuthApiStandInTest.StandIn.Answer();
        StudentFundCenterApi.getAccountInfo(context, token, account);
        assertTrue(account.ok().account.has_password);
    }

    /** The card screen's way in (no "from"): the second step left without a password, the first step answers no password set. */
    @Test
    public void payPasswordLeftAtTheSecondStepIsNotReportedSet() throws Exception {
        ModifyPayPasswordActivity step1 = open(ModifyPayPasswordActivity.class, intent(ModifyPayPasswordActivity.class));
        ModifyPayPasswordSecStepActivity step2 = secondStep(step1);
        step2.findViewById(R.id.titlebar_with_back_btn_back).performClick();
        assertTrue(ScreensRule.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定离开"));
        ShadowActivity left = Shadows.shadowOf(step2);
        Shadows.shadowOf(step1).receiveResult(step2.getIntent(), left.getResultCode(), left.getResultIntent());
        assertTrue(step1.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(step1).getResultCode());
    }

    /** The first step with the SMS code the server sent: the second step it opens. */
    private ModifyPayPasswordSecStepActivity secondStep(final ModifyPayPasswordActivity step1) throws Exception {
        step1.findViewById(R.id.activity_modify_pay_password_btn_getCode).performClick();
        await(() -> server.smsCode("13800000001") != null);
        ((EditText) step1.findViewById(R.id.activity_modify_pay_password_edit_virifyCode)).setText(server.smsCode("13800000001"));
        step1.findViewById(R.id.activity_modify_pay_password_btn_confirm).performClick();
        await(() -> nextStarted(step1) != null);
        return openNext(step1, ModifyPayPasswordSecStepActivity.class);
    }

    private static String rowText(Activity screen, int id) {
        return rowText(screen, R.id.view_mycoupon_listView, id);
    }
}
