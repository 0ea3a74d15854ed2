/*
 * Wraps course and timetable endpoints as static methods. Each method builds a MyDebugParams set,
 * calls configSignatrue with the endpoint URL and token, and posts the set through the shared
 * ClientHolder.client with an inline response handler. On the success callback, the body becomes a
 * String and is parsed in one of two ways: by MyGson into a ResultModel, or by fastjson with a
 * TypeReference into a typed SingleResultModel or ArrayResultModel. Code 1 goes to
 * listener.onSuccess and other codes go to onFailed with the server's code and message;
 * qreserveNotice2 also accepts 5002 as success. Every onFailure path reports code -1 with a fixed
 * network message, and results reach the caller only through the ApiListener callbacks.
 */
package com.dralania.student.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ArrayResultModel;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ClassTableModel;
import com.dralania.student.model.MainTabCourseListMode;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SingleResultModel;
import com.dralania.student.model.TopBanner;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UserHolderUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * Has no fields. Each method builds its own params and handler and shares only
 * ClientHolder.client, so no method here relies on another having been called first.
 */
public class CourseTimeTableApi {

    /**
     * 获取学生课程表
     */
    public static void getStudentCourseTimeTable(final Context context, String auth_token, String next_cursor, String status, final ApiListener listener) {

        // auth_token, next_cursor and status are added with no null check. Several later methods
        // instead leave out a key whose value is null.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        params.add("next_cursor", next_cursor);
        params.add("status", status);
        // configSignatrue is called after all three keys are added and receives the same URL
        // constant that the post on the next line uses.
        params.configSignatrue(Constants.GET_STUDENT_COURSE_TIMETABLE(), auth_token);
        // The call returns at once; the caller hears about the outcome only through listener, from
        // one of the two handler methods below.
        ClientHolder.client.post(context, Constants.GET_STUDENT_COURSE_TIMETABLE(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // new String(bytes) decodes with the platform default charset, whatever encoding
                // the server used. This handler is the only one in the class that logs the raw
                // body through MyDebug.print.
                String result = new String(bytes);
                MyDebug.print(result);
                // The body is parsed as ResultModel but read through the BaseResultModel type, so
                // only code and message are used here. The listener gets this model plus the raw
                // JSON string, from which it can read any payload itself.
                BaseResultModel base = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);

                // Only code 1 counts as success. For example, a body with code 0 and message
                // "busy" ends in onFailed(0, "busy").
                if (base.code == 1) {
                    listener.onSuccess(base, result);
                } else {
                    listener.onFailed(base.code, base.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            	// The i, headers, bytes and throwable arguments are all ignored. Any failure
            	// reported here looks the same to the caller: code -1 and one fixed message.
            	listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 申诉接口
     */
    public static void appealCourseTable(final Context context, String auth_token, String serial_number, String reason, String reason_text, final ApiListener listener) {

        // serial_number, reason and reason_text are all sent as given, with no null checks, unlike
        // cancelLesson, which drops a null reason_text.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        params.add("serial_number", serial_number);
        params.add("reason", reason);
        params.add("reason_text", reason_text);
        // As in the timetable call, configSignatrue runs only after every field has been added.
        params.configSignatrue(Constants.APPEAL_COURSE(), auth_token);
        ClientHolder.client.post(context, Constants.APPEAL_COURSE(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                // Same code-1 dispatch as the timetable call, but the raw body is not logged here.
                BaseResultModel base = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);

                if (base.code == 1) {
                    listener.onSuccess(base, result);
                } else {
                    listener.onFailed(base.code, base.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            	listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 取消课程接口
     */
    public static void cancelLesson(final Context context, String auth_token, String lesson_id, String reason, String reason_text, final ApiListener listener) {

        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        // Here configSignatrue is called when only auth_token has been added. lesson_id, reason
        // and reason_text are added after it, the reverse of the order most methods in this class
        // use.
        params.configSignatrue(Constants.CANCEL_COURSE(), auth_token);
        params.add("lesson_id", lesson_id);
        params.add("reason", reason);
        // reason_text is optional: null leaves the key out, while reason is always added.
        if (reason_text != null) {
            params.add("reason_text", reason_text);
        }
        ClientHolder.client.post(context, Constants.CANCEL_COURSE(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                // Parsing and dispatch match the other ResultModel-based methods; the listener
                // gets the whole model and the raw string.
                BaseResultModel base = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);

                if (base.code == 1) {
                    listener.onSuccess(base, result);
                } else {
                    listener.onFailed(base.code, base.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            	listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 支付已确认课程接口
     */
    public static void confirmPayLesson(final Context context, String auth_token, String serial_number, final ApiListener listener) {

        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        // As in cancelLesson, configSignatrue comes before serial_number is added rather than
        // after.
        params.configSignatrue(Constants.CONFIRM_PAY_LESSON(), auth_token);
        params.add("serial_number", serial_number);
        ClientHolder.client.post(context, Constants.CONFIRM_PAY_LESSON(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                // A code other than 1 is passed straight to onFailed with the server's own
                // message.
                BaseResultModel base = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);

                if (base.code == 1) {
                    listener.onSuccess(base, result);
                } else {
                    listener.onFailed(base.code, base.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            	listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 学生预约课程(学生端使用)
     */
    public static void setStudentReserveLesson(final Context context, String auth_token, String purchase_id,
            String start_time, String end_time, String interval, String repeat_times, String note, final ApiListener listener) {

        // purchase_id, start_time, end_time and interval are always added; only repeat_times is
        // checked for null below.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        params.add("purchase_id", purchase_id);
        params.add("start_time", start_time);
        params.add("end_time", end_time);
        params.add("interval", interval);
        // With repeat_times null the request carries six keys, auth_token, purchase_id,
        // start_time, end_time, interval and note; a non-null value makes it seven.
        if (repeat_times != null) {
            params.add("repeat_times", repeat_times);
        }
        params.add("note", note);
        // configSignatrue runs after every field, including repeat_times when present.
        params.configSignatrue(Constants.SET_STUDENT_RESERVE_LESSON(), auth_token);
        ClientHolder.client.post(context, Constants.SET_STUDENT_RESERVE_LESSON(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                // Same dispatch as the other ResultModel methods: code 1 means onSuccess with
                // model and raw body.
                BaseResultModel base = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);

                if (base.code == 1) {
                    listener.onSuccess(base, result);
                } else {
                    listener.onFailed(base.code, base.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            	listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 学生二次确认预约课程
     */
    public static void setStudentConfirmReserveLesson(final Context context, String auth_token, String lesson_id, final ApiListener listener) {

        // Sends only the token and lesson_id, both without a null check.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        params.add("lesson_id", lesson_id);
        params.configSignatrue(Constants.SET_STUDENT_CONFIRM_RESERVE(), auth_token);
        ClientHolder.client.post(context, Constants.SET_STUDENT_CONFIRM_RESERVE(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                // Parsed like the other ResultModel-based calls; the caller reads any payload from
                // the raw string.
                BaseResultModel base = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);

                if (base.code == 1) {
                    listener.onSuccess(base, result);
                } else {
                    listener.onFailed(base.code, base.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            	listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 课程信息展示接口（学生端支付流程）
     */
    public static void getStudentCourseInfo(final Context context, String auth_token, String start_time, String end_time, final ApiListener listener) {

        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        // start_time and end_time are each optional on their own. For example, start_time "a" with
        // end_time null sends auth_token and start_time only.
        if (start_time != null) {
            params.add("start_time", start_time);
        }
        if (end_time != null) {
            params.add("end_time", end_time);
        }
        // configSignatrue comes after the optional keys, so it sees the same set of keys the post
        // sends.
        params.configSignatrue(Constants.GET_STUDENT_COURSE(), auth_token);
        ClientHolder.client.post(context, Constants.GET_STUDENT_COURSE(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String result = new String(bytes);
                // Same ResultModel parsing and code-1 check as the rest of the untyped methods.
                BaseResultModel base = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);

                if (base.code == 1) {
                    listener.onSuccess(base, result);
                } else {
                    listener.onFailed(base.code, base.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            	listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 选定预约时间接口
     */
    public static void updateReserveTime(final Context context, String auth_token, String lesson_id, String start_time, String end_time, String max_hours, String force, final ApiListener listener) {

        // lesson_id, start_time, end_time and max_hours are always added; force alone is skipped
        // when null.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        params.add("lesson_id", lesson_id);
        params.add("start_time", start_time);
        params.add("end_time", end_time);
        params.add("max_hours", max_hours);
        // A null force sends five keys; a non-null force adds a sixth.
        if (force != null) {
            params.add("force", force);
        }
        params.configSignatrue(Constants.UPDATE_COURSE_RESERVE_TIME(), auth_token);
        ClientHolder.client.post(context, Constants.UPDATE_COURSE_RESERVE_TIME(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String result = new String(bytes);
                // Any code other than 1, whatever its meaning to the server, goes to onFailed.
                BaseResultModel base = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);

                if (base.code == 1) {
                    listener.onSuccess(base, result);
                } else {
                    listener.onFailed(base.code, base.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            	listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 是否轻易预约课提示接口（学生端）
     */
    public static void qreserveNotice(final Context context, String auth_token, String purchase_id, final ApiListener listener) {

        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        // purchase_id is optional here, whereas qreserveNotice2 adds it without a null check.
        if (purchase_id != null) {
            params.add("purchase_id", purchase_id);
        }
        params.configSignatrue(Constants.QRESERVENOTICE(), auth_token);
        ClientHolder.client.post(context, Constants.QRESERVENOTICE(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String result = new String(bytes);
                // The model and raw body go to the listener only on code 1.
                BaseResultModel base = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);

                if (base.code == 1) {
                    listener.onSuccess(base, result);
                } else {
                    listener.onFailed(base.code, base.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            	listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 轻易预约课预约接口（学生端）
     */
    public static void qreserveLesson(final Context context, String auth_token, String qreserve_sign, String teacher_number, final ApiListener listener) {

        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        // qreserve_sign and teacher_number are each skipped when null. If both are null, the
        // request carries auth_token alone.
        if (qreserve_sign != null) {
            params.add("qreserve_sign", qreserve_sign);
        }
        if (teacher_number != null) {
            params.add("teacher_number", teacher_number);
        }
        // configSignatrue follows both optional keys.
        params.configSignatrue(Constants.QRESERVELESSON(), auth_token);

        ClientHolder.client.post(context, Constants.QRESERVELESSON(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String result = new String(bytes);
                // Dispatch is the same code-1 check as elsewhere.
                BaseResultModel base = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);

                if (base.code == 1) {
                    listener.onSuccess(base, result);
                } else {
                    listener.onFailed(base.code, base.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            	listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 预约课程单个详情
     */
    public static void getLessonDetail(final Context context, String auth_token, String number, final ApiListener listener) {

        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        // The lesson is identified by the key "number", taken straight from the argument.
        params.add("number", number);
        params.configSignatrue(Constants.GET_LESSON_DETAIL(), auth_token);
        ClientHolder.client.post(context, Constants.GET_LESSON_DETAIL(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String result = new String(bytes);
                // The detail payload stays in the raw string handed to onSuccess, since only code
                // and message are read here.
                BaseResultModel base = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);

                if (base.code == 1) {
                    listener.onSuccess(base, result);
                } else {
                    listener.onFailed(base.code, base.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            	listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 获取课程列表（按 ctype 与是否结束分页）
     */
    public static void getCourseList(final Context context, String auth_token, String ctype, String is_finished, String next_cursor, final ApiListener listener) {

        // This overload posts to the same GET_COURSE_LIST URL as the int-based overload below, but
        // with different keys: ctype, is_finished and next_cursor instead of type, page, cursor
        // and status. All three are added even if null.
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        params.add("ctype", ctype);
        params.add("is_finished", is_finished);
        params.add("next_cursor", next_cursor);
        params.configSignatrue(Constants.GET_COURSE_LIST(), auth_token);

        ClientHolder.client.post(context, Constants.GET_COURSE_LIST(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                // Uses the untyped ResultModel path, unlike the other overload, which parses with
                // fastjson and has a try/catch.
                BaseResultModel base = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);

                if (base.code == 1) {
                    listener.onSuccess(base, result);
                } else {
                    listener.onFailed(base.code, base.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            	listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     *    获取单个课程信息
     *
     * @param context
     * @param listener
     */
    public static void getCourseInfo(final Context context, String courseType,int isFinish,long purchaseId, long timetableId, final ApiListener<MainTabCourseListMode.Course> listener) {

    	// The token comes from UserHolderUtil via getAutoAuth rather than from a parameter, so
    	// this method needs no token from the caller.
    	String authToken = UserHolderUtil.getUserHolder(context).getAutoAuth();
    	// The URL is read once and reused for configSignatrue and the post, so both see the same
    	// value.
    	String url = Constants.GET_SINGLE_COURSE_INFO();

    	MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("type", courseType);
        // The numeric arguments become decimal strings. For example, isFinish 1, purchaseId 20 and
        // timetableId 7 are sent as "1", "20" and "7".
        params.add("is_finish", String.valueOf(isFinish));
        params.add("purchase_id", String.valueOf(purchaseId));
        params.add("timetable_id", String.valueOf(timetableId));
        params.configSignatrue(url, authToken);

        ClientHolder.client.post(context, url, params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String result = new String(bytes);

                // The anonymous TypeReference subclass keeps the full generic type, so fastjson
                // builds result as a MainTabCourseListMode.Course rather than a generic JSON
                // object.
                TypeReference<SingleResultModel<MainTabCourseListMode.Course>> typedf =  new TypeReference<SingleResultModel<MainTabCourseListMode.Course>>(){};
                SingleResultModel<MainTabCourseListMode.Course> resultModel = JSONObject.parseObject(result, typedf);

                if (resultModel.code == 1) {
                    // The listener gets the unwrapped payload, resultModel.result, and not the
                    // wrapper model as the ResultModel-based methods do.
                    listener.onSuccess(resultModel.result, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     *     获取正常课程列表
     *
     * @param context
     * @param courseType  课程类型
     * @param page       页码
     * @param cursor     分页游标
     * @param status     课程状态
     * @param listener
     */
    public static void getCourseList(final Context context,String courseType, int page, int cursor, int status, final ApiListener<MainTabCourseListMode> listener) {

        // The token is read from UserHolderUtil here too, and the URL is the same constant the
        // string-based overload uses.
        String authToken = UserHolderUtil.getUserHolder(context).getAutoAuth();
        String url = Constants.GET_COURSE_LIST();

        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("type", courseType);
        // page, cursor and status are ints turned into strings. For example, page 2, cursor 0 and
        // status 1 are sent as "2", "0" and "1".
        params.add("page", String.valueOf(page));
        params.add("cursor", String.valueOf(cursor));
        params.add("status", String.valueOf(status));
        params.configSignatrue(url, authToken);

        ClientHolder.client.post(context, url, params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String result = new String(bytes);

                // This is the only method in the class that wraps parsing in try/catch. The catch
                // also covers the listener calls, but onFailed(-1000, ...) is sent only when the
                // body did not parse, so a listener that throws is not also told of a failure.
                boolean parsed = false;
                try {
                	// Parses into SingleResultModel<MainTabCourseListMode>, so on success the
                	// listener gets the list model itself.
                	TypeReference<SingleResultModel<MainTabCourseListMode>> typedf =  new TypeReference<SingleResultModel<MainTabCourseListMode>>(){};
                	SingleResultModel<MainTabCourseListMode> resultModel = JSONObject.parseObject(result, typedf);
                	// If parseObject yields null, parsed stays false and reading resultModel.code
                	// on the next line throws. The catch then reports -1000.
                	parsed = resultModel != null;

                	if (resultModel.code == 1) {
                		listener.onSuccess(resultModel.result, result);
                	} else {
                		listener.onFailed(resultModel.code, resultModel.message);
                	}
				} catch (Exception e) {
					// The exception is only printed. When parsed is true, the listener hears
					// nothing more from this handler.
					e.printStackTrace();
					if (!parsed) {
						listener.onFailed(-1000, "数据解析失败");
					}
				}
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 根据类型获取课程中心的TopBanner数据
     *
     * @param context 上下文
     * @param courseType 课程类型
     * @param listener
     */
    public static void getTopBanner(final Context context,String courseType,final ApiListener<TopBanner> listener){

        // The token comes from UserHolderUtil, as in the other typed methods.
        String authToken = UserHolderUtil.getUserHolder(context).getAutoAuth();
        String url = Constants.GET_COURSE_LIST_TOP_BANNER();

        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        // The course type goes under the key "ctype" here, whereas the int-based getCourseList
        // sends it as "type".
        params.add("ctype", courseType);
        params.configSignatrue(url, authToken);

        ClientHolder.client.post(context, url, params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String result = new String(bytes);

                // The TypeReference keeps TopBanner as the payload type, so result arrives as a
                // TopBanner.
                TypeReference<SingleResultModel<TopBanner>> typedf =  new TypeReference<SingleResultModel<TopBanner>>(){};
                SingleResultModel<TopBanner> resultModel = JSONObject.parseObject(result, typedf);

                if (resultModel.code == 1) {
                    // Like the other typed calls, the unwrapped TopBanner goes to onSuccess along
                    // with the raw body.
                    listener.onSuccess(resultModel.result, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     *    课程表弹窗，轻易预约是否弹出（学生端）
     *
     * @param context
     * @param auth_token
     * @param purchase_id
     * @param listener
     */
    public static void qreserveNotice2(final Context context, String auth_token, String purchase_id, final ApiListener listener) {

    	MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        // purchase_id is added without a null check, unlike qreserveNotice, which skips it when
        // null.
        params.add("purchase_id", purchase_id);
        params.configSignatrue(Constants.QRESERVE_NOTICE2(), auth_token);
        ClientHolder.client.post(context, Constants.QRESERVE_NOTICE2(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String result = new String(bytes);
                // Parsed the same way as the other untyped methods; only the success codes differ
                // below.
                BaseResultModel base = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);

                // 5002 is treated as a successful response too
                if (base.code == 1) {
                	listener.onSuccess(base, result);
                } else if (base.code == 5002) {
                	listener.onSuccess(base, result);
                } else {
                	// Any code other than 1 or 5002 fails; for example, 5003 ends in
                	// onFailed(5003, message). Because both success codes use onSuccess, the
                	// listener must read base.code to tell them apart.
                	listener.onFailed(base.code, base.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            	listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     *     获取学生课程表
     *
     * @param context
     * @param auth_token
     * @param startTime
     * @param endTime
     * @param listener
     */
    public static void getStudentSchedule2(final Context context, String auth_token,String startTime,String endTime, final ApiListener<List<ClassTableModel>> listener) {

        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        // startTime and endTime are both added with no null check, unlike getStudentCourseInfo,
        // which skips them when null.
        params.add("start_time", startTime);
        params.add("end_time", endTime);
        params.configSignatrue(Constants.CLASS_TIME_TABLE(), auth_token);
        ClientHolder.client.post(context, Constants.CLASS_TIME_TABLE(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String result = new String(bytes);
                // ArrayResultModel with a TypeReference makes result a List<ClassTableModel>,
                // matching the listener's List type.
                TypeReference<ArrayResultModel<ClassTableModel>> typeDf = new TypeReference<ArrayResultModel<ClassTableModel>>(){};
                ArrayResultModel<ClassTableModel> resultModel = JSONObject.parseObject(result, typeDf);

                if (resultModel.code == 1) {
                    // On code 1 the listener gets the list itself plus the raw body.
                    listener.onSuccess(resultModel.result, result);
                } else {
                    listener.onFailed(resultModel.code, resultModel.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 获得课程的详情数据
     */
    public static void getClassCourseCenter(final Context context, String auth_token, String courseNumber, String purchaseId, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        // Both identifiers, course_number and purchase_id, are added with no null check.
        params.add("course_number", courseNumber);
        params.add("purchase_id", purchaseId);
        params.configSignatrue(Constants.CLASS_COURSE_CENTER(), auth_token);
        ClientHolder.client.post(context, Constants.CLASS_COURSE_CENTER(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String result = new String(bytes);
                // The course detail stays in the raw string; only code and message are read from
                // the model here.
                BaseResultModel base = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);

                if (base.code == 1) {
                    listener.onSuccess(base, result);
                } else {
                    listener.onFailed(base.code, base.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            	listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 获取课程的排课列表
     */
    public static void getScheduleList(final Context context, String auth_token, String courseNumber, final ApiListener listener) {

        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        // Only the token and course_number are sent.
        params.add("course_number", courseNumber);
        params.configSignatrue(Constants.SCHEDULE_LIST(), auth_token);
        ClientHolder.client.post(context, Constants.SCHEDULE_LIST(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String result = new String(bytes);
                // The schedule data reaches the listener inside the raw JSON string alongside the
                // model.
                BaseResultModel base = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);

                if (base.code == 1) {
                    listener.onSuccess(base, result);
                } else {
                    listener.onFailed(base.code, base.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            	listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 上报提示的点击（按 type 区分提示）
     */
    public static void tipHitBack(final Context context, String auth_token, String type, final ApiListener listener) {
    	MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        // The kind of tip is carried in the key "type" and sent as given.
        params.add("type", type);
        params.configSignatrue(Constants.TIP_HIT_BACK(), auth_token);
        ClientHolder.client.post(context, Constants.TIP_HIT_BACK(), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                // Only code 1 counts as success, the same check as the other untyped methods.
                BaseResultModel base = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);

                if (base.code == 1) {
                    listener.onSuccess(base, result);
                } else {
                    listener.onFailed(base.code, base.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            	listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }

    /**
     * 获取推荐课程
     *
     */
    public static void generalCourse(final Context context, String auth_token, String next_cursor, String ctype, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", auth_token);
        // ctype is added before next_cursor, and neither is checked for null.
        params.add("ctype", ctype);
        params.add("next_cursor", next_cursor);
        params.configSignatrue(Constants.GET_RECOMMEND_GENERALCOURSE(), auth_token);
        ClientHolder.client.post(context, Constants.GET_RECOMMEND_GENERALCOURSE(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String result = new String(bytes);
                // As with the other untyped calls, the caller reads the list from the raw body.
                BaseResultModel base = (BaseResultModel) MyGson.fromJson(context, result, ResultModel.class);

                if (base.code == 1) {
                    listener.onSuccess(base, result);
                } else {
                    listener.onFailed(base.code, base.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            	// A failure here is reported as code -1 with the same fixed message as every other
            	// method in the class.
            	listener.onFailed(-1, "连接失败，请检查网络");
            }
        });
    }
}
