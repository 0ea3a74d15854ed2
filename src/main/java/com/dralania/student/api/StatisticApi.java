/*
 * Sends tracking beacons as GET requests for article clicks, push callbacks and app flow events.
 * None of them adds an auth token or calls configSignatrue, and none takes a listener, so callers
 * get no result. The article and push handlers ignore both outcomes, and the app flow handler only
 * logs them. Device, platform, city, location and channel values come from static fields on
 * Constants at the moment of the call.
 */
package com.dralania.student.api;

import android.content.Context;
import android.text.TextUtils;

import com.baijiahulian.common.utils.StringUtils;
import com.dralania.student.common.Constants;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.UserHolderUtil;

import org.apache.http.Header;

public class StatisticApi {
    /**
     * Every argument is added as given, with no empty check; role is always "2" and client_plat
     * always "android".
     */
    public static void statisticArticle(Context context, String qid, String article_number, String channel_id, String rank, String search_form, String city_id){
        MyDebugParams params = new MyDebugParams();
        params.add("qid", qid);
        params.add("article_number", article_number);
        params.add("channel_id", channel_id);
        params.add("rank", rank);
        params.add("client_plat", "android");
        params.add("search_form", search_form);
        params.add("city_id", city_id);
        // The user holder is looked up twice; with no user, user_number is added with a null
        // value.
        if (UserHolderUtil.getUserHolder(context).getUser() != null) {
            params.add("user_number", UserHolderUtil.getUserHolder(context).getUser().number);
        } else {
            params.add("user_number", null);
        }
        params.add("role", "2");
        // time is the current epoch milliseconds as decimal text, so it differs on every call.
        params.add("time", System.currentTimeMillis() + "");
        ClientHolder.client.get(context, "https://click.tracker.example/article", params, new AsyncHttpResponseHandler() {
            // Both callbacks are empty, so success and failure have the same effect: none.
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    public static void statisticPush(Context context, String type, String push_channel, String cc){
    	MyDebugParams params = new MyDebugParams();
    	params.add("type", type);
    	params.add("cc", cc);
    	params.add("push_channel", push_channel);
    	// The push beacon goes to the URL returned by Constants.BAIDU_PUSH_CALLBACK_STATISTIC(),
    	// with type, cc and push_channel sent unchecked.
    	ClientHolder.client.get(context, Constants.BAIDU_PUSH_CALLBACK_STATISTIC(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
    }
    
    public static void statisticAppFlowMap(final Context context,String type,String subType,String detailId,String qid,String purchaseId)
    {
    	MyDebugParams params=new MyDebugParams();
    	// Optional fields are skipped when null or empty; for example an empty subType sends no
    	// sub_type key.
    	if (!TextUtils.isEmpty(type)) {
			params.add("type", type);
		}
    	if (!TextUtils.isEmpty(subType)) {
			params.add("sub_type", subType);
		}
    	if (!TextUtils.isEmpty(detailId)) {
			params.add("detail_id", detailId);
		}
    	if (!TextUtils.isEmpty(qid)) {
			params.add("qid", qid);
		}
    	// user_id, user_role, device_no, app_platform and channel are always added; user_id is
    	// null when no user is logged in.
    	if (UserHolderUtil.getUserHolder(context).getUser() != null) {
			params.add("user_id", UserHolderUtil.getUserHolder(context).getUser().number);
		} 
    	else {
    		params.add("user_id", null);
		}
    	params.add("user_role", "2");
    	params.add("device_no", Constants.IMEI);
    	params.add("app_platform",Constants.PLATFORM);
    	if (!TextUtils.isEmpty(Constants.CITY_ID)) {
			params.add("city_id", Constants.CITY_ID);
		}
    	// lon and lat are checked with StringUtils.isEmpty from the imported utils class, not with
    	// TextUtils.
    	if (!StringUtils.isEmpty(Constants.LNG)) {
			params.add("lon", Constants.LNG);
		}
    	if (!StringUtils.isEmpty(Constants.LAT)) {
			params.add("lat", Constants.LAT);
		}
    	params.add("channel", Constants.CHANNEL);
    	if (!TextUtils.isEmpty(purchaseId)) {
			params.add("purchase_id", purchaseId);
		}
    	ClientHolder.client.get(context,"https://click.tracker.example/app.gif",params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// arg1 and arg2 are arrays, so string concatenation logs their identity strings,
				// not their contents; only the status code is readable.
				MyDebug.print("AppFlowMap success,arg0="+arg0+"\t arg1="+arg1+"\targ2="+arg2);
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				MyDebug.print("AppFlowMap fail,arg0="+arg0+"\targ1="+arg1+"\targ2="+arg2);
			}
		});
    }
}
