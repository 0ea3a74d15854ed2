/*
 * Calls the three news endpoints (header, body and custom channel) through the shared client. Each
 * one builds signed parameters for the same URL it posts to, decodes the body as a string, parses
 * it into a ResultModel and routes it to the ApiListener. A success code goes to onSuccess with
 * the raw JSON, and any other code goes to onFailed with the server's code and message. Transport
 * failures go to onFailed with the fixed error code and text. URLs are built from BASE_URL at call
 * time, so BASE_URL must be set first.
 */
package com.baijiahulian.api;

import android.content.Context;
import android.text.TextUtils;

import com.baijiahulian.api.common.Constants;
import com.baijiahulian.model.ResultModel;

import org.apache.http.Header;

public class NewsApi {
    public static void getNewsHeader(final Context context, final ApiListener listener){
        final MyDebugParams params = new MyDebugParams(Constants.NEWS_HEADER());
        ClientHolder.client.post(context, Constants.NEWS_HEADER(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset. Only a code equal to
                // Constants.SUCCESS (1) counts as success, even when the HTTP call itself
                // succeeded.
                String result = new String(responseBody);
                ResultModel myresult = ClientHolder.gson.fromJson(context, result,ResultModel.class);
                if(myresult.getCode() == Constants.SUCCESS){
                    listener.onSuccess(myresult,result);
                }else{
                    listener.onFailed(myresult.getCode(),myresult.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network-level failure. The status code, body and error are discarded, and the
                // constant -1 and its message are reported instead.
                listener.onFailed(Constants.ERROR_CODE,Constants.ERROR_INFO);
            }
        });
    }

    public static void getNewsBody(final Context context, String channel_id, String next_cursor, final ApiListener listener){
        final MyDebugParams params = new MyDebugParams(Constants.NEWS_BODY());
        params.add("channel_id", channel_id);
        // A null or empty cursor leaves next_cursor out of the request entirely.
        if(!TextUtils.isEmpty(next_cursor))
            params.add("next_cursor", next_cursor);
        ClientHolder.client.post(context, Constants.NEWS_BODY(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                ResultModel myresult = ClientHolder.gson.fromJson(context, result,ResultModel.class);
                if(myresult.getCode() == Constants.SUCCESS){
                    listener.onSuccess(myresult,result);
                }else{
                    listener.onFailed(myresult.getCode(),myresult.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(Constants.ERROR_CODE,Constants.ERROR_INFO);
            }
        });
    }

    public static void uploadCustomChannel(final Context context, String channel_ids, final ApiListener listener){
        final MyDebugParams params = new MyDebugParams(Constants.NEWS_CUSTOM_CHANNEL());
        // channel_ids is sent exactly as given; any joining into one string is left to the caller.
        params.add("channel_ids", channel_ids);
        ClientHolder.client.post(context, Constants.NEWS_CUSTOM_CHANNEL(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                ResultModel myresult = ClientHolder.gson.fromJson(context, result,ResultModel.class);
                if(myresult.getCode() == Constants.SUCCESS){
                    listener.onSuccess(myresult,result);
                }else{
                    listener.onFailed(myresult.getCode(),myresult.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(Constants.ERROR_CODE,Constants.ERROR_INFO);
            }
        });
    }
}
