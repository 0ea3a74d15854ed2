/*
 * Requests the replay video list and the recorded or live replay details as signed POSTs. The
 * private getParams helper reads the token from the stored user holder, adds it as auth_token and
 * configures the signature for the URL; each public method then adds its own fields. Success
 * bodies are not parsed or checked: the raw text goes to listener.onSuccess with a null model, so
 * the caller must detect server-side error codes. Transport failures call onFailed with -1 and a
 * fixed message.
 */
package com.dralania.student.api;

import android.content.Context;

import com.baijiahulian.network.RequestParams;
import com.dralania.student.common.Constants;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.UserHolderUtil;

import org.apache.http.Header;

public class ReplayApi {
    /**
     * 请求回放视频列表
     */
    public static void requestReplayVideoList(final Context context, String courseNumber, final ApiListener listener) {
        // The URL is read once and used for both the signature and the post, so the two always
        // match.
        String url = Constants.GET_REPLAY_VIDEO_LIST();
        MyDebugParams params = getParams(context, url);
        params.add("course_number", courseNumber);

        ClientHolder.client.post(context, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int responseCode, Header[] headers, byte[] resultByte) {
                String result = new String(resultByte);
                // The model is null, and any body the client delivers as a success reaches
                // onSuccess, including an error reply.
                listener.onSuccess(null, result);
            }

            @Override
            public void onFailure(int responseCode, Header[] headers, byte[] resultByte, Throwable throwable) {
                listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
            }
        });
    }

    /**
     * 请求回放视频详情 录播
     */
    public static void requestReplayVideoInfo(final Context context, String courseNumber, String mediaId, final ApiListener listener) {
        String url = Constants.GET_REPLAY_VIDEO_INFO();
        MyDebugParams params = getParams(context, url);
        params.add("video_type", "2");
        params.add("media_id", mediaId);
        params.add("course_number", courseNumber);

        ClientHolder.client.post(context, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int responseCode, Header[] headers, byte[] resultByte) {
                String result = new String(resultByte);
                listener.onSuccess(null, result);
            }

            @Override
            public void onFailure(int responseCode, Header[] headers, byte[] resultByte, Throwable throwable) {
                listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
            }
        });
    }

    /**
     * 请求回放视频详情 直播
     */
    public static void requestLiveReplayVideoInfo(final Context context, String sectionId, final ApiListener listener) {
        String url = Constants.GET_LIVE_REPLAY_VIDEO_INFO();
        MyDebugParams params = getParams(context, url);
        params.add("classid", sectionId);
        // Only this method sets the HTTP method on the params explicitly, in addition to calling
        // client.post.
        params.setHttpMethod(RequestParams.HttpMethod.POST);

        ClientHolder.client.post(context, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int responseCode, Header[] headers, byte[] resultByte) {
                String result = new String(resultByte);
                listener.onSuccess(null, result);
            }

            @Override
            public void onFailure(int responseCode, Header[] headers, byte[] resultByte, Throwable throwable) {
                listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
            }
        });
    }

    /**
     * The token comes from UserHolderUtil.getUserHolder(context).getAutoAuth() rather than from a
     * parameter. Callers add their own fields after this returns, so those fields are added after
     * configSignatrue runs.
     */
    private static MyDebugParams getParams(final Context context, String url) {
        String authToken = UserHolderUtil.getUserHolder(context).getAutoAuth();
        MyDebugParams myDebugParams = new MyDebugParams();
        myDebugParams.add("auth_token", authToken);
        myDebugParams.configSignatrue(url, authToken);
        return myDebugParams;
    }

}
