package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.IMMessage;

/**
 * Posts a stored message again; an image or audio whose upload did not finish uploads again.
 */
class RetryMessageTask extends IMServiceTask {
    private final IMMessage message;
    private final int hashCode;

    RetryMessageTask(IMMessage message, int hashCode) {
        this.message = message;
        this.hashCode = hashCode;
    }

    @Override
    protected void work() {
        service.getDBStorage().updateMessage(message);
    }

    @Override
    protected void done() {
        IMConstants.IMMessageType type = message.getMsg_t();
        boolean uploaded = true;
        if (type == IMConstants.IMMessageType.IMG || type == IMConstants.IMMessageType.AUDIO) {
            Object body = message.getMessageBody();
            String url = body instanceof com.baijiahulian.hermes.models.IMImgMessageBody
                    ? ((com.baijiahulian.hermes.models.IMImgMessageBody) body).getUrl()
                    : ((com.baijiahulian.hermes.models.IMAudioMessageBody) body).getUrl();
            uploaded = url != null;
        }
        if (uploaded) {
            service.getIMEngine().postIMMessage(message, service, hashCode);
        } else {
            service.getIMEngine().postIMMessageAchive(message, service, hashCode);
        }
    }
}
