package com.baijiahulian.hermes.engine;

import static org.junit.Assert.assertEquals;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.engine.models.BaseResultModel;
import com.baijiahulian.hermes.engine.models.ChangeRemarkNameModel;
import com.baijiahulian.hermes.engine.models.GroupMembersModel;
import com.baijiahulian.hermes.engine.models.GroupProfileModel;
import com.baijiahulian.hermes.engine.models.MyContactsModel;
import com.baijiahulian.hermes.engine.models.PollingResultModel;
import com.baijiahulian.hermes.engine.models.SendMsgModel;
import com.baijiahulian.hermes.engine.models.SyncConfigModel;
import com.baijiahulian.hermes.engine.models.UserInfoModel;
import com.baijiahulian.network.INetRequestListener;
import com.baijiahulian.network.NetResponseError;
import com.baijiahulian.network.RequestParams;
import com.baijiahulian.network.model.IBaseModel;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/** A message sent through the hermes API reaches the other side's polling on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkUtilStandInTest {
    private StandInServer server;

    static class Reply<T extends IBaseModel> implements INetRequestListener<T> {
        T model;

        public void onSuccess(T model, Map<String, String> headers, RequestParams params) { this.model = model; }

        public void onFailure(NetResponseError error, RequestParams params) { throw new AssertionError(error.getHttpCode()); }

        T await() throws InterruptedException {
            for (int i = 0; i < 500 && model == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            return model;
        }
    }

    @After
    public void stop() {
        server.stop();
        IMEnvironment.getInstance().setDebugMode(IMConstants.IMSERVER_ENVIRONMENT.MASTER);
        IMEnvironment.getInstance().setAuthToken(null);
    }

    @Test
    public void sentMessageReachesTheTeachersPollingAndHistory() throws Exception {
        server = StandInServer.startForApp();
        IMEnvironment env = IMEnvironment.getInstance();
        env.setContext(RuntimeEnvironment.getApplication());
        env.setDebugMode(IMConstants.IMSERVER_ENVIRONMENT.TEST);
        env.setAuthToken("im-100001");
        IMMessage message = new IMMessage();
        message.setSender(100001);
        message.setSender_r(IMConstants.IMMessageUserRole.STUDENT);
        message.setReceiver(200001);
        message.setReceiver_r(IMConstants.IMMessageUserRole.TEACHER);
        message.setChat_t(IMConstants.IMChatType.Chat);
        message.setMsg_t(IMConstants.IMMessageType.TXT);
        message.setBody("{\"content\":\"老师好\"}");
        Reply<SendMsgModel> sent = new Reply<>();
        NetworkUtil.hermesSendMsg(sent, message);
        assertEquals(0, sent.await().code);

        env.setAuthToken("im-200001");
        Reply<PollingResultModel> polled = new Reply<>();
        NetworkUtil.hermesPolling(polled, 1, null, null, 0);
        PollingResultModel.Msg[] msgs = polled.await().data.msgs;
        assertEquals(1, msgs.length);
        assertEquals(sent.model.data.msg_id, msgs[0].msg_id);
        assertEquals("林小雨", msgs[0].sender_name);
        assertEquals("{\"content\":\"老师好\"}", msgs[0].body);
        Reply<ChangeRemarkNameModel> remark = new Reply<>();
        NetworkUtil.hermesChangeRemarkName(100001, IMConstants.IMMessageUserRole.STUDENT, "小雨同学", remark);
        remark.await();
        Reply<MyContactsModel> contacts = new Reply<>();
        NetworkUtil.hermesSyncContacts(contacts);
        assertEquals(100001, contacts.await().data.student_list[0].user_number);
        assertEquals("小雨同学", contacts.model.data.student_list[0].remark_name);
        Reply<BaseResultModel> block = new Reply<>();
        NetworkUtil.hermesBlackOperation(true, 100001, IMConstants.IMMessageUserRole.STUDENT, block);
        block.await();

        env.setAuthToken("im-100001");
        Reply<PollingResultModel> history = new Reply<>();
        NetworkUtil.hermesGetMsg(0, 0, 200001, null, history);
        assertEquals(2, history.await().data.msgs.length);
        Reply<SendMsgModel> refused = new Reply<>();
        NetworkUtil.hermesSendMsg(refused, message);
        assertEquals(405, refused.await().code);
        Reply<UserInfoModel> info = new Reply<>();
        NetworkUtil.hermesGetUserInfo(200002, IMConstants.IMMessageUserRole.TEACHER, info);
        assertEquals("李雪", info.await().data.user_name);
        Reply<UserInfoModel> recent = new Reply<>();
        NetworkUtil.hermesAddRecentContact(100002, IMConstants.IMMessageUserRole.STUDENT, recent);
        assertEquals("周明", recent.await().data.user_name);
        Reply<SyncConfigModel> config = new Reply<>();
        NetworkUtil.hermesSyncConfig(config);
        assertEquals(0, config.await().data.close_polling);
    }

    @Test
    public void groupMessagesReachTheMembersAndALeaverNoMore() throws Exception {
        server = StandInServer.startForApp();
        IMEnvironment env = IMEnvironment.getInstance();
        env.setContext(RuntimeEnvironment.getApplication());
        env.setDebugMode(IMConstants.IMSERVER_ENVIRONMENT.TEST);
        env.setAuthToken("im-200001");
        IMMessage message = new IMMessage();
        message.setSender(200001);
        message.setSender_r(IMConstants.IMMessageUserRole.TEACHER);
        message.setReceiver(500100);
        message.setChat_t(IMConstants.IMChatType.GroupChat);
        message.setMsg_t(IMConstants.IMMessageType.TXT);
        message.setBody("{\"content\":\"今晚作业：第三章\"}");
        Reply<SendMsgModel> sent = new Reply<>();
        NetworkUtil.hermesSendMsg(sent, message);
        assertEquals(0, sent.await().code);

        env.setAuthToken("im-100002");
        Reply<MyContactsModel> contacts = new Reply<>();
        NetworkUtil.hermesSyncContacts(contacts);
        assertEquals("高中数学函数专题群", contacts.await().data.group_list[0].group_name);
        Reply<PollingResultModel> polled = new Reply<>();
        NetworkUtil.hermesPolling(polled, 1, "500100_0", null, 500100);
        assertEquals(sent.model.data.msg_id, polled.await().data.msgs[0].msg_id);
        Reply<GroupMembersModel> members = new Reply<>();
        NetworkUtil.hermesGetGroupMembers(500100, 1, -1, members);
        assertEquals(3, members.await().data.list.length);
        Reply<BaseResultModel> recv = new Reply<>();
        NetworkUtil.hermesSetMsgStatus(500100, IMConstants.IMReceiveGroupMessagePolicy.RECV_TEACHER, recv);
        recv.await();
        Reply<BaseResultModel> quiet = new Reply<>();
        NetworkUtil.hermesSetPushStatus(500100, IMConstants.IMMessageNoDisturbPolicy.OPEN_NO_DISTURB, quiet);
        quiet.await();
        Reply<GroupProfileModel> settings = new Reply<>();
        NetworkUtil.hermesGetGroupProfile(500100, false, settings);
        assertEquals(1, settings.await().data.msg_status);
        assertEquals(1, settings.model.data.push_status);
        Reply<BaseResultModel> quit = new Reply<>();
        NetworkUtil.hermesLeaveGroup(500100, quit);
        quit.await();
        Reply<GroupProfileModel> profile = new Reply<>();
        NetworkUtil.hermesGetGroupProfile(500100, false, profile);
        assertEquals(404, profile.await().code);
    }
}
