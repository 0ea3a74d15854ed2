/*
 * Loads the list of interest labels and saves the user's chosen ones, each with a signed POST
 * whose token is read from the stored user. Replies are parsed with fastjson inside a try block:
 * code 1 goes to onSuccess, other codes to onFailed. Any exception is reported with the raw reply
 * through MobclickAgent.reportError. The listener gets -1 with a parse-failure message only when
 * no model was produced, and transport failures give -1 with a fixed network message.
 */
package com.dralania.student.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ArrayResultModel;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.LabelModel;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.UserHolderUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class InterestLabelApi
{
    /**
     * Sends only the token; the labels come back as an array result typed to LabelModel.
     */
    public static void requestInterestLabel(final Context context, final ApiListener listener)
    {
        String url = Constants.REQUEST_INTEREST_LABEL();
        String authToken = UserHolderUtil.getUserHolder(context).getAutoAuth();
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);

        // Signing uses the same URL and token that the post below sends.
        params.configSignatrue(url, authToken);

        ClientHolder.client.post(context, url, params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int responseCode, Header[] headers, byte[] resultByte)
            {
                String result = new String(resultByte);
                // parsed records whether a model was obtained: if parseObject returns null,
                // reading code throws while parsed is false, so onFailed(-1) follows; if a
                // listener callback throws after parsing, the error is only reported and the
                // listener is not called twice.
                boolean parsed = false;
                try
                {
                    // The anonymous TypeReference subclass keeps the generic argument, so fastjson
                    // builds LabelModel elements instead of untyped maps.
                    TypeReference<ArrayResultModel<LabelModel>> type = new TypeReference<ArrayResultModel<LabelModel>>() {};
                    ArrayResultModel<LabelModel> resultModel = JSONObject.parseObject(result, type);
                    parsed = resultModel != null;
                    if (resultModel.code == 1)
                    {
                        listener.onSuccess(resultModel, result);
                    }
                    else
                    {
                        listener.onFailed(resultModel.code, resultModel.message);
                    }
                }
                catch (Exception e)
                {
                    // The report text is a fixed prefix followed by the whole raw reply.
                    String logStr = "Snyc cloud play history: " + result;
                    MobclickAgent.reportError(context, logStr);
                    if (!parsed)
                    {
                        listener.onFailed(-1, "数据解析失败");
                    }
                }
            }

            @Override
            public void onFailure(int responseCode, Header[] headers, byte[] resultByte, Throwable throwable)
            {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * ids is sent as one string, so joining several label ids is left to the caller.
     */
    public static void saveInterestLabel(final Context context, String ids, final ApiListener listener)
    {
        String url = Constants.SAVE_INTEREST_LABEL();
        String authToken = UserHolderUtil.getUserHolder(context).getAutoAuth();
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("ids", ids);

        params.configSignatrue(url, authToken);

        ClientHolder.client.post(context, url, params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int responseCode, Header[] headers, byte[] resultByte)
            {
                String result = new String(resultByte);
                boolean parsed = false;
                try
                {
                    // The save reply is read only as a BaseResultModel, since just code and
                    // message are used.
                    BaseResultModel resultModel = JSONObject.parseObject(result, BaseResultModel.class);
                    parsed = resultModel != null;
                    if (resultModel.code == 1)
                    {
                        listener.onSuccess(resultModel, result);
                    }
                    else
                    {
                        listener.onFailed(resultModel.code, resultModel.message);
                    }
                }
                catch (Exception e)
                {
                    String logStr = "Snyc cloud play history: " + result;
                    MobclickAgent.reportError(context, logStr);
                    // Same rule as in requestInterestLabel: a failure callback only when no model
                    // was parsed.
                    if (!parsed)
                    {
                        listener.onFailed(-1, "数据解析失败");
                    }
                }
            }

            @Override
            public void onFailure(int responseCode, Header[] headers, byte[] resultByte, Throwable throwable)
            {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }
}
