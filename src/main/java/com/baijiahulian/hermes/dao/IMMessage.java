package com.baijiahulian.hermes.dao;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.models.IMAudioMessageBody;
import com.baijiahulian.hermes.models.IMCardMessageBody;
import com.baijiahulian.hermes.models.IMCmdMessageBody;
import com.baijiahulian.hermes.models.IMEmojiMessageBody;
import com.baijiahulian.hermes.models.IMImgMessageBody;
import com.baijiahulian.hermes.models.IMMessageBody;
import com.baijiahulian.hermes.models.IMNotificationMessageBody;
import com.baijiahulian.hermes.models.IMTxtMessageBody;
import com.google.gson.Gson;

import java.util.Date;

/**
 * A message. id is the local row id (0 before it is stored), msg_id the server's id (null until
 * the server accepted it). The body is kept as the JSON of the body class that msg_t selects.
 */
public class IMMessage {
    private static final Gson GSON = new Gson();

    private long id;
    private String msg_id;
    private long sender;
    private IMConstants.IMMessageUserRole sender_r;
    private long receiver;
    private IMConstants.IMMessageUserRole receiver_r;
    private IMConstants.IMChatType chat_t = IMConstants.IMChatType.Chat;
    private IMConstants.IMMessageType msg_t = IMConstants.IMMessageType.TXT;
    private String body;
    private Date create_at = new Date();
    private IMConstants.IMMessageStatus status = IMConstants.IMMessageStatus.INIT;
    private int played;
    private long conversation_id;

    private transient IMMessageBody messageBody;

    public static Class<? extends IMMessageBody> bodyClass(IMConstants.IMMessageType type) {
        switch (type) {
            case IMG: return IMImgMessageBody.class;
            case AUDIO: return IMAudioMessageBody.class;
            case NOTIFICATION: return IMNotificationMessageBody.class;
            case CARD: return IMCardMessageBody.class;
            case EMOJI: return IMEmojiMessageBody.class;
            case CMD: return IMCmdMessageBody.class;
            default: return IMTxtMessageBody.class;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public long getSender() {
        return sender;
    }

    public void setSender(long sender) {
        this.sender = sender;
    }

    public IMConstants.IMMessageUserRole getSender_r() {
        return sender_r;
    }

    public void setSender_r(IMConstants.IMMessageUserRole sender_r) {
        this.sender_r = sender_r;
    }

    public long getReceiver() {
        return receiver;
    }

    public void setReceiver(long receiver) {
        this.receiver = receiver;
    }

    public IMConstants.IMMessageUserRole getReceiver_r() {
        return receiver_r;
    }

    public void setReceiver_r(IMConstants.IMMessageUserRole receiver_r) {
        this.receiver_r = receiver_r;
    }

    public IMConstants.IMChatType getChat_t() {
        return chat_t;
    }

    public void setChat_t(IMConstants.IMChatType chat_t) {
        this.chat_t = chat_t;
    }

    public IMConstants.IMMessageType getMsg_t() {
        return msg_t;
    }

    public void setMsg_t(IMConstants.IMMessageType msg_t) {
        this.msg_t = msg_t;
        this.messageBody = null;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
        this.messageBody = null;
    }

    public Date getCreate_at() {
        return create_at;
    }

    public void setCreate_at(Date create_at) {
        this.create_at = create_at;
    }

    public IMConstants.IMMessageStatus getStatus() {
        return status;
    }

    public void setStatus(IMConstants.IMMessageStatus status) {
        this.status = status;
    }

    public int getPlayed() {
        return played;
    }

    public void setPlayed(int played) {
        this.played = played;
    }

    public long getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(long conversation_id) {
        this.conversation_id = conversation_id;
    }

    /** The body parsed from its JSON; null when there is no body or it does not parse. */
    public IMMessageBody getMessageBody() {
        if (messageBody == null && body != null) {
            try {
                messageBody = GSON.fromJson(body, bodyClass(msg_t));
            } catch (RuntimeException e) {
                messageBody = null;
            }
        }
        return messageBody;
    }

    public void setMessageBody(IMMessageBody messageBody) {
        this.body = messageBody == null ? null : GSON.toJson(messageBody);
        this.messageBody = messageBody;
    }

    /** The sender as stored, or a user holding just number and role. */
    public User getSendUser() {
        User user = IMStorageHelper.get().queryUser(sender, sender_r, false);
        if (user == null) {
            user = new User();
            user.setUser_id(sender);
            user.setRole(sender_r);
        }
        return user;
    }

    public void setReceiveUser(User user) {
        chat_t = IMConstants.IMChatType.Chat;
        receiver = user.getUser_id();
        receiver_r = user.getRole();
    }

    public void setReceiveGroup(Group group) {
        chat_t = IMConstants.IMChatType.GroupChat;
        receiver = group.getGroup_id();
        receiver_r = null;
    }

    public void update() {
        IMStorageHelper.get().updateMessage(this);
    }
}
