package com.baijiahulian.hermes.service;

/** After the owner left a group. */
class LeaveGroupTask extends GroupExitTask {

    LeaveGroupTask(long groupId, int hashCode) {
        super(groupId, hashCode);
    }

    @Override
    protected void done() {
        service.notifyLeaveGroup(hashCode);
    }
}
