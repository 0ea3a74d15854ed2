/*
 * Static helpers that build requests for the login, account, message and activity endpoints and
 * POST them to Constants.BASE_URL plus a path. Each public method fills a MyRequestParam, calls
 * configSig after its last put, and hands the URL and a result class to POST. POST sends the
 * request through the shared ClientHolder.client with the application context and parses the body
 * into that class with MyGson. dealResult then turns the parsed status into one listener call. The
 * shared state read here is ToutiaoApplication.userId and a cached anonymous user id.
 * getCaptchaCode is the only instance method, and it sends through the inherited DoPost instead of
 * POST.
 */
package com.talrolor.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.talrolor.api.common.Constants;
import com.talrolor.model.ResultStatusModel;
import com.talrolor.model.reuslt.ResultActivityModel;
import com.talrolor.model.reuslt.ResultLoginModel;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.model.reuslt.ResultMsgUReadModel;
import com.talrolor.model.reuslt.ResultMyMessageModel;
import com.talrolor.model.reuslt.ResultUserDetailModel;
import com.talrolor.model.reuslt.ResultVisitorModel;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.MyGson;
import com.talrolor.utils.MyLog;
import com.talrolor.xxtt.ToutiaoApplication;

import com.baijiahulian.api.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class TouTiaoApi extends BaseApi {

    /**
     * Log tag used by dealResult.
     */
    private final static String TAG = "TouTiaoApi";

    /**
     * Password login parses the reply as a ResultLoginModel, while logout and register only need
     * the base ResultModel status.
     */
    public static void login(final ApiListener listener,String phoneNo,String password){
        String url = Constants.BASE_URL + "login";
        MyRequestParam params = new MyRequestParam();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.configSig();
        POST(ResultLoginModel.class, url, params, listener);
    }

    public static void logout(final ApiListener listener){
        String url = Constants.BASE_URL + "logout";
        MyRequestParam params = new MyRequestParam();
        // No fields are put here, so the request carries only what configSig applies.
        params.configSig();
        POST(ResultModel.class, url, params, listener);
    }

    public static void register(final ApiListener listener,String phoneNo,String password,String verifyCode){
        String url = Constants.BASE_URL + "register";
        MyRequestParam params = new MyRequestParam();
        params.put("phoneNo", phoneNo);
        // The verification code is sent under the key captcha, as loginByPhone also does.
        params.put("captcha", verifyCode);
        params.put("password", password);
        params.configSig();
        POST(ResultModel.class, url, params, listener);
    }

    public static void getVisitorId(final ApiListener listener){
        String url = Constants.BASE_URL + "register/visitor";
        MyRequestParam params = new MyRequestParam();
        // When the cached anonymous id is null or empty, no request is made and the listener is
        // never called, so a caller must not wait on a reply.
        String userName = AppCacheHolder.getStringValue("gsxNiMingUserId");
        if(!TextUtils.isEmpty(userName)) {
            params.put("gsxUserId", userName);
            params.configSig();
            POST(ResultVisitorModel.class, url, params, listener);
        }
    }

    public static void userFeedback(String content,String contract,final ApiListener listener){
        String url = Constants.BASE_URL + "user/feedback";
        MyRequestParam params = new MyRequestParam();
        params.put("content",content);
        params.put("contact",contract);
        params.configSig();
        POST(ResultModel.class, url, params, listener);
    }

    public static void getUserDetail(final ApiListener apiListener){
        String url = Constants.BASE_URL + "user/detail";
        MyRequestParam params = new MyRequestParam();
        // userId is read from the static ToutiaoApplication.userId at call time, as in editUser,
        // getMsgUnR, getMyMsgList and switchMsg.
        params.put("userId", ToutiaoApplication.userId);
        params.configSig();
        POST(ResultUserDetailModel.class, url, params, apiListener);
    }

    public static void loginByPhone(String phone,String validateCode,final ApiListener apiListener){
        String url = Constants.BASE_URL + "loginByPhone";
        MyRequestParam params = new MyRequestParam();
        params.put("phoneNo", phone);
        params.put("captcha", validateCode);
        params.configSig();
        POST(ResultLoginModel.class, url, params, apiListener);
    }


    public void getCaptchaCode(String phoneNo,final Context context,ApiListener listener){//点击发送验证码
        // This path has no BASE_URL prefix and goes through the inherited DoPost with the caller's
        // context, not through POST.
        String url = "sms/captcha/send";
        MyRequestParam params = new MyRequestParam();
        params.put("phoneNo", phoneNo);
        params.configSig();
        DoPost(context, url, params, listener);
    }

    public static void editUser(String key,String value,final ApiListener apiListener){
        String url = Constants.BASE_URL + "user/edit";
        MyRequestParam params = new MyRequestParam();
        params.put("userId", ToutiaoApplication.userId);
        // The caller chooses the field name, so one endpoint can edit any single profile field;
        // editUser("x", "y", l) posts userId plus x=y.
        params.put(key, value);
        params.configSig();
        POST(ResultModel.class, url, params, apiListener);
    }

    public static void getMsgUnR(final ApiListener apiListener){
        String url = Constants.BASE_URL + "message/unRead";
        MyRequestParam params = new MyRequestParam();
        params.put("userId", ToutiaoApplication.userId);
        params.configSig();
        POST(ResultMsgUReadModel.class, url, params, apiListener);
    }

    public static void getMyMsgList(int type,int firstItem,final ApiListener apiListener){
        String url = Constants.BASE_URL + "message/list";
        MyRequestParam params = new MyRequestParam();
        params.put("userId", ToutiaoApplication.userId);
        // Ints are sent as decimal strings, and firstItem is posted as page; type 1 with firstItem
        // 2 gives type="1" and page="2".
        params.put("type", type+"");
        params.put("page", firstItem+"");
        params.configSig();
        POST(ResultMyMessageModel.class, url, params, apiListener);
    }

    public static void switchMsg(int param,final ApiListener apiListener){
        String url = Constants.BASE_URL + "message/switch";
        MyRequestParam params = new MyRequestParam();
        params.put("userId", ToutiaoApplication.userId);
        // The int is posted as given, for example 0 or 1; no range is checked here.
        params.put("isOn", param+"");
        params.configSig();
        POST(ResultModel.class, url, params, apiListener);
    }

    public static void getNewActivity(int firstItem,int pageSize,final ApiListener apiListener){
        String url = Constants.BASE_URL + "activity/list";
        MyRequestParam params = new MyRequestParam();
        params.put("page", firstItem+"");
        params.put("size", pageSize+"");
        params.configSig();
        POST(ResultActivityModel.class, url, params, apiListener);
    }

    /**
     * Sends params to url asynchronously; clazz fixes which ResultModel subtype the body is parsed
     * into, and transport failures, parse failures and empty results all reach the listener as
     * onFailed with code -1.
     */
    private static <E extends ResultModel> void POST(final Class<E> clazz,final String url,MyRequestParam params,final ApiListener listener){
        ClientHolder.client.post(ToutiaoApplication.getContext(), url,params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the bytes with the platform default charset.
                String result = new String(responseBody);
                E resultModel;
                try{
                    // Gson returns null for an empty body. dealResult then reports it through
                    // onFailed.
                    resultModel = MyGson.gson.fromJson(result,clazz);
                    dealResult(resultModel,listener,url,result);
                }catch (JsonSyntaxException s){
                    s.printStackTrace();
                    listener.onFailed(-1,"网络连接异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // HTTP and network failures end here; statusCode and error are not passed on, only
                // -1.
                listener.onFailed(-1,"网络连接异常");
            }
        });
    }

    /**
     * Logs the URL and raw body, then checks the parsed status code: 0 passes the model to
     * onSuccess with a null jsonStr, and any other code goes to onFailed with the whole raw body,
     * so a parsed code of 3 gives onFailed(3, result).
     */
    private static void dealResult(ResultModel resultModel,ApiListener listener,String url,String result) {
        MyLog.i(TAG, "connection success!");
        MyLog.d(url);
        MyLog.d(result);
        if(resultModel!=null){
            ResultStatusModel status = resultModel.getStatus();
            if(status.getCode()==0){
                listener.onSuccess(resultModel,null);
            }else{
                listener.onFailed(status.getCode(),result);
            }
        }else{
            listener.onFailed(-1,"网络连接异常");
        }
    }



}
