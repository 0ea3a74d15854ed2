package com.baijiahulian.jockeyjs;

import java.util.Map;

/**
 * Handles one event type sent by the page; payload is the event's JSON object as a map (empty when
 * the page sent none).
 */
public abstract class JockeyHandler {

    public void perform(Map<Object, Object> payload) {
        doPerform(payload);
    }

    protected abstract void doPerform(Map<Object, Object> payload);
}
