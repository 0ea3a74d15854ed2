/*
 * Fetches recommended courses with a signed GET, reading the token from the stored user rather
 * than from a parameter, and decodes the reply with fastjson. On code 1 only the nested result
 * object is mapped to GoodCourseModel and given to the listener. Other codes pass the top-level
 * message to onFailed, and transport failures give -1 with a fixed network message.
 */
package com.dralania.student.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dralania.student.common.Constants;
import com.dralania.student.model.GoodCourseModel;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.UserHolderUtil;

import org.apache.http.Header;

public class GoodCourseApi
{
    public static void getGoodCourse(final Context context, String subject_ids, String course_type,
                                     String dsrc, int limit, String records,
                                     final ApiListener listener)
    {
        // The token comes from the stored user holder for this context and is both sent and used
        // for signing.
        String authToken = UserHolderUtil.getUserHolder(context).getAutoAuth();
        MyDebugParams client = new MyDebugParams();
        client.put("subject_ids", subject_ids);
        client.put("course_type", course_type);
        client.put("dsrc", dsrc);
        // limit becomes decimal text, for example 10 becomes "10".
        client.put("limit", String.valueOf(limit));
        client.put("records", records);

        client.add("auth_token", authToken);
        client.configSignatrue(Constants.GET_GOOD_COURSE(), authToken);

        // Unlike the other calls in these classes, this one is sent as a GET.
        ClientHolder.client.get(context, Constants.GET_GOOD_COURSE(), client,
                new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                String result = new String(responseBody);
                JSONObject resultJsonObj = JSONObject.parseObject(result);
                int code = resultJsonObj.getInteger("code");
                if (code == 1)
                {
                    // The listener receives this inner model rather than an envelope, together
                    // with the whole raw reply.
                    GoodCourseModel resultModel = JSONObject.parseObject(resultJsonObj.getString(
                            "result"), GoodCourseModel.class);
                    listener.onSuccess(resultModel, result);
                }
                else
                {
                    // The failure message is taken from the top level of the reply, next to code.
                    listener.onFailed(code, resultJsonObj.getString("message"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }
}
