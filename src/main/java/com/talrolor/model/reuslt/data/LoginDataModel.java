package com.talrolor.model.reuslt.data;

import com.talrolor.model.my.UserModel;

/**
 * Data of a login or visitor reply: the user and the keys that sign later requests.
 */
public class LoginDataModel {
    private UserModel user;
    private String sessionKey;
    private String secretKey;

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
