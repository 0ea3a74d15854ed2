package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.Group;

/**
 * Stores the owner's new receive policy of a group when the server took it (code 0) and tells
 * the waiting listener the result.
 */
class HandleSetMsgStatusTask extends IMServiceTask {
    private final long groupId;
    private final IMConstants.IMReceiveGroupMessagePolicy policy;
    private final int code;
    private final String msg;
    private Group group;

    HandleSetMsgStatusTask(long groupId, IMConstants.IMReceiveGroupMessagePolicy policy, int code, String msg) {
        this.groupId = groupId;
        this.policy = policy;
        this.code = code;
        this.msg = msg;
    }

    @Override
    protected void work() {
        group = service.getDBStorage().queryGroup(groupId);
        if (code == 0 && group != null) {
            group.setMsg_status(policy.value());
            service.getDBStorage().insertOrUpdateGroup(group);
        }
    }

    @Override
    protected void done() {
        BJIMManager.SetReceiveGroupMessagePolicyListener listener = service.mSetReceiveGroupMsgListener;
        service.mSetReceiveGroupMsgListener = null;
        if (listener != null) listener.onSetReceiveGroupMessagePolicyFinish(group, code, msg);
    }
}
