package com.dralania.student.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baijiahulian.hermes.BJIMManager;
import com.dralania.student.R;
import com.dralania.student.activity.StandInScreens;

import org.junit.Test;

/** The customer service screens: the FAQ helper (mine page, contacts) and the consult account's details (its chat's "more"). */
public class ChatScreensTest extends StandInScreens {
    @Test
    public void faqHelperAnswersTheTappedQuestionBelowIt() throws Exception {
        AutomaticCustomerActivity activity = open(AutomaticCustomerActivity.class, intent(AutomaticCustomerActivity.class));
        LinearLayout talk = (LinearLayout) activity.findViewById(R.id.activity_automatic_customer_container);
        await(() -> talk.getChildCount() == 1);
        ListView questions = (ListView) talk.getChildAt(0).findViewById(R.id.item_automatic_left_listview);
        assertEquals("如何预约老师上课？", text(row(questions, 0), android.R.id.text1));
        questions.performItemClick(null, 0, 0);
        await(() -> talk.getChildCount() == 3);
        assertEquals("在老师主页点「预约试听」或「立即报名」，选好时间并支付后即预约成功。",
                text(talk.getChildAt(2), R.id.item_automatic_left_title));
    }

    /** 联系客服 under the helper's answer (signed in): the chat with the service account that the stand-in's customAccess names. */
    @Test
    public void contactServiceChatsWithTheAccountCustomAccessNames() throws Exception {
        appStarted(); // signs the saved student in to IM, whose config names the service account
        await(() -> BJIMManager.getInstance().isMyTeacher(200001));
        AutomaticCustomerActivity activity = open(AutomaticCustomerActivity.class, intent(AutomaticCustomerActivity.class));
        LinearLayout talk = (LinearLayout) activity.findViewById(R.id.activity_automatic_customer_container);
        await(() -> talk.getChildCount() == 1);
        talk.getChildAt(0).findViewById(R.id.item_automatic_left_customer).performClick();
        assertEquals(100000101L, started(activity).getLongExtra("USER_ID", 0));
    }

    @Test
    public void consultDetailsShowTheAccountsName() {
        ConsultDetailActivity activity = open(ConsultDetailActivity.class,
                intent(ConsultDetailActivity.class).putExtra("name", "课程顾问").putExtra("avatar_url", "http://127.0.0.1/a.png"));
        assertEquals("课程顾问", text(activity, R.id.activity_consult_detail_name));
        assertEquals("课程顾问", text(activity, R.id.titlebar_with_back_txt_title));
    }
}
