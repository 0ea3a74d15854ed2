package com.dralania.student.fragment;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dralania.student.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The live room's gift dialog: the amount shown is the one ordered and doubled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RewardDialogFragmentTest {

    @Test
    public void inACommaDecimalLocaleTheGiftAmountDoubles() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            RewardDialogFragment fragment = RewardDialogFragment.newInstance(null);
            fragment.show(activity.getSupportFragmentManager(), "reward");
            activity.getSupportFragmentManager().executePendingTransactions();
            TextView money = (TextView) fragment.getView().findViewById(R.id.tv_reward_gift_money);
            double amount = Double.valueOf(money.getText().toString());

            fragment.getView().findViewById(R.id.tv_reward_money_double).performClick();
            assertTrue(money.getText().toString(), Math.abs(Double.valueOf(money.getText().toString()) - Math.min(amount * 2, 200)) < 0.001);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
