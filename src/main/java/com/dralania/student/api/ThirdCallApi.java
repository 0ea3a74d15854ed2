/*
 * Two static calls to call-related endpoints: one asks the server to set up a call to a given
 * number, the other fetches a customer service phone number. Each builds signed MyDebugParams,
 * posts through ClientHolder.client, parses the reply with ClientHolder.gson and routes it to an
 * ApiListener, with transport failures reported as -1.
 */
package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;

import org.apache.http.Header;

public class ThirdCallApi {

	/**
	 * 建立通话连接
	 * @param context
	 * @param authToken
	 * @param toNumber
	 * @param greenChannel
	 * @param callType
	 * @param listener
	 */
	public static void call(final Context context,String authToken,String toNumber,String greenChannel,String callType,
			final ApiListener listener){
		MyDebugParams params=new MyDebugParams();
		params.add("auth_token", authToken);
		params.add("to_number", toNumber);
		params.add("green_channel", greenChannel);
		params.add("call_type", callType);
		// The signature is configured after all four fields, using the same CALL() constant that
		// the post goes to.
		params.configSignatrue(Constants.CALL(), authToken);
		ClientHolder.client.post(context, Constants.CALL(), params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int status, Header[] headers, byte[] res) {
				String jsonString=new String(res);
				BaseResultModel result=(BaseResultModel) ClientHolder.gson.fromJson(context, jsonString, ResultModel.class);
				// Unlike the other endpoints, success here is any code except 0: replies with code
				// 1 or 2 both go to onSuccess, and only 0 goes to onFailed.
				if(result.code==0){
					listener.onFailed(result.code, result.message);
				}else{
					listener.onSuccess(result, jsonString);
				}
			}

			@Override
			public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable throwable) {
				listener.onFailed(-1, "连接失败，请检查网络");
			}
			
		});
	}
	
	/**
	 * Sends just auth_token; unlike call, success here requires code 1.
	 */
	public static void getCustomerTel(final Context context,String authToken,final ApiListener listener){
		MyDebugParams params=new MyDebugParams();
		params.add("auth_token", authToken);
		params.configSignatrue(Constants.CUSTOMER_SEVICE_TEL(), authToken);
		ClientHolder.client.post(context, Constants.CUSTOMER_SEVICE_TEL(), params, new AsyncHttpResponseHandler(){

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
}
