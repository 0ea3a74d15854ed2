/*
 * Fetches the course recommendation list for the current user, taking the auth token from the
 * stored user holder rather than a parameter, posting the signed form asynchronously, and parsing
 * the body with fastjson into ArrayResultModel<CourseRecommendModel> before routing it by code to
 * the listener.
 */
package com.dralania.student.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ArrayResultModel;
import com.dralania.student.model.CourseRecommendModel;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.UserHolderUtil;

import org.apache.http.Header;

/**
 * 课程推荐
 */
public class CourseRecommendApi {
	public static void obtainCourseRecommend(final Context context,
			final ApiListener listener) {
		String url = Constants.GET_COURSE_RECOMMEND();
		// The token is read from the user holder on each call, so the request reflects whichever
		// login is stored at that moment.
		String auth_token = UserHolderUtil.getUserHolder(context).getAutoAuth();
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.configSignatrue(url, auth_token);
		ClientHolder.client.post(context, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] resultByte) {
				String result = new String(resultByte);
				// The anonymous TypeReference subclass keeps the generic element type at runtime,
				// which a plain class literal would lose to erasure, so fastjson can build
				// CourseRecommendModel elements.
				TypeReference<ArrayResultModel<CourseRecommendModel>> typeRef = 
					new TypeReference<ArrayResultModel<CourseRecommendModel>>(){};
				ArrayResultModel<CourseRecommendModel> resultModel = JSONObject.parseObject(result, typeRef);
				if(resultModel.code == 1) {
					listener.onSuccess(resultModel, result);
				}else {
					listener.onFailed(resultModel.code, resultModel.message);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] resultByte, Throwable e) {
				listener.onFailed(-1, "连接失败，请检查网络");
			}
		});
	}
}
