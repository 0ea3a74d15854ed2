/*
 * Presenter behind the main screen that runs startup checks and side tasks: version update,
 * discovery red dot, the rate-app prompt, short-link resolution, splash image download, video
 * cache clearing and a storage permission request. Its only state is the MainContract.View given
 * to the constructor, and results go back through that view's callbacks. Most methods return early
 * when the view or its context is null. The rate-app check and the cache clearing are handed to
 * thread pools, so their work and any view calls happen on whatever thread those pools use.
 */
package com.dralania.student.ui.main;

import android.text.TextUtils;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.R;
import com.dralania.student.api.DownloadApi;
import com.dralania.student.api.ShortUrlApi;
import com.dralania.student.common.StudentCacheHolder;
import com.dralania.student.model.ShortUrlModel;
import com.dralania.student.util.MyThreadPool;
import com.dralania.student.util.NoCacheThreadPool;
import com.hk.module.bizbase.api.DiscoveryApi;
import com.hk.module.bizbase.ui.discovery.model.DiscoveryModel;
import com.hk.module.bizbase.ui.update.VersionUpdateManager;
import com.hk.module.dialog.DialogFactory;
import com.hk.module.study.manager.StudyMainStartManager;
import com.hk.sdk.common.applaction.BaseApplication;
import com.hk.sdk.common.constant.AppParam;
import com.hk.sdk.common.module.study.IWenZaiService;
import com.hk.sdk.common.network.ApiListener;
import com.hk.sdk.common.util.AppCacheHolder;
import com.hk.sdk.common.util.BJActionUtil;
import com.hk.sdk.common.util.PermissionsUtil;

import java.io.File;

public class MainPresenter implements MainContract.Presenter {
    private MainContract.View view;

    public MainPresenter(MainContract.View view) {
        this.view = view;
        initCrashHandler();
    }

    private void initCrashHandler() {
    }

    @Override
    public void checkUpdate() {
        VersionUpdateManager versionUpdateManager = new VersionUpdateManager().setAutoCheck(true);
        // Closing the update flow is reported to the view as onCheckUpdateFailed; no success
        // callback is wired here.
        versionUpdateManager.setOnCloseListener(() -> view.onCheckUpdateFailed());
        versionUpdateManager.checkUpdate();
    }

    @Override
    public void checkDiscovery() {
        if (view == null || view.getContext() == null) {
            return;
        }
        DiscoveryApi.getDiscoveryData(view.getContext(), new ApiListener<DiscoveryModel>() {
            @Override
            public void onSuccess(DiscoveryModel model, String msg, String traceId) {

                // The view is called only when the model, enter, red, and a non-empty id and key
                // are all present; any missing piece leaves the view untouched.
                if (model != null && model.enter != null && model.enter.red != null && !TextUtils.isEmpty(model.enter.red.id) && !TextUtils.isEmpty(model.enter.red.key)) {
                    String cache = AppCacheHolder.getAppCacheHolder().getDiscoveryRedPointById(model.enter.red.id);
                    // An empty cache entry for this id means the red point is reported as shown.
                    // For example, id "a1" with nothing cached gives onCheckDiscovery(true, tip),
                    // while any cached value gives false with the same tip.
                    if (TextUtils.isEmpty(cache)) {
                        view.onCheckDiscovery(true, model.enter.red.tip);
                    } else {
                        view.onCheckDiscovery(false, model.enter.red.tip);
                    }
                }
            }

            // Request failures are ignored, so the view gets no discovery callback at all.
            @Override
            public void onFailed(int err_code, String err_mess) {

            }
        });
    }

    @Override
    public void checkCommentApp() {
        if (view == null || view.getContext() == null) {
            return;
        }
        MyThreadPool.getMyThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Integer.parseInt throws NumberFormatException if the cached open count is null,
                // empty or not numeric, which ends this runnable before either view callback.
                int count = Integer.parseInt(AppCacheHolder.getAppCacheHolder().getCountAppOpen(view.getContext()));

                long nexttime = StudentCacheHolder.getInstance().getCommentNextTime(view.getContext());

                // The prompt needs at least 5 recorded app opens, and either no stored next time
                // (0) or a stored time that is not later than now.
                if (count >= 5 && (nexttime == 0 || nexttime <= System.currentTimeMillis())) {
                    // For example, count 7 with nexttime 0 reaches here, while count 4 goes to
                    // onCheckCommentOver whatever the stored time is.
                    view.onCheckCommentAppSuccess();
                } else {
                    view.onCheckCommentOver();
                }
            }
        });

    }

    @Override
    public void checkRemindMessage() {
        // Delegated to the StudyMainStartManager singleton; the view is not involved.
        StudyMainStartManager.getInstance().handleCourseRedHotView();
    }

    @Override
    public void getShortUrl(String source) {
        if (view == null || view.getContext() == null) {
            return;
        }
        ShortUrlApi.getShortUrl(view.getContext(), source, new ApiListener<ShortUrlModel>() {
            @Override
            public void onFailed(int err_code, String err_mess) {

                // The server's error message is shown as is.
                view.showErrorToast(err_mess);
            }

            @Override
            public void onSuccess(ShortUrlModel model, String msg, String traceId) {
                if (model != null) {
                    // The scheme and the source are handled independently, so a model with only
                    // one of them still triggers that one action.
                    if (!TextUtils.isEmpty(model.scheme)) {
                        BJActionUtil.sendToTarget(view.getContext(), model.scheme);
                    }
                    if (!TextUtils.isEmpty(model.source)) {
                        // The event reports the returned source together with this request's
                        // traceId.
                        HubbleStatisticsSDK.onEventV2(view.getContext(), "2", model.source, traceId);
                    }
                }
            }
        });
    }

    @Override
    public void downLoadSplash(String url, String id) {
        if (view == null || view.getContext() == null) {
            return;
        }
        File fileDirector = initSplashFile();
        // The file name comes from url.hashCode(), so the same URL always maps to the same file,
        // and a negative hash gives a name such as "-42.jpg".
        File file = new File(fileDirector, url.hashCode() + ".jpg");
        // An existing file skips the download entirely. Download success and failure are both
        // ignored.
        if (!file.exists()) {
            DownloadApi.download(view.getContext(), url, file, new ApiListener() {
                @Override
                public void onSuccess(Object object, String msg, String tr) {

                }

                @Override
                public void onFailed(int errCode, String errMsg) {

                }
            });
        }

    }

    @Override
    public File initSplashFile() {
        if (view == null || view.getContext() == null) {
            return null;
        }
        File file = new File(view.getContext().getFilesDir() + "splash");
        // The directory is created on first use, and later calls reuse it.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    @Override
    public void clearVideoCache() {

        NoCacheThreadPool.execute(() -> {
            try {
                // The service is looked up through ARouter each time rather than kept in a field.
                IWenZaiService wenZaiService = ARouter.getInstance().navigation(IWenZaiService.class);
                if (wenZaiService != null) {
                    wenZaiService.clearVideoCache();
                }

            } catch (InitException e) {
                BaseApplication application = BaseApplication.getInstance();
                if (application != null) {
                    ARouter.init(application);
                    try {
                        IWenZaiService wenZaiService = ARouter.getInstance().navigation(IWenZaiService.class);
                        if (wenZaiService != null) {
                            wenZaiService.clearVideoCache();
                        }
                    } catch (Throwable e2) {
                        e2.printStackTrace();
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }

        });
    }

    @Override
    public void setSdMountAndInitCrash() {
        // A config status of 1 skips the permission request entirely.
        if (AppParam.APP_CONFIG_STATUS == 1) {
            return;
        }
        //申请存储权限
        if (!PermissionsUtil.checkPermission((MainActivity) view.getContext(), "android.permission.READ_EXTERNAL_STORAGE")
                || !PermissionsUtil.checkPermission((MainActivity) view.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")
        ) {
            PermissionsUtil.request(
                    (MainActivity) view.getContext(),
                    "debug请求存储权限",
                    new PermissionsUtil.OnRequestPermissionListener() {

                        @Override
                        public void showDialog(String message, PermissionsUtil.Action action) {
                            // The rationale dialog can't be dismissed by touching outside it. Only
                            // the right button calls action.onRequest, which continues the
                            // request, and autoClose closes the dialog after a click.
                            DialogFactory.newTipBuilder()
                                    .left("取消")
                                    .leftStyle(R.style.TextBlack18N)
                                    .right("继续")
                                    .title("温馨提示")
                                    .touchOutside(false)
                                    .rightStyle(R.style.TextOrange18N)
                                    .content(message)
                                    .autoClose(true)
                                    .rightClickListener(tipDialog -> action.onRequest())
                                    .show(((MainActivity) view.getContext()).getSupportFragmentManager());

                        }

                        // Neither granting nor refusing triggers further work.
                        @Override
                        public void onAllow() {

                        }

                        @Override
                        public void onRefuse(boolean b) {

                        }
                    },
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE");
        }

    }

    /**
     * Nothing is released here; the presenter still holds its view after this call.
     */
    @Override
    public void destroy() {

    }
}
