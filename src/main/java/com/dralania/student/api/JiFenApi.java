package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;


/**
 * Learning credits (积分): balance, history and rewards of tasks.
 * Each call posts its values with the auth token; on code 1 the listener gets the ResultModel and
 * the raw body, else the server's code and message (-1 when the server could not be reached).
 */
public class JiFenApi {

    public static void getMyJifen(final Context context, String authToken, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.configSignatrue(Constants.JIFEN_MY(), authToken);
        ClientHolder.client.post(context, Constants.JIFEN_MY(), params, new ResultHandler(context, listener));
    }

    /**
     * One page of the credit history; next_cursor null for the first.
     */
    public static void getCreditList(final Context context, String authToken, String nextCursor, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("next_cursor", nextCursor);
        params.configSignatrue(Constants.JIFEN_CREDIT_LIST(), authToken);
        ClientHolder.client.post(context, Constants.JIFEN_CREDIT_LIST(), params, new ResultHandler(context, listener));
    }

    /**
     * Claims the credits of a finished task.
     */
    public static void setReceive(final Context context, String authToken, String id, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("id", id);
        params.configSignatrue(Constants.JIFEN_RECEIVE(), authToken);
        ClientHolder.client.post(context, Constants.JIFEN_RECEIVE(), params, new ResultHandler(context, listener));
    }
}
