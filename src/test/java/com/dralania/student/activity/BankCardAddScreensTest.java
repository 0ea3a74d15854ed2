package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dralania.student.R;
import com.dralania.student.api.OrderApi;
import com.dralania.student.api.PayForApi;
import com.dralania.student.api.StudentFundCenterApi;
import com.dralania.student.model.BankCardModel;
import com.dralania.student.model.PurchaseModel;
import com.dralania.student.model.ResultDataModel;

import org.junit.Test;

import java.util.ArrayList;

/** Binding a bank card for withdrawals and for quick payment, and a balance recharge, of 林小雨 on the stand-in. */
public class BankCardAddScreensTest extends StandInScreens {
    public BankCardAddScreensTest() {
        super(true, true);
    }


    private static final String CARD = "6225880112345678";

    /** A recharge order as BalanceRechargeSecondStepActivity passes it on ("order"). */
    private ResultDataModel rechargeOrder() throws Exception {
        PurchaseModel made = ok(l -> PayForApi.createRecharge(context, token, "50", l)).recharge_info;
        ResultDataModel order = new ResultDataModel();
        order.purchase_id = made.purchase_id;
        order.need_pay_money = made.money;
        return order;
    }

    /** 招商银行 of the quick-payment banks (ChooseWhichBankCardActivity's list). */
    private BankCardModel payBank() throws Exception {
        return ok(l -> PayForApi.getMotoPayBankList(context, token, l)).deposit_list.get(1);
    }

    private PurchaseModel unpaidOrder(int index) throws Exception {
        return ok(l -> OrderApi.getOrderList(context, token, "2", null, l)).order_list.get(index);
    }

    @Test
    public void addBankCardFirstPassesTheNameAndNumberOn() throws Exception {
        AddBankCardFirstActivity first = open(AddBankCardFirstActivity.class);
        type(first, R.id.activity_drawcash_add_bankcard_userinfo_edit_username, "林小雨");
        type(first, R.id.activity_drawcash_add_bankcard_userinfo_edit_banknum, CARD);
        first.findViewById(R.id.activity_drawcash_add_bankcard_userinfo_btn_next).performClick();
        Intent next = started(first);
        assertEquals(AddBankCardSecondActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CARD, next.getStringExtra("bankCardNum"));
        assertEquals("林小雨", next.getStringExtra("userName"));
    }

    @Test
    public void addBankCardSecondBindsTheChosenBankForWithdrawals() throws Exception {
        String bankNo = ok(l -> StudentFundCenterApi.getBankList(context, token, l)).bank_list.get(1).id;
        AddBankCardSecondActivity second = open(AddBankCardSecondActivity.class, "bankCardNum", CARD, "userName", "林小雨");
        pick(second, R.id.activity_drawcash_add_bankcard_bankinfo_banknameContainer,
                new Intent().putExtra("bankName", "招商银行").putExtra("bankNo", bankNo));
        pick(second, R.id.activity_drawcash_add_bankcard_bankinfo_locationContainer,
                new Intent().putExtra("bankLocation", "北京").putExtra("locationNum", "10_1001"));
        second.findViewById(R.id.activity_drawcash_add_bankcard_bankinfo_btn_done).performClick();
        Intent next = awaitStarted(second);
        assertEquals(DrawcashFirstActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("招商银行(5678)", ok(l -> StudentFundCenterApi.getAccountInfo(context, token, l)).bank_card.card_num);
    }

    /** DrawcashChooseBankActivity's row: the bank and the student's verification state of drawCashData. */
    @Test
    public void boundCardGoesOnWithTheCardNumberOfTheBankPicked() throws Exception {
        ResultDataModel banks = ok(l -> StudentFundCenterApi.drawCashData(context, token, l));
        BoundCardActivity bound = open(BoundCardActivity.class, "cardinfo", banks.account_bank_list.get(1),
                "stuinfo", banks.account_bank_additional);
        assertEquals("招商银行储蓄卡卡号", ((EditText) bound.findViewById(R.id.activity_addbankcard_boundcard_et)).getHint().toString());
        type(bound, R.id.activity_addbankcard_boundcard_et, CARD);
        bound.findViewById(R.id.activity_boundcard_nextstep).performClick();
        Intent next = started(bound);
        assertEquals(DrawCashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CARD, next.getStringExtra("bankCardNum").replace(" ", ""));
    }

    @Test
    public void addBankCardFirstStepsGoesOnToTheCardOwnersStep() throws Exception {
        AddBankCardFirstStepsActivity first = open(AddBankCardFirstStepsActivity.class, "card_name", payBank(), "cardType", "D",
                "order", rechargeOrder(), "coursetype", "2", "recharge", true);
        assertEquals("添加储蓄卡", text(first, R.id.titlebar_with_back_addbankcard_first_txt_title));
        type(first, R.id.activity_addbankcard_et, CARD);
        first.findViewById(R.id.activity_addbankcard_nextstep).performClick();
        Intent next = started(first);
        assertEquals(AddBankCardSecondStepsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CMB", ((BankCardModel) next.getSerializableExtra("bankInfo")).code);
        assertTrue(next.getBooleanExtra("recharge", false));
    }

    /** No payment service on the stand-in: the quick payment fails, the pay result says so and the recharge stays unpaid. */
    @Test
    public void addBankCardSecondStepsPaymentFailsAndTheRechargeStaysUnpaid() throws Exception {
        ResultDataModel order = rechargeOrder();
        AddBankCardSecondStepsActivity second = open(AddBankCardSecondStepsActivity.class, "bankCardNum", "6225 8801 1234 5678",
                "bankInfo", payBank(), "cardType", "D", "order", order, "coursetype", "2", "recharge", true);
        assertEquals("招商银行", text(second, R.id.activity_addbankcard_second_bankcard_name));
        type(second, R.id.activity_add_bankcard_second_cardusername_edit, "林小雨");
        type(second, R.id.activity_add_bankcard_second_cardusernum_edit, "110101199003070011");
        type(second, R.id.activity_add_bankcard_second_cardusermobile_edit, "13900000009");
        type(second, R.id.activity_add_bankcard_second_cardmobilecheck_edit, "123456");
        second.findViewById(R.id.activity_addbankcard_agreeandpay).performClick();
        Intent next = awaitStarted(second);
        assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("fail", next.getStringExtra("payResult"));
        assertEquals(order.purchase_id, unpaidOrder(0).purchase_id);
        assertFalse(unpaidOrder(0).pay_succ);
    }

    /** BalanceRechargeFristStepActivity's amount: the screen makes the recharge order; with no card bound it offers to add one. */
    @Test
    public void balanceRechargeMakesTheOrderAndOffersToAddACard() throws Exception {
        BalanceRechargeSecondStepActivity second = open(BalanceRechargeSecondStepActivity.class, "amount", "50",
                "card_info", new ArrayList<BankCardModel>());
        await(() -> "账户充值".equals(unpaidOrder(0).course_name));
        second.findViewById(R.id.activity_balancetwo_rl_addbankcard_button).performClick();
        Intent next = started(second);
        assertEquals(ChooseWhichBankCardForBalanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(unpaidOrder(0).purchase_id, ((ResultDataModel) next.getSerializableExtra("order")).purchase_id);
    }
}
