package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.User;

import java.util.Date;

/**
 * Stores a new outgoing message from the owner in its conversation, then posts it: images and
 * audio upload their file first.
 */
class SendMessageTask extends IMServiceTask {
    private final IMMessage message;
    private final int hashCode;

    SendMessageTask(IMMessage message, int hashCode) {
        this.message = message;
        this.hashCode = hashCode;
    }

    @Override
    protected void work() {
        User owner = IMEnvironment.getInstance().getOwner();
        message.setSender(owner.getUser_id());
        message.setSender_r(owner.getRole());
        message.setCreate_at(new Date());
        MessageStore.store(service.getDBStorage(), owner, message, false);
    }

    @Override
    protected void done() {
        service.notifyConversationChanged();
        IMConstants.IMMessageType type = message.getMsg_t();
        if (type == IMConstants.IMMessageType.IMG || type == IMConstants.IMMessageType.AUDIO) {
            service.getIMEngine().postIMMessageAchive(message, service, hashCode);
        } else {
            service.getIMEngine().postIMMessage(message, service, hashCode);
        }
    }
}
