package com.talrolor.xxtt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoApi;
import com.talrolor.model.my.UserModel;
import com.talrolor.model.reuslt.ResultVisitorModel;
import com.talrolor.model.reuslt.data.LoginDataModel;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.MyGson;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the news module, held in statics: the context it runs in, the event bus, the signed-in
 * user (null for a visitor) and the keys that sign requests. userId "1" means no id yet.
 */
public class ToutiaoApplication {
    private static Context context;
    private static ToutiaoApplication instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static Bus bus = new Bus(ThreadEnforcer.ANY);
    public static UserModel user;
    public static String userId = "1";
    public static String session_key = "";
    public static String secret_key = "";
    public static IWXAPI api;
    public static int WX_isBind;
    public static boolean isBIND_WX;
    public static int WX_isJumpMain;
    public static String WX_code;
    public static int isFirst = 1;
    public static int currentChannelId;
    public static int topicId;
    public static int id;

    public interface GetVisitorIdSuccess {
        void onSuccess();
    }

    public static synchronized ToutiaoApplication getInstance() {
        if (instance == null) {
            instance = new ToutiaoApplication();
        }
        return instance;
    }

    /**
     * The module's open screens, so that onTerminate can close them all.
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Closes every open screen of the module.
     */
    public void onTerminate() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ToutiaoApplication.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Restores the user and keys that LoginUtil saved, and starts with push on ("isPush" "1",
     * which the settings screen reads) when nothing is saved yet.
     */
    public void init() {
        if (AppCacheHolder.getStringValue("isPush") == null) {
            AppCacheHolder.save("isPush", "1");
        }
        String userJson = AppCacheHolder.getStringValue("user");
        if (!TextUtils.isEmpty(userJson)) {
            user = MyGson.gson.fromJson(userJson, UserModel.class);
            if (user != null) {
                userId = String.valueOf(user.getUserId());
            }
        }
        String session = AppCacheHolder.getStringValue("session_key");
        session_key = session == null ? "" : session;
        String secret = AppCacheHolder.getStringValue("secret_key");
        secret_key = secret == null ? "" : secret;
    }

    /**
     * Registers as a visitor with the cached gsxNiMingUserId; on success takes the visitor's id and
     * keys and calls back (callback may be null). Nothing is sent without a cached id.
     */
    public static void getVisitorId(final GetVisitorIdSuccess callback) {
        TouTiaoApi.getVisitorId(new ApiListener<ResultVisitorModel>() {
            @Override
            public void onSuccess(ResultVisitorModel result, String info) {
                LoginDataModel data = result.getData();
                if (data != null) {
                    if (data.getUser() != null) {
                        userId = String.valueOf(data.getUser().getUserId());
                    }
                    session_key = data.getSessionKey() == null ? "" : data.getSessionKey();
                    secret_key = data.getSecretKey() == null ? "" : data.getSecretKey();
                    AppCacheHolder.save("session_key", session_key);
                    AppCacheHolder.save("secret_key", secret_key);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(int code, String info) {
            }
        });
    }
}
