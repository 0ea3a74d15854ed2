package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.User;

/**
 * Reads the newest message ids the owner has, then asks the engine to poll for what came after:
 * one id for all chats with users, and "groupId_msgId" pairs (comma separated) for the groups.
 */
class PrePollingTask extends IMServiceTask {
    private String userLastMsgId;
    private String groupsLastMsgId;

    @Override
    protected void work() {
        User owner = IMEnvironment.getInstance().getOwner();
        userLastMsgId = service.getDBStorage().queryMaxMsgId(IMConstants.IMChatType.Chat, 0);
        StringBuilder groups = new StringBuilder();
        if (owner != null) {
            for (Group g : service.getDBStorage().queryGroups(owner)) {
                String last = service.getDBStorage().queryMaxMsgId(IMConstants.IMChatType.GroupChat, g.getGroup_id());
                if (groups.length() > 0) groups.append(',');
                groups.append(g.getGroup_id()).append('_').append(last == null ? "0" : last);
            }
        }
        groupsLastMsgId = groups.toString();
    }

    @Override
    protected void done() {
        service.getIMEngine().postPollingRequest(userLastMsgId, groupsLastMsgId, "",
                IMEnvironment.getInstance().getChatToGroupId());
    }
}
