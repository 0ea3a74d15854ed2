/*
 * Seven static calls post signed forms to course-detail endpoints and differ only in the URL
 * constant and in which identifiers they send. Each one configures the MyDebugParams signature
 * from the endpoint URL and auth token first, then adds auth_token and whichever identifiers are
 * non-null. It then posts the form asynchronously via ClientHolder.client. The handler parses the
 * body into a ResultModel with ClientHolder.gson. Code 1 goes to listener.onSuccess with the model
 * and raw text, any other code goes to onFailed with the server's code and message, and a
 * transport failure becomes onFailed with -1.
 */
package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;

import org.apache.http.Header;

/**
 * Has no fields; each method builds its own form and handler, so calls do not depend on one
 * another or on call order.
 */
public class CourseDetailApi {

	/**
	 * course_id and course_type are each sent only when non-null; with both null the form carries
	 * auth_token alone.
	 */
	public static void getClassCourseDetail(final Context context,
			String auth_token, String course_id, String course_type,
			final ApiListener listener) {
		MyDebugParams params = new MyDebugParams();
		// Signing happens before any field is added, the same order every method in this class
		// uses.
		params.configSignatrue(Constants.CLASSCOURSEDETAIL(), auth_token);
		params.add("auth_token", auth_token);
		if (course_id != null) {
			params.add("course_id", course_id);
		}
		if (course_type != null) {
			params.add("course_type", course_type);
		}

		// Returns immediately, and the outcome reaches the listener later through one of the two
		// handler methods below.
		ClientHolder.client.post(context, Constants.CLASSCOURSEDETAIL(),
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] resultByte) {
						// Decoded with the platform default charset, and the same string is passed
						// to the listener untouched as the raw result.
						String result = new String(resultByte);
						BaseResultModel mResultModel = ClientHolder.gson
								.fromJson(context, result, ResultModel.class);
						// Only code 1 counts as success; for example, a reply with code 2 and a
						// message arrives as onFailed(2, message).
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

						// Every transport failure maps to -1 with a fixed connection-failed
						// message, dropping the status code, body and throwable.
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}

	/**
	 * 添加收藏
	 * @param context
	 * @param auth_token
	 * @param course_number
	 * @param listener
	 */
	public static void addFavouriteCourse(final Context context,
			String auth_token, String course_number, final ApiListener listener) {

		// course_number is the only identifier, and a null leaves the form with just auth_token,
		// so the server's reply code alone decides the outcome.
		MyDebugParams params = new MyDebugParams();
		params.configSignatrue(Constants.ADDFAVOURITECOURSE(), auth_token);
		params.add("auth_token", auth_token);
		if (course_number != null) {
			params.add("course_number", course_number);
		}

		ClientHolder.client.post(context, Constants.ADDFAVOURITECOURSE(),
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
	 * 取消收藏
	 * @param context
	 * @param auth_token
	 * @param course_number
	 * @param listener
	 */
	public static void delFavouriteCourse(final Context context,
			String auth_token, String course_number, final ApiListener listener) {

		// Builds the same form as addFavouriteCourse; only the endpoint constant differs, so the
		// two must be kept pointing at their matching URLs.
		MyDebugParams params = new MyDebugParams();
		params.configSignatrue(Constants.DELFAVOURITECOURSE(), auth_token);
		params.add("auth_token", auth_token);
		if (course_number != null) {
			params.add("course_number", course_number);
		}

		ClientHolder.client.post(context, Constants.DELFAVOURITECOURSE(),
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
	 * 课程申请试听
	 * @param context
	 * @param auth_token
	 * @param course_number
	 * @param listener
	 */
	public static void trialCourse(final Context context,
			String auth_token, String course_number, final ApiListener listener) {

		// Keyed by course_number like the favourite calls, whereas checkTrialCourse and
		// createTrialCourse below key by object_number plus content_type.
		MyDebugParams params = new MyDebugParams();
		params.configSignatrue(Constants.TRIALCOURSE(), auth_token);
		params.add("auth_token", auth_token);
		if (course_number != null) {
			params.add("course_number", course_number);
		}

		ClientHolder.client.post(context, Constants.TRIALCOURSE(),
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
	 * Both fields are optional; for example, object_number set and content_type null yields a form
	 * of auth_token and object_number only.
	 */
	public static void checkTrialCourse(final Context context,
			String auth_token, String object_number, String content_type,
			final ApiListener listener) {

		MyDebugParams params = new MyDebugParams();
		params.configSignatrue(Constants.CHECKTRIALCOURSE(), auth_token);
		params.add("auth_token", auth_token);
		if (object_number != null) {
			params.add("object_number", object_number);
		}
		if (content_type != null) {
			params.add("content_type", content_type);
		}

		ClientHolder.client.post(context, Constants.CHECKTRIALCOURSE(),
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
	 * Sends the checkTrialCourse fields plus words, each of the three only when it is non-null.
	 */
	public static void createTrialCourse(final Context context,
			String auth_token, String object_number, String content_type, String words,
			final ApiListener listener) {

		MyDebugParams params = new MyDebugParams();
		params.configSignatrue(Constants.CREATETRIALCOURSE(), auth_token);
		params.add("auth_token", auth_token);
		if (object_number != null) {
			params.add("object_number", object_number);
		}
		if (content_type != null) {
			params.add("content_type", content_type);
		}
		if (words != null) {
			params.add("words", words);
		}

		ClientHolder.client.post(context, Constants.CREATETRIALCOURSE(),
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] resultByte) {
						// Handling is the same as in every method above: parse with
						// ClientHolder.gson, then branch on code 1.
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

						// As in every handler here, the failure details are discarded and -1 is
						// reported.
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}
}
