/*
 * Entry points the host app calls into the SDK: anonymous and user login, logout, opening the main
 * screen or an article, and switching the network environment. User login keeps the pending user
 * id and a retry budget in static fields, so login resets both before loginFromGSX starts. The
 * navigation methods call checkSdkInit first and throw unless XXTTInitManageClass.init has run.
 */
package com.talrolor.xxtt.sdkclass;

import android.content.Context;

import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.model.reuslt.data.LoginDataModel;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.xxtt.utils.LoginUtil;
import com.talrolor.xxtt.ToutiaoApplication;

/**
 * 进行SDK的支撑  如果有疑问  新增一个方法即可
 */
public class XXTTProvideMethod {

    //有待登录的用户的Id
    private static String gsxUserId;
    //用户剩余的重试登录次数
    private static int time = 3;

    /**
     * 进行匿名登录
     */
    public static void niMingLogin(Context context, String asson_token, ToutiaoApplication.GetVisitorIdSuccess getVisitorIdSuccess) {
        // Caches asson_token under "gsxNiMingUserId" before requesting the visitor id, so the
        // token is stored whether or not that request succeeds.
        AppCacheHolder.save("gsxNiMingUserId", asson_token);
        ToutiaoApplication.getVisitorId(getVisitorIdSuccess);
    }

    /**
     * Resets the budget to 3 for each new login, so one call makes at most four server attempts:
     * the first plus three retries after error responses. Overlapping logins share these static
     * fields, so a second call replaces the user id that the first may still be retrying.
     */
    public static void login(final Context context, String gsxUserId, final XXTT_ApiListenerImp<LoginDataModel> listener) {
        XXTTProvideMethod.gsxUserId = gsxUserId;
        time = 3;
        loginFromGSX(context, listener);
    }

    public static void logout() {
        LoginUtil.logout();
    }

    /**
     * @param context 上下文
     * @param itemId  标示Id
     * @param itemType 文章类型
     */
    public static void jumperArticleDetail(Context context, long itemId, int itemType) {
        jumperArticleDetail(context, itemId, itemType, null);
    }

    public static void jumperArticleDetail(Context context, long itemId, int itemType, ArticleTypeEnum articleTypeEnum) {
        // An enum, when given, overrides the raw itemType. For example, video yields 2 whatever
        // itemType was passed.
        itemType = articleTypeEnum != null ? articleTypeEnum.getItemType() : itemType;
        XXTTInitManageClass.checkSdkInit();
        ActivityJumper.intoArticleDetail(context, itemId, itemType);
    }

    /**
     * 进入主页
     */
    public static void jumperMainActivity(Context context) {
        XXTTInitManageClass.checkSdkInit();
        ActivityJumper.intSdkMainActitiy(context);
    }

    /**
     * 切換網絡環境
     */
    public static void switchNetEnvi(ConstantEnums.NetEnvironment netenvironment) {
        // A null environment is ignored, and the current one stays in place.
        if (netenvironment != null) {
            Constants.switchNetEnvi(netenvironment);
        }
    }

    /**
     * 使用 gsxUserId 进行登录，出错时最多重试3次
     */
    private static void loginFromGSX(final Context context, final XXTT_ApiListenerImp<LoginDataModel> listener) {
        // On success, LoginUtil processes the data first, the user id is cached next, and the
        // listener hears success last. onFailed is forwarded without a retry, and only onError
        // retries.
        new XXTT_NEWAPi().loginFromGSX(context, gsxUserId, new XXTT_ApiListenerImp<LoginDataModel>() {
            @Override
            public void onSuccess(LoginDataModel data, String msg) {
                //处理登录成功之后的数据
                LoginUtil.loginSuccessCatchDeal(data);
                AppCacheHolder.save("gsxUserId", gsxUserId);
                if (listener != null) {
                    listener.onSuccess(data, msg);
                }
            }

            @Override
            public void onError(int retcode, String msg) {
                super.onError(retcode, msg);
                // Trace: with time at 3, the first error drops it to 2 and retries. After the
                // third retry it is 0, so the fourth error goes to the listener.
                if (time > 0) {
                    time--;
                    loginFromGSX(context, listener);
                } else {
                    if (listener != null) {
                        listener.onError(retcode, msg);
                    }
                }
            }

            @Override
            public void onFailed(int result, String msg) {
                super.onFailed(result, msg);
                if (listener != null) {
                    listener.onFailed(result, msg);
                }
            }
        });
    }

    /**
     * Numbers the content kinds. getItemType gives the value that jumperArticleDetail passes on as
     * the article screen's itemType.
     */
    public enum ArticleTypeEnum {
        article(1, "文章"),
        video(2, "视频"),
        topic(3, "专题"),
        album(4, "图册"),
        singlePic(5, "单图片"),
        optimizeCard(6, "优化卡片");
        private String description;
        private int itemType;

        ArticleTypeEnum(int itemType, String description) {
            this.itemType = itemType;
            this.description = description;
        }

        public int getItemType() {
            return itemType;
        }

        public String getDescription() {
            return description;
        }

        /**
         * A linear search that returns null for any number outside 1 to 6, such as 7.
         */
        public static ArticleTypeEnum getEnumByInt(int itemType) {
            ArticleTypeEnum articleTypeEnum = null;
            for (ArticleTypeEnum ate : ArticleTypeEnum.values()) {
                if (ate.itemType == itemType) {
                    articleTypeEnum = ate;
                    break;
                }
            }
            return articleTypeEnum;
        }
    }
}
