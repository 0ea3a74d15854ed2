/*
 * Reports an article event to the click statistics endpoint with a GET. Both callbacks are empty,
 * so the result is never examined.
 */
package com.baijiahulian.api;

import android.content.Context;

import com.baijiahulian.api.common.Constants;
import com.baijiahulian.common.utils.StringUtils;

import org.apache.http.Header;

public class StatisticApi {
    public static void statisticArticle(final Context context, String qid, String article_number, String channel_id, String rank, String search_form, String city_id){
        // This URL has a single path segment ("article"), so if an auth_token triggers signing,
        // the signature uses the fallback "test" input.
        final MyDebugParams params = new MyDebugParams(Constants.STATISTIC_ARTICLE);
        params.add("qid", qid);
        params.add("article_number", article_number);
        params.add("channel_id", channel_id);
        params.add("rank", rank);
        params.add("client_plat", "android");
        params.add("search_form", search_form);
        params.add("city_id", city_id);

        // Without a stored user number, the key is still added, with a null value.
        if (!StringUtils.isEmpty(Constants.USER_NUMBER)) {
            params.add("user_number", Constants.USER_NUMBER);
        } else {
            params.add("user_number", null);
        }
        params.add("role", "2");
        // Sent as milliseconds since the epoch, taken separately from any signing timestamp.
        params.add("time", System.currentTimeMillis()+"");
        ClientHolder.client.get(context, Constants.STATISTIC_ARTICLE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
