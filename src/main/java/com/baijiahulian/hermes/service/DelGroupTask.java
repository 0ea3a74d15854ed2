package com.baijiahulian.hermes.service;

/** After the owner dissolved a group. */
class DelGroupTask extends GroupExitTask {

    DelGroupTask(long groupId, int hashCode) {
        super(groupId, hashCode);
    }

    @Override
    protected void done() {
        service.notifyDelGroup(hashCode);
    }
}
