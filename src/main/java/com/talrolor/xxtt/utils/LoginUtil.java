/*
 * Keeps login state in static fields of ToutiaoApplication and mirrors it in the app cache.
 * loginSuccessCatchDeal copies the user, user id and the two keys from a login result into both
 * places and posts a bus event. logout asks TouTiaoApi to log out and, only when the returned
 * status code is 0, logoutSuccessdata clears those fields and cache keys, requests a visitor id
 * and posts another bus event.
 */
package com.talrolor.xxtt.utils;

import com.talrolor.api.ApiListener;
import com.talrolor.api.ClientHolder;
import com.talrolor.api.TouTiaoApi;
import com.talrolor.model.BusEvent;
import com.talrolor.model.my.UserModel;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.model.reuslt.data.LoginDataModel;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.MyLog;
import com.talrolor.xxtt.ToutiaoApplication;

public class LoginUtil {
	
	public static final String TAG = LoginUtil.class.getName();
	
	/**
	 * 掉接口之后在成功数据成功以后调用
	 */
	public static final void loginSuccessCatchDeal(
			LoginDataModel result) {

		// The numeric user id is kept as a string, e.g. 42 becomes "42", while the user itself is
		// cached as JSON serialized with UserModel as its type.
		ToutiaoApplication.user = result.getUser();
		ToutiaoApplication.userId = String.valueOf(result.getUser().getUserId());
		ToutiaoApplication.secret_key = result.getSecretKey();
		ToutiaoApplication.session_key = result.getSessionKey();
		AppCacheHolder.getAppCacheHolder().saveKeyValue("user",
				ClientHolder.gson.toJson(result.getUser(), UserModel.class));
		AppCacheHolder.getAppCacheHolder().saveKeyValue("secret_key",
				ToutiaoApplication.secret_key);
		AppCacheHolder.getAppCacheHolder().saveKeyValue("session_key",
				ToutiaoApplication.session_key);
		ToutiaoApplication.bus.post(new BusEvent(268435715));
		
		MyLog.d(ToutiaoApplication.user.toString());
	}
	
	public static final void logout(){
		logout(null);
	}
	
	public static final void logout(final ApiListener listener){
		final String tag = "logout";
		TouTiaoApi.logout(
				new ApiListener() {
					
					@Override
					public void onSuccess(Object t, String jsonStr) {
						ResultModel m = (ResultModel)t;
						// Only status code 0 clears local state; the caller's listener still gets
						// onSuccess for any other code, so it has to check the status itself.
						if(m.getStatus().getCode()==0){
							MyLog.i(TAG, tag + " success:info:" + jsonStr);
							logoutSuccessdata();
						}
						
						if(listener!=null){
							listener.onSuccess(t, jsonStr);
						}
					}
					
					@Override
					public void onFailed(int code, String info) {
						if(listener!=null){
							listener.onFailed(code, info);
						}
					}
				});
	}
	
	/**
	 * Resets userId to "1" rather than empty, and clears gsxUserId through the static save method
	 * as well as the three keys through the holder instance.
	 */
	public static void logoutSuccessdata() {

		ToutiaoApplication.user = null;
		ToutiaoApplication.session_key = "";
		ToutiaoApplication.secret_key = "";
		ToutiaoApplication.userId = "1";
		AppCacheHolder.getAppCacheHolder().saveKeyValue("user", "");
		AppCacheHolder.save("gsxUserId", "");
		AppCacheHolder.getAppCacheHolder().saveKeyValue("session_key", "");
		AppCacheHolder.getAppCacheHolder().saveKeyValue("secret_key", "");

		// wathever! we get the visitorId after logout
		ToutiaoApplication.getVisitorId(null);
		BusEvent busEvent = new BusEvent(-26);
		ToutiaoApplication.bus.post(busEvent);
	}
}
