package com.baijiahulian.hermes;

import android.content.Context;

import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.network.BJNetworkUtil;

/**
 * Process-wide state of the IM engine: the app context, the logged-in owner and its token, the
 * server to talk to, and the conversation now open on screen (polling stays fast while one is).
 */
public class IMEnvironment {
    private static final IMEnvironment sInstance = new IMEnvironment();

    private Context context;
    private User owner;
    private String authToken;
    private IMConstants.IMSERVER_ENVIRONMENT debugMode = IMConstants.IMSERVER_ENVIRONMENT.MASTER;
    /** Base URL of the hermes API, without a trailing slash. */
    private String serverUrl;
    private BJNetworkUtil netWorkUtil;

    private long chatToUserId;
    private IMConstants.IMMessageUserRole chatToUserRole;
    private long chatToGroupId;

    public static IMEnvironment getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public IMConstants.IMSERVER_ENVIRONMENT getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(IMConstants.IMSERVER_ENVIRONMENT debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * The set URL, else the one of the debug mode; TEST is the local server stand-in on the port
     * of the system property student.server.port (8787 by default).
     */
    public String getServerUrl() {
        if (serverUrl != null) return serverUrl;
        switch (debugMode) {
            case TEST:
                return "http://127.0.0.1:" + System.getProperty("student.server.port", "8787");
            case BETA:
                return "https://beta-hermes.tutoring.example";
            default:
                return "https://hermes.tutoring.example";
        }
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public synchronized BJNetworkUtil getNetWorkUtil() {
        if (netWorkUtil == null) {
            netWorkUtil = new BJNetworkUtil(null, context);
        }
        return netWorkUtil;
    }

    public void setChatToUser(long userId, IMConstants.IMMessageUserRole role) {
        chatToUserId = userId;
        chatToUserRole = role;
        chatToGroupId = 0;
    }

    public void setChatToGroup(long groupId) {
        chatToGroupId = groupId;
        chatToUserId = 0;
        chatToUserRole = null;
    }

    public void clearChatTo() {
        chatToUserId = 0;
        chatToUserRole = null;
        chatToGroupId = 0;
    }

    public boolean isCurrentChatToChat() {
        return chatToUserRole != null;
    }

    public boolean isCurrentChatToGroup() {
        return chatToGroupId != 0;
    }

    public long getChatToGroupId() {
        return chatToGroupId;
    }

    public long getChatToUserId() {
        return chatToUserId;
    }

    public IMConstants.IMMessageUserRole getChatToUserRole() {
        return chatToUserRole;
    }
}
