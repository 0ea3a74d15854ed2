/*
 * Turns account actions (anonymous and password login, SMS login, registration and its codes,
 * password changes, avatar upload, logout, feedback, push details, reports and phone change) into
 * static calls. Each call builds a MyDebugParams form, passes the target Constants URL and the
 * caller's auth_token to configSignatrue, and posts the form through the shared
 * ClientHolder.client. Most handlers decode the body, parse it with MyGson into a ResultModel, and
 * send code 1 to ApiListener.onSuccess with the parsed result and the raw JSON, or any other code
 * to onFailed with the server's code and message. Transport failures reach onFailed as code -1
 * with a fixed network-error text. The class holds no fields, and each call returns at once while
 * its result arrives later through the listener.
 */
package com.dralania.student.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UmengAgent;

import java.io.File;
import java.net.URLDecoder;

import org.apache.http.Header;

/**
 * login
 *
 */
public class AuthApi {

	/**
	 * 匿名登录授权接口
	 */
	public static void anonyMouseLoginAuth(
			final Context context,
			String auth_token,
			String lng, 
			String lat, 
			String android_id, 
			final ApiListener listener){
		// context and listener are final because the anonymous response handler below captures
		// them; the other arguments are only read while the form is built.
		MyDebugParams params = new MyDebugParams();
		// Only a non-null token is added as the auth_token field; a null token is left out of the
		// form and configSignatrue receives null in its place.
		if (auth_token != null) { // 匿名授权登录auth后为自动传签名 
			params.add("auth_token", auth_token);
			params.configSignatrue(Constants.ANONY_AUTH_LOGIN_URL(), auth_token);
		} else { // 初始化请求为空签名
			params.configSignatrue(Constants.ANONY_AUTH_LOGIN_URL(), null);
		}
		// A null or empty coordinate falls back to the Constants default, so the server always
		// gets both values; for example, lng "" becomes Constants.DEFAULT_LNG while a non-empty
		// lat is kept as given.
		if (TextUtils.isEmpty(lng)) {
			lng = Constants.DEFAULT_LNG;
		}
		if (TextUtils.isEmpty(lat)) {
			lat = Constants.DEFAULT_LAT;
		}
		// This endpoint takes the account type under the key user_type, while loginAuth sends it
		// as usertype; both send the value "2".
		params.add("user_type", "2");
		params.add("lng", lng);
		params.add("lat", lat);
		// The device id is optional and is sent only when non-null.
		if (android_id != null) {
			params.add("android_id", android_id);
		}
		// Only this method, loginAuth and studentRegister record analytics events: one when the
		// request starts and one for each outcome.
		UmengAgent.onEvent(context, "HTTPResponse", "匿名Auth发起");
		ClientHolder.client.post(context, Constants.ANONY_AUTH_LOGIN_URL(), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				UmengAgent.onEvent(context, "HTTPResponse", "匿名Auth成功");
				// The body bytes are decoded with the platform default charset before parsing; the
				// raw string is also handed to the listener on success.
				String jsondata = new String(responseBody);
				BaseResultModel result = MyGson.fromJson(context, jsondata, ResultModel.class);
				// Code 1 is the only value treated as success here; any other code goes to
				// onFailed together with the server's message.
				if (result.code == 1) {
					listener.onSuccess(result, jsondata);
				}else {
					listener.onFailed(result.code, result.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				UmengAgent.onEvent(context, "HTTPResponse", "匿名Auth失败");
				// The HTTP status and the Throwable are not passed on, so every transport-level
				// failure looks the same to the caller: code -1 with a fixed text asking the user
				// to check the network.
				listener.onFailed(-1, "连接失败，请检查网络");		
			}
		});
	}

	/**
	 * 验证登录
	 */
	public static void loginAuth(
			final Context context,
			String auth_token,
			String value, 
			String password, 
			String baidu_uid, 
			String baidu_cid,
			String develop_status,
			final ApiListener listener){
		MyDebugParams params = new MyDebugParams();
		// Same token rule as anonyMouseLoginAuth: with a token it is both sent and used for
		// signing, and without one only configSignatrue is called, with null.
		if (auth_token != null) {
			params.add("auth_token", auth_token);
			params.configSignatrue(Constants.AUTH_LOGIN_URL(), auth_token);
		} else {
			params.configSignatrue(Constants.AUTH_LOGIN_URL(), null);
		}
		params.add("usertype", "2");
		params.add("value", value);
		params.add("password", password);
		// The two push ids are optional and are added only when non-null, while value, password
		// and develop_status are always added as given.
		if (baidu_uid != null) {
			params.add("baidu_uid", baidu_uid);
		}
		if (baidu_cid != null) {
			params.add("baidu_cid", baidu_cid);
		}
		params.add("develop_status", develop_status);
		UmengAgent.onEvent(context, "HTTPResponse", "登录发起");
		ClientHolder.client.post(context, Constants.AUTH_LOGIN_URL(), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsondata = new String(responseBody);
				// Prints the raw response with a marker suffix before parsing, for debugging only.
				MyDebug.print(jsondata + "          hahah");
				UmengAgent.onEvent(context, "HTTPResponse", "登录成功");
				BaseResultModel result = MyGson.fromJson(context, jsondata, ResultModel.class);
				if (result.code == 1) {
					listener.onSuccess(result, jsondata);
				}else {
					listener.onFailed(result.code, result.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				UmengAgent.onEvent(context, "HTTPResponse", "登录失败");
				listener.onFailed(-1, "连接失败，请检查网络");		
			}
		});
	}

	/**
	 * 学生端注册
	 * @param context
	 * @param auth_token
	 * @param email 学生邮箱
	 * @param mobile 学生手机
	 * @param password 密码
	 * @param virifycode 验证码
	 * @param listener
	 */
	public static void studentRegister(final Context context, String auth_token, String mobile, String email, String password, String virifycode, String inviteCode,
			String baidu_uid, String baidu_cid, String develop_status,
			String auto_gen_pwd,
			final ApiListener listener){
		MyDebugParams params = new MyDebugParams();
		// Unlike the login calls, the token goes to configSignatrue and into the form without a
		// null check.
		params.configSignatrue(Constants.STUDENT_REGISTER_URL(), auth_token);
		params.add("auth_token", auth_token);
		// email, inviteCode and the push ids are skipped when null, but mobile, password and the
		// code are always added.
		if (email != null) {
			params.add("email", email);
		}
		params.add("mobile", mobile);
		params.add("password", password);
		// The parameter virifycode is sent under the key verifycode, and inviteCode is sent under
		// the key code.
		params.add("verifycode", virifycode);
		if (inviteCode != null) {
			params.add("code", inviteCode);
		}
		if (baidu_uid != null) {
			params.add("baidu_uid", baidu_uid);
		}
		if (baidu_cid != null) {
			params.add("baidu_cid", baidu_cid);
		}
		// auto_gen_pwd and develop_status are added even when the caller passes null.
		params.add("auto_gen_pwd", auto_gen_pwd);
		params.add("develop_status", develop_status);
		UmengAgent.onEvent(context, "HTTPResponse", "注册发起");
		ClientHolder.client.post(context, Constants.STUDENT_REGISTER_URL(), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				UmengAgent.onEvent(context, "HTTPResponse", "注册成功");
				String jsondata = new String(responseBody);
				BaseResultModel result = MyGson.fromJson(context, jsondata, ResultModel.class);
				if (result.code == 1) {
					listener.onSuccess(result, jsondata);
				}else if (result.code == 1006) {
					listener.onSuccess(result, jsondata);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				UmengAgent.onEvent(context, "HTTPResponse", "注册失败");
				listener.onFailed(-1, "连接失败，请检查网络");		
			}
		});
	}
	
	/**
	 * 手机短信登录
	 * @param context
	 * @param auth_token
	 * @param mobile
	 * @param code 短信验证码
	 * @param baidu_uid
	 * @param baidu_cid
	 * @param develop_status
	 * @param listener
	 */
	public static void loginBySMS(
			final Context context,
			String auth_token,
			String mobile,
			String code,
			String baidu_uid, 
			String baidu_cid,
			String develop_status,
			final ApiListener listener){
		// Follows the same form, sign and post steps as loginAuth but records no analytics events;
		// the SMS code is sent under the key code.
		MyDebugParams params = new MyDebugParams();
		params.configSignatrue(Constants.LOGIN_BY_SMS_URL(), auth_token);
		params.add("auth_token", auth_token);
		params.add("mobile", mobile);
		params.add("code", code);
		// The push ids are optional here as well and are dropped when null.
		if (baidu_uid != null) {
			params.add("baidu_uid", baidu_uid);
		}
		if (baidu_cid != null) {
			params.add("baidu_cid", baidu_cid);
		}
		params.add("develop_status", develop_status);
		ClientHolder.client.post(context, Constants.LOGIN_BY_SMS_URL(), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsondata = new String(responseBody);
				BaseResultModel result = MyGson.fromJson(context, jsondata, ResultModel.class);
				if (result.code == 1) {
					listener.onSuccess(result, jsondata);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				listener.onFailed(-1, "连接失败，请检查网络");		
			}
		});
	}
	
	/**
	 * 获取手机短信登录的验证码
	 * @param context
	 * @param mobile
	 * @param auth_token
	 * @param listener
	 */
	public static void getLoginSMSCode(
			final Context context,
			String mobile,
			String auth_token,
			String voice,
			final ApiListener listener){
		// The parameter order is mobile then auth_token, the reverse of most methods here, so
		// swapped string arguments would still compile; voice is added without the null check that
		// getRegisterSMSCode applies.
		MyDebugParams params = new MyDebugParams();
		params.add("mobile", mobile);
		params.configSignatrue(Constants.GET_LOGIN_SMSCODE_URL(),auth_token);
		params.add("auth_token", auth_token);
		params.add("voice", voice);
		ClientHolder.client.post(context, Constants.GET_LOGIN_SMSCODE_URL(), params,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String jsondata = new String(responseBody);
				BaseResultModel result = MyGson.fromJson(context, jsondata, ResultModel.class);
				if (result.code == 1) {
					listener.onSuccess(result, jsondata);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				listener.onFailed(-1, "连接失败，请检查网络");		
			}
		});
	}
	
	/**
	 * 获取注册验证码
	 * @param context
	 * @param mobile
	 * @param auth_token
	 * @param listener
	 */
	public static void getRegisterSMSCode(
			final Context context,
			String mobile, 
			final String auth_token,
			final String voice,
			final ApiListener listener){
		MyDebugParams params = new MyDebugParams();
		params.add("mobile", mobile);
		// A null token is neither sent nor used for signing, and a null voice is left out of the
		// form.
		if (auth_token != null) {
			params.add("auth_token", auth_token);
			params.configSignatrue(Constants.GET_REGISTER_SMSCODE_URL(), auth_token);
		}else{
			params.configSignatrue(Constants.GET_REGISTER_SMSCODE_URL(), null);
		}
		if (voice != null) {
			params.add("voice", voice);
		}
		ClientHolder.client.post(context, Constants.GET_REGISTER_SMSCODE_URL(), params,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsondata = new String(responseBody);
				BaseResultModel result = MyGson.fromJson(context, jsondata, ResultModel.class);
				if (result.code == 1) {
					listener.onSuccess(result, jsondata);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				listener.onFailed(-1, "连接失败，请检查网络");		
			}
		});
	}

	/**
	 * Checks a registration SMS code by posting the token (the parameter named anth_token), mobile
	 * and code to VIRIFY_CODE_URL. configSignatrue is called after all three fields are added.
	 * Code 1 goes to onSuccess; any other code, or -1 on transport failure, goes to onFailed.
	 */
	public static void virifyRegisterSMSCode(
			final Context context,
			String anth_token,
			String mobile,
			String code, 
			final ApiListener listener){
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", anth_token);
		params.add("mobile", mobile);
		params.add("code", code);
		params.configSignatrue(Constants.VIRIFY_CODE_URL(), anth_token);
		ClientHolder.client.post(context, Constants.VIRIFY_CODE_URL(), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsondata = new String(responseBody);
				BaseResultModel result = MyGson.fromJson(context, jsondata, ResultModel.class);
				if (result.code == 1) {
					listener.onSuccess(result, jsondata);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				listener.onFailed(-1, "连接失败，请检查网络");		
			}
		});
	}

	/**
	 * 修改登录密码发送短信
	 */
	public static void getModifyLoginPasswordSMS(
			final Context context,
			final String auth_token,
			final String voice,
			final ApiListener listener){
		// Only the token and an optional voice flag are sent; unlike forgetPasswordSMS, no mobile
		// field is added.
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		if (voice != null) {
			params.add("voice", voice);
		}
		params.configSignatrue(Constants.SEND_MODIFY_LOGIN_PASSWORD_SMS(), auth_token);
		ClientHolder.client.post(context, Constants.SEND_MODIFY_LOGIN_PASSWORD_SMS(), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsondata = new String(responseBody);
				BaseResultModel result = MyGson.fromJson(context, jsondata, ResultModel.class);
				if (result.code == 1) {
					listener.onSuccess(result, jsondata);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				listener.onFailed(-1, "连接失败，请检查网络");		
			}
		});
	}

	/**
	 * 修改登录密码接口
	 */
	public static void modifyLoginPassword(
			final Context context,
			String auth_token,
			String password,
			String verify_code,
			final ApiListener listener){
		// The code is sent under the key verify_code, matching forgetPassword and modifyPhoneNum,
		// whereas studentRegister uses verifycode.
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.add("password", password);
		params.add("verify_code", verify_code);
		params.configSignatrue(Constants.MODIFY_LOGIN_PASSWORD(), auth_token);
		ClientHolder.client.post(context, Constants.MODIFY_LOGIN_PASSWORD(), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsondata = new String(responseBody);
				BaseResultModel result = MyGson.fromJson(context, jsondata, ResultModel.class);
				if (result.code == 1) {
					listener.onSuccess(result, jsondata);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				listener.onFailed(-1, "连接失败，请检查网络");		
			}
		});
	}

	/**
	 * 上传头像
	 * @param context
	 * @param auth_token
	 * @param attachment
	 * @param listener
	 */
	public static void updateAvatar(
			final Context context,
			String auth_token,
			File attachment,
			final ApiListener listener){
		MyDebugParams params = new MyDebugParams();
		// Here signing happens before the fields are added, the same order as studentRegister and
		// loginBySMS.
		params.configSignatrue(Constants.UPLOAD_IMAGE(), auth_token);
		params.add("auth_token", auth_token);
		// If the attachment is null, the request is still sent without the file.
		// If put throws, nothing is sent and the listener is told of the failure.
		if (attachment != null) {
			try {
				params.put("attachment", attachment);
			} catch (Exception e) {
				e.printStackTrace();
				// The listener gets code -1, the same code used for network failures, so only the
				// message (which says the avatar file could not be read) tells the two cases
				// apart.
				listener.onFailed(-1, "头像文件读取失败");
				return;
			}
		}
		ClientHolder.client.post(context, Constants.UPLOAD_IMAGE(), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsondata = new String(responseBody);
				BaseResultModel result = MyGson.fromJson(context, jsondata, ResultModel.class);
				if (result.code == 1) {
					listener.onSuccess(result, jsondata);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				listener.onFailed(-1, "连接失败，请检查网络");		
			}
		});
	}

	/**
	 * 忘记密码发送验证码
	 */
	public static void forgetPasswordSMS(
			final Context context,
			String auth_token, 
			String mobile,
			String voice,
			String is_reg,
			final ApiListener listener){
		// is_reg is always sent and voice only when non-null; configSignatrue is called after the
		// last field is added.
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.add("mobile", mobile);
		if (voice != null) {
			params.add("voice", voice);
		}
		params.add("is_reg", is_reg);
		params.configSignatrue(Constants.FORGET_PASSWORD_SMS(), auth_token);
		ClientHolder.client.post(context, Constants.FORGET_PASSWORD_SMS(), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsondata = new String(responseBody);
				BaseResultModel result = MyGson.fromJson(context, jsondata, ResultModel.class);
				if (result.code == 1) {
					listener.onSuccess(result, jsondata);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				listener.onFailed(-1, "连接失败，请检查网络");		
			}
		});
	}


	/**
	 * 忘记密码接口
	 */
	public static void forgetPassword(
			final Context context,
			String auth_token,
			String mobile,
			String password,
			String verify_code,
			final ApiListener listener){
		// Unlike modifyLoginPassword, this call names the account by mobile as well as by token.
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.add("mobile", mobile);
		params.add("password", password);
		params.add("verify_code", verify_code);
		params.configSignatrue(Constants.FORGET_PASSWORD(), auth_token);
		ClientHolder.client.post(context, Constants.FORGET_PASSWORD(), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsondata = new String(responseBody);
				BaseResultModel result = MyGson.fromJson(context, jsondata, ResultModel.class);
				if (result.code == 1) {
					listener.onSuccess(result, jsondata);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				listener.onFailed(-1, "连接失败，请检查网络");		
			}
		});
	}
	
	/**
	 * 退出登录
	 * @param context
	 * @param auth_token
	 * @param listener
	 */
	public static void loginOut(
			final Context context, 
			String auth_token,
			final ApiListener listener){
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		// uuid is read from the static Constants.IMEI when the form is built, not passed in by the
		// caller.
		params.add("uuid", com.dralania.student.common.Constants.IMEI);
		// timestamp is the current time in milliseconds since the epoch, written as a decimal
		// string and taken before signing.
		params.add("timestamp", String.valueOf(System.currentTimeMillis()));
		params.configSignatrue(Constants.LOGIN_OUT(), auth_token);
		ClientHolder.client.post(context, Constants.LOGIN_OUT(), params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsondata = new String(responseBody);
				BaseResultModel result = MyGson.fromJson(context, jsondata, ResultModel.class);
				if (result.code == 1) {
					listener.onSuccess(result, jsondata);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				listener.onFailed(-1, "连接失败，请检查网络");		
			}
		});
	}
	
	/**
	 * 反馈接口
	 * @param context
	 * @param auth_token
	 * @param content
	 * @param contact_info
	 * @param listener
	 */
	public static void feedback(
			final Context context,
			String auth_token,
			String content, 
			String contact_info, 
			String operator,
			String net_type,
			final ApiListener listener){
		// All five fields are added even when null; operator and net_type are supplied by the
		// caller, not read from the device here.
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.add("contact_info", contact_info);
		params.add("content", content);
		params.add("operator", operator);
		params.add("net_type", net_type);
		params.configSignatrue(Constants.SEND_FEEDBACK(), auth_token);
		ClientHolder.client.post(context, Constants.SEND_FEEDBACK(), params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsondata = new String(responseBody);
				BaseResultModel result = MyGson.fromJson(context, jsondata, ResultModel.class);
				// Prints the raw response after parsing, for debugging; the routing on code below
				// is unchanged.
				MyDebug.print(jsondata);
				if (result.code == 1) {
					listener.onSuccess(result, jsondata);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				listener.onFailed(-1, "连接失败，请检查网络");		
			}
		});
	}
	
	/**
	 * 设置push相关信息
	 * @param context
	 * @param auth_token
	 * @param push_uid
	 * @param push_cid
	 * @param push_channel
	 * @param listener
	 */
	public static void setPushInfo(
			final Context context,
			String auth_token,
			String push_uid,
			String push_cid,
			String push_channel,
			String develop_status,
			final ApiListener listener){
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.add("push_uid", push_uid);
		params.add("push_cid", push_cid);
		params.add("push_channel", push_channel);
        // The device model is built by joining Build.MANUFACTURER and Build.MODEL with an
        // underscore; for example, manufacturer "M" and model "X1" give "M_X1".
        params.add("phone_model", Build.MANUFACTURER + "_" + Build.MODEL);
		params.add("develop_status", develop_status);
		params.configSignatrue(Constants.SET_PUSH_INFO(), auth_token);
		ClientHolder.client.post(context, Constants.SET_PUSH_INFO(), params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsondata = new String(responseBody);
				BaseResultModel result = MyGson.fromJson(context, jsondata, ResultModel.class);
				// Prints the raw response for debugging before the listener is called.
				MyDebug.print(jsondata);
				if (result.code == 1) {
					listener.onSuccess(result, jsondata);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				listener.onFailed(-1, "连接失败，请检查网络");		
			}
		});
	}
	
	/**
	 * 发送短信验证码
	 * @param context
	 * @param auth_token
	 * @param mobile
	 * @param type
	 * @param voice
	 * @param listener
	 */
	public static void sendSmsCode(
			final Context context,
			String auth_token,
			String mobile,
			String type,
			String voice,
			String captcha,
			final ApiListener listener){
		// Every field, including voice and captcha, is added without a null check.
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.add("mobile", mobile);
		params.add("type", type);
		params.add("voice", voice);
		params.add("captcha", captcha);
		params.configSignatrue(Constants.SEND_SMS_CODE(), auth_token);
		ClientHolder.client.post(context, Constants.SEND_SMS_CODE(), params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsondata = new String(responseBody);
				BaseResultModel result = MyGson.fromJson(context, jsondata, ResultModel.class);
				if (result.code == 1) {
					listener.onSuccess(result, jsondata);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				listener.onFailed(-1, "连接失败，请检查网络");		
			}
		});
	}
	
	/**
	 * Posts a report about reported_user. auth_token, mobile, reported_user and reason are always
	 * sent, while reason_text, course_name and images are sent only when TextUtils.isEmpty is
	 * false, so an empty string is dropped just like null. For example, images "" adds no images
	 * field. Response routing matches the other calls: code 1 to onSuccess, anything else to
	 * onFailed.
	 */
	public static void illegalReport(
			final Context context,
			String auth_token, 
			String mobile,
			String reported_user, 
			String reason,
			String reason_text,
			String course_name,
			String images,
			final ApiListener listener){
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.add("mobile", mobile);
		params.add("reported_user", reported_user);
		params.add("reason", reason);
		if (!TextUtils.isEmpty(reason_text)) {
			params.add("reason_text", reason_text);
		}
		if (!TextUtils.isEmpty(course_name)) {
			params.add("course_name", course_name);
		}
		if (!TextUtils.isEmpty(images)) {
			params.add("images", images);
		}
		params.configSignatrue(Constants.ILLEGLE_REPORT(), auth_token);
		ClientHolder.client.post(context, Constants.ILLEGLE_REPORT(), params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsondata = new String(responseBody);
				BaseResultModel result = MyGson.fromJson(context, jsondata, ResultModel.class);
				// Prints the raw response after parsing, for debugging.
				MyDebug.print(jsondata);
				if (result.code == 1) {
					listener.onSuccess(result, jsondata);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				listener.onFailed(-1, "连接失败，请检查网络");		
			}
		});
    }
	
	/**
	 * 快捷方式上报(来源)
	 * @param context
	 */
	public static void sourceFiledReport(final Context context, String value){
		// There is no listener, so the result is never observed, and every exception is caught and
		// printed here so a bad value never reaches the caller.
		try {
			// value must be URL-encoded. It is decoded as UTF-8 and the decoded string itself
			// becomes the request URL; for example, "a%2Fb" becomes "a/b". A malformed escape
			// makes decode throw, and the catch below absorbs it.
			String decode = URLDecoder.decode(value, "UTF-8");
			MyDebugParams params = new MyDebugParams();
			// The only GET in this class, sent with an empty form on which configSignatrue is
			// never called.
			ClientHolder.client.get(context, decode, params, new AsyncHttpResponseHandler() {
				
				// Both callbacks are empty, so success and failure are treated alike.
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the new mobile with its verify_code and the token to MODIFY_MOBILE, calling
	 * configSignatrue after the three fields are added. Code 1 goes to onSuccess; any other code,
	 * or -1 on transport failure, goes to onFailed.
	 */
	public static void modifyPhoneNum(
			final Context context,
			String auth_token,
			String mobile,
			String verify_code, 
			final ApiListener listener){
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.add("mobile", mobile);
		params.add("verify_code", verify_code);
		params.configSignatrue(Constants.MODIFY_MOBILE(), auth_token);
		ClientHolder.client.post(context, Constants.MODIFY_MOBILE(), params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsondata = new String(responseBody);
				BaseResultModel result = MyGson.fromJson(context, jsondata, ResultModel.class);
				if (result.code == 1) {
					listener.onSuccess(result, jsondata);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				listener.onFailed(-1, "连接失败，请检查网络");		
			}
		});
	}

	/**
	 * Reports the push token the app registered with (the answer is not needed).
	 */
	public static void sendPushToken(final Context context, String auth_token, String push_token) {
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.add("push_token", push_token);
		params.configSignatrue(Constants.SEND_PUSH_TOKEN(), auth_token);
		// Unlike sourceFiledReport, this request is a signed POST, but like it there is no
		// listener to report back to.
		ClientHolder.client.post(context, Constants.SEND_PUSH_TOKEN(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is only printed and never parsed, so a reply whose code is not 1 goes
				// unnoticed.
				MyDebug.print(new String(responseBody));
			}

			// Transport failures are dropped without logging and the request is not retried.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
}
