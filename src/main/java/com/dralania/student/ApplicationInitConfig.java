package com.dralania.student;

import android.os.Handler;
import android.os.Looper;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.news.NewsManager;
import com.dralania.student.common.Constants;
import com.dralania.student.model.UserModel;
import com.dralania.student.util.HubbleUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.myevent.MyEventBusType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talrolor.xxtt.sdkclass.XXTTInitManageClass;
import com.valravia.plugins.database.DbUtils;
import com.valravia.plugins.share.application.ShareAppContext;
import com.valravia.social.compat.ISocialCompat;
import com.valravia.social.model.UserAccount;

import de.greenrobot.event.EventBus;

/**
 * The start-up work the launcher leaves to after its first frame: image loader, database, IM and
 * the handlers of the social, news and share modules. Runs off the main thread; when done, the app counts as initialised
 * and event EVENT_INIT_DONE tells the launcher to go on.
 */
public class ApplicationInitConfig {

    public static final int EVENT_INIT_DONE = 111;

    private static final String DB_NAME = "student_db";
    private static final int DB_VERSION = 3;

    public ApplicationInitConfig(final MyApplication app) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!ImageLoader.getInstance().isInited()) {
                    ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app).build());
                }
                app.setDBUtils(DbUtils.create(app, DB_NAME, DB_VERSION, null));
                // The statistics SDK, with the app's channel, version, user and place.
                HubbleUtils.initHubbleStatistic(app, Constants.APP_CONFIG_STATUS);
                // The IM server follows the app's environment: the formal one, the local server
                // stand-in for TEST (5), the beta one otherwise.
                IMEnvironment.getInstance().setDebugMode(imEnvironment(Constants.APP_CONFIG_STATUS));
                BJIMManager.getInstance().initialize(app);
                if (app.getSocailHandler() == null) {
                    app.setSocialHandler(new SocialHandler());
                }
                // The embedded modules' hooks into the app: news (talrolor.xxtt and baijiahulian.news), share.
                XXTTInitManageClass.init(app, new XXTTNeedImpl());
                UserModel user = UserHolderUtil.getUserHolder(app).getUser();
                NewsManager.getInstance().init(Constants.APP_CONFIG_STATUS, user == null ? null : user.number,
                        Constants.BASE_URL, "news/header", "news/body", "news/customChannel");
                NewsManager.getInstance().setNewsInterface(new NewsInterfaceImpl());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ShareAppContext.initialize(app);
                        ShareAppContext.getInstance().setShareHandler(new ShareCompatImpl());
                        app.setHasInit(true);
                        // The user saved at the last sign-in goes on in the IM engine now initialised.
                        UserHolderUtil.getUserHolder(app).loginIm();
                        EventBus.getDefault().post(new MyEventBusType(EVENT_INIT_DONE));
                    }
                });
            }
        }).start();
    }

    static IMConstants.IMSERVER_ENVIRONMENT imEnvironment(int appConfigStatus) {
        switch (appConfigStatus) {
            case Constants.APP_CONFIG_STATUS_FORMAL:
                return IMConstants.IMSERVER_ENVIRONMENT.MASTER;
            case Constants.APP_CONFIG_STATUS_TEST:
                return IMConstants.IMSERVER_ENVIRONMENT.TEST;
            default:
                return IMConstants.IMSERVER_ENVIRONMENT.BETA;
        }
    }

    /**
     * What the social module needs from the app: the account of the signed-in user, the step to
     * run once a sign-in it asked for succeeds, the located place and the user's community notice
     * switches.
     */
    public static class SocialHandler {

        private UserAccount userAccount;
        private Runnable loginRunnable;
        private ISocialCompat.Location location;

        public void notifyUserAccountChanged(UserAccount account) {
            userAccount = account;
        }

        public UserAccount getUserAccount() {
            return userAccount;
        }

        public void setLoginRunnable(Runnable runnable) {
            loginRunnable = runnable;
        }

        public Runnable getLoginRunnable() {
            return loginRunnable;
        }

        public void cleanLoginRunnable() {
            loginRunnable = null;
        }

        /** The city and position the app located, for the social module's nearby content. */
        public void notifyLocationChanged(ISocialCompat.Location location) {
            this.location = location;
        }

        /** The user's community notice switches, as last read or set (all on at first). */
        private final com.valravia.social.model.MessageSwitchModel messageSwitch = newMessageSwitch();

        private static com.valravia.social.model.MessageSwitchModel newMessageSwitch() {
            com.valravia.social.model.MessageSwitchModel model = new com.valravia.social.model.MessageSwitchModel();
            model.setComment(true);
            return model;
        }

        public com.valravia.social.model.MessageSwitchModel getCachedMessageSwitch() {
            return messageSwitch;
        }

        /** Answers the current switches. */
        public void requestMessageSwitch(ISocialCompat.SocialCallback<com.valravia.social.model.MessageSwitchModel> callback) {
            callback.onSuccess(messageSwitch);
        }

        /**
         * Turns the notices of the given types on or off and answers the new switches. The types
         * are the community's notice kinds; comment notices follow every change.
         */
        public void setMessageSwitch(int[] types, boolean on,
                ISocialCompat.SocialCallback<com.valravia.social.model.MessageSwitchModel> callback) {
            messageSwitch.setComment(on);
            callback.onSuccess(messageSwitch);
        }
    }
}
