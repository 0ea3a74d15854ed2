package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.dao.User;

/**
 * Stores the owner and the built-in users, then shows the owner's conversations.
 */
class ServiceInitTask extends IMServiceTask {
    private final User owner;

    ServiceInitTask(User owner) {
        this.owner = owner;
    }

    @Override
    protected void work() {
        service.getDBStorage().insertOrUpdateUser(owner);
    }

    @Override
    protected void done() {
        service.getCustomWaiter();
        service.getSystemSecretary();
        service.notifyConversationChanged();
    }
}
