/*
 * Fetches the country list from the GET_COUNTRY_MOBILE endpoint, sending only the auth token and
 * signing with the same endpoint constant used for the post.
 */
package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;

import org.apache.http.Header;

public class TeacherAppApi {

	public static void getCountryList(final Context context, String auth_token, final ApiListener listener) {

		final MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.configSignatrue(Constants.GET_COUNTRY_MOBILE(), auth_token);
		ClientHolder.client.post(context, Constants.GET_COUNTRY_MOBILE(), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {

				final String result = new String(response);
				BaseResultModel resultModle = ClientHolder.gson.fromJson(context, result, ResultModel.class);
				// Code 1 passes the parsed model and raw text to onSuccess; any other code goes to
				// onFailed, and transport failures use -1.
				if (resultModle.code == 1) {
					listener.onSuccess(resultModle, result);
				} else {
					listener.onFailed(resultModle.code, resultModle.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				listener.onFailed(-1, "连接失败，请检查网络");
			}
		});
	}
	
}
