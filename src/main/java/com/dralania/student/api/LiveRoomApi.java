/*
 * Builds and sends authenticated POST requests for the live room: room details, saving a course
 * comment, live help, creating a gift order and reporting remaining trial minutes. Every method
 * follows the same sequence. It reads the auto-auth token from UserHolderUtil and adds it as
 * auth_token along with the call's own fields to a MyDebugParams. Once all fields are in, it calls
 * configSignatrue with the endpoint url and the token, then posts through the shared
 * ClientHolder.client. The handler sends code 1 to listener.onSuccess with the parsed model and
 * the raw text, any other code to onFailed with the server's message, and a transport failure to
 * onFailed with -1 and a fixed network-error message.
 */
package com.dralania.student.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.baijiahulian.network.RequestCall;
import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.CreateGiftOrderModel;
import com.dralania.student.model.GiftResultModel;
import com.dralania.student.model.LiveRoomInfoModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UserHolderUtil;

import org.apache.http.Header;

/**
 * Holds only static methods and no fields, so each call is independent and its outcome arrives
 * asynchronously through the ApiListener passed in.
 */
public class LiveRoomApi {
    /**
     * 获取直播间详情
     */
    public static RequestCall requestLiveRoomInfo(final Context context, long roomNumber, final ApiListener listener) {
        // Unlike the later methods, this one and commitComment return the RequestCall produced by
        // client.post, so the caller keeps a handle on the request.
        String token = UserHolderUtil.getUserHolder(context).getAutoAuth();
        MyDebugParams param = new MyDebugParams();
        param.add("auth_token", token);
        // The room number is sent as its decimal string, e.g. 123456L becomes "123456".
        param.add("room_no", String.valueOf(roomNumber));
        param.configSignatrue(Constants.GET_LIVE_ROOM_INFO(), token);
        return ClientHolder.client.post(context, Constants.GET_LIVE_ROOM_INFO(), param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                JSONObject resultJsonObj = JSONObject.parseObject(result);
                // The status is read from the raw fastjson tree first; only when it equals 1 is
                // the result field converted into a LiveRoomInfoModel, so error bodies never reach
                // the model parser.
                int status = resultJsonObj.getInteger("code");
                if(status == 1){
                    // This catch wraps only the parsing of the result field. The listener's own
                    // onSuccess runs after it, outside the catch.
                    LiveRoomInfoModel model;
                    try{
                        model = JSONObject.parseObject(resultJsonObj.getString("result"), LiveRoomInfoModel.class);
                    }catch (Exception e){
                        e.printStackTrace();
                        // A body with code 1 but an unparseable result field is reported as a
                        // failure that still carries status 1, so onFailed can receive the success
                        // code here.
                        listener.onFailed(status, "数据解析失败");
                        return;
                    }
                    // The listener receives the whole response text, not just the result field.
                    listener.onSuccess(model, result);
                }else{
                    listener.onFailed(status, resultJsonObj.getString("message"));
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                // -1 marks a transport-level failure; the HTTP status in arg0, the body and the
                // throwable are not passed on.
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }
    /**
     * 提交评论
     */
    public static RequestCall commitComment(final Context context, long purchase_id, int total_score, String content,
                                         String imageFileIds, boolean isAnonmous,final ApiListener listener) {
        String token = UserHolderUtil.getUserHolder(context).getAutoAuth();
        MyDebugParams param = new MyDebugParams();
        param.add("auth_token", token);
        param.add("purchase_id", String.valueOf(purchase_id));
        param.add("info",content);
        param.add("total_score", String.valueOf(total_score));
        // The boolean is sent as 1 or 0, so true becomes "1".
        param.add("anonymous", String.valueOf(isAnonmous ? 1 : 0));
        // storage_ids is left out entirely when imageFileIds is null or empty, rather than sent as
        // an empty value.
        if (!TextUtils.isEmpty(imageFileIds))
            param.add("storage_ids", imageFileIds);
        // The signature is configured only after every field, including the optional storage_ids,
        // has been added.
        param.configSignatrue(Constants.MY_V1_COMMENT_SAVE(),token);
        return ClientHolder.client.post(context, Constants.MY_V1_COMMENT_SAVE(), param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                JSONObject resultJsonObj = JSONObject.parseObject(result);
                int status = resultJsonObj.getInteger("code");
                if(status == 1){
                    // After the code check on the fastjson tree, the whole body is deserialized
                    // again with MyGson as a ResultModel and handed over as a BaseResultModel.
                    BaseResultModel model = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);
                    listener.onSuccess(model, result);
                }else {
                    listener.onFailed(status, resultJsonObj.getString("message"));
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    public static void getLiveHelp(final Context context, final ApiListener listener) {
        String url = Constants.GIFT_LIVE_HELP();
        String token = UserHolderUtil.getUserHolder(context).getAutoAuth();
        MyDebugParams param = new MyDebugParams();
        param.add("auth_token", token);
        param.configSignatrue(url, token);
        ClientHolder.client.post(context, url, param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                // Here the body is deserialized in full first and the code comes from the model,
                // unlike the two methods above, which read code from a fastjson tree.
                BaseResultModel base = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);
                if(base.code == 1){
                    listener.onSuccess(base, result);
                }else {
                    listener.onFailed(base.code, base.message);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    public static void giftCreateOrder(final Context context, CreateGiftOrderModel createOrderModel, final ApiListener listener) {
        String url = Constants.GIFT_CREATE_GIFT_ORDER();
        String token = UserHolderUtil.getUserHolder(context).getAutoAuth();
        MyDebugParams param = new MyDebugParams();
        param.add("auth_token", token);
        // The order model's fields go in unchanged, with no conversion or empty-value check.
        param.add("gift_price", createOrderModel.gift_price);
        param.add("gift_type", createOrderModel.gift_type);
        param.add("pay_type", createOrderModel.pay_type);
        param.add("receive_number", createOrderModel.receive_number);
        param.add("course_name", createOrderModel.course_name);
        param.add("room_no", createOrderModel.room_no);
        param.configSignatrue(url, token);
        ClientHolder.client.post(context, url, param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                // The reply is deserialized as GiftResultModel, and the listener receives that
                // instance.
                BaseResultModel base = (BaseResultModel) MyGson.fromJson(context, result, GiftResultModel.class);
                if(base.code == 1){
                    listener.onSuccess(base,result);
                }else {
                    listener.onFailed(base.code, base.message);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    public static void reportTrialMinute(final Context context,long roomNo,int minutes,final ApiListener listener) {
        String url = Constants.REQUEST_LIVE_ROOM_TRIAL_REPORT();
        String token = UserHolderUtil.getUserHolder(context).getAutoAuth();
        MyDebugParams param = new MyDebugParams();
        param.add("auth_token",token);
        param.add("room_no",String.valueOf(roomNo));
        // minutes is sent under the name left_minutes, e.g. 5 becomes "5".
        param.add("left_minutes", String.valueOf(minutes));
        param.configSignatrue(url,token);
        ClientHolder.client.post(context, url, param, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);

                BaseResultModel resultCourse = (BaseResultModel) MyGson.fromJson(context, result, GiftResultModel.class);
                // This is the only method in the class that tolerates a null listener; the request
                // is still sent and its result is simply dropped.
                if (listener != null) {
                    if (resultCourse.code == 1) {
                        listener.onSuccess(resultCourse, result);
                    } else {
                        listener.onFailed(resultCourse.code, resultCourse.message);
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                if (listener != null) {
                    listener.onFailed(-1, "连接失败，请检查网络");
                }
            }
        });
    }
}
