package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.IMStorageHelper;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.engine.models.PollingResultModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Files polled messages into their conversations (each once, by server id) and announces them;
 * command messages are passed on without being stored.
 */
class HandlePollingResultTask extends IMServiceTask {
    private final PollingResultModel model;
    private final List<IMMessage> newMessages = new ArrayList<>();
    private final List<IMMessage> cmdMessages = new ArrayList<>();

    HandlePollingResultTask(PollingResultModel model) {
        this.model = model;
    }

    /** The message of a server item; its sender's name and avatar are stored when given. */
    static IMMessage toMessage(IMStorageHelper storage, PollingResultModel.Msg item) {
        IMMessage m = new IMMessage();
        m.setMsg_id(item.msg_id);
        m.setSender(item.sender);
        m.setSender_r(IMConstants.IMMessageUserRole.valueOf(item.sender_r));
        m.setReceiver(item.receiver);
        m.setChat_t(IMConstants.IMChatType.valueOf(item.chat_t));
        m.setReceiver_r(m.getChat_t() == IMConstants.IMChatType.GroupChat ? null
                : IMConstants.IMMessageUserRole.valueOf(item.receiver_r));
        m.setMsg_t(IMConstants.IMMessageType.valueOf(item.msg_t));
        m.setBody(item.body);
        m.setCreate_at(new Date(item.create_at * 1000));
        m.setStatus(IMConstants.IMMessageStatus.SEND_SUCC);
        if (item.sender_name != null && storage.queryUser(m.getSender(), m.getSender_r(), false) == null) {
            User sender = new User();
            sender.setUser_id(item.sender);
            sender.setRole(m.getSender_r());
            sender.setName(item.sender_name);
            sender.setAvatar(item.sender_avatar);
            storage.insertOrUpdateUser(sender);
        }
        return m;
    }

    /**
     * True when the item is stored already: under its server id, or as the owner's own message (its sign, the row
     * id) whose sendMsg answer has not been handled yet; that message takes the server's id here.
     */
    static boolean isStored(IMStorageHelper storage, User owner, PollingResultModel.Msg item) {
        if (item.msg_id != null && storage.queryMessageByMsgId(item.msg_id) != null) return true;
        IMMessage sent = item.sign == null || item.sign.isEmpty() || item.sender != owner.getUser_id() ? null
                : storage.queryMessage(Long.parseLong(item.sign));
        if (sent == null || sent.getMsg_id() != null) return false;
        sent.setMsg_id(item.msg_id);
        sent.setStatus(IMConstants.IMMessageStatus.SEND_SUCC);
        storage.updateMessage(sent);
        return true;
    }

    @Override
    protected void work() {
        User owner = IMEnvironment.getInstance().getOwner();
        if (owner == null || model.data == null || model.data.msgs == null) return;
        IMStorageHelper storage = service.getDBStorage();
        for (PollingResultModel.Msg item : model.data.msgs) {
            if (isStored(storage, owner, item)) continue;
            IMMessage m = toMessage(storage, item);
            if (m.getMsg_t() == IMConstants.IMMessageType.CMD) {
                cmdMessages.add(m);
                continue;
            }
            boolean mine = m.getSender() == owner.getUser_id() && m.getSender_r() == owner.getRole();
            MessageStore.store(storage, owner, m, !mine);
            newMessages.add(m);
        }
    }

    @Override
    protected void done() {
        if (!cmdMessages.isEmpty()) service.notifyCmdMessage(cmdMessages);
        if (!newMessages.isEmpty()) {
            service.notifyReceiveNewMessage(newMessages);
            service.notifyConversationChanged();
        }
    }
}
