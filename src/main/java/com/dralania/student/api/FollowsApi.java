/*
 * Four signed POST calls about follow relations: a following list and a fans list, both paged,
 * plus adding and removing a follow. Each method fills a fresh MyDebugParams with the token and
 * target fields, calls configSignatrue with the URL constant it then posts to, and sends through
 * ClientHolder.client. Replies are decoded by ClientHolder.gson into ResultModel. Code 1 calls
 * onSuccess with the model and raw text, and any other code calls onFailed with the server's code
 * and message. Transport failures call onFailed with -1 and a fixed network message.
 */
package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;

import org.apache.http.Header;

/**
 * 关注列表
 */
public class FollowsApi
{
    /**
     * 获取关注列表
     */
    public static void getFocusList(final Context context, String auth_token, String user_number, String user_role, String page, int
            page_size, final ApiListener
                                            listener)
    {
        // The target user is named by user_number and user_role together; both are sent exactly as
        // given.
        MyDebugParams client = new MyDebugParams();
        client.add("auth_token", auth_token);
        client.add("user_number", user_number);
        client.add("user_role", user_role);
        client.add("page", page);
        // page stays a string but page_size is an int made into text by concatenation, so 20
        // becomes "20"; 0 or negative values are sent unchanged.
        client.add("page_size", page_size + "");

        // Signing is given the same endpoint and token that the request below uses, after all
        // fields are in place.
        client.configSignatrue(Constants.GET_FOCUS_LIST(), auth_token);

        ClientHolder.client.post(context, Constants.GET_FOCUS_LIST(), client, new AsyncHttpResponseHandler()
        {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {

                // The body is decoded with the platform default charset.
                String result = new String(responseBody);

                BaseResultModel model = (BaseResultModel) ClientHolder.gson.fromJson(context, result, ResultModel.class);

                // Only code 1 is success; the list items are not read here, so the listener gets
                // the raw text to extract them.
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
                // The HTTP status and error are discarded, so callers cannot tell a timeout from
                // an error status here.
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 获取粉丝列表
     */
    public static void getFansList(final Context context, String auth_token, String user_number, String user_role, String page, int
            page_size, final ApiListener
                                           listener)
    {
        // Same parameters and handling as getFocusList, but posted to the fans endpoint.
        MyDebugParams client = new MyDebugParams();
        client.add("auth_token", auth_token);
        client.add("user_number", user_number);
        client.add("user_role", user_role);
        client.add("page", page);
        client.add("page_size", page_size + "");

        // Signed with GET_FANS_LIST(), matching the URL posted to below.
        client.configSignatrue(Constants.GET_FANS_LIST(), auth_token);

        ClientHolder.client.post(context, Constants.GET_FANS_LIST(), client, new AsyncHttpResponseHandler()
        {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {

                String result = new String(responseBody);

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
     * 添加关注
     */
    public static void addFocus(final Context context, String auth_token, String user_number, String user_role, final ApiListener
            listener)
    {
        // Sends no paging fields; the user to follow is identified only by user_number and
        // user_role.
        MyDebugParams client = new MyDebugParams();
        client.add("auth_token", auth_token);
        client.add("user_number", user_number);
        client.add("user_role", user_role);

        client.configSignatrue(Constants.FOCUS_ADD_FOCUS(), auth_token);

        ClientHolder.client.post(context, Constants.FOCUS_ADD_FOCUS(), client, new AsyncHttpResponseHandler()
        {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                String result = new String(responseBody);

                // Any code other than 1 reaches onFailed with the server's message unchanged,
                // leaving it to the listener to show or map it.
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
                // Same -1 code and fixed message as every other transport failure in this class.
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 取消关注
     */
    public static void removeFocus(final Context context, String auth_token, String user_number, String user_role, final ApiListener
            listener)
    {
        // Mirror of addFocus with the same three fields, posted to the remove endpoint.
        MyDebugParams client = new MyDebugParams();
        client.add("auth_token", auth_token);
        client.add("user_number", user_number);
        client.add("user_role", user_role);

        // Signed with FOCUS_REMOVE_FOCUS(), the same endpoint used by the post below.
        client.configSignatrue(Constants.FOCUS_REMOVE_FOCUS(), auth_token);

        ClientHolder.client.post(context, Constants.FOCUS_REMOVE_FOCUS(), client, new AsyncHttpResponseHandler()
        {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                String result = new String(responseBody);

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
                // Network failures are not distinguished from each other; the listener always
                // receives -1.
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }
}
