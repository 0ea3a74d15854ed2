package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.dralania.student.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet's records (wallet page): they come from the pay service, which the stand-in's pay SDK
 * does not provide, so both tabs show the no-network view with its reason.
 */
public class WalletDetailActivityTest extends StandInScreens {
    @Test
    public void recordsOfTheUnavailablePayServiceShowTheNoNetworkView() throws Exception {
        WalletDetailActivity activity = open(WalletDetailActivity.class, intent(WalletDetailActivity.class));
        View noNetwork = activity.findViewById(R.id.fragment_wallet_detail_noNetWorkView);
        await(() -> noNetwork.getVisibility() == View.VISIBLE);
        assertEquals("支付服务不可用", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_wallet_detail_list).getVisibility());

        ShadowToast.reset();
        activity.findViewById(R.id.activity_wallet_detail_balancerecord).performClick();
        await(() -> "支付服务不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
    }
}
