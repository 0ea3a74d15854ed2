/*
 * Pairs a View, implemented by MainActivity, with a Presenter. The presenter runs the update,
 * comment, remind, discovery, short-link and cache checks, and each result is returned through the
 * matching View callback.
 */
package com.dralania.student.ui.main;

import android.content.Context;

import com.hk.module.bizbase.ui.update.UpdateVersionModel;
import com.hk.sdk.common.interfaces.StudentBasePresenter;
import com.hk.sdk.common.model.StartPageModel;

import java.io.File;

public class MainContract {

    interface View {

        Context getContext();

        void showErrorToast(String error);

        void onInitSyncConfigSuccess(StartPageModel[] response);

        void onCheckCommentOver();

        void onCheckCommentAppSuccess();

        void onCheckUpdateSuccess(UpdateVersionModel response);

        /**
         * MainActivity answers a failed update check by calling checkCommentApp.
         */
        void onCheckUpdateFailed();

        void onGetRemindMessage(boolean hasRemindMessage);

        /**
         * MainActivity treats an empty redPointCount with hasDiscovery true as a plain dot without
         * a number.
         */
        void onCheckDiscovery(boolean hasDiscovery, String redPointCount);
    }

    interface Presenter extends StudentBasePresenter {

        void setSdMountAndInitCrash();

        @SuppressWarnings("unused")
        File initSplashFile();

        @SuppressWarnings("unused")
        void downLoadSplash(String url, String picPath);

        void checkCommentApp();

        void checkUpdate();

        void getShortUrl(String url);

        void checkRemindMessage();

        void checkDiscovery();

        void clearVideoCache();
    }
}
