package com.dralania.student.duiba;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.dralania.student.R;
import com.dralania.student.activity.StandInScreens;

import org.junit.Test;

/** My credits (router "my_credit", the mine page): the total, today's gain and the tasks; a finished task is claimed. */
public class MyCreditActivityTest extends StandInScreens {
    @Test
    public void claimingTheFinishedDailyTaskAddsItsCreditsToTheTotal() throws Exception {
        MyCreditActivity activity = open(MyCreditActivity.class, intent(MyCreditActivity.class));
        await(() -> "15".equals(text(activity, R.id.activity_my_credit_total)));
        ListView daily = (ListView) activity.findViewById(R.id.activity_my_credit_listview);
        View signIn = row(daily, 0);
        assertEquals("每日签到", text(signIn, R.id.item_credit_daily_title));
        signIn.findViewById(R.id.item_credit_daily_button).performClick();
        await(() -> "20".equals(text(activity, R.id.activity_my_credit_total)));
        assertEquals("今日获得学分5分", text(activity, R.id.activity_my_credit_today));
        assertEquals("已领取", text(row(daily, 0), R.id.item_credit_daily_button));
    }
}
