/*
 * Sends requests to the server through ApiManager and turns each JSON reply into a call on the
 * caller's listener. Each of the three request methods appends the relative path to
 * Constants.BASE_URL. It then parses the reply into a ResultModel plus the raw text of its "data"
 * field and dispatches on the status code. Status 100002 is handled as a login requirement: DoPost
 * and DoGet clear the stored session and XXTT_DoPost calls LoginUtil.logoutSuccessdata, and all
 * three then send TouTiaoApi.logout. Transport failures and replies without a status block reach
 * the listener as onFailed(-1, ...). The parsed reply lives in instance fields shared by all three
 * methods, and each callback resets them before parsing.
 */
package com.talrolor.api;

import android.content.Context;

import com.talrolor.api.common.Constants;
import com.talrolor.model.BusEvent;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.CustomeToast;
import com.talrolor.xxtt.utils.LoginUtil;
import com.talrolor.utils.MyGson;
import com.talrolor.utils.MyLog;
import com.talrolor.xxtt.ToutiaoApplication;

import com.baijiahulian.api.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//这是api请求的基类
public class BaseApi {

    /**
     * Parsed envelope of the latest reply. It is shared by every callback of this instance, so
     * each onSuccess nulls it before parsing.
     */
    private ResultModel resultModel;
    private JSONObject json;
    /**
     * Raw text of the reply's "data" field, or null when that field is missing or parsing failed.
     * For an object value, getString returns its serialized text; for example, data {"id":1} gives
     * "{\"id\":1}".
     */
    private String resultString;

    /**
     * Log tag used only by the logout callbacks.
     */
    private String TAG = "BaseApi";

    //XXTT_ApiListener 固定成功返回data 字段型
    public void XXTT_DoPost(Context context, final String Url, final MyRequestParam myRequestParam, final XXTT_ApiListener listener) {
        // The path is joined to the base by plain concatenation, so it must be relative to
        // Constants.BASE_URL. The joined url is also what gets logged.
        final String url = Constants.BASE_URL + Url;
        ApiManager apiManager = new ApiManager();
        apiManager.post(context, url, myRequestParam, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String result = new String(responseBody);
                try {
                    // Reset before parsing. If the JSONObject constructor throws, the finally
                    // block then sees nulls rather than the previous reply's values and reports
                    // onFailed.
                    json = null;
                    resultModel = null;
                    resultString = null;
                    json = new JSONObject(result);
                    MyLog.d(url);
                    MyLog.d(myRequestParam.toString());
                    MyLog.i(result);
                    // Gson maps the whole envelope, status included, before "data" is read. A
                    // reply missing "data" therefore still has a usable status code.
                    resultModel = MyGson.gson.fromJson(json.toString(), ResultModel.class);
                    // getString throws when "data" is absent, so the finally block then dispatches
                    // with resultString null.
                    resultString = json.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Dispatch needs a parsed status block; without one the listener gets
                    // onFailed.
                    if (result != null && resultModel != null && resultModel.getStatus() != null) {
                        int nResult = resultModel.getStatus().getCode();
                        MyLog.d(String.valueOf(nResult));
                        // Only code 0 reaches onSuccess. For example,
                        // {"status":{"code":3,"msg":"bad"}} goes to onError(3, "bad"). Code 100002
                        // calls nothing on the caller's listener.
                        switch (nResult) {
                            case 0://请求成功
                                listener.onSuccess(resultModel, resultString);
                                break;
                            case 100002://需要登陆
                                // Local logout runs first, and then the server logout request is
                                // sent. The logout result is only logged.
                                LoginUtil.logoutSuccessdata();
                                //执行登出
                                TouTiaoApi.logout(new ApiListener() {
                                    @Override
                                    public void onSuccess(Object object, String info) {
                                        MyLog.d(url + "logout success:info:");
                                        MyLog.i(TAG, "logout success:info:" + info);
                                    }

                                    @Override
                                    public void onFailed(int result, String info) {

                                    }
                                });
                                break;
                            default:
                                listener.onError(nResult, resultModel.getStatus().getMsg());
                                break;
                        }
                    } else {
                        MyLog.e("Result is null");
                        listener.onFailed(-1, "网络连接异常");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Every HTTP-level failure, whatever its statusCode, is reported with the same -1
                // code and message that unparseable replies get, so callers cannot tell the two
                // apart.
                listener.onFailed(-1, "网络连接异常");
                MyLog.e(url + "  ERROR_CODE " + statusCode);
            }
        });
    }

    /**
     * Unlike XXTT_DoPost, every status code except 100002 goes to onSuccess, so the listener must
     * check resultModel's status code itself.
     */
    public void DoPost(Context context, final String Url, final MyRequestParam myRequestParam, final ApiListener listener) {
        final String url = Constants.BASE_URL + Url;
        ApiManager apiManager = new ApiManager();
        apiManager.post(context, url, myRequestParam, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    MyLog.d(url);
                    MyLog.d(myRequestParam.toString());
                    MyLog.d(result);
                    json = null;
                    resultModel = null;
                    resultString = null;
                    json = new JSONObject(result);
                    resultModel = MyGson.gson.fromJson(json.toString(), ResultModel.class);
                    resultString = json.getString("data");
                } catch (JSONException e) {
                    // There are two ways to get here. If the body is not JSON, json is still null,
                    // resultModel stays null and onFailed follows. If only "data" is missing, the
                    // envelope is parsed again and onSuccess receives a null data string.
                    resultModel = json == null ? null : MyGson.gson.fromJson(json.toString(), ResultModel.class);
                    resultString = null;
                    MyLog.d(String.valueOf(json));
                    e.printStackTrace();
                } finally {
                    if (result != null && resultModel != null && resultModel.getStatus() != null) {
                        int nResult = resultModel.getStatus().getCode();
                        MyLog.d(nResult + "");
                        switch (nResult) {
                            case 100002://需要登陆
                                // The toast shows the server's own status message.
                                CustomeToast.showToastNoRepeat(ToutiaoApplication.getContext(), resultModel.getStatus().getMsg());

                                // Clears the in-memory user and both keys. It also empties the
                                // persisted "user", "session_key" and "secret_key" entries, so the
                                // logged-out state survives a restart.
                                ToutiaoApplication.user = null;
                                ToutiaoApplication.session_key = "";
                                ToutiaoApplication.secret_key = "";
                                AppCacheHolder.getAppCacheHolder(ToutiaoApplication.getContext()).saveKeyValue("user", "");
                                AppCacheHolder.getAppCacheHolder(ToutiaoApplication.getContext()).saveKeyValue("session_key", "");
                                AppCacheHolder.getAppCacheHolder(ToutiaoApplication.getContext()).saveKeyValue("secret_key", "");
                                // Posts BusEvent -26 on the application bus so subscribers can
                                // react to the forced logout.
                                BusEvent busEvent = new BusEvent(-26);
                                ToutiaoApplication.bus.post(busEvent);
                                
                                //执行登出
                                TouTiaoApi.logout(new ApiListener() {
                                    @Override
                                    public void onSuccess(Object object, String info) {
                                        MyLog.d(url + "logout success:info:");
                                        MyLog.i(TAG, "logout success:info:" + info);
                                    }

                                    @Override
                                    public void onFailed(int result, String info) {
                                    }
                                });
                                break;
                            default:
                                // For example, code 0 with data {"a":1} gives onSuccess(model,
                                // "{\"a\":1}"), and code 5 lands here as well.
                                listener.onSuccess(resultModel, resultString);
                                break;
                        }
                    } else {
                        MyLog.e("Result is null");
                        // Reached when the body is not JSON or the envelope has no status block.
                        listener.onFailed(-1, "网络连接异常");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1, "网络连接异常");
                MyLog.e(url + "  ERROR_CODE " + statusCode);
            }
        });
    }

    /**
     * Parsing and dispatch match DoPost, but the request goes through ApiManager.get.
     */
    public void DoGet(Context context, final String Url, final MyRequestParam myRequestParam, final ApiListener listener) {
        final String url = Constants.BASE_URL + Url;
        ApiManager apiManager = new ApiManager();
        apiManager.get(context, url, myRequestParam, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    MyLog.d(url);
                    MyLog.d(myRequestParam.toString());
                    MyLog.d(result);
                    json = null;
                    resultModel = null;
                    resultString = null;
                    json = new JSONObject(result);
                    resultModel = MyGson.gson.fromJson(json.toString(), ResultModel.class);
                    resultString = json.getString("data");
                } catch (JSONException e) {
                    resultModel = json == null ? null : MyGson.gson.fromJson(json.toString(), ResultModel.class);
                    resultString = null;
                    MyLog.d(String.valueOf(json));
                    e.printStackTrace();
                } finally {
                    if (result != null && resultModel != null && resultModel.getStatus() != null) {
                        int nResult = resultModel.getStatus().getCode();
                        MyLog.d(nResult + "");
                        switch (nResult) {
                        case 100002://需要登陆
                            // Unlike DoPost, the toast uses a fixed text saying the account is
                            // logged in elsewhere rather than the server's message.
                            CustomeToast.showToastNoRepeat(ToutiaoApplication.getContext(),  "您的帐号已经在别处登录~" );
                            ToutiaoApplication.user = null;
                            ToutiaoApplication.session_key = "";
                            ToutiaoApplication.secret_key = "";
                            AppCacheHolder.getAppCacheHolder(ToutiaoApplication.getContext()).saveKeyValue("user", "");
                            AppCacheHolder.getAppCacheHolder(ToutiaoApplication.getContext()).saveKeyValue("session_key", "");
                            AppCacheHolder.getAppCacheHolder(ToutiaoApplication.getContext()).saveKeyValue("secret_key", "");
                            BusEvent busEvent = new BusEvent(-26);
                            ToutiaoApplication.bus.post(busEvent);

                            //执行登出
                            TouTiaoApi.logout(new ApiListener() {
                                @Override
                                public void onSuccess(Object object, String info) {
                                    MyLog.d(url + "logout success:info:");
                                    MyLog.i(TAG, "logout success:info:" + info);
                                }

                                @Override
                                public void onFailed(int result, String info) {
                                }
                            });

                            break;
                        default:
                            // Any code other than 100002, success or not, is passed through with
                            // its data string.
                            listener.onSuccess(resultModel, resultString);
                            break;
                        }
                    } else {
                        MyLog.e("Result is null");
                        listener.onFailed(-1, "网络连接异常");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Same -1 code and message as a reply without a status block.
                listener.onFailed(-1, "网络连接异常");
                MyLog.e(url + "  ERROR_CODE " + statusCode);
            }
        });
    }

}
