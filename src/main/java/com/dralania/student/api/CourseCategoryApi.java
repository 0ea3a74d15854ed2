/*
 * Wraps five course-category endpoints as static calls. Each call builds a MyDebugParams form,
 * signs it with configSignatrue against the endpoint URL and auth token, and posts it
 * asynchronously through the shared ClientHolder.client. Each response handler parses the body
 * into a ResultModel with ClientHolder.gson and reports to the caller's ApiListener. Code 1
 * becomes onSuccess with the model and the raw body text, and any other code becomes onFailed with
 * the server's code and message. A transport failure becomes onFailed with -1 and a fixed
 * network-error message, so results only ever arrive through the listener.
 */
package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;

import org.apache.http.Header;

/**
 * Has no fields and every method is static and self-contained, so calls can be made in any order
 * and share only ClientHolder's client and parser.
 */
public class CourseCategoryApi {

	/**
	 * 分类
	 * 
	 * @param context
	 * @param auth_token
	 * @param city_id
	 * @param lng
	 * @param lat
	 * @param listener
	 */
	public static void category(final Context context, String auth_token,
			String city_id, String lng, String lat, final ApiListener listener) {
		// All four fields are added before configSignatrue here, and lng and lat go in without a
		// null check, unlike the optional fields of the later methods.
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.add("city_id", city_id);
		params.add("lng", lng);
		params.add("lat", lat);
		params.configSignatrue(Constants.CATEGORY(), auth_token);
		// The method returns at once, and the listener is called later from one of the two handler
		// methods below.
		ClientHolder.client.post(context, Constants.CATEGORY(), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] resultByte) {
						// new String(byte[]) decodes with the platform default charset, and this
						// same text is both parsed and handed to the listener as the raw result.
						String result = new String(resultByte);
						BaseResultModel mResultModel = ClientHolder.gson
								.fromJson(context, result, ResultModel.class);
						// Code 1 is the only success value; for example, a reply with code 0
						// reaches the listener as onFailed(0, message), never as onSuccess.
						if (mResultModel.code == 1) {
							listener.onSuccess(mResultModel, result);
						} else {
							listener.onFailed(mResultModel.code,
									mResultModel.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] resultByte, Throwable throwable) {

						// Any transport failure is collapsed to code -1 with a fixed
						// connection-failed message, and the status code, headers, body and
						// throwable are all dropped.
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}

	/**
	 * 课程分类Banner
	 * 
	 * @param context
	 * @param auth_token
	 * @param city_id
	 * @param lng
	 * @param lat
	 * @param subjectid
	 * @param listener
	 */
	public static void getcategorybanner(final Context context,
			String auth_token, String city_id, String lng, String lat,
			String subjectid, final ApiListener listener) {
		// Same form as category plus subjectid, with every field again added before signing.
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.add("city_id", city_id);
		params.add("lng", lng);
		params.add("lat", lat);
		params.add("subjectid", subjectid);
		params.configSignatrue(Constants.GET_CATEGORY_BANNER(), auth_token);
		ClientHolder.client.post(context, Constants.GET_CATEGORY_BANNER(),
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] resultByte) {
						String result = new String(resultByte);
						BaseResultModel mResultModel = ClientHolder.gson
								.fromJson(context, result, ResultModel.class);
						if (mResultModel.code == 1) {
							listener.onSuccess(mResultModel, result);
						} else {
							listener.onFailed(mResultModel.code,
									mResultModel.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] resultByte, Throwable throwable) {

						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}
	
	/**
	 * 一、二级分类列表
	 * 
	 * @param context
	 * @param auth_token
	 * @param p_id
	 * @param listener
	 */
	public static void getAllSubjectList(final Context context,
			String auth_token, String p_id, final ApiListener listener) {
		
		MyDebugParams params = new MyDebugParams();
		// From here on each method configures the signature before adding any field, the reverse
		// of the order in the two methods above.
		params.configSignatrue(Constants.ALL_SUBJECT_LIST(), auth_token);
		params.add("auth_token", auth_token);
		// p_id is optional: a null leaves the key out of the form rather than sending it empty, so
		// the request then carries auth_token alone.
		if (p_id != null) {
			params.add("p_id", p_id);
		}
		ClientHolder.client.post(context, Constants.ALL_SUBJECT_LIST(), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] resultByte) {
						String result = new String(resultByte);
						BaseResultModel mResultModel = ClientHolder.gson
								.fromJson(context, result, ResultModel.class);
						if (mResultModel.code == 1) {
							listener.onSuccess(mResultModel, result);
						} else {
							listener.onFailed(mResultModel.code,
									mResultModel.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] resultByte, Throwable throwable) {

						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}
	
	
	/**
	 * 筛选列表
	 * 
	 * @param context
	 * @param auth_token
	 * @param filter_id
	 * @param listener
	 */
	public static void getFilterList(final Context context, String auth_token,
			String filter_id, final ApiListener listener) {
		MyDebugParams params = new MyDebugParams();
		params.configSignatrue(Constants.FILTER_SUBJECT_LIST(), auth_token);
		params.add("auth_token", auth_token);
		// filter_id follows the same omit-when-null rule as p_id.
		if (filter_id != null) {
			params.add("filter_id", filter_id);
		}
		ClientHolder.client.post(context, Constants.FILTER_SUBJECT_LIST(),
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] resultByte) {
						String result = new String(resultByte);
						BaseResultModel mResultModel = ClientHolder.gson
								.fromJson(context, result, ResultModel.class);
						if (mResultModel.code == 1) {
							listener.onSuccess(mResultModel, result);
						} else {
							listener.onFailed(mResultModel.code,
									mResultModel.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] resultByte, Throwable throwable) {

						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}
	
	
	/**
	 * 分类下的搜索请求
	 * 
	 * @param context
	 * @param auth_token
	 * @param q
	 * @param city
	 * @param sort
	 * @param price_start
	 * @param price_end
	 * @param can_order
	 * @param lesson_way
	 * @param is_org
	 * @param course
	 * @param area
	 * @param start_time
	 * @param end_time
	 * @param listener
	 */
	public static void courseSearchSubject(final Context context,
			String auth_token, String q, String city, String sort,
			String price_start, String price_end, String can_order,
			String lesson_way, String is_org, String course, String area, 
			String start_time, String end_time, final ApiListener listener){
		MyDebugParams params = new MyDebugParams();
		params.configSignatrue(Constants.COURSESEARCHSUBJECT(), auth_token);
		params.add("auth_token", auth_token);
		
		// Each of the twelve filters is independent and optional, and a null leaves its key out.
		// For example, if only q and sort are non-null, the form holds auth_token, q and sort.
		// Price and time bounds are passed through as strings with no check on their format or
		// order.
		if (q != null) {
			params.add("q", q);
		}
		if (city != null) {
			params.add("city", city);
		}
		if (sort != null) {
			params.add("sort", sort);
		}
		if (price_start != null) {
			params.add("price_start", price_start);
		}
		if (price_end != null) {
			params.add("price_end", price_end);
		}
		if (can_order != null) {
			params.add("can_order", can_order);
		}
		if (lesson_way != null) {
			params.add("lesson_way", lesson_way);
		}
		if (is_org != null) {
			params.add("is_org", is_org);
		}
		if (course != null) {
			params.add("course", course);
		}
		if (area != null) {
			params.add("area", area);
		}
		if (start_time != null) {
			params.add("start_time", start_time);
		}
		if (end_time != null) {
			params.add("end_time", end_time);
		}
		// Replies are mapped exactly as in category: code 1 goes to onSuccess and anything else to
		// onFailed.
		ClientHolder.client.post(context, Constants.COURSESEARCHSUBJECT(), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] resultByte) {
						String result = new String(resultByte);
						BaseResultModel mResultModel = ClientHolder.gson
								.fromJson(context, result, ResultModel.class);
						if (mResultModel.code == 1) {
							listener.onSuccess(mResultModel, result);
						} else {
							listener.onFailed(mResultModel.code,
									mResultModel.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] resultByte, Throwable throwable) {

						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}

}
