/*
 * Reports a share event, made up of the shared url and the share channel, to the SHARE_STATISTICS
 * endpoint as a signed POST. The reply is parsed as ResultModel: code 1 goes to listener.onSuccess
 * with the model and raw JSON, any other code to onFailed, and transport failures to onFailed with
 * -1.
 */
package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.MyGson;

import org.apache.http.Header;

public class ShareStatisticsApi {
	public static void statisticsShareCount(final Context context,String authToken,String url,String share_channel,
											final ApiListener listener){
		MyDebugParams params=new MyDebugParams();
		params.add("auth_token", authToken);
		// configSignatrue runs when only auth_token has been added; url and share_channel are
		// added after it.
		params.configSignatrue(Constants.SHARE_STATISTICS(), authToken);
		params.add("url", url);
		params.add("share_channel",share_channel);
		
		ClientHolder.client.post(context, Constants.SHARE_STATISTICS(),params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0,Header[] arg1,byte[] arg2){
				String json=new String(arg2);
				BaseResultModel model=(BaseResultModel) MyGson.fromJson(context, json,ResultModel.class);
				if (model.code==1) {
					listener.onSuccess(model,json);
				}
				else {
					listener.onFailed(model.code, model.message);
				}
			}
			
			@Override
			public void onFailure(int arg0,Header[] arg1,byte[] arg2,Throwable arg3){
				listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
			}
		});
	}
}
