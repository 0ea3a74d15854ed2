package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.User;

/**
 * The owner is out of a group: its membership goes and the group's conversation is hidden.
 */
abstract class GroupExitTask extends IMServiceTask {
    protected final long groupId;
    protected final int hashCode;

    GroupExitTask(long groupId, int hashCode) {
        this.groupId = groupId;
        this.hashCode = hashCode;
    }

    @Override
    protected void work() {
        User owner = IMEnvironment.getInstance().getOwner();
        if (owner == null) return;
        service.getDBStorage().deleteGroupMember(groupId, owner.getUser_id(), owner.getRole());
        Conversation conversation = service.getDBStorage().queryConversation(owner.getUser_id(), owner.getRole(),
                groupId, null, IMConstants.IMChatType.GroupChat);
        if (conversation != null) {
            conversation.setStatus(1);
            service.getDBStorage().updateConversation(conversation);
        }
    }
}
