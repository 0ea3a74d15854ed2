package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest.StandIn.Answer;
import com.dralania.student.api.PayForApi;
import com.dralania.student.api.StudentFundCenterApi;
import com.dralania.student.model.BankCardModel;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.List;

/** The bank and bank card screens of withdrawal and card payment, on the server stand-in. */
public class BankCardScreensTest extends StandInScreens {

    private static Intent result(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        return Shadows.shadowOf(activity).getResultIntent();
    }

    /** Taps the list's row; the screen it starts (for a result) is returned. */
    private static Intent tap(Activity activity, int list, int row) throws Exception {
        ListView view = (ListView) activity.findViewById(list);
        rows(view);
        view.performItemClick(null, row, row);
        return started(activity);
    }

    @Test
    public void chooseBankListsTheBanksAndReturnsTheOneTapped() throws Exception {
        ChooseBankActivity activity = open(ChooseBankActivity.class, intent(ChooseBankActivity.class));
        assertEquals("选择开户行", ((TextView) activity.findViewById(R.id.titlebar_with_back_txt_title)).getText().toString());
        assertEquals(4, rows((ListView) activity.findViewById(R.id.activity_choose_bank_listView)));
        tap(activity, R.id.activity_choose_bank_listView, 1);
        assertEquals("招商银行", result(activity).getStringExtra("bankName"));
        assertEquals("2", result(activity).getStringExtra("bankNo"));
    }

    @Test
    public void bankLocationListsProvincesAndReturnsTheCityTapped() throws Exception {
        ChooseBankLocationActivity activity = open(ChooseBankLocationActivity.class, intent(ChooseBankLocationActivity.class));
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.activity_choose_bank_location_expandList);
        await(() -> list.getExpandableListAdapter() != null);
        assertEquals("广东", list.getExpandableListAdapter().getGroup(2));
        list.expandGroup(2);
        list.performItemClick(null, 4, 0); // 北京, 上海, 广东, 广州, 深圳
        assertEquals("广东—深圳", result(activity).getStringExtra("bankLocation"));
        assertEquals("19_1902", result(activity).getStringExtra("locationNum"));
    }

    @Test
    public void whichBankCardShowsCreditAndDebitBanksAndATapAddsACardOfThatType() throws Exception {
        ChooseWhichBankCardActivity activity = open(ChooseWhichBankCardActivity.class, intent(ChooseWhichBankCardActivity.class));
        assertEquals(2, rows((ListView) activity.findViewById(R.id.activity_choosewhichbank_creditcard_listview)));
        assertEquals(4, rows((ListView) activity.findViewById(R.id.activity_choosewhichbank_bankcard_listview)));
        Intent add = tap(activity, R.id.activity_choosewhichbank_bankcard_listview, 2);
        assertEquals(AddBankCardFirstStepsActivity.class.getName(), screenOf(add));
        assertEquals("D", add.getStringExtra("cardType"));
        assertEquals("中国建设银行", ((BankCardModel) add.getSerializableExtra("card_name")).name);
    }

    @Test
    public void whichBankCardForBalanceAddsADebitCardForARecharge() throws Exception {
        ChooseWhichBankCardForBalanceActivity activity = open(ChooseWhichBankCardForBalanceActivity.class,
                intent(ChooseWhichBankCardForBalanceActivity.class).putExtra("recharge", true));
        Intent add = tap(activity, R.id.activity_choosewhichbank__balance_listview, 0);
        assertEquals(AddBankCardFirstStepsActivity.class.getName(), screenOf(add));
        assertEquals("中国工商银行", ((BankCardModel) add.getSerializableExtra("card_name")).name);
        assertTrue(add.getBooleanExtra("recharge", false));
    }

    /** The withdrawal card flow: the bank chosen, its number (BoundCardActivity's step) and the holder bind the card. */
    @Test
    public void drawCashBankThenDrawCashBindsTheCardForWithdrawals() throws Exception {
        DrawcashChooseBankActivity banks = open(DrawcashChooseBankActivity.class, intent(DrawcashChooseBankActivity.class));
        Intent bound = tap(banks, R.id.activity_drawcash_choosebank_list, 3);
        assertEquals(BoundCardActivity.class.getName(), screenOf(bound));

        Intent next = new Intent(bound).setClass(context, DrawCashActivity.class).putExtra("bankCardNum", "6217 0000 0000 1234");
        DrawCashActivity activity = open(DrawCashActivity.class, next);
        assertEquals("中国邮政储蓄银行", ((TextView) activity.findViewById(R.id.activity_drawcash_bankcard_name)).getText().toString());
        activity.findViewById(R.id.activity_drawcash_choosebankzone_container).performClick();
        Shadows.shadowOf(activity).receiveResult(started(activity), Activity.RESULT_OK,
                new Intent().putExtra("bankLocation", "广东—深圳").putExtra("locationNum", "19_1902"));
        ((EditText) activity.findViewById(R.id.activity_drawcash_name_edit)).setText("林小雨");
        ((EditText) activity.findViewById(R.id.activity_drawcash_stu_id_edit)).setText("110101200001011234");
        activity.findViewById(R.id.activity_boundcard_drawcash).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_resend_btn_confirm).performClick();
        await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DrawcashFirstActivity.class.getName(), screenOf(started(activity)));

        List<BankCardModel> cards = debitCards();
        assertEquals("**1234", cards.get(0).card_no);
        assertEquals("林小雨", cards.get(0).name);
    }

    private List<BankCardModel> debitCards() throws Exception {
        Answer cards = new Answer();
        PayForApi.getMotoCardList(context, token, "D", cards);
        return cards.ok().card_info;
    }

    @Test
    public void bankCardForBalanceListsTheBoundCardsAndReturnsTheOneTapped() throws Exception {
        Answer bind = new Answer();
        StudentFundCenterApi.addBank(context, token, "林小雨", "", "110101200001011234", "6217000000005678", "PSBC",
                "10_1001", null, null, null, null, bind);
        bind.ok();
        ChooseBankCardForBalanceActivity activity = open(ChooseBankCardForBalanceActivity.class,
                intent(ChooseBankCardForBalanceActivity.class).putExtra("card_info", (Serializable) debitCards()));
        tap(activity, R.id.activity_choose_bankcard_forbalance_lv, 0);
        assertEquals("**5678", ((BankCardModel) result(activity).getSerializableExtra("bankInfo")).card_no);
    }

    @Test
    public void currentBankCardFromTheWalletOffersToAddACard() throws Exception {
        CurrentBankCardActivity activity = open(CurrentBankCardActivity.class,
                intent(CurrentBankCardActivity.class).putExtra("from", "WALLET"));
        assertEquals("我的银行卡", ((TextView) activity.findViewById(R.id.titlebar_with_back_white_txt_title)).getText().toString());
        View add = activity.findViewById(R.id.activity_current_bankcard_addBankcardContainer);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        assertEquals(DrawcashChooseBankActivity.class.getName(), screenOf(started(activity)));
    }
}
