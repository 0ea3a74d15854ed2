/*
 * Two signed POST calls for the live hall: its navigation data and a list of recommended videos.
 * Each builds fresh params with the token, signs them with the URL it posts to, and decodes the
 * reply into ResultModel through ClientHolder.gson. Code 1 goes to onSuccess with the model and
 * raw text, and other codes go to onFailed. Transport failures go to onFailed with -1 and a fixed
 * network message.
 */
package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;

import org.apache.http.Header;

/**
 * @Descriptio 直播大厅导航
 */
public class LiveHallApi
{

    /**
     * Only the token is sent; the navigation entries arrive in the raw reply for the listener to
     * read.
     */
    public static void getLiveNavigate(final Context context, String auth_token, final ApiListener listener)
    {
        MyDebugParams client = new MyDebugParams();
        client.add("auth_token", auth_token);

        // Signed with GET_LIVE_NAVIGATE(), the same endpoint the post below targets.
        client.configSignatrue(Constants.GET_LIVE_NAVIGATE(), auth_token);

        ClientHolder.client.post(context, Constants.GET_LIVE_NAVIGATE(), client, new AsyncHttpResponseHandler()
        {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {

                String result = new String(responseBody);

                // Only code and message are read from the decoded model; the raw text is passed on
                // for everything else.
                BaseResultModel model = (BaseResultModel) ClientHolder.gson.fromJson(context, result, ResultModel.class);

                if (model.code == 1)
                {
                    listener.onSuccess(model, result);
                } else
                {
                    listener.onFailed(model.code, model.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * role_id is sent as the caller's string alongside the token.
     */
    public static void getVideoRecommendList(final Context context, String auth_token, String role_id, final ApiListener listener)
    {
        MyDebugParams client = new MyDebugParams();
        client.add("auth_token", auth_token);
        client.add("role_id", role_id);

        // Signed with GET_VIDEO_RECOMMEND(), matching the URL posted to below.
        client.configSignatrue(Constants.GET_VIDEO_RECOMMEND(), auth_token);

        ClientHolder.client.post(context, Constants.GET_VIDEO_RECOMMEND(), client, new AsyncHttpResponseHandler()
        {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {

                String result = new String(responseBody);

                BaseResultModel model = (BaseResultModel) ClientHolder.gson.fromJson(context, result, ResultModel.class);

                // Only code 1 is success; any other value, including 0, goes to onFailed with the
                // server's message.
                if (model.code == 1)
                {
                    listener.onSuccess(model, result);
                } else
                {
                    listener.onFailed(model.code, model.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                // Status and error are discarded, so the listener sees the same -1 and message for
                // every network failure.
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

}
