package com.dralania.student.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.dralania.student.R;
import com.dralania.student.activity.FeedbackActivity;
import com.dralania.student.activity.MessageActivity;
import com.dralania.student.activity.StandInScreens;
import com.dralania.student.api.IMApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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

    /** Back out of the FAQ helper before its first answer: the answer arriving later is dropped, no crash. */
    @Test
    public void faqHelperLeftBeforeItsFirstAnswerDropsIt() throws Exception {
        Robolectric.buildActivity(AutomaticCustomerActivity.class, intent(AutomaticCustomerActivity.class)).create().destroy();
        ok(answer -> IMApi.getFaq(context, token, null, answer)); // asked after the helper's, so answered after it
    }

    /** Back out of the FAQ helper after tapping a question: its answer arriving later is dropped, no crash. */
    @Test
    public void faqHelperLeftBeforeATappedQuestionsAnswerDropsIt() throws Exception {
        ActivityController<AutomaticCustomerActivity> helper =
                Robolectric.buildActivity(AutomaticCustomerActivity.class, intent(AutomaticCustomerActivity.class)).setup();
        LinearLayout talk = (LinearLayout) helper.get().findViewById(R.id.activity_automatic_customer_container);
        await(() -> talk.getChildCount() == 1);
        ((ListView) talk.getChildAt(0).findViewById(R.id.item_automatic_left_listview)).performItemClick(null, 0, 0);
        helper.destroy();
        ok(answer -> IMApi.getFaq(context, token, null, answer)); // asked after the helper's, so answered after it
    }

    /**
     * 意见反馈 under the helper's answer closes it and opens feedback, whose 常见问题 opens the helper again before the
     * first is destroyed: the new helper keeps its conversation and answers.
     */
    @Test
    public void faqHelperReopenedFromFeedbackKeepsItsConversationWhenTheFirstIsDestroyed() throws Exception {
        ActivityController<AutomaticCustomerActivity> first =
                Robolectric.buildActivity(AutomaticCustomerActivity.class, intent(AutomaticCustomerActivity.class)).setup();
        LinearLayout firstTalk = (LinearLayout) first.get().findViewById(R.id.activity_automatic_customer_container);
        await(() -> firstTalk.getChildCount() == 1);
        firstTalk.getChildAt(0).findViewById(R.id.item_automatic_left_opinion).performClick();
        FeedbackActivity feedback = openNext(first.get(), FeedbackActivity.class);
        feedback.findViewById(R.id.activity_feedback_ll_problem).performClick();
        AutomaticCustomerActivity again = openNext(feedback, AutomaticCustomerActivity.class);
        LinearLayout talk = (LinearLayout) again.findViewById(R.id.activity_automatic_customer_container);
        await(() -> talk.getChildCount() == 1);
        first.destroy();
        assertEquals(1, talk.getChildCount());
        ((ListView) talk.getChildAt(0).findViewById(R.id.item_automatic_left_listview)).performItemClick(null, 0, 0);
        await(() -> talk.getChildCount() == 3);
    }

    /**
     * 联系客服 under the helper's answer (signed in, 消息 never opened): the chat with the service account that the
     * stand-in's customAccess names draws its greeting, shows the question sent (常见问题) once, delivered, and no voice overlay;
     * the greeting stands above the question, and so again when 在线客服 opens the chat from storage; 消息 names it as the chat does.
     */
    @Test
    public void contactServiceChatsWithTheAccountCustomAccessNames() throws Exception {
        appStarted(); // signs the saved student in to IM, whose config names the service account
        await(() -> BJIMManager.getInstance().isMyTeacher(200001));
        AutomaticCustomerActivity activity = open(AutomaticCustomerActivity.class, intent(AutomaticCustomerActivity.class));
        LinearLayout talk = (LinearLayout) activity.findViewById(R.id.activity_automatic_customer_container);
        await(() -> talk.getChildCount() == 1);
        talk.getChildAt(0).findViewById(R.id.item_automatic_left_customer).performClick();
        Intent next = started(activity);
        assertEquals(100000110L, next.getLongExtra("USER_ID", 0));

        NewChatActivity chat = open(NewChatActivity.class, next);
        View page = chat.getWindow().getDecorView();
        await(() -> shows(page, "你好，我是示例学堂小秘书，请问有什么可以帮你？")); // the greeting is drawn once the stand-in sends it
        assertEquals(1, count(page, "常见问题"));
        await(() -> !chat.findViewById(R.id.pb_sending).isShown()); // the service account takes it: no failure mark
        assertFalse(chat.findViewById(R.id.iv_status).isShown());
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.rl_record).getVisibility());
        java.util.List<String> order = java.util.Arrays.asList("你好，我是示例学堂小秘书，请问有什么可以帮你？", "常见问题");
        await(() -> order.equals(contents(chat))); // the stand-in greeted before the question reached it

        FeedbackActivity feedback = open(FeedbackActivity.class); // 在线客服 opens the chat again, from storage
        feedback.findViewById(R.id.activity_feedback_ll_kefu).performClick();
        NewChatActivity again = openNext(feedback, NewChatActivity.class);
        await(() -> order.equals(contents(again)));
        assertEquals("跟谁学小秘书", text(again, R.id.activity_chat_txt_title));
        assertTrue(shows(open(MessageActivity.class).getWindow().getDecorView(), "跟谁学小秘书"));
    }

    /** The texts of the chat's messages, top to bottom. */
    private static java.util.List<String> contents(NewChatActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.listView);
        java.util.List<String> texts = new java.util.ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            TextView content = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_content);
            if (content != null) texts.add(content.getText().toString());
        }
        return texts;
    }

    private static int count(View view, String text) {
        int n = view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += count(((ViewGroup) view).getChildAt(i), text);
        }
        return n;
    }

    @Test
    public void consultDetailsShowTheAccountsName() {
        ConsultDetailActivity activity = open(ConsultDetailActivity.class,
                intent(ConsultDetailActivity.class).putExtra("name", "课程顾问").putExtra("avatar_url", "http://127.0.0.1/a.png"));
        assertEquals("课程顾问", text(activity, R.id.activity_consult_detail_name));
        assertEquals("课程顾问", text(activity, R.id.titlebar_with_back_txt_title));
    }
}
