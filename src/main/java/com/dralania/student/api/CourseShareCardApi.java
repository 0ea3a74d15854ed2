/*
 * Fetches share data for a course or for a comment, using the auth token stored for the current
 * user. Both methods add all fields before signing against the endpoint URL. getCourseShare sends
 * the form with get and getCommentShare with post. Bodies are parsed with fastjson into
 * SingleResultModel of the matching share model. Code 1 goes to onSuccess and other codes go to
 * onFailed, inside a try block whose catch reports to MobclickAgent.
 */
package com.dralania.student.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dralania.student.common.Constants;
import com.dralania.student.model.CommentShareModel;
import com.dralania.student.model.CourseShareModel;
import com.dralania.student.model.SingleResultModel;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.UserHolderUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class CourseShareCardApi {

	public static void getCourseShare(final Context context, String courseNumber, String courseType,
			final ApiListener listener) {
		String url = Constants.GET_COURSE_SHARE();
		String auth_token = UserHolderUtil.getUserHolder(context).getAutoAuth();
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.add("course_number", courseNumber);
		params.add("course_type", courseType);
		params.configSignatrue(url, auth_token);
		// Uses get, unlike every other request in this document, which uses post.
		ClientHolder.client.get(context, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] resultByte) {
				String result = new String(resultByte);
				// Parse errors, and any exception thrown by the listener calls inside this block,
				// are caught and reported to analytics with the raw body. A parse error also
				// reaches the listener as onFailed with -1.
				boolean parsed = false;
				try {
					// The anonymous TypeReference subclass carries the generic CourseShareModel
					// type past erasure so fastjson can fill the data field with the right class.
					TypeReference<SingleResultModel<CourseShareModel>> typeRef = 
							new TypeReference<SingleResultModel<CourseShareModel>>() {
							};
						SingleResultModel<CourseShareModel> resultModel = JSONObject.parseObject(result,
								typeRef);
						// If parsing yields null, parsed stays false and reading code throws, so
						// the catch block sends onFailed(-1, parse-failed message). Once parsed is
						// true, a throw from the listener gets no second callback.
						parsed = resultModel != null;
						if (resultModel.code == 1) {
							listener.onSuccess(resultModel, result);
						} else {
							listener.onFailed(resultModel.code, resultModel.message);
						}
				} catch (Exception e) {
					MobclickAgent.reportError(context,
							"Snyc cloud play history: " + result);
					if (!parsed) {
						listener.onFailed(-1, "数据解析失败");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] resultByte, Throwable e) {
				listener.onFailed(-1, "连接失败，请检查网络");
			}
		});
	}
	
	public static void getCommentShare(final Context context, String commentId, String courseType,
			final ApiListener listener) {
		String url = Constants.GET_COMMENT_SHARE();
		String auth_token = UserHolderUtil.getUserHolder(context).getAutoAuth();
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		// The comment is identified by the id key, not course_number as in getCourseShare.
		params.add("id", commentId);
		params.add("course_type", courseType);
		params.configSignatrue(url, auth_token);
		ClientHolder.client.post(context, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] resultByte) {
				String result = new String(resultByte);
				boolean parsed = false;
				try {
					TypeReference<SingleResultModel<CommentShareModel>> typeRef = 
							new TypeReference<SingleResultModel<CommentShareModel>>() {
							};
					SingleResultModel<CommentShareModel> resultModel = JSONObject.parseObject(result,
							typeRef);
					// Same null handling as getCourseShare: a null model leaves parsed false, so
					// the exception that follows turns into onFailed(-1).
					parsed = resultModel != null;
					if (resultModel.code == 1) {
						listener.onSuccess(resultModel, result);
					} else {
						listener.onFailed(resultModel.code, resultModel.message);
					}
				} catch (Exception e) {
					// On a caught exception an analytics report is made. On a parse error the
					// listener also receives onFailed with -1.
					MobclickAgent.reportError(context,
							"Snyc cloud play history: " + result);
					if (!parsed) {
						listener.onFailed(-1, "数据解析失败");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] resultByte, Throwable e) {
				// Transport failures are reported as -1 with the fixed connection-failed message,
				// outside the try block used for parsing.
				listener.onFailed(-1, "连接失败，请检查网络");
			}
		});
	}
	
}
