package com.baijiahulian.hermes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.engine.BJIMEngine;
import com.baijiahulian.hermes.exceptions.AuthErrorException;
import com.baijiahulian.hermes.kit.ChatActivity;
import com.baijiahulian.hermes.kit.activity.GroupMemberActivity;
import com.dralania.student.R;
import com.baijiahulian.hermes.models.IMMessageFactory;
import com.baijiahulian.hermes.models.IMTxtMessageBody;

import fi.iki.elonen.NanoHTTPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The IM engine against a local hermes server: sending, polling and the unread counts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BJIMManagerTest {
    private static final long ME = 1, TEACHER = 7, GROUP = 55;

    private final Map<String, String> sendParams = new HashMap<>();
    private final AtomicInteger polls = new AtomicInteger();
    private NanoHTTPD server;

    @Before
    public void setUp() throws Exception {
        server = new NanoHTTPD("localhost", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                Map<String, String> files = new HashMap<>();
                try {
                    session.parseBody(files);
                } catch (Exception e) {
                    return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", "");
                }
                String uri = session.getUri();
                String json = "{\"code\":0,\"data\":{}}";
                if (uri.endsWith("/syncConfig")) {
                    json = "{\"code\":0,\"data\":{\"polling_delta\":[1,2],\"close_polling\":0}}";
                } else if (uri.endsWith("/getGroupMembers")) {
                    json = "{\"code\":0,\"data\":{\"has_more\":0,\"list\":[{\"user_number\":9,\"user_role\":0,\"user_name\":\"Teacher A\"}]}}";
                } else if (uri.endsWith("/getMsg") && "12".equals(session.getParms().get("uid"))) {
                    // History of user 12: one older message, and no more before it.
                    json = "{\"code\":0,\"data\":{\"has_more\":0,\"msgs\":[{\"msg_id\":\"150\",\"sender\":12,\"sender_r\":0,"
                            + "\"receiver\":1,\"receiver_r\":2,\"chat_t\":0,\"msg_t\":0,\"body\":\"{\\\"content\\\":\\\"old\\\"}\",\"create_at\":1600000000}]}}";
                } else if (uri.endsWith("/sendMsg") && "66".equals(session.getParms().get("receiver"))) {
                    json = "{\"code\":510001,\"msg\":\"blocked\"}";
                } else if (uri.endsWith("/sendMsg")) {
                    synchronized (sendParams) {
                        sendParams.putAll(session.getParms());
                    }
                    json = "{\"code\":0,\"data\":{\"msg_id\":\"101\",\"create_at\":1700000000}}";
                } else if (uri.endsWith("/polling") && polls.getAndIncrement() == 0) {
                    // The same teacher message twice, then a group message.
                    String teacherMsg = "{\"msg_id\":\"201\",\"sender\":7,\"sender_r\":0,\"sender_name\":\"T\",\"receiver\":1,"
                            + "\"receiver_r\":2,\"chat_t\":0,\"msg_t\":0,\"body\":\"{\\\"content\\\":\\\"hello\\\"}\",\"create_at\":1700000100}";
                    String groupMsg = "{\"msg_id\":\"202\",\"sender\":8,\"sender_r\":0,\"receiver\":55,\"chat_t\":1,\"msg_t\":0,"
                            + "\"body\":\"{\\\"content\\\":\\\"all\\\"}\",\"create_at\":1700000200}";
                    json = "{\"code\":0,\"data\":{\"msgs\":[" + teacherMsg + "," + teacherMsg + "," + groupMsg + "]}}";
                }
                return newFixedLengthResponse(Response.Status.OK, "application/json", json);
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        IMEnvironment.getInstance().setServerUrl("http://localhost:" + server.getListeningPort());
        RuntimeEnvironment.getApplication().deleteDatabase("hermes.db");
        BJIMManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        BJIMManager.getInstance().loginWithUser("token", ME, "me", null, IMConstants.IMMessageUserRole.STUDENT);
    }

    @After
    public void tearDown() {
        BJIMManager.getInstance().logout();
        server.stop();
        IMEnvironment.getInstance().setServerUrl(null);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    @Test
    public void sentMessageIsStoredAndShownInItsConversation() throws Exception {
        User teacher = new User();
        teacher.setUser_id(10);
        teacher.setRole(IMConstants.IMMessageUserRole.TEACHER);
        IMMessage msg = IMMessageFactory.createTxtMessage("hi");
        msg.setReceiveUser(teacher);
        final int[] code = {-99};
        BJIMManager.getInstance().sendMessage(msg, (c, error) -> code[0] = c);
        await(() -> code[0] != -99);

        assertEquals(0, code[0]);
        synchronized (sendParams) {
            assertEquals("10", sendParams.get("receiver"));
            assertEquals("token", sendParams.get("auth_token"));
        }
        Conversation conversation = BJIMManager.getInstance().getUserConversation(10, IMConstants.IMMessageUserRole.TEACHER);
        assertSame(msg, conversation.getLastMessage());
        assertEquals("101", msg.getMsg_id());
        assertEquals(IMConstants.IMMessageStatus.SEND_SUCC, msg.getStatus());
        assertTrue(BJIMManager.getInstance().getAllConversation().contains(conversation));
        assertEquals(0, (int) conversation.getUnread_num());
    }

    /** The newest page shows the stored one first; an older page (the chat's load more) does not, as the chat takes a pre-load for the newest. */
    @Test
    public void historyPageIsStoredAndHandedBack() throws Exception {
        Conversation conversation = BJIMManager.getInstance().getUserConversation(12, IMConstants.IMMessageUserRole.TEACHER);
        final List<IMMessage> page = new ArrayList<>();
        final boolean[] more = {true};
        final int[] calls = {0, 0};
        BJIMManager.LoadMoreMessagesListener listener = new BJIMManager.LoadMoreMessagesListener() {
            @Override
            public void onPreLoadMessages(Conversation c, List<IMMessage> messages) {
                calls[0]++;
            }

            @Override
            public void onLoadMoreMessages(Conversation c, List<IMMessage> messages, boolean hasMore) {
                assertSame(conversation, c);
                page.addAll(messages);
                more[0] = hasMore;
                calls[1]++;
            }
        };
        BJIMManager.getInstance().loadMoreMessages(conversation, null, listener);
        await(() -> !page.isEmpty());
        assertEquals("150", page.get(0).getMsg_id());
        assertEquals(false, more[0]);
        BJIMManager.getInstance().loadMoreMessages(conversation, "150", listener);
        await(() -> calls[1] == 2);
        assertEquals(1, calls[0]);
    }

    @Test
    public void refusedMessageIsMarkedFailed() throws Exception {
        User other = new User();
        other.setUser_id(66);
        other.setRole(IMConstants.IMMessageUserRole.TEACHER);
        IMMessage msg = IMMessageFactory.createTxtMessage("hi");
        msg.setReceiveUser(other);
        final int[] code = {-99};
        BJIMManager.getInstance().sendMessage(msg, (c, error) -> code[0] = c);
        await(() -> code[0] != -99);
        assertTrue(code[0] != 0);
        assertEquals(IMConstants.IMMessageStatus.SEND_FAIL, msg.getStatus());
    }

    @Test
    public void polledMessagesLandOnceInTheirConversations() throws Exception {
        await(() -> {
            Conversation g = BJIMManager.getInstance().getGroupConversation(GROUP);
            return g.getLastMessage() != null;
        });
        Conversation chat = BJIMManager.getInstance().getUserConversation(TEACHER, IMConstants.IMMessageUserRole.TEACHER);
        assertEquals("201", chat.getLastMessage().getMsg_id());
        assertEquals("hello", ((IMTxtMessageBody) chat.getLastMessage().getMessageBody()).getContent());
        assertEquals(1, (int) chat.getUnread_num());
        assertEquals("T", chat.getChatToUser().getName());
        assertEquals("202", BJIMManager.getInstance().getGroupConversation(GROUP).getLastMessage().getMsg_id());
        assertEquals(2, BJIMManager.getInstance().getUnreadNumInfo()[0]);

        BJIMManager.getInstance().resetConversationUnreadnum(chat);
        assertEquals(1, BJIMManager.getInstance().getUnreadNumInfo()[0]);
    }

    @Test
    public void groupMemberScreenListsTheMembers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberActivity.class);
        intent.putExtra(GroupMemberActivity.EXTRA_GROUP_ID, GROUP);
        GroupMemberActivity activity = Robolectric.buildActivity(GroupMemberActivity.class, intent).setup().get();
        final ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Teacher A", list.getAdapter().getItem(0));
    }

    /** The kit's chat screen as an app screen uses it. */
    public static class TestChatActivity extends ChatActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setDefaultView();
        }
    }

    @Test
    public void chatScreenListsAndStoresTheSentText() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestChatActivity.class);
        intent.putExtra(ChatActivity.USER_ID, 8L);
        intent.putExtra(ChatActivity.USER_ROLE, IMConstants.IMMessageUserRole.TEACHER.value());
        TestChatActivity activity = Robolectric.buildActivity(TestChatActivity.class, intent).create().get();
        activity.OnSendBtnClick("hello teacher");

        final ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        await(() -> {
            IMMessage last = BJIMManager.getInstance().getUserConversation(8, IMConstants.IMMessageUserRole.TEACHER).getLastMessage();
            return last != null && last.getStatus() == IMConstants.IMMessageStatus.SEND_SUCC;
        });
        IMMessage last = BJIMManager.getInstance().getUserConversation(8, IMConstants.IMMessageUserRole.TEACHER).getLastMessage();
        assertEquals("hello teacher", ((IMTxtMessageBody) last.getMessageBody()).getContent());
        assertSame(last, list.getAdapter().getItem(list.getHeaderViewsCount()));
        assertNotNull(list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
    }

    /** The server's config (two intervals here) arriving once polling has slowed to the last of the five defaults. */
    @Test
    public void shorterConfigAfterSlowingDownKeepsTicking() throws Exception {
        BJIMEngine engine = new BJIMEngine();
        engine.start();
        try {
            for (int i = 0; i < 20; i++) { // 20 s of the timer's ticks with no poll: 2, 4, 6 and 8 s waits
                engine.handleMessage(Message.obtain(null, 1000));
            }
            final boolean[] synced = {false};
            engine.syncConfig(model -> synced[0] = true);
            await(() -> synced[0]);
            engine.handleMessage(Message.obtain(null, 1000));
        } finally {
            engine.stop();
        }
    }

    /** Back from a second chat opened over the first: the first is the open chat again. */
    @Test
    public void chatReturnedToIsTheOpenChat() throws Exception {
        Intent first = new Intent(RuntimeEnvironment.getApplication(), TestChatActivity.class);
        first.putExtra(ChatActivity.USER_ID, TEACHER);
        first.putExtra(ChatActivity.USER_ROLE, IMConstants.IMMessageUserRole.TEACHER.value());
        Intent second = new Intent(first).putExtra(ChatActivity.USER_ID, 8L);
        ActivityController<TestChatActivity> a = Robolectric.buildActivity(TestChatActivity.class, first).setup();
        ActivityController<TestChatActivity> b = Robolectric.buildActivity(TestChatActivity.class, second).create();
        a.pause();
        b.start().resume();
        b.pause();
        a.resume();
        b.stop().destroy();
        assertEquals(TEACHER, IMEnvironment.getInstance().getChatToUserId());
        a.pause().stop().destroy();
    }

    @Test(expected = AuthErrorException.class)
    public void unreadCountsNeedALoggedInUser() throws Exception {
        BJIMManager.getInstance().logout();
        BJIMManager.getInstance().getUnreadNumInfo();
    }
}
