package com.dralania.student.chat;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.engine.NetworkUtil;
import com.baijiahulian.hermes.engine.models.PollingResultModel;
import com.baijiahulian.hermes.kit.keyboard.XhsEmoticonsKeyBoardBar;
import com.baijiahulian.network.INetRequestListener;
import com.baijiahulian.network.NetResponseError;
import com.baijiahulian.network.RequestParams;
import com.dralania.student.R;
import com.dralania.student.activity.ImGroupDetailActivity;
import com.dralania.student.activity.MessageActivity;
import com.dralania.student.activity.StandInScreens;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.setting.SettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A chat with a teacher (a call not connected, the teacher page), after the sign-in on the login screen: the teacher's IM
 * name on the stand-in heads it, the messages sent are kept by the stand-in and shown.
 */
public class NewChatActivityTest extends StandInScreens {
    public NewChatActivityTest() {
        super(false, true);
    }

    /** The login screen's sign-in signs the IM engine in; a sign-out and another student's sign-in switch it. */
    @Test
    public void theLoginScreensSignInChatsWithTheTeacherAndTheNextStudentSeesOnlyTheirConversations() throws Exception {
        signInOnLoginScreen("13800000001", "lin123456");
        NewChatActivity chat = openTeachersChat();
        await(() -> "王建国".equals(text(chat, R.id.activity_chat_txt_title)));
        send(chat, "老师好");
        await(() -> linsMessagesToTheTeacher().size() == 1);
        send(chat, "周六上午有空吗");
        await(() -> linsMessagesToTheTeacher().equals(Arrays.asList("老师好", "周六上午有空吗")));
        assertTrue(shows(chat.getWindow().getDecorView(), "老师好") && shows(chat.getWindow().getDecorView(), "周六上午有空吗"));

        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.activity_setting_quitbtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_resend_btn_confirm).performClick();
        await(settings::isFinishing);
        signInOnLoginScreen("13800000002", "zhou123456");
        assertTrue(shows(open(MessageActivity.class).getWindow().getDecorView(), "暂时没有新消息"));
        assertTrue(linsMessagesToTheTeacher().isEmpty()); // the IM session is 周明's
    }

    /** A sign-out while the chat is open ends the IM session; the chat's title-bar back then closes it. */
    @Test
    public void theChatLeftOpenAtASignOutClosesOnItsBackButton() throws Exception {
        signInOnLoginScreen("13800000001", "lin123456");
        NewChatActivity chat = openTeachersChat();
        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.activity_setting_quitbtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_resend_btn_confirm).performClick();
        await(settings::isFinishing);
        chat.findViewById(R.id.activity_chat_btn_back).performClick();
        assertTrue(chat.isFinishing());
    }

    /** Leaving the group on its page, opened from the group's chat, closes the chat too. */
    @Test
    public void leavingTheGroupOnItsPageClosesTheGroupsChat() throws Exception {
        signInOnLoginScreen("13800000001", "lin123456");
        await(() -> BJIMManager.getInstance().isMyGroup(500100));
        NewChatActivity chat = open(NewChatActivity.class, intent(NewChatActivity.class).putExtra("GROUP_ID", 500100L));
        chat.findViewById(R.id.activity_chat_btn_group).performClick();
        Intent page = started(chat);
        ImGroupDetailActivity group = open(ImGroupDetailActivity.class, page);
        tapWord(group.getWindow().getDecorView(), "删除并退出");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_resend_btn_confirm).performClick();
        await(group::isFinishing);
        Shadows.shadowOf(chat).receiveResult(page, Shadows.shadowOf(group).getResultCode(), null);
        assertTrue(chat.isFinishing());
    }

    /** Back in the chat from another screen (the teacher's page, the album), a message the teacher then sends shows in it. */
    @Test
    public void aMessageSentAfterTheStudentCameBackToTheChatShowsInIt() throws Exception {
        signInOnLoginScreen("13800000001", "lin123456");
        ActivityController<NewChatActivity> chat = Robolectric.buildActivity(NewChatActivity.class, intent(NewChatActivity.class)
                .putExtra("USER_ID", 200001L).putExtra("USER_ROLE", IMConstants.IMMessageUserRole.TEACHER.value())).setup();
        chat.pause().resume();
        teacherSends("周六见");
        // the IM engine polls every 2 to 10 seconds
        boolean shown = false;
        for (int i = 0; i < 3 && !shown; i++) {
            shown = shows(chat.get().getWindow().getDecorView(), "周六见");
        }
        chat.pause().stop().destroy();
        assertTrue(shown);
    }

    /** 王建国 sends the text to 林小雨 from his own IM session on the stand-in. */
    private void teacherSends(String text) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/hermes/sendMsg").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("auth_token=im-200001&sender=200001&sender_r=0&receiver=100001&receiver_r=2&chat_t=0&msg_t=0&body="
                + URLEncoder.encode(new JSONObject().put("content", text).toString(), "UTF-8")).getBytes("UTF-8"));
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"code\":0"));
    }

    private void signInOnLoginScreen(String mobile, String password) throws Exception {
        NewLoginActivity login = open(NewLoginActivity.class);
        type(login, R.id.fragment_login_pw_edit_phone, mobile);
        type(login, R.id.fragment_login_pw_edit_pw, password);
        login.findViewById(R.id.fragment_login_pw_btn_loginin).performClick();
        await(login::isFinishing);
    }

    /** As TeacherInfoActivityV2 opens it. */
    private NewChatActivity openTeachersChat() {
        return open(NewChatActivity.class, intent(NewChatActivity.class)
                .putExtra("USER_ID", 200001L).putExtra("USER_ROLE", IMConstants.IMMessageUserRole.TEACHER.value()));
    }

    private static void send(NewChatActivity chat, String text) {
        EditText input = ((XhsEmoticonsKeyBoardBar) chat.findViewById(R.id.kv_bar)).getEt_chat();
        input.setText(text);
        ViewGroup bar = (ViewGroup) input.getParent();
        bar.getChildAt(bar.getChildCount() - 1).performClick();
    }

    /** 林小雨's messages in the chat with the teacher, in the history that the stand-in keeps for the IM session's user. */
    private static List<String> linsMessagesToTheTeacher() throws Exception {
        final PollingResultModel[] history = new PollingResultModel[1];
        NetworkUtil.hermesGetMsg(0, 0, 200001, null, new INetRequestListener<PollingResultModel>() {
            public void onSuccess(PollingResultModel model, Map<String, String> headers, RequestParams params) {
                history[0] = model;
            }

            public void onFailure(NetResponseError error, RequestParams params) {
                throw new AssertionError(error.getHttpCode());
            }
        });
        await(() -> history[0] != null);
        List<String> bodies = new ArrayList<String>();
        for (PollingResultModel.Msg m : history[0].data.msgs) {
            if (m.sender == 100001L) {
                bodies.add(new JSONObject(m.body).getString("content"));
            }
        }
        return bodies;
    }
}
