/*
 * Fetches the special start pages for the URL passed in the starting intent, keeps those whose url
 * matches it, caches the matching list and URL, and downloads each match's thumbnail image into a
 * splash directory. Thumbnail URLs are queued in downloadUrls by the API callback and taken from
 * the front one at a time, first by downLoadSplash and then by downloadListener, which chains each
 * finished download to the next. The service stops itself once the queue is empty or on any
 * request or download failure.
 */
package com.dralania.student.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dralania.student.api.ApiListener;
import com.dralania.student.api.DownloadApi;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.StartPageModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UserHolderUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadFlashingPageService extends Service {

    /**
     * Queue of thumbnail URLs in the order the matching entries were returned; both download paths
     * consume it from index 0.
     */
    private List<String> downloadUrls = new ArrayList<String>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent there is no URL to look up, so the service stops and asks not to be
        // restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // getStringExtra gives null when the extra is absent; then no entry's url can equal it, so
        // the else branch below runs.
        final String url = intent.getStringExtra("URL");

        StudentAppApi.getSpetialStartPage(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), url, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String rawResult) {
                ResultModel model = (ResultModel)obj;
                List<StartPageModel> avai_spm_list = new ArrayList<StartPageModel>();
                // Only entries whose url equals the requested one are kept, and each kept entry's
                // thumb is queued, so the cached list and the download queue have the same length
                // and order.
                for (StartPageModel spm : Arrays.asList(model.result.start_page_list)) {
                    if (spm.url.equals(url)) {
                        avai_spm_list.add(spm);
                        downloadUrls.add(spm.thumb);
                    }
                }

                if (avai_spm_list.size() > 0) {
                    downLoadSplash();
                    // 31536000000 is 365 × 24 × 60 × 60 × 1000; both keys get the same lifetime,
                    // so the URL and its list expire together.
                    AppCacheHolder.getAppCacheHolder(DownloadFlashingPageService.this).
                            saveKeyValueForTime("START_PAGE_SPECIAL_URL", url, 31536000000L);
                    // The list is stored as JSON text via MyGson, so readers must parse it back
                    // into StartPageModel entries.
                    AppCacheHolder.getAppCacheHolder(DownloadFlashingPageService.this)
                            .saveKeyValueForTime("START_PAGE_SPECIAL_LIST", MyGson.gson.toJson(avai_spm_list), 31536000000L);
                } else {
                    // When nothing matches, the url key is stored as empty for one minute.
                    AppCacheHolder.getAppCacheHolder(DownloadFlashingPageService.this)
                            .saveKeyValueForTime("START_PAGE_SPECIAL_URL", "", AppCacheHolder.MINUTE);
                    // Nothing was queued, so there is nothing to download.
                    stopSelf();
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                stopSelf();
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Callback for every download after the first: each success pops the next URL, and when the
     * target file already exists it calls its own onSuccess to skip ahead. A single failure stops
     * the service and leaves the remaining URLs undownloaded.
     */
    private ApiListener downloadListener = new ApiListener() {
        @Override
        public void onSuccess(Object obj, String rawResult) {
            if (downloadUrls.size() > 0) {
                String url = downloadUrls.remove(0);
                File path = initSplashFile();
                // The file name is the URL's String hashCode plus .jpg, e.g. a hash of -123456
                // gives -123456.jpg, so the same URL maps to the same file and an existing file is
                // not fetched again.
                File file = new File(path, url.hashCode() + ".jpg");
                if (!file.exists()) {
                    DownloadApi.download(DownloadFlashingPageService.this, url, file, this);
                } else {
                    onSuccess(null, null);
                }
            } else {
                stopSelf();
            }
        }

        @Override
        public void onFailed(int errorCode, String message) {
            stopSelf();
        }
    };

    /**
     * Starts the chain: it handles the first URL and hands downloadListener to DownloadApi for the
     * rest; like the listener, it recurses past files that already exist.
     */
    private void downLoadSplash() {
        if (downloadUrls.size() > 0) {
            String url = downloadUrls.remove(0);
            File path = initSplashFile();
            File file = new File(path, url.hashCode() + ".jpg");

            if (!file.exists()) {
                DownloadApi.download(this, url, file, downloadListener);
            } else {
                downLoadSplash();
            }
        } else {
            stopSelf();
        }
    }

    /**
     * Returns the splash directory under the app's files directory, creating it on first use; both
     * download paths call it before each file.
     */
    private File initSplashFile() {
        File file = new File(getFilesDir() + "splash");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

}
