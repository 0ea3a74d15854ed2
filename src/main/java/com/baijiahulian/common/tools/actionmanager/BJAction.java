package com.baijiahulian.common.tools.actionmanager;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's address router. Addresses of the form scheme://host?actionKey=name&k=v... (for the
 * student app bjhlstudent://o.c?a=name) are handed to the handler registered for name, with all
 * query values (still URL-encoded). Other addresses, and names with no handler, are not handled.
 */
public class BJAction {

    /** Does what an address names; type is the action name, payload the address's values. */
    public interface BJActionHandler {
        void doPerform(Context context, String type, Map<String, String> payload);
    }

    private static BJAction instance;

    private String scheme;
    private String host;
    private String actionKey;
    private BJActionHandler defaultHandler;
    private final Map<String, BJActionHandler> handlers = new HashMap<String, BJActionHandler>();

    public static synchronized BJAction getInstance() {
        if (instance == null) {
            instance = new BJAction();
        }
        return instance;
    }

    /**
     * Sets the scheme and host the router answers to and the query key that names the action;
     * defaultHandler (may be null) takes names that have no handler of their own.
     */
    public void initialAction(String scheme, String host, BJActionHandler defaultHandler, String actionKey) {
        this.scheme = scheme;
        this.host = host;
        this.defaultHandler = defaultHandler;
        this.actionKey = actionKey;
    }

    public void on(String action, BJActionHandler handler) {
        handlers.put(action, handler);
    }

    public void off(String action) {
        handlers.remove(action);
    }

    /** Handles the address; false when it is not one of the router's or names no known action. */
    public boolean sendToTarget(Context context, String target) {
        if (target == null) {
            return false;
        }
        Uri uri = Uri.parse(target);
        if (scheme == null || !scheme.equalsIgnoreCase(uri.getScheme())
                || (host != null && !host.equalsIgnoreCase(uri.getHost()))) {
            return false;
        }
        Map<String, String> payload = new LinkedHashMap<String, String>();
        String query = uri.getEncodedQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                payload.put(eq >= 0 ? pair.substring(0, eq) : pair, eq >= 0 ? pair.substring(eq + 1) : "");
            }
        }
        String action = payload.get(actionKey);
        BJActionHandler handler = action == null ? null : handlers.get(action);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return false;
        }
        handler.doPerform(context, action, payload);
        return true;
    }
}
