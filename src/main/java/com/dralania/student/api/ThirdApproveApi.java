/*
 * Wraps the third-party account endpoints as static methods that each send one form request and
 * report back asynchronously. They cover login with third-party credentials, sign-up, binding to a
 * mobile number, requesting a verification code, and adding or removing a binding. Every method
 * builds a MyDebugParams set, calls configSignatrue with the same endpoint constant it then posts
 * to, sends through the shared ClientHolder.client and parses the reply with ClientHolder.gson. A
 * reply with code 1 reaches listener.onSuccess with the parsed model and the raw JSON, and any
 * other code goes to onFailed with the server's code and message. A transport failure goes to
 * onFailed with -1.
 */
package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;

import org.apache.http.Header;

/**
 * Holds no state; results never come back as a return value, only through the ApiListener
 * callback.
 */
public class ThirdApproveApi {
	/**
	 * 第三方登录
	 * @param authToken
	 * @param openid
	 * @param accessToken
	 * @param expiresIn
	 * @param sns_type
	 * @param usertype
	 * @param unionid
	 * @param baidu_uid
	 * @param baidu_cid
	 * @param develop_status
	 * @param listener
	 */
	public static void login(final Context context,String authToken,String openid,String accessToken,String expiresIn,String sns_type,String usertype,String unionid,String baidu_uid,String baidu_cid,String develop_status,final ApiListener listener){
		// Only context and listener are final because the anonymous handler below reads them after
		// this method has built and sent the request.
		MyDebugParams params=new MyDebugParams();
		params.add("auth_token", authToken);
		// The signature is set up with the same endpoint constant that is passed to post below;
		// keep both URL arguments in step when changing the endpoint.
		params.configSignatrue(Constants.TOKEN_CHECK(), authToken);
		params.add("openid", openid);
		params.add("access_token", accessToken);
		params.add("expires_in", expiresIn);
		params.add("sns_type", sns_type);
		params.add("usertype", usertype);
		params.add("unionid", unionid);
		// The two Baidu identifiers are optional: a null value leaves the key out of the form,
		// whereas every other field is added whatever its value.
		if(baidu_uid!=null){
			params.add("baidu_uid", baidu_uid);
		}
		if(baidu_cid!=null){
			params.add("baidu_cid", baidu_cid);
		}
		params.add("develop_status",develop_status);
		// The outcome is delivered by one of the two callbacks of this handler, not by this
		// method.
		ClientHolder.client.post(context, Constants.TOKEN_CHECK(), params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int httpStatus, Header[] headers, byte[] body) {
				// The body bytes are decoded with the platform default charset, as String(byte[])
				// does, before parsing.
				String jsonString=new String(body);
				// The reply is parsed as ResultModel and read through BaseResultModel, whose code
				// and message fields decide the branch; the raw JSON string is handed on as well.
				BaseResultModel result=(BaseResultModel) ClientHolder.gson.fromJson(context, jsonString, ResultModel.class);
				// Only code 1 counts as success: for example a reply with code 0 or 2 takes the
				// else branch and its code and message reach onFailed unchanged.
				if(result.code==1){
					listener.onSuccess(result, jsonString);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}

			@Override
			public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable throwable) {
				// Failures that never produced a parsed reply ignore status, headers and body and
				// report -1 with a fixed connection-error message.
				listener.onFailed(-1, "连接失败，请检查网络");
			}
			
		});
	}
	/**
	 * 注册
	 * @param authToken
	 * @param sns_type
	 * @param usertype
	 * @param mobile
	 * @param code
	 * @param password
	 * @param verifycode
	 * @param openid
	 * @param access_token
	 * @param expires_in
	 * @param unionid
	 * @param baidu_uid
	 * @param baidu_cid
	 * @param develop_status
	 * @param listener
	 */
	public static void signUp(final Context context,String authToken,String sns_type,String usertype,String mobile,String code,String password,String verifycode,String openid,String access_token,String expires_in,String unionid,String baidu_uid,String baidu_cid,String develop_status,final ApiListener listener){
		// Sends the same third-party credentials as login plus mobile, code, password and
		// verifycode; the Baidu pair is again optional and omitted when null.
		MyDebugParams params=new MyDebugParams();
		params.add("auth_token", authToken);
		params.configSignatrue(Constants.SIGN_UP(),authToken);
		params.add("sns_type", sns_type);
		params.add("usertype", usertype);
		params.add("mobile", mobile);
		params.add("code", code);
		params.add("password", password);
		params.add("verifycode", verifycode);
		params.add("openid", openid);
		params.add("access_token", access_token);
		params.add("expires_in", expires_in);
		params.add("unionid", unionid);
		if(baidu_uid!=null){
			params.add("baidu_uid", baidu_uid);
		}
		if(baidu_cid!=null){
			params.add("baidu_cid", baidu_cid);
		}
		params.add("develop_status",develop_status);
		ClientHolder.client.post(context, Constants.SIGN_UP(), params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int httpStatus, Header[] headers, byte[] body) {
				String jsonString=new String(body);
				BaseResultModel result=(BaseResultModel) ClientHolder.gson.fromJson(context, jsonString, ResultModel.class);
				if(result.code==1){
					listener.onSuccess(result, jsonString);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}

			@Override
			public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable throwable) {
				listener.onFailed(-1, "连接失败，请检查网络");
			}
			
		});
	}
	/**
	 * 绑定用户
	 * @param authToken
	 * @param sns_type
	 * @param usertype
	 * @param mobile
	 * @param verifycode
	 * @param openid
	 * @param access_token
	 * @param expires_in
	 * @param unionid
	 * @param baidu_uid
	 * @param baidu_cid
	 * @param develop_status
	 * @param listener
	 */
	public static void binding(final Context context,String authToken,String sns_type,String usertype,String mobile,String verifycode,String openid,String access_token,String expires_in,String unionid,String baidu_uid,String baidu_cid,String develop_status,final ApiListener listener){
		// Like signUp but without password and code: only mobile and verifycode accompany the
		// third-party credentials.
		MyDebugParams params=new MyDebugParams();
		params.add("auth_token", authToken);
		params.configSignatrue(Constants.BINDING(),authToken);
		params.add("sns_type", sns_type);
		params.add("usertype", usertype);
		params.add("mobile", mobile);
		params.add("verifycode", verifycode);
		params.add("openid", openid);
		params.add("access_token", access_token);
		params.add("expires_in", expires_in);
		params.add("unionid", unionid);
		if(baidu_uid!=null){
			params.add("baidu_uid", baidu_uid);
		}
		if(baidu_cid!=null){
			params.add("baidu_cid", baidu_cid);
		}
		params.add("develop_status",develop_status);
		ClientHolder.client.post(context, Constants.BINDING(), params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int httpStatus, Header[] headers, byte[] body) {
				String jsonString=new String(body);
				BaseResultModel result=(BaseResultModel) ClientHolder.gson.fromJson(context, jsonString, ResultModel.class);
				if(result.code==1){
					listener.onSuccess(result, jsonString);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}

			@Override
			public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable throwable) {
				listener.onFailed(-1, "连接失败，请检查网络");
			}
			
		});
	}
	/**
	 * 注册:获取code
	 * @param authToken
	 * @param mobile
	 * @param voice
	 * @param sns_type
	 * @param listener
	 */
	public static void getCode(final Context context,String authToken,String mobile,String voice,String sns_type,
			final ApiListener listener){
		// Here configSignatrue runs after all four fields are added, whereas login, signUp and
		// binding call it right after auth_token and add the remaining fields afterwards.
		MyDebugParams params=new MyDebugParams();
		params.add("auth_token", authToken);
		params.add("mobile", mobile);
		params.add("voice", voice);
		params.add("sns_type", sns_type);
		params.configSignatrue(Constants.GET_CODE(), authToken);
		ClientHolder.client.post(context, Constants.GET_CODE(), params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int status, Header[] headers, byte[] res) {
				String jsonString=new String(res);
				BaseResultModel result=(BaseResultModel) ClientHolder.gson.fromJson(context, jsonString, ResultModel.class);
				if(result.code==1){
					listener.onSuccess(result, jsonString);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}

			@Override
			public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable throwable) {
				listener.onFailed(-1, "连接失败，请检查网络");
			}
			
		});
	}
	
	/**
	 * 新增绑定
	 * @param context
	 * @param authToken
	 * @param openId
	 * @param accessToken
	 * @param sns_type
	 * @param expireTime
	 * @param unionId
	 * @param listener
	 */
	public static void addBind(final Context context,String authToken,String openId,String accessToken,String sns_type,String expireTime,String unionId,
			final ApiListener listener){
		// The credential fields go out under the same keys as in login (openid, access_token,
		// expires_in, unionid), although the parameters here are named openId, expireTime and
		// unionId.
		MyDebugParams params=new MyDebugParams();
		params.add("auth_token", authToken);
		params.add("openid", openId);
		params.add("access_token", accessToken);
		params.add("sns_type", sns_type);
		params.add("expires_in", expireTime);
		params.add("unionid", unionId);
		params.configSignatrue(Constants.ADD_BIND(), authToken);
		ClientHolder.client.post(context, Constants.ADD_BIND(), params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int status, Header[] headers, byte[] res) {
				String jsonString=new String(res);
				BaseResultModel result=(BaseResultModel) ClientHolder.gson.fromJson(context, jsonString, ResultModel.class);
				if(result.code==1){
					listener.onSuccess(result, jsonString);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}

			@Override
			public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable throwable) {
				listener.onFailed(-1, "连接失败，请检查网络");
			}
			
		});
	}
	/**
	 * 解除授权
	 * @param context
	 * @param authToken
	 * @param sns_type
	 * @param listener
	 */
	public static void destroyBind(final Context context,String authToken,String sns_type,
			final ApiListener listener){
		// Only auth_token and sns_type are sent; no openid or other credential accompanies this
		// request.
		MyDebugParams params=new MyDebugParams();
		params.add("auth_token", authToken);
		params.add("sns_type", sns_type);
		params.configSignatrue(Constants.DESTROY_BIND(), authToken);
		ClientHolder.client.post(context, Constants.DESTROY_BIND(), params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int status, Header[] headers, byte[] res) {
				String jsonString=new String(res);
				BaseResultModel result=(BaseResultModel) ClientHolder.gson.fromJson(context, jsonString, ResultModel.class);
				// Same rule as the other methods: code 1 goes to onSuccess, every other code goes
				// to onFailed.
				if(result.code==1){
					listener.onSuccess(result, jsonString);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}

			@Override
			public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable throwable) {
				listener.onFailed(-1, "连接失败，请检查网络");
			}
			
		});
	}
}
