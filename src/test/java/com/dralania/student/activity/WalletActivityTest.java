package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dralania.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The wallet (router "my_wallet"): its title, and the screens its reward, recharge and back buttons lead to. */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    @Test
    public void buttonsOpenTheirScreens() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WalletActivity.launch(from);
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals("钱包管理", ((TextView) activity.findViewById(R.id.titlebar_with_back_txt_title)).getText().toString());

        ShadowActivity shadow = Shadows.shadowOf(activity);
        activity.findViewById(R.id.activity_wallet_img_reward).performClick();
        assertEquals(RewardNoticeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.activity_wallet_recharge_txt).performClick();
        ShadowActivity.IntentForResult recharge = shadow.getNextStartedActivityForResult();
        assertEquals(BalanceRechargeFristStepActivity.class.getName(), recharge.intent.getComponent().getClassName());
        assertEquals(1010, recharge.requestCode);

        activity.findViewById(R.id.titlebar_with_back_btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
