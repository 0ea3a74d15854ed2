package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApiStandInTest.StandIn;
import com.dralania.student.api.StudentFundCenterApi;
import com.dralania.student.model.ResultDataModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.function.Consumer;

/**
 * A withdrawal from the wallet to the bound bank card: the amount (DrawcashFirstActivity), the pay password
 * (InputPayPasswordActivity), the confirmation (DrawcashSuccessActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawScreensTest {
    @Rule
    public final StandInScreenRule screens = new StandInScreenRule();

    private ResultDataModel call(Consumer<ApiListener> request) throws Exception {
        StandIn.Answer answer = new StandIn.Answer();
        request.accept(answer);
        return answer.ok();
    }

    /** The wallet as WalletActivity reads it, after 林小雨 set her pay password (123456) and bound a card. */
    private ResultDataModel wallet() throws Exception {
        String token = screens.token;
        call(l -> StudentFundCenterApi.sendResetPayPwdSMSCode(screens.context, token, null, l));
        String code = screens.server.smsCode("13800000001");
        call(l -> StudentFundCenterApi.checkSMSCode(screens.context, token, code, l));
        call(l -> StudentFundCenterApi.resetPayPassword(screens.context, token, "123456", code, l));
        String bank = call(l -> StudentFundCenterApi.getBankList(screens.context, token, l)).bank_list.get(1).id;
        call(l -> StudentFundCenterApi.addBankCard(screens.context, token, "林小雨", "招商银行", "6225880112345678", bank, "10_1001", l));
        return call(l -> StudentFundCenterApi.getAccountInfo(screens.context, token, l));
    }

    /** The wallet's 提现 opens the amount with the card's last four digits (its card_num comes as 招商银行(5678)). */
    @Test
    public void theAmountFromTheWalletGoesOnToThePayPassword() throws Exception {
        ResultDataModel wallet = wallet();
        MyWalletActivity myWallet = screens.open(MyWalletActivity.class);
        StandInScreenRule.await(() -> "120.00".equals(StandInScreenRule.text(myWallet, R.id.activity_my_wallet_txt_balance)));
        myWallet.findViewById(R.id.activity_my_wallet_btn_drawcash).performClick();
        DrawcashFirstActivity activity = screens.open(DrawcashFirstActivity.class, StandInScreenRule.started(myWallet));
        assertEquals("招商银行  5678", ((TextView) activity.findViewById(R.id.activity_drawcash_first_txt_bankcard)).getText().toString());
        EditText money = (EditText) activity.findViewById(R.id.activity_drawcash_first_edit_money);
        assertEquals("可提现120.00元", money.getHint().toString());
        money.setText("50");
        activity.findViewById(R.id.activity_drawcash_first_btn_confirm).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(InputPayPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("50", next.getStringExtra("money"));
        assertEquals(wallet.bank_card.id, next.getStringExtra("bankId"));
    }

    /** The mine tab's wallet (WalletActivity): 提现 of 50 with the right pay password, the card's last four digits shown on the way. */
    @Test
    public void theRightPayPasswordWithdrawsFromTheBalance() throws Exception {
        wallet();
        WalletActivity wallet = screens.open(WalletActivity.class);
        StandInScreenRule.await(() -> "120.00".equals(StandInScreenRule.text(wallet, R.id.activity_wallet_money)));
        wallet.findViewById(R.id.activity_wallet_drawcash_txt).performClick();
        DrawcashFirstActivity amount = screens.open(DrawcashFirstActivity.class, StandInScreenRule.started(wallet));
        assertEquals("招商银行  5678", StandInScreenRule.text(amount, R.id.activity_drawcash_first_txt_bankcard));
        StandInScreenRule.type(amount, R.id.activity_drawcash_first_edit_money, "50");
        amount.findViewById(R.id.activity_drawcash_first_btn_confirm).performClick();
        InputPayPasswordActivity activity = screens.open(InputPayPasswordActivity.class, StandInScreenRule.started(amount));
        assertEquals("提现", ((TextView) activity.findViewById(R.id.titlebar_with_back_inputpaypass_txt_title)).getText().toString());
        ((EditText) activity.findViewById(R.id.activity_input_pay_password_edit)).setText("123456");
        activity.findViewById(R.id.activity_input_pay_password_btn_confirm).performClick();
        StandInScreenRule.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        DrawcashSuccessActivity done = screens.open(DrawcashSuccessActivity.class, StandInScreenRule.started(activity));
        assertEquals("￥50", StandInScreenRule.text(done, R.id.activity_drawcash_success_txt_money));
        assertEquals("招商银行尾号  5678", StandInScreenRule.text(done, R.id.activity_drawcash_success_txt_bankinfo));
        done.findViewById(R.id.activity_drawcash_success_btn_done).performClick();
        assertTrue(done.isFinishing());
        assertEquals("70.00", call(l -> StudentFundCenterApi.getAccountInfo(screens.context, screens.token, l)).account.balance);
    }
}
