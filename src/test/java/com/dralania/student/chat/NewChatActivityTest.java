package com.dralania.student.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.engine.NetworkUtil;
import com.baijiahulian.hermes.engine.models.PollingResultModel;
import com.baijiahulian.hermes.kit.keyboard.XhsEmoticonsKeyBoardBar;
import com.baijiahulian.network.INetRequestListener;
import com.baijiahulian.network.NetResponseError;
import com.baijiahulian.network.RequestParams;
import com.dralania.student.R;
import com.dralania.student.activity.StandInScreens;

import org.junit.After;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;

/** A chat with a teacher (a call not connected, the teacher page): the teacher's IM name on the stand-in heads it, a message sent reaches the teacher. */
public class NewChatActivityTest extends StandInScreens {
    @After
    public void forgetTheTeachersImToken() {
        IMEnvironment.getInstance().setAuthToken(null);
    }

    @Test
    public void teachersChatIsHeadedWithTheirNameAndCarriesTheMessageToThem() throws Exception {
        imSignedIn();

        NewChatActivity activity = open(NewChatActivity.class, intent(NewChatActivity.class)
                .putExtra("USER_ID", 200001L).putExtra("USER_ROLE", IMConstants.IMMessageUserRole.TEACHER.value()));
        await(() -> "王建国".equals(text(activity, R.id.activity_chat_txt_title)));

        EditText input = ((XhsEmoticonsKeyBoardBar) activity.findViewById(R.id.kv_bar)).getEt_chat();
        input.setText("老师好，想约周六上午");
        ViewGroup bar = (ViewGroup) input.getParent();
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        Conversation chat = BJIMManager.getInstance().getUserConversation(200001, IMConstants.IMMessageUserRole.TEACHER);
        await(() -> chat.getLastMessage() != null && chat.getLastMessage().getStatus() == IMConstants.IMMessageStatus.SEND_SUCC);
        assertEquals("老师好，想约周六上午", teachersNewMessage());
    }

    /** The body of the teacher's new message, as the teacher's IM polling gets it from the stand-in. */
    private String teachersNewMessage() throws Exception {
        IMEnvironment.getInstance().setAuthToken("im-200001");
        final PollingResultModel[] polled = new PollingResultModel[1];
        NetworkUtil.hermesPolling(new INetRequestListener<PollingResultModel>() {
            public void onSuccess(PollingResultModel model, Map<String, String> headers, RequestParams params) {
                polled[0] = model;
            }

            public void onFailure(NetResponseError error, RequestParams params) {
                throw new AssertionError(error.getHttpCode());
            }
        }, 1, null, null, 0);
        await(() -> polled[0] != null);
        PollingResultModel.Msg last = polled[0].data.msgs[polled[0].data.msgs.length - 1];
        assertEquals(100001L, last.sender);
        return new JSONObject(last.body).getString("content");
    }
}
