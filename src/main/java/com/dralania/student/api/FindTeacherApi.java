/*
 * Static wrappers that turn order, teacher and subject requests into signed POST calls and report
 * each outcome through an ApiListener. Every method except uploadAudio creates a fresh
 * MyDebugParams, signs it with configSignatrue using the same URL constant it then posts to plus
 * the token, adds form fields and posts through the shared ClientHolder.client. ClientHolder.gson
 * decodes the reply text into ResultModel, and only its code and message are read here. Code 1
 * goes to onSuccess with the model and raw text, and any other code goes to onFailed. Transport
 * failures reach onFailed with -1 and a fixed network-error message, and uploadAudio hands its
 * whole job to QuestionApi.
 */
package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.MyLog;

import java.io.File;

import org.apache.http.Header;

public class FindTeacherApi
{

    /**
     * Fetches one page of order records; page is sent exactly as the caller's string, so the
     * caller decides numbering and format.
     */
    public static void getOrderList(final Context context, String auth_token, String order_number, String page, final ApiListener
            listener)
    {
        MyDebugParams client = new MyDebugParams();

        // Signing and posting both take FIND_TEACHER_ORDERLIST(), so an edit that points one of
        // these calls at another endpoint must change the other too.
        client.configSignatrue(Constants.FIND_TEACHER_ORDERLIST(), auth_token);
        client.add("auth_token", auth_token);
        client.add("order_number", order_number);
        client.add("page", page);

        ClientHolder.client.post(context, Constants.FIND_TEACHER_ORDERLIST(), client, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                // The body is decoded with the platform default charset before JSON parsing.
                String result = new String(responseBody);

                // The raw reply text is kept and also passed to onSuccess, so callers can read
                // fields beyond code and message themselves.
                BaseResultModel model = (BaseResultModel) ClientHolder.gson.fromJson(context, result, ResultModel.class);

                // Only code 1 counts as success; 0, negatives or any other value go to onFailed
                // together with the server's message.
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
                // Status code, body and throwable are all dropped, so every transport failure
                // looks the same to the caller: code -1 and a fixed message.
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * Creates a new order; numbers and flags are turned into text by concatenation, for example
     * lng 116.4f becomes "116.4", lesson_type 2 becomes "2" and audition true becomes "true".
     */
    public static void newOrder(final Context context, String auth_token, String subject_id, int teacher_sex, int lesson_type, String
            location, float lng, float lat, String message_txt, String message_audio, int audio_length, int pay_low_bound, int
            pay_up_bound, boolean audition, final ApiListener listener)
    {
        MyDebugParams client = new MyDebugParams();

        client.configSignatrue(Constants.FIND_TEACHER_NEWORDER(), auth_token);
        client.add("auth_token", auth_token);
        client.add("subject_id", subject_id + "");
        client.add("teacher_sex", teacher_sex + "");
        client.add("lesson_type", lesson_type + "");
        client.add("location", location);
        client.add("lng", lng + "");
        client.add("lat", lat + "");
        client.add("message_txt", message_txt);
        // message_audio is already a String; concatenating it with an empty string means a null
        // value is sent as the text null instead of being left out.
        client.add("message_audio", message_audio + "");
        client.add("audio_length", audio_length + "");
        // A bound of 0 means the field is omitted: with pay_low_bound 0 and pay_up_bound 200 only
        // pay_up_bound=200 is sent.
        if (pay_low_bound != 0)
        {
            client.add("pay_low_bound", pay_low_bound + "");
        }
        if (pay_up_bound != 0)
        {
            client.add("pay_up_bound", pay_up_bound + "");
        }

        client.add("audition", audition + "");

        ClientHolder.client.post(context, Constants.FIND_TEACHER_NEWORDER(), client, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                String result = new String(responseBody);
                // Unlike the other calls in this class, the full raw reply is written to the log
                // before parsing.
                MyLog.e("result", result);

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
     * Sends nothing itself; the arguments go unchanged to QuestionApi.uploadAudio, which owns the
     * request and the listener callbacks.
     */
    public static void uploadAudio(final Context context, String auth_token, final File
            attachment, final ApiListener listener)
    {
        QuestionApi.uploadAudio(context, auth_token, attachment, listener);

    }

    /**
     * Lists teachers for an order; teacher_numbers is a single string whose format is set by the
     * caller.
     */
    public static void teacherList(final Context context, String auth_token, String order_number, String teacher_numbers, final ApiListener
            listener)
    {
        MyDebugParams client = new MyDebugParams();

        client.configSignatrue(Constants.FIND_TEACHER_TEACHERLIST(), auth_token);
        client.add("auth_token", auth_token);
        client.add("order_number", order_number);
        client.add("teacher_numbers", teacher_numbers);

        ClientHolder.client.post(context, Constants.FIND_TEACHER_TEACHERLIST(), client, new AsyncHttpResponseHandler()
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
     * Confirms one applicant for an order, identified by order_number together with apply_id.
     */
    public static void confirmTeacher(final Context context, String auth_token, String order_number, String apply_id, final ApiListener
            listener)
    {
        MyDebugParams client = new MyDebugParams();

        client.configSignatrue(Constants.FIND_TEACHER_CONFIRM_TEACHER(), auth_token);
        client.add("auth_token", auth_token);
        client.add("order_number", order_number);
        client.add("apply_id", apply_id);

        ClientHolder.client.post(context, Constants.FIND_TEACHER_CONFIRM_TEACHER(), client, new AsyncHttpResponseHandler()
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
     * Only the token is sent and signed; the subject data arrives in the raw reply for the
     * listener to parse.
     */
    public static void subjectList(final Context context, String auth_token, final ApiListener
            listener)
    {
        MyDebugParams client = new MyDebugParams();

        client.configSignatrue(Constants.SUBJECT_LIST(), auth_token);
        client.add("auth_token", auth_token);

        ClientHolder.client.post(context, Constants.SUBJECT_LIST(), client, new AsyncHttpResponseHandler()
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
}
