package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dralania.student.R;

import org.junit.Test;

/**
 * The wallet (wallet page) and its records, which the pay SDK reads from the server stand-in: 林小雨's balance,
 * her coupons, and the recharge among her trades and her balance's changes.
 */
public class WalletDetailActivityTest extends StandInScreens {
    @Test
    public void theWalletShowsTheBalanceAndItsRecordsTheRecharge() throws Exception {
        WalletActivity wallet = open(WalletActivity.class, intent(WalletActivity.class));
        assertEquals("120.00", awaitText(wallet, R.id.activity_wallet_money, "120.00"));
        assertEquals("1张可用", text(wallet, R.id.activity_wallet_teket_num_txt));

        WalletDetailActivity activity = open(WalletDetailActivity.class, intent(WalletDetailActivity.class));
        ListView list = (ListView) activity.findViewById(R.id.fragment_wallet_detail_list);
        assertEquals("充值", text(row(list, 0), R.id.item_my_money_tv_action));
        assertEquals("120.00", text(row(list, 0), R.id.item_my_money_tv_num));
        activity.findViewById(R.id.activity_wallet_detail_balancerecord).performClick();
        await(() -> "+120.00".equals(text(row(list, 0), R.id.item_my_money_tv_num)));
    }
}
