package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.IMStorageHelper;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.engine.models.PollingResultModel;

import java.util.List;

/**
 * Stores a page of history from the server (none when the request failed) and hands the
 * conversation's page before minMsgId to the waiting listener.
 */
class HandleLoadMoreMessageTask extends IMServiceTask {
    private final long conversationId;
    private final String minMsgId;
    private final PollingResultModel model;
    private final int hashCode;
    private Conversation conversation;
    private List<IMMessage> page;
    private boolean hasMore;

    HandleLoadMoreMessageTask(long conversationId, String minMsgId, String newEndMessageId,
                              PollingResultModel model, int hashCode) {
        this.conversationId = conversationId;
        this.minMsgId = minMsgId;
        this.model = model;
        this.hashCode = hashCode;
    }

    @Override
    protected void work() {
        IMStorageHelper storage = service.getDBStorage();
        conversation = storage.queryConversationById(conversationId);
        User owner = IMEnvironment.getInstance().getOwner();
        if (model != null && model.data != null && model.data.msgs != null && owner != null) {
            for (PollingResultModel.Msg item : model.data.msgs) {
                if (HandlePollingResultTask.isStored(storage, owner, item)) continue;
                IMMessage m = HandlePollingResultTask.toMessage(storage, item);
                if (m.getMsg_t() == IMConstants.IMMessageType.CMD) continue;
                m.setConversation_id(conversationId);
                storage.insertMessage(m);
            }
        }
        page = LoadMoreMessageTask.storedPage(service, conversationId, minMsgId);
        hasMore = model != null && model.data != null ? model.data.has_more == 1
                : page.size() == LoadMoreMessageTask.PAGE_SIZE;
    }

    @Override
    protected void done() {
        if (conversation != null) service.notifyGetMessages(conversation, page, hasMore, hashCode);
    }
}
