/*
 * Wraps two network calls for the student app. One saves a resource straight into a file through
 * BJNetworkUtil; the other posts a signed request for a lesson section's material through the
 * shared ClientHolder.client. Both report back through this package's ApiListener with -1 as the
 * failure code, and neither reads a result code from the body.
 */
package com.dralania.student.api;

import android.content.Context;
import android.text.TextUtils;

import com.baijiahulian.network.BJNetworkUtil;
import com.baijiahulian.network.INetRequestListener;
import com.baijiahulian.network.NetResponseError;
import com.baijiahulian.network.RequestParams;
import com.baijiahulian.network.model.BaseStringModel;
import com.dralania.student.common.Constants;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.UserHolderUtil;

import org.apache.http.Header;

import java.io.File;
import java.util.Map;

public class DownloadApi {
    /**
     * Saves what the address answers into downloadFile; success gives the file's path, failure -1
     * and the reason.
     */
    public static void download(Context context, String url, final File downloadFile, final ApiListener listener){
        // The address is fetched with GET and no other values; the target file goes as the last
        // argument of doDownloadResource, not inside the params.
        RequestParams params = new RequestParams(url, RequestParams.HttpMethod.GET);
        new BJNetworkUtil(null, context).doDownloadResource(params, new INetRequestListener<BaseStringModel>() {
            @Override
            public void onSuccess(BaseStringModel result, Map<String, String> responseHeaders, RequestParams param) {
                // The path comes from the File passed in, not from the response, and the
                // listener's first argument is null on both branches.
                String s = downloadFile.getAbsolutePath();
                if(TextUtils.isEmpty(s)){
                    listener.onSuccess(null,null);
                }else{
                    listener.onSuccess(null,s);
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams param) {
                listener.onFailed(-1,error.getReason());
            }
        }, downloadFile);
    }

    /**
     * The material of a lesson section; success gives the raw body (the caller reads it).
     */
    public static void fetchCourseMaterialInfo(Context context, String sectionId, final ApiListener listener) {
        // The token is read from the stored user, not taken from a parameter.
        String authToken = UserHolderUtil.getUserHolder(context).getAutoAuth();
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("section_id", sectionId);
        params.configSignatrue(Constants.COURSE_MATERIAL_INFO(), authToken);
        ClientHolder.client.post(context, Constants.COURSE_MATERIAL_INFO(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is handed on unparsed and without a code check, decoded with the
                // platform default charset (UTF-8 on Android).
                listener.onSuccess(null, new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Status and error body are ignored, so the caller always gets -1 with this fixed
                // message.
                listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
            }
        });
    }
}
