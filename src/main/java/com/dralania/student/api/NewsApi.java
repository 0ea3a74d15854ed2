/*
 * Sends signed POST requests for the news screens: a teacher's article list, headline news, one
 * page of a channel's news, the user's custom channel list, and query-based news pages. Each
 * method fills a MyDebugParams with the auth token and its own fields, calls configSignatrue with
 * the endpoint URL from Constants, and posts through the shared ClientHolder.client. Every success
 * handler decodes the body, parses it with ClientHolder.gson into a ResultModel, and passes code 1
 * to listener.onSuccess with both the model and the raw JSON. Any other code goes to onFailed with
 * the server's code and message, and a transport failure goes to onFailed with -1.
 */
package com.dralania.student.api;

import android.content.Context;
import android.text.TextUtils;

import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;

import org.apache.http.Header;

/**
 * 资讯
 */
public class NewsApi {

    /**
     * 获取老师资讯列表
     */
    public static void getTeacherArticleList(final Context context, String auth_token, String teacher_number,
                                             String next_coursor, final ApiListener listener) {
        // Every field the request needs goes into this one params object, which is both signed and
        // posted, so nothing added after the post call below would be sent.
        MyDebugParams params = new MyDebugParams();
        // Here configSignatrue runs before any field is added, while the other methods in this
        // class add their fields first and sign last.
        params.configSignatrue(Constants.GET_ARTICLE_LIST(), auth_token);
        params.add("auth_token", auth_token);
        params.add("teacher_number", teacher_number);
        // Only a null cursor is skipped here, so an empty string is still sent as next_cursor;
        // getNewsBody skips empty cursors as well.
        if (next_coursor != null) {
            params.add("next_cursor", next_coursor);
        }
        // The same Constants getter supplies the URL for both signing and posting, so the two stay
        // on one endpoint.
        ClientHolder.client.post(context, Constants.GET_ARTICLE_LIST(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // No charset is given, so the body is decoded with the platform default charset.
                String result = new String(bytes);
                // The generic ResultModel only gives the shared code and message; callers get the
                // raw JSON as well so they can read endpoint-specific fields themselves.
                BaseResultModel resultModel = ClientHolder.gson.fromJson(context, result, ResultModel.class);
                // Code 1 is the only value treated as success; 0, negative or any other code is
                // routed to onFailed.
                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                } else {
                    // The server's own code and message are passed through unchanged, so a caller
                    // can show the message as it is.
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A transport failure carries no server code, so -1 and a fixed message asking the
                // user to check the network are used; the status code and throwable are not passed
                // on.
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }


    /**
     * 获取头条新闻
     */
    public static void getNewsHeader(final Context context, String auth_token, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        // Headline news takes only the token: no channel, cursor or paging field is sent.
        params.add("auth_token", auth_token);
        // Unlike getTeacherArticleList, the token field is added before signing here.
        params.configSignatrue(Constants.NEWS_HEADER(), auth_token);
        ClientHolder.client.post(context, Constants.NEWS_HEADER(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(context, result, ResultModel.class);
                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 获取新闻列表
     */
    public static void getNewsBody(final Context context, String auth_token, String channel_id,
                                   String next_cursor, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        params.add("channel_id", channel_id);
        // TextUtils.isEmpty skips both null and "", so a first page can be asked for with either
        // value.
        if (!TextUtils.isEmpty(next_cursor)) {
            params.add("next_cursor", next_cursor);
        }
        // Signing happens after channel_id and any cursor have been added.
        params.configSignatrue(Constants.NEWS_BODY(), auth_token);
        ClientHolder.client.post(context, Constants.NEWS_BODY(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(context, result, ResultModel.class);
                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                }else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 上传用户自定义频道
     */
    public static void uploadCustomChannel(final Context context, String auth_token,
                                           String channel_ids, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        // channel_ids goes out as one string, in whatever joined form the caller built.
        params.add("channel_ids", channel_ids);
        params.configSignatrue(Constants.NEWS_CUSTOM_CHANNEL(), auth_token);
        ClientHolder.client.post(context, Constants.NEWS_CUSTOM_CHANNEL(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(context, result, ResultModel.class);
                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                }else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 获取新闻列表: one page of a channel; query names the articles the page already shows (null
     * for the first page). Null values are left out.
     */
    public static void getNews(final Context context, String auth_token, String query, String channel_id,
                               final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        // query and channel_id are both added without a null check, unlike the cursor checks in
        // the methods above.
        params.add("query", query);
        params.add("channel_id", channel_id);
        params.configSignatrue(Constants.GET_NEWS(), auth_token);
        ClientHolder.client.post(context, Constants.GET_NEWS(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                BaseResultModel resultModel = ClientHolder.gson.fromJson(context, result, ResultModel.class);
                // Same code-1 rule as the other calls in this class.
                if (resultModel.code == 1) {
                    listener.onSuccess(resultModel, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }
}
