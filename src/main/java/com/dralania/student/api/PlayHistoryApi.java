/*
 * Keeps play history in step with the server: fetching cloud history page by page, uploading local
 * records, and deleting cloud entries by course number. Each call reads the token from
 * UserHolderUtil, signs MyDebugParams with it, posts through ClientHolder.client, and parses the
 * reply with fastjson instead of the shared gson wrapper. The fetch and upload calls hand the
 * listener only the unwrapped result payload, while the delete call hands it the whole model.
 * Parse errors and exceptions thrown from listener callbacks are caught, reported through
 * MobclickAgent with the raw body, and turned into onFailed with -1, the same code used for
 * connection failures.
 */
package com.dralania.student.api;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ArrayResultModel;
import com.dralania.student.model.CloudPlayHistoryModel;
import com.dralania.student.model.PlayHistoryModel;
import com.dralania.student.model.SingleResultModel;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.UserHolderUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.Header;

/**
 * Stateless: all three methods are static and share only ClientHolder.client.
 */
public class PlayHistoryApi {

    /**
     * 同步云端播放历史
     */
    public static void syncCloudHistory(final Context context, int page, final ApiListener<CloudPlayHistoryModel> listener) {
        // The endpoint is held in api so signing and posting use the same URL.
        final String api = Constants.GET_CLOUD_HISTORY();
        String authToken = UserHolderUtil.getUserHolder(context).getAutoAuth();
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        // The page number is converted to a string; the caller chooses only the page.
        params.add("page", String.valueOf(page));
        // Page size is fixed at 3 records, so the caller cannot ask for a larger page.
        params.add("page_size", "3");
        params.configSignatrue(api, authToken);
        ClientHolder.client.post(context, api, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                try {
                    // The anonymous subclass keeps the generic type arguments, letting fastjson
                    // build the result field as a CloudPlayHistoryModel rather than a plain JSON
                    // object.
                    TypeReference<SingleResultModel<CloudPlayHistoryModel>> typeReference = new TypeReference<SingleResultModel<CloudPlayHistoryModel>>(){};
                    SingleResultModel<CloudPlayHistoryModel> resultModel = JSONObject.parseObject(result, typeReference);
                    if (resultModel.code == 1) {
                        // Only the unwrapped payload goes to the listener, along with the raw
                        // body.
                        listener.onSuccess(resultModel.result, result);
                    } else {
                        listener.onFailed(resultModel.code, resultModel.message);
                    }
                } catch (Exception e) {
                    // Any exception in parsing or in the listener callbacks lands here. The raw
                    // body is reported to analytics, and the listener is then told of the failure.
                    MobclickAgent.reportError(context, "Snyc cloud play history: " + result);
                    listener.onFailed(-1, "数据解析失败");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Transport failure and parse failure both use -1, so callers can tell them apart
                // only by the message.
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 同步本地历史到云端
     */
    public static void uploadHistory(Context context, List<PlayHistoryModel> histories, final ApiListener<List<PlayHistoryModel>> listener) {
        final String api = Constants.UPLOAD_CLOUD_HISTORY();
        String authToken = UserHolderUtil.getUserHolder(context).getAutoAuth();
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        // The whole list is serialized by fastjson into one JSON array string under data; an empty
        // list is sent as "[]".
        params.add("data", JSONArray.toJSONString(histories));
        params.configSignatrue(api, authToken);
        ClientHolder.client.post(context, api, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                // Built outside the try because it does not depend on the body and cannot fail on
                // bad input.
                TypeReference<ArrayResultModel<PlayHistoryModel>> typeReference = new TypeReference<ArrayResultModel<PlayHistoryModel>>(){};
                try {
                    ArrayResultModel<PlayHistoryModel> resultModel = JSONObject.parseObject(result, typeReference);
                    if (resultModel.code == 1) {
                        // The listener gets the list returned by the server, not the list that was
                        // sent.
                        listener.onSuccess(resultModel.result, result);
                    } else {
                        listener.onFailed(resultModel.code, resultModel.message);
                    }
                } catch (Exception e) {
                    // As in syncCloudHistory, a malformed body is reported and the listener told
                    // of the failure.
                    MobclickAgent.reportError(context, "Upload cloud play history: " + result);
                    listener.onFailed(-1, "数据解析失败");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 删除云端播放历史
     */
    public static void deleteHistory(Context context, String courseNumbers, final ApiListener listener) {
        final String api = Constants.DELETE_CLOUD_HISTORY();
        final String token = UserHolderUtil.getUserHolder(context).getAutoAuth();
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", token);
        params.add("course_numbers", courseNumbers);
        params.configSignatrue(api, token);
        ClientHolder.client.post(context, api, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                try {
                    // Parsed with the raw SingleResultModel class, since no typed payload is
                    // needed; the whole model is passed on.
                    SingleResultModel resultModel = JSONObject.parseObject(result, SingleResultModel.class);
                    if (resultModel.code == 1) {
                        listener.onSuccess(resultModel, result);
                    } else {
                        listener.onFailed(resultModel.code, resultModel.message);
                    }
                } catch (Exception e) {
                    // The prefix names the operation, so reports from the three calls can be told
                    // apart.
                    MobclickAgent.reportError(context, "Delete cloud play history: " + result);
                    listener.onFailed(-1, "数据解析失败");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Same -1 code and network message as the other two calls.
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

}
