package com.dralania.student.util;

import android.content.Context;
import android.text.TextUtils;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.news.NewsManager;
import com.dralania.student.MyApplication;
import com.dralania.student.model.UserModel;

/**
 * The signed-in user and the tokens the Api classes send. getAutoAuth gives the user's token
 * while signed in, else the anonymous token that ApiManager fetches before the first request;
 * null until one of them is saved.
 */
public class UserHolderUtil {

    /** Whether the chat screen still shows its warning; cleared once the user closes it. */
    public static boolean IMWarnShow = true;

    private static final String KEY_USER = "USER_INFO";
    private static final String KEY_AUTH = "USER_AUTH_TOKEN";
    private static final String KEY_ANONYMOUS_AUTH = "ANONYMOUS_AUTH_TOKEN";
    private static final String KEY_IM_TOKEN = "USER_IM_TOKEN";
    private static final String KEY_PERSON_INFO = "USER_PERSON_INFO";
    private static final String KEY_LAST_PHONE = "LAST_LOGIN_PHONE";
    private static final String KEY_LAST_PASS = "LAST_LOGIN_PASS";
    private static final String KEY_LAST_COUNTRY_CODE = "LAST_LOGIN_COUNTRY_CODE";
    private static final String KEY_LAST_COUNTRY_VALUE = "LAST_LOGIN_COUNTRY_VALUE";

    private static UserHolderUtil holder;
    private static SharedPreferencesUtil share;

    private UserModel user;

    public static UserHolderUtil getUserHolder(Context context) {
        if (share == null) {
            share = SharedPreferencesUtil.cerateShare(context);
        }
        return getUserHolder();
    }

    /** The holder of the store opened by the first call with a context. */
    public static UserHolderUtil getUserHolder() {
        if (holder == null) {
            holder = new UserHolderUtil();
        }
        return holder;
    }

    public void saveUser(UserModel user, String authToken, String imToken) {
        this.user = user;
        share.save(KEY_USER, user == null ? null : MyGson.gson.toJson(user));
        share.save(KEY_AUTH, authToken);
        share.save(KEY_IM_TOKEN, imToken);
        NewsManager.getInstance().notifyUserChanged(user == null ? null : user.number);
        loginIm();
    }

    /**
     * Signs the saved user in to the IM engine as a student, as AnonymousChatHandler signs a visitor
     * in. Only once the app's start-up (ApplicationInitConfig) has initialised the engine; it calls this then.
     */
    public void loginIm() {
        UserModel u = getUser();
        MyApplication app = MyApplication.getInstance();
        if (u != null && app != null && app.isAppHasInit()) {
            BJIMManager.getInstance().loginWithUser(getImToken(), Long.parseLong(u.number), u.name, u.avatar_url,
                    IMConstants.IMMessageUserRole.STUDENT);
        }
    }

    public UserModel getUser() {
        if (user == null) {
            String json = share.read(KEY_USER);
            if (json != null) {
                user = MyGson.gson.fromJson(json, UserModel.class);
            }
        }
        return user;
    }

    /** Signed in: a user and its token are saved. */
    public boolean checkLogin() {
        return getUser() != null && !TextUtils.isEmpty(share.read(KEY_AUTH));
    }

    /** Signs out: user, token and IM token go; the anonymous token stays. */
    public void cancelUser() {
        user = null;
        share.clean(KEY_USER);
        share.clean(KEY_AUTH);
        share.clean(KEY_IM_TOKEN);
        NewsManager.getInstance().notifyUserChanged(null);
        BJIMManager.getInstance().logout();
    }

    public void saveAnonymousAuth(String authToken) {
        share.save(KEY_ANONYMOUS_AUTH, authToken);
    }

    public String getAutoAuth() {
        String auth = share.read(KEY_AUTH);
        if (TextUtils.isEmpty(auth)) {
            auth = share.read(KEY_ANONYMOUS_AUTH);
        }
        return auth;
    }

    public String getImToken() {
        return share.read(KEY_IM_TOKEN);
    }

    public String getUserId() {
        UserModel u = getUser();
        return u == null ? null : u.id;
    }

    /** The password is not kept on the phone: only the number is remembered, and a password kept before goes. */
    public void rememberLastUserInfo(String phone, String password) {
        share.save(KEY_LAST_PHONE, phone);
        share.clean(KEY_LAST_PASS);
    }

    public void rememberLastUserInfo(String phone, String password, String countryCode, String countryValue) {
        rememberLastUserInfo(phone, password);
        share.save(KEY_LAST_COUNTRY_CODE, countryCode);
        share.save(KEY_LAST_COUNTRY_VALUE, countryValue);
    }

    /** A changed password is not kept either; one kept before goes. */
    public void rememberLastUserInfoPassword(String password) {
        share.clean(KEY_LAST_PASS);
    }

    public String readLastPhone() {
        return share.read(KEY_LAST_PHONE);
    }

    public String readLastPass() {
        return share.read(KEY_LAST_PASS);
    }

    public String readLastCountryCode() {
        return share.read(KEY_LAST_COUNTRY_CODE);
    }

    /**
     * "" when none was saved: the login screens put this prefix straight before the typed phone
     * number.
     */
    public String readLastCountryValue() {
        String value = share.read(KEY_LAST_COUNTRY_VALUE);
        return value == null ? "" : value;
    }

    /** The last person info (the body of the "mine" reply) kept for when the request fails. */
    public void savePersonnInfo(String personInfo) {
        share.save(KEY_PERSON_INFO, personInfo);
    }

    public String readPersonInfo() {
        return share.read(KEY_PERSON_INFO);
    }
}
