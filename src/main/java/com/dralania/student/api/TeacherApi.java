/*
 * Wraps teacher-related server endpoints as static methods that each build a form, post it
 * asynchronously and report the outcome to a caller-supplied ApiListener. Each method fills a
 * MyDebugParams, calls configSignatrue with the endpoint constant and the token, and posts through
 * the shared ClientHolder.client to that same constant. The handler parses the body into a
 * ResultModel with ClientHolder.gson; code 1 goes to listener.onSuccess with the raw text, any
 * other code to listener.onFailed with the server's code and message, and a transport failure to
 * onFailed with -1. The class holds no state between calls.
 */
package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.UmengAgent;

import org.apache.http.Header;

public class TeacherApi {

	/**
	 * Sends number, type, auth_token and next_cursor to the teacher lesson class endpoint. The
	 * caller supplies next_cursor on every call, because this method keeps no cursor of its own
	 * between requests.
	 */
	public static void getTeacherLessonClassList(final Context context,
	                                             String number, String type, String auth_token,
	                                             String next_cursor, final ApiListener listener) {

		final MyDebugParams params = new MyDebugParams();
        params.add("number", number);
        params.add("type",type);
		params.add("auth_token", auth_token);
		params.add("next_cursor",next_cursor);
		// As in every method here, configSignatrue runs after the last add and gets the same
		// endpoint constant that the post below targets; a new field added here would sit after
		// the signing call, unlike everywhere else in the class.
		params.configSignatrue(Constants.GET_TEACHER_LESSON_CLASS(), auth_token);

		// The method returns nothing. The listener is only ever called from the two handler
		// callbacks below, so callers must not expect a result when this call returns.
		ClientHolder.client.post(context, Constants.GET_TEACHER_LESSON_CLASS(), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// The bytes are decoded with the platform default charset, which is UTF-8 on
				// Android. statusCode and headers are ignored, so any response that reaches
				// onSuccess is judged only by the code field in its body.
				final String result = new String(response);
				BaseResultModel resultModle = ClientHolder.gson.fromJson(context, result, ResultModel.class);
				// Only code 1 counts as success. For example, a body with code 0 and some message
				// goes to onFailed(0, message) even though the HTTP call itself succeeded.
				if (resultModle.code == 1) {
					// The listener gets both the parsed envelope and the unparsed text, so fields
					// that ResultModel does not map can still be read from the text.
					listener.onSuccess(resultModle, result);
				} else {
					listener.onFailed(resultModle.code, resultModle.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// -1 is the code for a transport-level failure. statusCode, responseBody and error
				// are dropped, and the fixed message reads "Connection failed, please check the
				// network".
				listener.onFailed(-1, "连接失败，请检查网络");
			}
		});
	}

    /**
     * Sends auth_token, next_cursor and city_id to the daily master video endpoint. Success and
     * failure are handled exactly as in getTeacherLessonClassList, including the -1 code for
     * transport failures.
     */
    public static void getDailyMasterList(final Context context,String auth_token,String next_cursor,String city_id, final ApiListener listener) {

        final MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        params.add("next_cursor",next_cursor);
        params.add("city_id",city_id);
        params.configSignatrue(Constants.GET_DAILY_MASTER_VIDEO(), auth_token);

        ClientHolder.client.post(context, Constants.GET_DAILY_MASTER_VIDEO(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                final String result = new String(response);
                BaseResultModel resultModle = ClientHolder.gson.fromJson(context, result, ResultModel.class);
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




    /**
     * Sends only auth_token to the my-teacher-list endpoint. The list is the only parameter-free
     * request in this class apart from the token.
     */
    public static void getMyTeacherList(final Context context,String auth_token, final ApiListener listener) {

        final MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        params.configSignatrue(Constants.GET_MY_TEACHER_LIST(), auth_token);

        ClientHolder.client.post(context, Constants.GET_MY_TEACHER_LIST(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                final String result = new String(response);
                BaseResultModel resultModle = ClientHolder.gson.fromJson(context, result, ResultModel.class);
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











	/**
	 * Sends auth_token and teacher_number to the add-favourite endpoint. A code-1 reply is the
	 * only confirmation the caller gets, and nothing is recorded locally.
	 */
	public static void addFavouriteTeacher(final Context context,
                                           String auth_token, String teacher_number, final ApiListener listener) {
		
		final MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.add("teacher_number", teacher_number);
		params.configSignatrue(Constants.ADD_FAVOURITE_TEACHER(), auth_token);
		
		ClientHolder.client.post(context, Constants.ADD_FAVOURITE_TEACHER(), params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				final String result = new String(response);
				BaseResultModel resultModle = ClientHolder.gson.fromJson(context, result, ResultModel.class);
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
	
	/**
	 * Mirrors addFavouriteTeacher field for field and differs only in the endpoint constant, so
	 * both URLs must stay distinct in Constants.
	 */
	public static void deleteMyFavouriteTeacher(final Context context,
                                                String auth_token, String teacher_number, final ApiListener listener) {
		
		final MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.add("teacher_number", teacher_number);
		params.configSignatrue(Constants.DELETE_FAVOURITE_TEACHER(), auth_token);
		
		ClientHolder.client.post(context, Constants.DELETE_FAVOURITE_TEACHER(), params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				final String result = new String(response);
				BaseResultModel resultModle = ClientHolder.gson.fromJson(context, result, ResultModel.class);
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
	
	/**
	 * Identifies the teacher by user_id rather than teacher_number, unlike the favourite calls
	 * above, so callers must pass the matching identifier.
	 */
	public static void showPhotos(final Context context,
                                  String auth_token, String user_id, final ApiListener listener) {
		
		final MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.add("user_id", user_id);
		params.configSignatrue(Constants.SHOWPHOTOS(), auth_token);
		
		ClientHolder.client.post(context, Constants.SHOWPHOTOS(), params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				final String result = new String(response);
				BaseResultModel resultModle = ClientHolder.gson.fromJson(context, result, ResultModel.class);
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

	/**
	 * Sends auth_token, number and next_cursor. Here number is the teacher key, as in
	 * getTeacherLessonClassList, while next_cursor pages through the video course list.
	 */
	public static void videoCourseList(final Context context,
                                       String auth_token,String number, String next_cursor, final ApiListener listener) {
		
		final MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.add("number", number);
		params.add("next_cursor", next_cursor);
		params.configSignatrue(Constants.VIDEOCOURSELIST(), auth_token);
		
		ClientHolder.client.post(context, Constants.VIDEOCOURSELIST(), params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				final String result = new String(response);
				BaseResultModel resultModle = ClientHolder.gson.fromJson(context, result, ResultModel.class);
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
	
	/**
	 * Sends auth_token and serial_num to the teacher coupon endpoint. A reply with any code other
	 * than 1 goes to onFailed with the server's own message.
	 */
	public static void getCoupon(final Context context,
                                 String auth_token,String serial_num,final ApiListener listener) {

		final MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
		params.add("serial_num", serial_num);

        params.configSignatrue(Constants.GET_TEACHER_COUPON(), auth_token);

        ClientHolder.client.post(context, Constants.GET_TEACHER_COUPON(), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                final String result = new String(response);
                BaseResultModel resultModle = ClientHolder.gson.fromJson(context, result, ResultModel.class);
                if (resultModle.code == 1) {
                    listener.onSuccess(resultModle, result);
                } else {
                    listener.onFailed(resultModle.code, resultModle.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
	}
	
	/**
	 * The only method here that records analytics. It logs one HTTPResponse event before posting
	 * and one in each callback, labelled teacher detail started, succeeded and failed.
	 * device_width and category_id are passed as strings in reverse order to the parameter list.
	 */
	public static void teacherDetail3(final Context context, String auth_token,
                                      String user_id,String device_width,String category_id,
                                      final ApiListener listener) {
		
		final MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.add("user_id", user_id);
        params.add("category_id", category_id);
		params.add("device_width",device_width);
		params.configSignatrue(Constants.TEACHER_DETAIL3(), auth_token);

		// Logged before the post is issued, so every request counts once as started even if
		// neither callback follows.
		UmengAgent.onEvent(context,"HTTPResponse","老师详情发起");
		ClientHolder.client.post(context, Constants.TEACHER_DETAIL3(), params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// Logged as soon as the HTTP call succeeds and before the body is parsed, so
				// replies whose code is not 1 are also counted as succeeded here.
				UmengAgent.onEvent(context,"HTTPResponse","老师详情成功");
				final String result = new String(response);
				BaseResultModel resultModle = ClientHolder.gson.fromJson(context, result, ResultModel.class);
				if (resultModle.code == 1) {
					listener.onSuccess(resultModle, result);
				} else {
					listener.onFailed(resultModle.code, resultModle.message);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Counts only transport failures; server error codes were already logged as
				// succeeded in onSuccess.
				UmengAgent.onEvent(context,"HTTPResponse","老师详情失败");
				listener.onFailed(-1, "连接失败，请检查网络");
			}
		});

	}
	
	/**
	 * Sends auth_token and user_id to the course list endpoint with no cursor, so the whole result
	 * comes back in one reply.
	 */
	public static void courseList(final Context context,
                                  String auth_token,String user_id, final ApiListener listener) {
		
		final MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.add("user_id", user_id);
		params.configSignatrue(Constants.COURSELIST(), auth_token);
		
		ClientHolder.client.post(context, Constants.COURSELIST(), params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				final String result = new String(response);
				BaseResultModel resultModle = ClientHolder.gson.fromJson(context, result, ResultModel.class);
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
	

    /**
     * Sends auth_token and user_id to the teacher media list endpoint. The handling is the same
     * shared pattern, with no analytics.
     */
    public static void getMediaList(final Context context,String auth_token, String user_id, final ApiListener listener) {

        final MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        params.add("user_id", user_id);
        params.configSignatrue(Constants.GET_TEACHER_MEDIA_LIST(), auth_token);

        ClientHolder.client.post(context, Constants.GET_TEACHER_MEDIA_LIST(), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                final String result = new String(response);
                BaseResultModel resultModle = ClientHolder.gson.fromJson(context, result, ResultModel.class);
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






    /**
     * Sends auth_token and user_id to the teacher usable-time endpoint. Any schedule data has to
     * be read by the caller from the raw result string.
     */
    public static void getUsableTime(final Context context,String auth_token, String user_id, final ApiListener listener) {

        final MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        params.add("user_id", user_id);
        params.configSignatrue(Constants.GET_TEACHER_USABLE_TIME(), auth_token);

        ClientHolder.client.post(context, Constants.GET_TEACHER_USABLE_TIME(), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                final String result = new String(response);
                BaseResultModel resultModle = ClientHolder.gson.fromJson(context, result, ResultModel.class);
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

	/**
	 * Like courseList but paged: it adds next_cursor alongside user_id for the history course list
	 * endpoint.
	 */
	public static void getHistoryCourseList(final Context context,
                                  String auth_token,String user_id,String next_cursor, final ApiListener listener) {
		
		final MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.add("user_id", user_id);
        params.add("next_cursor",next_cursor);
        params.configSignatrue(Constants.HISTORYCOURSELIST(), auth_token);

		ClientHolder.client.post(context, Constants.HISTORYCOURSELIST(), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				final String result = new String(response);
				BaseResultModel resultModle = ClientHolder.gson.fromJson(context, result, ResultModel.class);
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

    /**
     * Keys the teacher by user_number, a different field name from the user_id and number used
     * elsewhere in this class.
     */
    public static void getTeacherMembership(final Context context,String auth_token
            , String user_number, final ApiListener listener) {

        final MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        params.add("user_number", user_number);
        params.configSignatrue(Constants.GET_TEACHER_MEMBERSHIP(), auth_token);

        ClientHolder.client.post(context, Constants.GET_TEACHER_MEMBERSHIP(), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                final String result = new String(response);
                BaseResultModel resultModle = ClientHolder.gson.fromJson(context, result, ResultModel.class);
                if (resultModle.code == 1) {
                    listener.onSuccess(resultModle, result);
                } else {
                    // The listener is notified here first, so anything that follows in this branch
                    // runs after the caller has already handled the failure.
                    listener.onFailed(resultModle.code, resultModle.message);
                    ResultModel model = ClientHolder.gson.fromJson(context, result, ResultModel.class);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });

    }

}
