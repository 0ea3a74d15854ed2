/*
 * Gives the student app its fund-account calls: account info, bank cards, cash withdrawal, pay
 * password, SMS checks, account records and coupons. Each public static method builds a
 * MyDebugParams, calls configSignatrue with the endpoint from Constants and the caller's
 * auth_token, adds the form fields, and posts through the shared ClientHolder.client. The inline
 * response handler parses the reply body into a ResultModel with MyGson. It then calls exactly one
 * listener method: onSuccess when the reply's code is 1, otherwise onFailed. No method returns a
 * value, so callers must wait for the ApiListener callback.
 */
package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.MyGson;

import org.apache.http.Header;

/**
 * Keeps no instance state; the only shared object is the static ClientHolder.client that every
 * method posts through.
 */
public class StudentFundCenterApi {

	/**
	 * 获取账号信息
	 * @param context
	 * @param auth_token 登陆成功之后产生的token
	 * @param listener
	 * 
	 */
	public static void getAccountInfo(final Context context, String auth_token, final ApiListener listener) {
		// A fresh parameter object per call, so fields and signature settings from one request
		// never leak into another.
		MyDebugParams params = new MyDebugParams();
		// The endpoint passed to configSignatrue is the same Constants getter later passed to
		// post; if you change the URL in one place, change it in the other too.
		params.configSignatrue(Constants.GET_ACCOUNT_STUDENT(), auth_token);
		params.add("auth_token", auth_token);
		// The anonymous handler captures context and listener, which is why both parameters are
		// declared final; auth_token is only used before the post, so it is not final.
		ClientHolder.client.post(context, Constants.GET_ACCOUNT_STUDENT(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// new String(byte[]) decodes with the platform default charset, and the
						// full text is kept so it can be handed to the listener unchanged.
						String json = new String(responseBody);
						// Only mm.code and mm.message are read here; the raw json is passed on so
						// the caller can pull out whatever endpoint-specific fields it needs.
						ResultModel mm = MyGson.fromJson(context, json, ResultModel.class);

						// Code 1 is the one success value; for example, a reply {"code":1,...}
						// reaches onSuccess(mm, json), while {"code":0,"message":"x"} reaches
						// onFailed(0, "x").
						if(mm.code == 1){
							listener.onSuccess(mm,json);
						}else{
							// Passes the server's own code and message through, so the caller can
							// show the server text or branch on the specific code.
							listener.onFailed(mm.code,mm.message);
						}
					}

					// Reached when the post itself fails rather than when the server replies with
					// a non-1 code; statusCode, headers, body and error are all ignored.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// Transport failures are always reported as code -1 with a fixed
						// "connection failed, check the network" message, whatever the underlying
						// cause.
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}

	/**
	 * 绑定银行卡
	 * @param context
	 * @param auth_token
	 * @param owner_name  持卡人姓名
	 * @param bank_name  银行名称
	 * @param card_num	银行卡号
	 * @param bank_no  银行编号
	 * @param region	地区
	 * @param listener		事件监听者
	 */
	public static void addBankCard(final Context context, String auth_token, String owner_name,
                                   String bank_name,String card_num,String bank_no,String region, final ApiListener listener) {
		MyDebugParams params = new MyDebugParams();
		// Unlike checkHasPayPassword and later methods, this one calls configSignatrue before
		// adding any field; each method's order has been kept as written, so keep it the same when
		// editing.
		params.configSignatrue(Constants.ADD_BAND_CARD(), auth_token);
		params.add("auth_token", auth_token);
		params.add("owner_name", owner_name);
		params.add("bank_name", bank_name);
		params.add("card_num", card_num);
		params.add("bank_no", bank_no);
		// The six card fields are all added unconditionally, so the caller should supply every one
		// of them.
		params.add("region", region);

		ClientHolder.client.post(context, Constants.ADD_BAND_CARD(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						ResultModel mm = MyGson.fromJson(context, json, ResultModel.class);
						if(mm.code == 1){
							listener.onSuccess(mm,json);
						}else{
							listener.onFailed(mm.code,mm.message);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}

	/**
	 *  加载提现页信息
	 * @param context
	 * @param auth_token
	 * @param listener
	 */
	public static void drawCash(final Context context, String auth_token, final ApiListener listener) {
		MyDebugParams params = new MyDebugParams();
		// Loads data for the withdrawal page; it sends only the token, so what it returns depends
		// on the account behind that token.
		params.configSignatrue(Constants.DRAW_CASH(), auth_token);
		params.add("auth_token", auth_token);
		ClientHolder.client.post(context, Constants.DRAW_CASH(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						ResultModel mm = MyGson.fromJson(context, json, ResultModel.class);
						if(mm.code == 1){
							listener.onSuccess(mm,json);
						}else{
							listener.onFailed(mm.code,mm.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}

	/**
	 *  创建提现申请
	 * @param context
	 * @param auth_token
	 * @param pay_password		支付密码
	 * @param money			提现金额
	 * @param card_id			提现银行卡ID
	 * @param listener
	 */
	public static void createDrawCash(final Context context, String auth_token,String pay_password,String money,String card_id,final ApiListener listener) {
		MyDebugParams params = new MyDebugParams();
		// The withdrawal request carries the pay password in plain form fields next to the amount
		// and card id; money is a String, so formatting it is up to the caller.
		params.configSignatrue(Constants.CREATE_DRAW_CASH(), auth_token);
		params.add("auth_token", auth_token);
		// The password is sent exactly as given; there is no hashing or trimming in this method.
		params.add("pay_password", pay_password);
		params.add("money",money);
		params.add("card_id", card_id);
		ClientHolder.client.post(context, Constants.CREATE_DRAW_CASH(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						ResultModel mm = MyGson.fromJson(context, json, ResultModel.class);

						if(mm.code == 1){
							listener.onSuccess(mm,json);
						}else{
							listener.onFailed(mm.code,mm.message);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}

	/**
	 *  发送重置支付密码短信验证码
	 * @param context
	 * @param auth_token
	 * @param voice				是否需要发送语音验证码
	 * @param listener
	 */
	public static void sendResetPayPwdSMSCode(final Context context, String auth_token,String voice,final ApiListener listener) {
		MyDebugParams params = new MyDebugParams();
		// This request only sends a code; the code itself is later submitted through
		// resetPayPassword.
		params.configSignatrue(Constants.SEND_RESET_PAY_PWD_SMS_CODE(), auth_token);
		params.add("auth_token", auth_token);
		// voice is optional: when null the field is left out entirely rather than sent empty, and
		// any non-null value is sent as is.
		if(voice != null) {
			params.add("voice", voice);
		}
		ClientHolder.client.post(context, Constants.SEND_RESET_PAY_PWD_SMS_CODE(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						ResultModel mm = MyGson.fromJson(context, json, ResultModel.class);
						if(mm.code == 1){
							listener.onSuccess(mm,json);
						}else{
							listener.onFailed(mm.code,mm.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}
	/**
	 * 重置支付密码
	 * @param context
	 * @param auth_token
	 * @param pay_password			新的支付密码
	 * @param code				短信验证码
	 * @param listener
	 */
	public static void resetPayPassword(final Context context, String auth_token,String pay_password,String code,final ApiListener listener) {
		MyDebugParams params = new MyDebugParams();
		// Expected to follow sendResetPayPwdSMSCode, since code is the SMS code that call asked
		// the server to send.
		params.configSignatrue(Constants.RESET_PAY_PASSWORD(), auth_token);
		params.add("auth_token", auth_token);
		params.add("pay_password",pay_password);
		// pay_password here is the new password, not the current one.
		params.add("code", code);
		ClientHolder.client.post(context, Constants.RESET_PAY_PASSWORD(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						ResultModel mm = MyGson.fromJson(context, json, ResultModel.class);
						if(mm.code == 1){
							listener.onSuccess(mm,json);
						}else{
							listener.onFailed(mm.code,mm.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}

	/**
	 * 检测是否设置了支付密码
	 * @param context        上下文
	 * @param auth_token      auth_token
	 * @param listener	事件监听者
	 */
	public static void checkHasPayPassword(final Context context, String auth_token,final ApiListener listener) {
		MyDebugParams params = new MyDebugParams();
		// Here auth_token is added before configSignatrue is called, the reverse of
		// getAccountInfo; keep this order as written.
		params.add("auth_token", auth_token);
		params.configSignatrue(Constants.CHECK_HAS_PAY_PASSWORD(), auth_token);
		ClientHolder.client.post(context, Constants.CHECK_HAS_PAY_PASSWORD(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						ResultModel mm = MyGson.fromJson(context, json, ResultModel.class);
						// The listener decides from the reply whether a pay password exists; this
						// method only distinguishes code 1 from other codes.
						if (mm.code == 1) {
							listener.onSuccess(mm, json);
						} else {
							listener.onFailed(mm.code, mm.message);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}
	/**
	 * 解除绑定银行卡
	 * @param context        上下文
	 * @param auth_token      auth_token
	 * @param id              银行卡id
	 * @param listener	事件监听者
	 */
	public static void unBoundBankcard(final Context context, String auth_token,String id,final ApiListener listener) {
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		// configSignatrue sits between the two add calls, so auth_token is added before it and id
		// after it.
		params.configSignatrue(Constants.UNBOUND_BANKCARD(), auth_token);
		// id is the bank card id to unbind; unlike unbindBank, no pay password is sent.
		params.add("id",id);
		ClientHolder.client.post(context, Constants.UNBOUND_BANKCARD(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						ResultModel mm = MyGson.fromJson(context, json, ResultModel.class);

						if(mm.code == 1){
							listener.onSuccess(mm,json);
						}else{
							listener.onFailed(mm.code,mm.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}

	/**
	 * 获取银行列表
	 * @param context        上下文
	 * @param auth_token      auth_token
	 * @param listener	事件监听者
	 */
	public static void getBankList(final Context context, String auth_token,final ApiListener listener) {
		MyDebugParams params = new MyDebugParams();
		// Sends only the token; the bank list comes back in the json handed to onSuccess.
		params.add("auth_token", auth_token);
		params.configSignatrue(Constants.GET_BANK_LIST(), auth_token);
		ClientHolder.client.post(context, Constants.GET_BANK_LIST(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						ResultModel mm = MyGson.fromJson(context, json, ResultModel.class);

						if(mm.code == 1){
							listener.onSuccess(mm,json);
						}else{
							listener.onFailed(mm.code,mm.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}
	/**
	 * 获取账户流水记录列表
	 * @param context        上下文
	 * @param auth_token      auth_token
	 * @param next_cursor     分页游标
	 * @param listener	事件监听者
	 */
	public static void getAccountRecordList(final Context context,String auth_token,String next_cursor,final ApiListener listener){
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		// Unlike getCoupon, next_cursor is added without a null check, so a null cursor is passed
		// straight to params.add.
		params.add("next_cursor", next_cursor);
		// In this method the signature is configured after both fields are added.
		params.configSignatrue(Constants.ACCOUNT_RECORD_LIST(), auth_token);

		ClientHolder.client.post(context, Constants.ACCOUNT_RECORD_LIST(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						ResultModel mm = MyGson.fromJson(context, json, ResultModel.class);

						if(mm.code == 1){
							listener.onSuccess(mm,json);
						}else{
							listener.onFailed(mm.code,mm.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});

	}

	/**
	 * 获取银行开户城市列表
	 * @param context        上下文
	 * @param auth_token      auth_token
	 * @param listener	事件监听者
	 */
	public static void getBankAccountCity(final Context context, String auth_token,final ApiListener listener) {
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		// The city list is fetched with only the token.
		params.configSignatrue(Constants.GET_BANK_ACCOUNT_CITYLIST(), auth_token);
		ClientHolder.client.post(context, Constants.GET_BANK_ACCOUNT_CITYLIST(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						ResultModel mm = MyGson.fromJson(context, json, ResultModel.class);

						if(mm.code == 1){
							// The raw reply is printed through MyDebug only on success; failed
							// replies are not printed.
							MyDebug.print(json);
							listener.onSuccess(mm,json);
						}else{
							listener.onFailed(mm.code,mm.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}

	/**
	 * 获取用户优惠券列表
	 * @param context        上下文
	 * @param auth_token      auth_token
	 * @param status			使用状态
	 * @param next_cursor     分页游标，可为空
	 * @param listener	事件监听者
	 */
	public static void getCoupon(final Context context, String auth_token, String status, String next_cursor, final ApiListener listener) {
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.add("status", status);
		// next_cursor may be null for the first page; the field is then left out of the request.
		if (next_cursor != null)
			params.add("next_cursor", next_cursor);
		// Signature configured after the optional cursor, so it is set up the same way with or
		// without the cursor.
		params.configSignatrue(Constants.GET_COUPON(), auth_token);
		ClientHolder.client.post(context, Constants.GET_COUPON(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						ResultModel mm = MyGson.fromJson(context, json, ResultModel.class);

						if (mm.code == 1) {
							// As in getBankAccountCity, only successful replies are printed
							// through MyDebug before the listener runs.
							MyDebug.print(json);
							listener.onSuccess(mm, json);
						} else {
							listener.onFailed(mm.code, mm.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}

	/**
	 * 获取银行卡列表
	 * @param context        上下文
	 * @param auth_token      auth_token
	 * @param listener	事件监听者
	 */
    public static void drawCashData(final Context context, String auth_token, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
		// Despite the name, this posts to the withdrawal bank-list endpoint, and the doc comment
		// describes it as fetching bank cards.
		params.configSignatrue(Constants.DRAWCASH_BANKLIST(), auth_token);
        params.add("auth_token", auth_token);
        ClientHolder.client.post(context, Constants.DRAWCASH_BANKLIST(), params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String json = new String(responseBody);
                        ResultModel mm = MyGson.fromJson(context, json, ResultModel.class);

                        if(mm.code == 1){
                            listener.onSuccess(mm,json);
                        }else{
                            listener.onFailed(mm.code,mm.message);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        listener.onFailed(-1, "连接失败，请检查网络");
                    }
                });
    }

	/**
	 * 添加银行卡，发送短信
	 * @param context        上下文
	 * @param auth_token      auth_token
	 * @param owner_name     持卡人姓名
	 * @param mobile         银行预留手机号
	 * @param id_number      持卡人身份证号
	 * @param card_num       银行卡号
	 * @param bank_no        银行编号
	 * @param region         开户城市
	 * @param listener	事件监听者
	 */
	public static void sendBankSmsVerify(final Context context, String auth_token, String owner_name, String mobile, String id_number, String card_num, String bank_no, String region, final ApiListener listener) {
		MyDebugParams params = new MyDebugParams();
		// First step of adding a card: it sends the holder's name, reserved mobile, ID number,
		// card number, bank number and region so that the server can send an SMS.
		params.configSignatrue(Constants.SENDBANKSMSVERIFY(), auth_token);
		params.add("auth_token", auth_token);
		params.add("owner_name", owner_name);
		params.add("mobile", mobile);
		params.add("id_number", id_number);
		params.add("card_num", card_num);
		params.add("bank_no", bank_no);
		params.add("region", region);
		// The reply's json may carry values that addBank needs later; this method passes it on as
		// is without reading them.
		ClientHolder.client.post(context, Constants.SENDBANKSMSVERIFY(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						ResultModel mm = MyGson.fromJson(context, json, ResultModel.class);

						if (mm.code == 1) {
							listener.onSuccess(mm, json);
						} else {
							listener.onFailed(mm.code, mm.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}

	/**
	 * 添加银行卡
	 * @param context        上下文
	 * @param auth_token      auth_token
	 * @param owner_name     持卡人姓名
	 * @param mobile         银行预留手机号
	 * @param id_number      持卡人身份证号
	 * @param card_num       银行卡号
	 * @param bank_no        银行编号
	 * @param region         开户城市
	 * @param sms_code       短信验证码
	 * @param id
	 * @param token
	 * @param third_type
	 * @param listener	事件监听者
	 */
	public static void addBank(final Context context, String auth_token, String owner_name, String mobile, String id_number, String card_num, String bank_no, String region, String sms_code, String id, String token, String third_type, final ApiListener listener) {
		MyDebugParams params = new MyDebugParams();
		// Second step of adding a card: it repeats the card and holder fields sent by
		// sendBankSmsVerify and adds the SMS code plus id, token and third_type.
		params.configSignatrue(Constants.DRAWCASH_ADDBANK(), auth_token);
		params.add("auth_token", auth_token);
		params.add("owner_name", owner_name);
		params.add("mobile", mobile);
		params.add("id_number", id_number);
		params.add("card_num", card_num);
		params.add("bank_no", bank_no);
		params.add("region", region);
		// sms_code is the code the user got after sendBankSmsVerify.
		params.add("sms_code", sms_code);
		params.add("id", id);
		params.add("token", token);
		// All twelve fields are added even when null; there is no optional handling here as there
		// is in getCoupon.
		params.add("third_type", third_type);
		ClientHolder.client.post(context, Constants.DRAWCASH_ADDBANK(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						ResultModel mm = MyGson.fromJson(context, json, ResultModel.class);

						if (mm.code == 1) {
							listener.onSuccess(mm, json);
						} else {
							listener.onFailed(mm.code, mm.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}

	/**
	 * 解绑银行卡
	 * @param context        上下文
	 * @param auth_token      auth_token
	 * @param pay_password  支付密码
	 * @param listener	事件监听者
	 */
	public static void unbindBank(final Context context, String auth_token, String pay_password, final ApiListener listener) {
		MyDebugParams params = new MyDebugParams();
		// Unbinding here is authorised by the pay password alone; no card id is sent, unlike
		// unBoundBankcard.
		params.add("auth_token", auth_token);
		params.add("pay_password", pay_password);
		// Signature configured after both fields, the same order as getAccountRecordList.
		params.configSignatrue(Constants.UNBINDBANK(), auth_token);
		ClientHolder.client.post(context, Constants.UNBINDBANK(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						ResultModel mm = MyGson.fromJson(context, json, ResultModel.class);
						if (mm.code == 1) {
							listener.onSuccess(mm, json);
						} else {
							listener.onFailed(mm.code, mm.message);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}

	/**
	 * 用短信验证码认证身份
	 * @param context        上下文
	 * @param auth_token      auth_token
	 * @param smscode     	短信验证码
	 * @param listener	事件监听者
	 */
	public static void checkSMSCode(final Context context, String auth_token, String smscode, final ApiListener listener) {
		MyDebugParams params = new MyDebugParams();
		// Signature configured first, then the token and the SMS code, matching getAccountInfo's
		// order.
		params.configSignatrue(Constants.CHECKSMSCODE(), auth_token);
		params.add("auth_token", auth_token);
		// The field name is smscode with no underscore, unlike sms_code in addBank; keep each name
		// as the endpoint expects it.
		params.add("smscode", smscode);
		ClientHolder.client.post(context, Constants.CHECKSMSCODE(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						ResultModel mm = MyGson.fromJson(context, json, ResultModel.class);

						// Code 1 means the SMS code was accepted; any other code and the server
						// message go to onFailed.
						if (mm.code == 1) {
							listener.onSuccess(mm, json);
						} else {
							listener.onFailed(mm.code, mm.message);
						}
					}

					// Network failure gives the same -1 result as every other call in this class,
					// so a caller cannot tell from the code which request failed.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}
}
