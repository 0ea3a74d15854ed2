package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.IMStorageHelper;
import com.baijiahulian.hermes.dao.User;

/**
 * Files a message into the conversation it belongs to, for the owner: a group message into the
 * group's conversation, any other into the conversation with the user on the other side.
 */
class MessageStore {

    static Conversation conversationOf(IMStorageHelper storage, User owner, IMMessage message) {
        long toId;
        IMConstants.IMMessageUserRole toRole;
        if (message.getChat_t() == IMConstants.IMChatType.GroupChat) {
            toId = message.getReceiver();
            toRole = null;
        } else if (message.getSender() == owner.getUser_id() && message.getSender_r() == owner.getRole()) {
            toId = message.getReceiver();
            toRole = message.getReceiver_r();
        } else {
            toId = message.getSender();
            toRole = message.getSender_r();
        }
        Conversation conversation = storage.queryConversation(owner.getUser_id(), owner.getRole(), toId, toRole,
                message.getChat_t());
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setOwner_id(owner.getUser_id());
            conversation.setOwner_role(owner.getRole());
            conversation.setTo_id(toId);
            conversation.setTo_role(toRole);
            conversation.setChat_t(message.getChat_t());
            storage.insertConversation(conversation);
        }
        return conversation;
    }

    /**
     * Stores the message as the newest of its conversation, shows the conversation again and,
     * when countUnread and it is not the conversation open on screen, counts it unread.
     */
    static Conversation store(IMStorageHelper storage, User owner, IMMessage message, boolean countUnread) {
        Conversation conversation = conversationOf(storage, owner, message);
        message.setConversation_id(conversation.getId());
        storage.insertMessage(message);
        conversation.setLast_message_id(message.getId());
        conversation.setStatus(0);
        if (countUnread && !isOpen(conversation)) {
            conversation.setUnread_num(conversation.getUnread_num() + 1);
        }
        storage.updateConversation(conversation);
        return conversation;
    }

    private static boolean isOpen(Conversation conversation) {
        IMEnvironment env = IMEnvironment.getInstance();
        if (conversation.getChat_t() == IMConstants.IMChatType.GroupChat) {
            return env.isCurrentChatToGroup() && env.getChatToGroupId() == conversation.getTo_id();
        }
        return env.isCurrentChatToChat() && env.getChatToUserId() == conversation.getTo_id()
                && env.getChatToUserRole() == conversation.getTo_role();
    }
}
