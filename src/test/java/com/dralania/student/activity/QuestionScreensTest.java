package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest.StandIn;
import com.dralania.student.api.QuestionApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.QuestionInfoModel;
import com.dralania.student.webview.MyWebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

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
    public static class Screens extends ExternalResource {
        public final Context context = RuntimeEnvironment.getApplication();
        private final boolean signedIn;
        public StandInServer server;
        public String token;
        private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

        /** A rule starting the stand-in before each test (with 林小雨 signed in when signedIn), stopping it and the screens after. */
        public Screens(boolean signedIn) {
            this.signedIn = signedIn;
        }

        @Override
        protected void before() throws Exception {
            server = StandIn.start(context);
            if (signedIn) {
                signIn();
            }
            // As the launcher's start-up work (ApplicationInitConfig) leaves it for the screens.
            if (!ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
            }
        }

        /** An intent for the screen with the given extras (name, value, name, value ...). */
        public Intent intent(Class<? extends Activity> screen, String... extras) {
            Intent intent = new Intent(context, screen);
            for (int i = 0; i + 1 < extras.length; i += 2) {
                intent.putExtra(extras[i], extras[i + 1]);
            }
            return intent;
        }

        public void signIn() throws Exception {
            token = StandIn.signIn(context);
        }

        public <T extends Activity> T open(Class<T> screen, Intent intent) {
            ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
            controllers.add(controller);
            return controller.get();
        }

        @Override
        protected void after() {
            System.clearProperty(LocationClient.PROPERTY_LOCATION);
            for (ActivityController<?> controller : controllers) {
                controller.destroy();
            }
            if (server != null) {
                server.stop();
            }
        }

        /** Runs the main looper until the condition holds (at most ~5 s). */
        public static void await(BooleanSupplier condition) throws InterruptedException {
            for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertTrue("condition not met in time", condition.getAsBoolean());
        }

        public static String text(View parent, int id) {
            return ((TextView) parent.findViewById(id)).getText().toString();
        }

        public static String text(Activity activity, int id) {
            return text(activity.getWindow().getDecorView(), id);
        }

        /** Taps the first view under root showing the text (a dialog's button, say). */
        public static boolean tap(View root, String text) {
            if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
                return root.performClick();
            }
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
            return false;
        }

        /** The answer a screen gave its caller as it closed with RESULT_OK. */
        public static Intent result(Activity activity) {
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
            return Shadows.shadowOf(activity).getResultIntent();
        }

        public static Intent started(Activity activity) {
            return Shadows.shadowOf(activity).getNextStartedActivity();
        }
    }
}
