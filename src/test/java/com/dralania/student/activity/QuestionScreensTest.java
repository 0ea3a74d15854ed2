package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest.StandIn;
import com.dralania.student.api.QuestionApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.QuestionInfoModel;
import com.dralania.student.webview.MyWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** 答疑: the student's own questions (QuestionMyActivity) and the reply to a teacher's answer (QuestionChatWebviewActivity). */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {
    @Rule
    public final Screens screens = new Screens(true);

    @Test
    public void myQuestionsShowTheAskedQuestionAndATapOpensItsDetail() throws Exception {
        QuestionMyActivity activity = screens.open(QuestionMyActivity.class, screens.intent(QuestionMyActivity.class));
        final ListView list = (ListView) activity.findViewById(R.id.activity_question_my_list);
        Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("二次函数的顶点坐标怎么求？", Screens.text(row, R.id.item_question_my_txt));
        list.performItemClick(row, 0, 0);
        Intent detail = Screens.started(activity);
        assertEquals(MyWebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("URL").endsWith("/m/question/610001"));
    }

    @Test
    public void replyToTheTeachersAnswerIsKeptWithTheQuestion() throws Exception {
        Intent intent = screens.intent(QuestionChatWebviewActivity.class, "URL",
                Constants.BASE_WEB_URL + "wenda/questionAnswer?number=610001&teacher_id=200001", "teacher_id", "200001", "question_id", "610001");
        QuestionChatWebviewActivity activity = screens.open(QuestionChatWebviewActivity.class, intent);
        final EditText message = (EditText) activity.findViewById(R.id.activity_question_answering_question_txt);
        message.setText("明白了，谢谢老师");
        activity.findViewById(R.id.activity_question_chat_send).performClick();
        Screens.await(() -> message.getText().length() == 0);

        StandIn.Answer mine = new StandIn.Answer();
        QuestionApi.getQuestionList(screens.context, screens.token, null, mine);
        QuestionInfoModel question = mine.ok().question_list.get(0);
        assertEquals("610001", question.number);
        assertEquals(2, question.answer_count);
    }

    /** The screen tests' stand-in, screens and waiting (used by the other *ScreensTest classes of this package). */
    public static class Screens extends ScreensRule {
        private final boolean signedIn;

        /** A rule starting the stand-in before each test (with 林小雨 signed in when signedIn), stopping it and the screens after. */
        public Screens(boolean signedIn) {
            this.signedIn = signedIn;
        }

        @Override
        protected void before() throws Exception {
            start();
            if (signedIn) {
                signIn();
            }
            StandInScreens.appStarted();
        }

        /** An intent for the screen with the given extras (name, value, name, value ...). */
        public Intent intent(Class<? extends Activity> screen, String... extras) {
            return withExtras(new Intent(context, screen), (Object[]) extras);
        }

        @Override
        protected void after() {
            System.clearProperty(LocationClient.PROPERTY_LOCATION);
            super.after();
        }

        /** The answer a screen gave its caller as it closed with RESULT_OK. */
        public static Intent result(Activity activity) {
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
            return Shadows.shadowOf(activity).getResultIntent();
        }
    }
}
