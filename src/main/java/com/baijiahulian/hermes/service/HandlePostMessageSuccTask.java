package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.engine.models.SendMsgModel;

import java.util.Date;

/**
 * Marks a posted message sent with the server's id and time, then tells the sender's listener.
 */
class HandlePostMessageSuccTask extends IMServiceTask {
    private final long messageId;
    private final SendMsgModel model;
    private final int hashCode;

    HandlePostMessageSuccTask(long messageId, SendMsgModel model, int hashCode) {
        this.messageId = messageId;
        this.model = model;
        this.hashCode = hashCode;
    }

    @Override
    protected void work() {
        IMMessage message = service.getDBStorage().queryMessage(messageId);
        if (message == null) return;
        message.setMsg_id(model.data.msg_id);
        if (model.data.create_at > 0) message.setCreate_at(new Date(model.data.create_at * 1000));
        message.setStatus(IMConstants.IMMessageStatus.SEND_SUCC);
        service.getDBStorage().updateMessage(message);
    }

    @Override
    protected void done() {
        service.removeSendListener(hashCode);
        service.notifyConversationChanged();
    }
}
