package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.IMMessage;

import java.util.List;

/**
 * Asks the server for the page of a conversation's history before minMsgId; the newest page (minMsgId
 * null, a chat's first load) is shown from storage at once before that.
 */
class LoadMoreMessageTask extends IMServiceTask {
    static final int PAGE_SIZE = 20;

    private final Conversation conversation;
    private final String minMsgId;
    private final int hashCode;
    private List<IMMessage> stored;

    LoadMoreMessageTask(Conversation conversation, String minMsgId, int hashCode) {
        this.conversation = conversation;
        this.minMsgId = minMsgId;
        this.hashCode = hashCode;
    }

    /** The stored page of the conversation older than the message with server id minMsgId. */
    static List<IMMessage> storedPage(BJIMService service, long conversationId, String minMsgId) {
        IMMessage before = minMsgId == null ? null : service.getDBStorage().queryMessageByMsgId(minMsgId);
        return service.getDBStorage().queryMessages(conversationId, before, PAGE_SIZE);
    }

    @Override
    protected void work() {
        if (minMsgId == null) stored = storedPage(service, conversation.getId(), minMsgId);
    }

    @Override
    protected void done() {
        if (minMsgId == null) service.notifyPreGetMessaes(conversation, stored);
        boolean group = conversation.getChat_t() == IMConstants.IMChatType.GroupChat;
        service.getIMEngine().getMsg(conversation.getId(), minMsgId, group ? conversation.getTo_id() : 0,
                group ? 0 : conversation.getTo_id(), "", minMsgId, service, hashCode);
    }
}
