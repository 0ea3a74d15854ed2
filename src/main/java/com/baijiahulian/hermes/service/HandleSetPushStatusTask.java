package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.Group;

/**
 * Stores the owner's new no-disturb policy of a group when the server took it (code 0) and tells
 * the waiting listener the result.
 */
class HandleSetPushStatusTask extends IMServiceTask {
    private final long groupId;
    private final IMConstants.IMMessageNoDisturbPolicy policy;
    private final int code;
    private final String msg;
    private Group group;

    HandleSetPushStatusTask(long groupId, IMConstants.IMMessageNoDisturbPolicy policy, int code, String msg) {
        this.groupId = groupId;
        this.policy = policy;
        this.code = code;
        this.msg = msg;
    }

    @Override
    protected void work() {
        group = service.getDBStorage().queryGroup(groupId);
        if (code == 0 && group != null) {
            group.setPush_status(policy.value());
            service.getDBStorage().insertOrUpdateGroup(group);
        }
    }

    @Override
    protected void done() {
        BJIMManager.SetMessageNoDisturbPolicyListener listener = service.mMessageNoDisturbPolicyListener;
        service.mMessageNoDisturbPolicyListener = null;
        if (listener != null) listener.onSetMessageNoDisturbPolicyFinish(group, code, msg);
        service.notifyConversationChanged();
    }
}
