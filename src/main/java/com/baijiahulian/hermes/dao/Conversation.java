package com.baijiahulian.hermes.dao;

import com.baijiahulian.hermes.IMConstants;

/**
 * The conversation of an owner with one user or one group. Its row id is its identity; update()
 * saves it. status 1 marks a conversation the owner deleted (hidden until a new message comes).
 */
public class Conversation {
    private long id;
    private long owner_id;
    private IMConstants.IMMessageUserRole owner_role;
    /** The other user's number or the group id. */
    private long to_id;
    private IMConstants.IMMessageUserRole to_role;
    private IMConstants.IMChatType chat_t;
    private int unread_num;
    /** Row id of the newest message, 0 when there is none. */
    private long last_message_id;
    private int status;

    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(long owner_id) {
        this.owner_id = owner_id;
    }

    public IMConstants.IMMessageUserRole getOwner_role() {
        return owner_role;
    }

    public void setOwner_role(IMConstants.IMMessageUserRole owner_role) {
        this.owner_role = owner_role;
    }

    public long getTo_id() {
        return to_id;
    }

    public void setTo_id(long to_id) {
        this.to_id = to_id;
    }

    public IMConstants.IMMessageUserRole getTo_role() {
        return to_role;
    }

    public void setTo_role(IMConstants.IMMessageUserRole to_role) {
        this.to_role = to_role;
    }

    public IMConstants.IMChatType getChat_t() {
        return chat_t;
    }

    public void setChat_t(IMConstants.IMChatType chat_t) {
        this.chat_t = chat_t;
    }

    public Integer getUnread_num() {
        return unread_num;
    }

    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }

    public long getLast_message_id() {
        return last_message_id;
    }

    public void setLast_message_id(long last_message_id) {
        this.last_message_id = last_message_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public IMMessage getLastMessage() {
        return last_message_id == 0 ? null : IMStorageHelper.get().queryMessage(last_message_id);
    }

    /** Null for a group conversation. */
    public User getChatToUser() {
        if (chat_t == IMConstants.IMChatType.GroupChat) return null;
        return IMStorageHelper.get().queryUser(to_id, to_role, false);
    }

    /** Null for a conversation with a user. */
    public Group getChatToGroup() {
        if (chat_t != IMConstants.IMChatType.GroupChat) return null;
        return IMStorageHelper.get().queryGroup(to_id);
    }

    public void update() {
        IMStorageHelper.get().updateConversation(this);
    }
}
