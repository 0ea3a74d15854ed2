package com.dralania.student.api;

import android.content.Context;
import android.text.TextUtils;

import com.valravia.plugins.rxnetwork.reconsitution.OkHttp;
import com.valravia.plugins.rxnetwork.reconsitution.callback.DownloadCallBack;
import com.dralania.student.model.DownloadModel;
import com.hk.sdk.common.network.ApiListener;

import java.io.File;

public class DownloadApi {
    /**
     * Reports the download through the listener, which receives no progress updates.
     */
    public static void download(Context context, String url, final File downloadFile, final ApiListener listener){
        DownloadModel model = new DownloadModel(url,null, downloadFile, false);
        OkHttp.download(model, new DownloadCallBack() {
            @Override
            public void onDownloading(int current) {

            }

            @Override
            public void onDownloadSuccess(String s) {
                // An empty success string is passed on as a null result, never as "".
                if(TextUtils.isEmpty(s)){
                    listener.onSuccess(null,null,"");
                }else{
                    listener.onSuccess(null,s,"");
                }
            }

            @Override
            public void onDownloadFailed(String error) {
                // Every download failure is reported with code -1 and the callback's error text.
                listener.onFailed(-1,error);
            }
        });
    }
}
