/*
 * Downloads an update APK to a fixed file on external storage while a background thread refreshes
 * a progress notification once a second. When the download ends, the file is accepted only if its
 * package name and signature set match the installed app. In that case the progress notification
 * is cancelled and the system installer is opened; otherwise the file is deleted and the
 * notification shows a failure text. The callback's progress fields are written by the download
 * callbacks and read by the polling thread, and isFinish stops that thread.
 */
package com.dralania.student.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 更新Util
 */
public class UpdateUtil {
    private static final String APK_NAME = "student.apk";
    /**
     * One id for progress, failure and cancel, so all three act on the same notification.
     */
    private static final int NotificationID = 0x02000005;

    /**
     * 下载APK
     *
     * @param context 上下文
     * @param url 下载地址
     */
    public static void downloadApk(Context context, String url) {
        File apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + APK_NAME);
        // Removes any leftover APK first, so a stale file from an earlier run is never the one
        // verified or installed.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        // Constructing the callback already starts the polling thread, so the notification may
        // appear before the first progress report, with total and progress still 0.
        HubbleStatisticsSDK.downloadApk(url, apkFile, new DownloadCallbackImpl(context));
    }

    private static boolean matchesInstalledPackage(Context context, File apk) {
        if (apk == null || !apk.isFile()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSignatures = archive.signatures;
            Signature[] installedSignatures = installed.signatures;
            // Rejects when either side has no signatures, since two empty sets would otherwise
            // compare equal.
            if (archiveSignatures == null || archiveSignatures.length == 0
                    || installedSignatures == null || installedSignatures.length == 0) {
                return false;
            }
            // Compared as sets, so order does not matter; an archive signed {A} checked against an
            // installed {A, B} fails.
            return new HashSet<Signature>(Arrays.asList(archiveSignatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedSignatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 下载的回调
     */
    static class DownloadCallbackImpl extends BJDownloadCallback {
        volatile long total;
        volatile long progress;
        /**
         * init is only read and written inside synchronized updateNotification, so it needs no
         * volatile; it makes the fixed notification fields get set once.
         */
        boolean init;
        volatile boolean isFinish;
        NotificationCompat.Builder builder;
        NotificationManager notificationManager;
        Context context;

        DownloadCallbackImpl(Context context) {
            this.context = context;
            this.builder = new NotificationCompat.Builder(context);
            this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            doProgress();
        }

        /**
         * 下载完成回调
         *
         * @param response 返回数据
         * @param object File
         */
        @Override
        public synchronized void onDownloadFinish(BJResponse response, File object) {
            // Set before the check; because updateNotification shares this object's lock and
            // returns once isFinish is true, no progress update can overwrite the result posted
            // here.
            isFinish = true;
            if (!matchesInstalledPackage(context, object)) {
                if (object != null && object.exists()) {
                    object.delete();
                }
                this.builder.setContentText("下载失败");
                notificationManager.notify(NotificationID, builder.build());
                return;
            }
            notificationManager.cancel(NotificationID);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(object), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }

        /**
         * 下载进度回调
         *
         * @param progress 当前大小
         * @param total 总大小
         */
        @Override
        public void onProgress(long progress, long total) {
            this.total = total;
            this.progress = progress;
        }

        /**
         * 下载失败回调
         *
         * @param exception 异常
         */
        @Override
        public synchronized void onFailure(HttpException exception) {
            this.builder.setContentText("下载失败");
            notificationManager.notify(NotificationID, builder.build());
            isFinish = true;
        }

        synchronized void updateNotification() {
            if (isFinish) {
                return;
            }
            if (!init) {
                init = true;
                builder.setSmallIcon(R.mipmap.ic_launcher_student);
                builder.setTicker("正在下载新版本");
                builder.setContentTitle(context.getResources().getString(R.string.app_name));
                builder.setContentText("正在下载,请稍后...");
                builder.setNumber(0);
                builder.setAutoCancel(true);
            }
            builder.setProgress((int) total, (int) progress, false);
            builder.setContentInfo(getPercent(progress, total));
            notificationManager.notify(NotificationID, builder.build());
        }

        /**
         * Formats the ratio as a percentage with two decimals, e.g. 512 of 2048 gives 0.25 and
         * "25.00%"; with total 0, as before the first report, the division gives NaN.
         */
        private String getPercent(long x, long total) {
            double x_double = x * 1.0;
            double tempresult = x_double / total;
            DecimalFormat df1 = new DecimalFormat("0.00%");
            return df1.format(tempresult);
        }

        void doProgress() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Stops only through isFinish; an interrupt is printed and the loop continues.
                    while (!isFinish) {
                        try {
                            updateNotification();
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }
}
