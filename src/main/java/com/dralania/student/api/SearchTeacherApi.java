/*
 * Static wrappers that send search, teacher-detail, suggestion and nearby-lookup requests and
 * report each outcome through a listener callback. Each call fills a fresh MyDebugParams set and
 * skips absent optional fields: a null string, an empty coordinate, or -1 for an int filter. Most
 * calls then run configSignatrue with the endpoint and token and post through the shared
 * ClientHolder.client. The older methods parse the reply as ResultModel, treat code 1 as success
 * and hand the raw body to ApiListener. The newer ones pass parsing to ApiResultListener, which
 * decodes a typed ApiResultModel, raises a shared flag for three codes, broadcasts any common
 * block on EventBus and then calls ApiResultCallback. The query-object searches also record their
 * fields as a statistics event before posting, and two fire-and-forget GETs send click data and
 * hit caller-given URLs.
 */
package com.dralania.student.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ApiResultModel;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.CommonModel;
import com.dralania.student.model.LocationModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SearchCourseResultModel;
import com.dralania.student.model.SearchOrganizationResultModel;
import com.dralania.student.model.SearchQuery;
import com.dralania.student.model.SearchResultModel;
import com.dralania.student.model.SearchTeacherResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UserHolderUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * The outer class has no fields of its own, so nothing carries over from one call to the next
 * apart from ClientHolder.client and the flag on MyGson.
 */
public class SearchTeacherApi {
	
	/**
	 * 搜索教师接口
	 * @param context
	 * @param auth_token
	 * @param q
	 * @param course
	 * @param sex
	 * @param city_id
	 * @param area
	 * @param date
	 * @param approach
	 * @param sort
	 * @param next_cursor
	 * @param video
	 * @param price_start
	 * @param price_end
	 * @param local
	 * @param has_class
	 * @param teacher_type
	 * @param lng
	 * @param lat
	 * @param precise_match
	 * @param dst_lng
	 * @param dst_lat
	 * @param source
	 * @param listener
	 */
	public static void SearchTeacher(Context context
			, String auth_token
			, String q//搜索内容
			, String course//课程
			, int sex//性别
			, String city_id  
			, String area//城区id
			, String date//时间
			, String approach//方式
			, String sort//排序方式 
			, String next_cursor//分页
			, String video// 是否有视频 0否 1是
			, String price_start//最低价格
			, String price_end   //最高价格
			, String local //是否是学校搜索
			, int has_class   //是否有班级课程  0没有，1有
			, int teacher_type   // 老师类型
			, String lng
			, String lat
			, String precise_match
			, String dst_lng  //目的地
			
			, String dst_lat  // 目的地
			, String source  // 点击来源

			, final ApiListener listener) {
		// String filters are added only when non-null, and the three int filters only when they
		// are not -1. For example, sex = -1 leaves sex out of the request entirely, while sex = 2
		// sends the text "2".
		MyDebugParams params = new MyDebugParams();
		if (course != null) {
			params.add("course", course);
		}
		if (sex != -1) {
			params.add("sex", sex + "");
		}
		if (area != null) {
			params.add("area", area);
		}
		if (date != null) {
			params.add("date", date);
		}
		if (approach != null) {
			params.add("approach", approach);
		}
		if (sort != null) {
			params.add("sort", sort);
		}
		if (next_cursor != null) {
			params.add("next_cursor", next_cursor);
		}
		if (price_start != null) {
			params.add("price_start", price_start);
		}
		if (price_end != null) {
			params.add("price_end", price_end);
		}
		if (video != null) {
			params.add("video", video);
		}
		if (local != null) {
			params.add("local", local);
		}
		if(lng != null){
			params.add("lng", lng);
		}
		if(lat != null){
			params.add("lat", lat);
		}
		if(has_class != -1){
			params.add("has_class", has_class + "");
		}
		if(teacher_type != -1){
			params.add("teacher_type", teacher_type + "");
		}
		if(dst_lat != null){
			params.add("dst_lat", dst_lat);
		}
		if(dst_lng != null){
			params.add("dst_lng",dst_lng);
		}
		if(precise_match != null){
			params.add("precise_match",precise_match);
		}
		if(source != null){
			params.add("source", source);
		}
		// city_id, q and auth_token are added with no check, after all the optional filters.
		params.add("city_id", city_id);
		params.add("q", q);
		params.add("auth_token", auth_token);
		// configSignatrue runs once the field set is complete. It gets the same endpoint constant
		// the post uses and the caller's token.
		params.configSignatrue(Constants.SEARCH_TEACHER(), auth_token);
		ClientHolder.client.post(context, Constants.SEARCH_TEACHER(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] body) {

						// The bytes are turned into text with the platform default charset before
						// parsing.
						String bodyString = new String(body);
						// Only the base model's code and message are read here. The listener still
						// gets the full text, which carries any payload for the caller to parse.
						BaseResultModel rs = (BaseResultModel) MyGson.fromJson(
								context, bodyString, ResultModel.class);
						// Code 1 is the success value. Any other code goes to onFailed together
						// with the server's message.
						if (rs.code == 1) {
							listener.onSuccess(rs, bodyString);
						} else {
							listener.onFailed(rs.code, rs.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] body, Throwable error) {
						// A transport failure of any kind, whatever the status code, reaches the
						// caller as code -1 with a fixed message asking the user to check the
						// network.
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}
	
	
	// 课程搜索
	public static void SearchCourse(Context context, 
			String auth_token
			,String q//搜索内容
			,String course//课程
			,String city//城市
			,String area//城区id
			,String sort//排序方式
			,String price_start//最低价格
			,String price_end   //最高价格
			,String start_time   //开始上课时间
			,String end_time   //结束上课时间
			,String can_order   //是否可以立即预约
			,String lesson_way    //上课方式
			,String is_org   //是否为机构
			,String next_cursor   //分页参数
			,String lng
			,String lat
			, String source  // 点击来源
			,	final ApiListener listener) {
		// city, q and auth_token go in first with no check. The filters after them follow the rule
		// that a null string leaves the field out.
		MyDebugParams params = new MyDebugParams();
		params.add("city", city);
		params.add("q", q);
		params.add("auth_token", auth_token);
		
		if (course != null) {
			params.add("course", course);
		}
		if (city != null) {
			params.add("city", city);
		}
		if (area != null) {
			params.add("area", area);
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
		if (start_time != null) {
			params.add("start_time", start_time);
		}
		if (end_time != null) {
			params.add("end_time", end_time);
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
		if (next_cursor != null) {
			params.add("next_cursor", next_cursor);
		}
		if (lng != null) {
			params.add("lng", lng);
		}
		if (lat != null) {
			params.add("lat", lat);
		}
		if (source != null) {
			params.add("source", source);
		}
		// configSignatrue is called after every field, with the course-search endpoint and the
		// caller's token.
		params.configSignatrue(Constants.COURSE_SEARCH(), auth_token);
		ClientHolder.client.post(context, Constants.COURSE_SEARCH(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] body) {

						// From here the reply is handled exactly as in SearchTeacher: code 1 calls
						// onSuccess with the raw text, any other code calls onFailed, and a
						// transport failure becomes -1.
						String bodyString = new String(body);
						
						BaseResultModel rs = (BaseResultModel) MyGson.fromJson(context, bodyString, ResultModel.class);
						if(rs.code == 1){
							listener.onSuccess(rs, bodyString);			
						} else {
							listener.onFailed(rs.code, rs.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] body, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}

	/**
	 * 
	 * 搜索周边教师接口
	 * @param context
	 * @param auth_token
	 * @param course
	 * @param sex
	 * @param date
	 * @param approach
	 * @param video
	 * @param price_start
	 * @param price_end
	 * @param lng
	 * @param lat
	 * @param radius
	 * @param teacher_type
	 * @param has_class
	 * @param listener
	 */
	public static void SearchAroundTeacher(Context context,
			String auth_token
			, String course//课程
			, int sex//性别
			, String date//时间
			, String approach//方式
			, String video// 是否有视频 0否 1是
			, String price_start//最低价格
			, String price_end   //最高价格
			, String lng
			, String lat 
			, String radius 
			, int teacher_type 
			, int has_class
			,final ApiListener listener) {
		// The optional string filters and sex follow the same null and -1 rules as in
		// SearchTeacher.
		MyDebugParams params = new MyDebugParams();
		if (course != null) {
			params.add("course", course);
		}
		if (sex != -1) {
			params.add("sex", sex + "");
		}
		if (date != null) {
			params.add("date", date);
		}
		if (approach != null) {
			params.add("approach", approach);
		}
		if (price_start != null) {
			params.add("price_start", price_start);
		}
		if (price_end != null) {
			params.add("price_end", price_end);
		}
		if (video != null) {
			params.add("video", video);
		}
		// teacher_type and has_class are always sent here through String.valueOf, so a caller
		// passing -1 sends "-1" rather than leaving the field out.
		params.add("teacher_type", String.valueOf(teacher_type));
		params.add("has_class", String.valueOf(has_class));
		// Position, radius and the token are added as given, with no presence check.
		params.add("lng",lng);
		params.add("lat",lat);
		params.add("radius",radius);
		params.add("auth_token", auth_token);
		params.configSignatrue(Constants.SEARCH_TEACHER_AROUND(), auth_token);
		ClientHolder.client.post(context, Constants.SEARCH_TEACHER_AROUND(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] body) {
						String bodyString = new String(body);
						// The raw body is printed through MyDebug before it is parsed, so each
						// reply is visible in debug output.
						MyDebug.print(bodyString);
						BaseResultModel rs = (BaseResultModel) MyGson.fromJson(context, bodyString, ResultModel.class);
						if(rs.code == 1){
							listener.onSuccess(rs, bodyString);			
						} else {
							listener.onFailed(rs.code, rs.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] body, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}

				});
	
	
	}
	
	/**
	 * 获取老师详情
	 * @param context
	 * @param user_id
	 * @param auth_token
	 * @param device_width
	 * @param listener
	 */
	public static void getTeacherDetail(Context context,String user_id,String auth_token,String device_width,final ApiListener listener) {
		// Posts user_id, auth_token and device_width, and hands the reply to the listener as the
		// other ApiListener calls do.
		MyDebugParams params = new MyDebugParams();
		params.add("user_id", user_id);
		params.add("auth_token", auth_token);
		params.configSignatrue(Constants.TEACHER_DETAIL(), auth_token);
		params.add("device_width", device_width);
		ClientHolder.client.post(context, Constants.TEACHER_DETAIL(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] body) {
						
						String bodyString = new String(body);
						MyDebug.print(bodyString + "result");
						BaseResultModel rs = (BaseResultModel) MyGson.fromJson(context, bodyString, ResultModel.class);
						// This handler checks for a null parse result, which sends the same -1
						// network message as a transport error. Code 1 and other codes are handled
						// as elsewhere.
						if(rs != null && rs.code == 1){
							listener.onSuccess(rs, bodyString);			
						} else if (rs != null) {
							listener.onFailed(rs.code, rs.message);
						} else {
							listener.onFailed(-1, "连接失败，请检查网络");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] body, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}
	
	/**
	 * 获取老师每周工作安排
	 * @param context
	 * @param teacher_id
	 * @param week
	 * @param auth_token
	 * @param listener
	 */
	public static void getTeacherWeekWork(Context context,String teacher_id,int week,String auth_token,final ApiListener listener) {
		// Fetches a teacher's schedule for one week. All three fields are added unconditionally.
		MyDebugParams params = new MyDebugParams();
		params.add("teacher_id", teacher_id);
		// week is sent as its decimal text, so week 3 goes out as "3".
		params.add("week", String.valueOf(week));
		params.add("auth_token", auth_token);
		params.configSignatrue(Constants.TEACHER_WEEK_WORK(), auth_token);
		ClientHolder.client.post(context, Constants.TEACHER_WEEK_WORK(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] body) {
						
						String bodyString = new String(body);
						MyDebug.print(bodyString + "result");
						BaseResultModel rs = (BaseResultModel) MyGson.fromJson(context, bodyString, ResultModel.class);
						if(rs.code == 1){
							listener.onSuccess(rs, bodyString);			
						} else {
							listener.onFailed(rs.code, rs.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] body, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}
	
	/**
	 * 便捷推荐接口
	 * @param context
	 * @param auth_token
	 * @param user_name
	 * @param mobile
	 * @param course_name
	 * @param lesson_way
	 * @param listener
	 */
	public static void quikRecommendTeacher(Context context,String auth_token,String user_name,
			String mobile,String course_name,String lesson_way,final ApiListener listener) {
		// All five fields are added unconditionally, so a null argument is passed on to
		// MyDebugParams as it is.
		MyDebugParams params = new MyDebugParams();
		params.add("auth_token", auth_token);
		params.add("user_name", user_name);
		params.add("mobile", mobile);
		params.add("course_name", course_name);//课程
		params.add("lesson_way",lesson_way);//形式 家里，机构
		params.configSignatrue(Constants.QUIK_RECOMMEND_TEACHER(), auth_token);
		ClientHolder.client.post(context, Constants.QUIK_RECOMMEND_TEACHER(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] body) {
						
						String bodyString = new String(body);
						BaseResultModel rs = (BaseResultModel) MyGson.fromJson(context, bodyString, ResultModel.class);
						if(rs.code == 1){
							listener.onSuccess(rs, bodyString);			
						} else {
							listener.onFailed(rs.code, rs.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] body, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}
	
	/**
	 * 搜索结果联想
	 * @param context
	 * @param key
	 * @param city
	 * @param searchType
	 * @param listener
	 */
	public static void searchSuggestion(Context context,String key, String city ,String searchType,
			final ApiListener listener) {
		// Fetches suggestions for the typed key, scoped by city and search type.
		MyDebugParams params = new MyDebugParams();

		params.add("key",key);
		params.add("city", city);
		params.add("type",searchType);
		
		// This request carries no auth_token and is posted without calling configSignatrue. It
		// goes straight to the suggestion endpoint.
		ClientHolder.client.post(context, Constants.SEARCH_SUGGESTION(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] body) {
						
						String bodyString = new String(body);
						BaseResultModel rs = (BaseResultModel) MyGson.fromJson(context, bodyString, ResultModel.class);
						if(rs.code == 1){
							listener.onSuccess(rs, bodyString);			
						} else {
							listener.onFailed(rs.code, rs.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] body, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});

	}
	
	/**
	 * 周边科目
	 * @param context
	 */
	public static void aroundSubject(Context context,String auth_token,String lng,
			String lat,String radius,final ApiListener listener){
		// lng and lat are always added. radius is the only field here that is left out when null.
		MyDebugParams params = new MyDebugParams();
		
		params.add("lng",lng);
		params.add("lat",lat);
		if(radius != null){
			params.add("radius",radius);
		}
		params.add("auth_token", auth_token);
		// The signature is set up after the token has been added, using the around-subject
		// endpoint.
		params.configSignatrue(Constants.AROUND_SUBJECT(), auth_token);
		ClientHolder.client.post(context, Constants.AROUND_SUBJECT() , params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] body) {
						
						String bodyString = new String(body);
						BaseResultModel rs = (BaseResultModel) MyGson.fromJson(context, bodyString, ResultModel.class);
						if(rs.code == 1){
							listener.onSuccess(rs, bodyString);			
						} else {
							listener.onFailed(rs.code, rs.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] body, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}
	
	/**
	 * 周边老师
	 * @param context
	 * @param auth_token
	 * @param is_map //1代表请求地图老师
	 * @param lng
	 * @param lat
	 * @param radius
	 * @param course
	 * @param sex
	 * @param date
	 * @param approach
	 * @param video
	 * @param has_class
	 * @param teacher_type
	 * @param price_start
	 * @param price_end
	 * @param next_cursor
	 * @param listener
	 */
	public static void aroundTeacher(Context context,String auth_token, String is_map 
			,String lng, String lat 
			,String radius 
			,String course//课程
			, int sex//性别
			, String date//时间
			, String approach//方式
			, String video// 视频参数
			, int has_class //班级课程参数
			, int teacher_type //老师类型参数
			, String price_start//最低价格
			, String price_end   //最高价格
			, String next_cursor
			, final ApiListener listener){
		// String filters and sex follow the same null and -1 omission rules as in SearchTeacher.
		MyDebugParams params = new MyDebugParams();
		if (course != null) {
			params.add("course", course);
		}
		if (sex != -1) {
			params.add("sex", sex + "");
		}
		if (date != null) {
			params.add("date", date);
		}
		if (approach != null) {
			params.add("approach", approach);
		}
		if (price_start != null) {
			params.add("price_start", price_start);
		}
		if (price_end != null) {
			params.add("price_end", price_end);
		}
		if (video != null) {
			params.add("video", video);
		}
		// lng, lat and radius are added as given.
		params.add("lng",lng);
		params.add("lat",lat);
		params.add("radius",radius);
		// is_map, has_class and teacher_type are always sent as text through string concatenation.
		// A null is_map therefore goes out as "null", and -1 values go out as "-1".
		params.add("is_map", is_map + "");
		params.add("has_class", has_class + "");
		params.add("teacher_type", teacher_type + "");
		params.add("auth_token", auth_token);
		// next_cursor is added only when the caller passes one.
		if(next_cursor != null){
			params.add("next_cursor",next_cursor);
		}
		params.configSignatrue(Constants.AROUND_TEACHER(), auth_token);
		ClientHolder.client.post(context, Constants.AROUND_TEACHER() , params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] body) {
						
						String bodyString = new String(body);
						BaseResultModel rs = (BaseResultModel) MyGson.fromJson(context, bodyString, ResultModel.class);
						if(rs.code == 1){
							listener.onSuccess(rs, bodyString);			
						} else {
							listener.onFailed(rs.code, rs.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] body, Throwable error) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
				});
	}
	
	/**
	 * 搜索机构
	 *加参数
	 * @param context
	 * @param query
	 * @param listener
	 *
	 * subject_id      不传为不限
		city_id         不传为不限
		lng             经度
		lat             纬度
		next_cursor     分页
		q               关键词
		can_order       是否可以立即预约（1 是， 0 否）
		has_video_introduction  有视频
		is_local	是否为本地机构
		is_online
		nearby_option   距离
		sort 			排序
		map_mode        1开启地图模式
		support_online
		
	 */
	public static void searchOrganization(Context context,SearchQuery.OrganizationSearchQuery query,
            String cityId,String keyword,String lng,String lat,Integer pageIndex 
            , String source,boolean is_from_scheme,
            final ApiResultCallback<SearchOrganizationResultModel> listener ) {
		// params holds the request, while param is a plain map that mirrors each field for the
		// statistics event. A field added to one must also be added to the other for the event to
		// match what was sent.
		MyDebugParams params = new MyDebugParams();
		HashMap<String, String> param = new HashMap<String, String>();
		// city_id
		if(cityId != null){
			params.add("city_id",cityId);
			param.put("city_id", cityId);
		}
		// TextUtils.isEmpty drops both null and empty coordinates. cityId, by contrast, is dropped
		// only when it is null.
		if(!TextUtils.isEmpty(lng)){
			params.add("lng",lng);
			param.put("lng",lng);
		}
		if(!TextUtils.isEmpty(lat)){
			params.add("lat",lat);
			param.put("lat",lat);
		}
		// The page number travels as next_cursor, so pageIndex 2 is sent as "2".
		if(pageIndex != null){
			params.add("next_cursor",pageIndex.toString());
			param.put("next_cursor", pageIndex.toString());
		}
		if(!TextUtils.isEmpty(keyword)){
			params.add("q",keyword);
			param.put("q", keyword);
		}
		// Boolean filters have three states. A null value leaves the field out, true sends "1" and
		// false sends "0".
		if(query.getCanOrder() != null){
			params.add("can_order",query.getCanOrder()?"1":"0");
			param.put("can_order", query.getCanOrder()?"1" : "0");
		}
		if(query.getHasVideoInfo() != null){
			params.add("has_video_introduction",query.getHasVideoInfo()?"1":"0");
			param.put("has_video_introduction", query.getHasVideoInfo()?"1" : "0");
			
		}
		if(query.getIsLocal() != null){
			params.add("is_local",query.getIsLocal()?"1":"0");
			param.put("is_local", query.getIsLocal()?"1" : "0");
		}
		if(query.getIsOnline() != null){
			params.add("is_online",query.getIsOnline()?"1":"0");
			param.put("is_online", query.getIsOnline()?"1" : "0");
		}
		// nearby_option is whatever toString returns on the value from getNearby.
		if(query.getNearby() != null){
			params.add("nearby_option",query.getNearby().toString());
			param.put("nearby_option", query.getNearby().toString());
		}
		if(query.getSubjectId() != null){
			params.add("subject_id",query.getSubjectId());
			param.put("subject_id", query.getSubjectId());
		}
		if(query.getSort() != null){
			params.add("sort",query.getSort());
			param.put("sort", query.getSort());
		}
		if(query.getMap() != null){
			params.add("map_mode",query.getMap()? "1" : "0");
			param.put("map_mode",query.getMap()? "1" : "0");
		}
		// support_online is passed through as the getter's text, without the 1/0 mapping used for
		// the Boolean filters above.
		if(query.getSupport_online() != null){
			params.add("support_online", query.getSupport_online());
			param.put("support_online", query.getSupport_online());
		}
		if(source != null){
			params.add("source", source);
			param.put("source",source);
		}
		// The token comes from the stored user holder rather than from an argument. getAutoAuth is
		// called once for signing and once more for each of the two maps.
		String token = UserHolderUtil.getUserHolder(context).getAutoAuth();
		params.add("auth_token",UserHolderUtil.getUserHolder(context).getAutoAuth());
		
		param.put("auth_token",UserHolderUtil.getUserHolder(context).getAutoAuth());
		// scheme is written only into the statistics map and is never part of the request.
		if (is_from_scheme) {
			param.put("scheme", "1");
		}
		// The click event fires before the request is posted, so it is recorded whether or not the
		// search later succeeds.
		HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK,
				"search_result", null, param);
		params.configSignatrue(Constants.ORGANIZATION_SEARCH(),token);
		// Parsing and callbacks are handed to ApiResultListener. The anonymous TypeToken subclass
		// keeps the full generic type, so Gson builds a SearchOrganizationResultModel payload
		// rather than a generic map.
		ClientHolder.client.post(context, Constants.ORGANIZATION_SEARCH(), params,new ApiResultListener<SearchOrganizationResultModel>(MyGson.gson,new TypeToken<ApiResultModel<SearchOrganizationResultModel>>(){},listener));
	}
	
	/**
	 * 老师搜索
	 * 加参数
	 * @param context
	 * @param query
	 * @param listener
	 * subject_id      不传为不限
		city_id         不传为不限
		lng             经度
		lat             纬度
		start_date
		next_cursor     分页
		q               关键词
		has_video_introduction  有视频
		is_free 是否免费试听
		nearby_option   距离
		sort 排序
		map_mode        1开启地图模式
		support_online   是否支持网课
	 */
	public static void searchTeacher(Context context, SearchQuery.TeacherSearchQuery query,
			String cityId, String keyword, String lng, String lat,
			Integer pageIndex, String source,boolean is_from_scheme,final ApiResultCallback<SearchTeacherResultModel> listener) {
		// Uses the same pattern as searchOrganization: each present filter is written to both
		// params and the statistics map, with null or empty values left out.
		MyDebugParams params = new MyDebugParams();
		HashMap<String, String> param = new HashMap<String, String>();
		if(cityId != null){
			params.add("city_id",cityId);
			param.put("city_id", cityId);
		}
		if(!TextUtils.isEmpty(lng)){
			params.add("lng",lng);
			param.put("lng",lng);
		}
		if(!TextUtils.isEmpty(lat)){
			params.add("lat",lat);
			param.put("lat",lat);
		}
		if(pageIndex != null){
			params.add("next_cursor",pageIndex.toString());
			param.put("next_cursor",pageIndex.toString());
		}
		if(!TextUtils.isEmpty(keyword)){
			params.add("q",keyword);
			param.put("q",keyword);
		}
		// nearby_option again uses the toString of getNearby, and subject_id and sort pass through
		// as strings.
		if(query.getNearby() != null){
			params.add("nearby_option",query.getNearby().toString());
			param.put("nearby_option",query.getNearby().toString());
		}
		if(query.getSubjectId() != null){
			params.add("subject_id",query.getSubjectId());
			param.put("subject_id",query.getSubjectId());
		}
		if(query.getSort() != null){
			params.add("sort",query.getSort());
			param.put("sort",query.getSort());
		}
		if(query.getIs_free() != null){
			params.add("is_free", query.getIs_free());
			param.put("is_free", query.getIs_free());
		}
		if(query.getHasVideoInfo() != null){
			params.add("has_video_introduction",query.getHasVideoInfo()?"1":"0");
			param.put("has_video_introduction",query.getHasVideoInfo()?"1":"0");
		}
		if(query.getIs_free() != null){
			params.add("is_free",query.getIs_free());
			param.put("is_free",query.getIs_free());
		}
		// teacher_qualification is sent without its final character, so a value of six characters
		// sends its first five. The length check stops substring from being asked for an end index
		// of -1 when the value is empty.
		if(query.getTeacher_qualification() != null && query.getTeacher_qualification().length() > 0){
			params.add("teacher_qualification",query.getTeacher_qualification().toString().substring(0, query.getTeacher_qualification().toString().length() -1));
			param.put("teacher_qualification", query.getTeacher_qualification().toString().substring(0, query.getTeacher_qualification().toString().length() -1));
		}
		if(query.getTeacher_main_part() != null){
			params.add("teacher_main_part",query.getTeacher_main_part());
			param.put("teacher_main_part",query.getTeacher_main_part());
		}
		if(query.getSchool_age() != null){
			params.add("school_age",query.getSchool_age());
			param.put("school_age",query.getSchool_age());
		}
		// Here sex, teacher_type and the other string filters are left out only when null. The -1
		// rule used by the int-based methods does not apply.
		if(query.getSex() != null){
			params.add("sex",query.getSex());
			param.put("sex",query.getSex());
		}
		if(query.getTeacherType() != null){
			params.add("teacher_type",query.getTeacherType());
			param.put("teacher_type",query.getTeacherType());
		}
		if(query.getOrg_type() != null){
			params.add("org_type",query.getOrg_type());
			param.put("org_type", query.getOrg_type());
		}
		if(query.getStart_date() != null){
			params.add("start_date",query.getStart_date());
			param.put("start_date",query.getStart_date());
		}
		if(query.getTeach_method() != null){
			params.add("teach_method",query.getTeach_method());
			param.put("teach_method",query.getTeach_method());
		}
		if(query.getApproach() != null){
			params.add("approach",query.getApproach());
			param.put("approach",query.getApproach());
		}
		if(query.getWeek() != null){
			params.add("week",query.getWeek());
			param.put("week",query.getWeek());
		}
		// map_mode uses the same three-state mapping: null leaves it out, true sends "1" and false
		// sends "0".
		if(query.getMap() != null){
			params.add("map_mode",query.getMap()? "1" : "0");
			param.put("map_mode",query.getMap()? "1" : "0");
		}
		if(query.getSupport_online() != null){
			params.add("support_online",query.getSupport_online());
			param.put("support_online", query.getSupport_online());
		}
		if(source != null){
			params.add("source", source);
			param.put("source",source);
		}

		// The token is read from the user holder as in searchOrganization. It signs the request
		// and is also placed in the event map.
		String token = UserHolderUtil.getUserHolder(context).getAutoAuth();
		params.add("auth_token",UserHolderUtil.getUserHolder(context).getAutoAuth());
		
		param.put("auth_token",UserHolderUtil.getUserHolder(context).getAutoAuth());
		// The scheme marker goes only to the statistics event.
		if (is_from_scheme) {
			param.put("scheme", "1");
		}
		// The search_result click event is sent before the post, carrying every field that was
		// collected above.
		HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK,
				"search_result", null, param);
		params.configSignatrue(Constants.TEACHER_SEARCH(),token);
		// ApiResultListener decodes the reply as ApiResultModel<SearchTeacherResultModel> and
		// routes it to the callback.
		ClientHolder.client.post(context, Constants.TEACHER_SEARCH(), params,new ApiResultListener<SearchTeacherResultModel>(MyGson.gson,new TypeToken<ApiResultModel<SearchTeacherResultModel>>(){},listener));
	}
	
	
	/**
	 * 课程搜索
	 * 加参数
	 * @param context
	 * @param query
	 * @param listener
	 * subject_id      不传为不限
		city_id         不传为不限
		lng             经度
		lat             纬度
		start_date
		next_cursor     分页
		q               关键词
		has_video_introduction  有视频
		is_free 是否免费试听
		nearby_option   距离
		sort 排序
		map_mode        1开启地图模式
		course_type


	 */
	public static void searchCourse(Context context, SearchQuery.CourseSearchQuery query,
			String cityId, String keyword, String lng, String lat,
			Integer pageIndex, String source, boolean is_from_scheme,
			final ApiResultCallback<SearchCourseResultModel> listener) {
		// Follows the same dual-map pattern as the other two query-object searches. Each present
		// field goes into both the request and the statistics map.
		MyDebugParams params = new MyDebugParams();
		HashMap<String, String> param = new HashMap<String, String>();
		if(cityId != null){
			params.add("city_id",cityId);
			param.put("city_id", cityId);
		}
		if(!TextUtils.isEmpty(lng)){
			params.add("lng",lng);
			param.put("lng",lng);
		}
		if(!TextUtils.isEmpty(lat)){
			params.add("lat",lat);
			param.put("lat",lat);
		}
		if(pageIndex != null){
			params.add("next_cursor",pageIndex.toString());
			param.put("next_cursor",pageIndex.toString());
		}
		if(!TextUtils.isEmpty(keyword)){
			params.add("q",keyword);
			param.put("q",keyword);
		}
		if(query.getNearby() != null){
			params.add("nearby_option",query.getNearby().toString());
			param.put("nearby_option",query.getNearby().toString());
		}
		if(query.getSubjectId() != null){
			params.add("subject_id",query.getSubjectId());
			param.put("subject_id",query.getSubjectId());
		}
		if(query.getSort() != null){
			params.add("sort",query.getSort());
			param.put("sort",query.getSort());
		}

		// getStartDate is trimmed of its last character in the same way as teacher_qualification.
		// The same length check guards the substring against an empty value.
		if(query.getStartDate() != null && query.getStartDate().length() > 0){
			params.add("week",query.getStartDate().toString().substring(0, query.getStartDate().toString().length() -1));
			param.put("week",query.getStartDate().toString().substring(0, query.getStartDate().toString().length() -1));
		}

		// course_type is sent as the toString of getCourseType.
		if(query.getCourseType() != null){
			params.add("course_type",query.getCourseType().toString());
			param.put("course_type",query.getCourseType().toString());
		}
		if(query.getTeacherType() != null){
			params.add("teacher_type",query.getTeacherType());
			param.put("teacher_type",query.getTeacherType());
		}
		if(query.getMap() != null){
			params.add("map_mode",query.getMap()? "1" : "0");
			param.put("map_mode",query.getMap()? "1" : "0");
		}
		if(query.getSchool_age() != null){
			params.add("school_age",query.getSchool_age());
			param.put("school_age",query.getSchool_age());
		}
		if(query.getSex() != null){
			params.add("sex", query.getSex());
			param.put("sex",query.getSex());
		}
		if(query.getOrg_type() != null){
			params.add("org_type",query.getOrg_type());
			param.put("org_type",query.getOrg_type());
		}
		if(query.getIs_free() != null){
			params.add("is_free",query.getIs_free());
			param.put("is_free",query.getIs_free());
		}
		if(query.getTeacher_qualification() != null && query.getTeacher_qualification().length() > 0){
			params.add("teacher_qualification",query.getTeacher_qualification().toString().substring(0, query.getTeacher_qualification().toString().length() -1));
			param.put("teacher_qualification",query.getTeacher_qualification().toString().substring(0, query.getTeacher_qualification().toString().length() -1));
		}
		if(query.getTeacher_main_part() != null){
			params.add("teacher_main_part",query.getTeacher_main_part());
			param.put("teacher_main_part",query.getTeacher_main_part());
		}
		if(query.getWeek() != null){
			params.add("start_date",query.getWeek());
			param.put("start_date",query.getWeek());
		}
		if(query.getTeach_method() != null){
			params.add("teach_method",query.getTeach_method());
			param.put("teach_method",query.getTeach_method());
		}
		// has_video_introduction is passed on as the getter's text here, rather than mapped from a
		// Boolean to "1" or "0".
		if(query.getHas_video_introduction() != null){
			params.add("has_video_introduction",query.getHas_video_introduction());
			param.put("has_video_introduction",query.getHas_video_introduction());
		}
		// max_price is added only when the query holds one.
		if(query.getMax_price() != null){
			params.add("max_price",query.getMax_price());
			param.put("max_price", query.getMax_price());
		}
		if(source != null){
			params.add("source", source);
			param.put("source",source);
		}
		// The token is taken from the user holder for both the signature and the two maps.
		String token = UserHolderUtil.getUserHolder(context).getAutoAuth();
		params.add("auth_token",UserHolderUtil.getUserHolder(context).getAutoAuth());
		param.put("auth_token",UserHolderUtil.getUserHolder(context).getAutoAuth());
		if (is_from_scheme) {
			param.put("scheme", "1");
		}
		// The statistics event is recorded before the request goes out, whatever the outcome.
		HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK,
				"search_result", null, param);
		
		params.configSignatrue(Constants.CLASS_COURSE_SEARCH(),token);
		// The reply is decoded as ApiResultModel<SearchCourseResultModel> and routed through
		// ApiResultListener.
		ClientHolder.client.post(context, Constants.CLASS_COURSE_SEARCH(), params,new ApiResultListener<SearchCourseResultModel>(MyGson.gson,new TypeToken<ApiResultModel<SearchCourseResultModel>>(){},listener));
		
	}

    /**
     * 附近课程
     * @param context
     * @param listener
     */
    public static void courseNearBy(Context context, String q,String course_type,String city_id, String lng,String lat,
            final ApiResultCallback<SearchResultModel> listener) {
        // Every field is added without a null check. The token is read from the user holder, and
        // no statistics event is sent.
        MyDebugParams params = new MyDebugParams();
        params.add("q",q);
        params.add("city_id",city_id);
        params.add("course_type",course_type);
        params.add("lng",lng);
        params.add("lat",lat);
        String token = UserHolderUtil.getUserHolder(context).getAutoAuth();
        params.add("auth_token",UserHolderUtil.getUserHolder(context).getAutoAuth());

        params.configSignatrue(Constants.COURSE_NEARBY(),token);
        // The reply is typed as SearchResultModel and delivered through ApiResultCallback.
        ClientHolder.client.post(context, Constants.COURSE_NEARBY(), params,new ApiResultListener<SearchResultModel>(MyGson.gson,new TypeToken<ApiResultModel<SearchResultModel>>(){},listener));
    }

    /**
     * 课程科目
     * @param context
     * @param listener
     */
    public static void courseSubjects(Context context, String q,String course_type,String city_id, String lng,String lat,
            final ApiResultCallback<SearchResultModel> listener) {
        // Builds the same five fields as courseNearBy plus the token, but posts them to the
        // course-subjects endpoint.
        MyDebugParams params = new MyDebugParams();
        params.add("q",q);
        params.add("course_type",course_type);
        params.add("city_id",city_id);
        params.add("lng",lng);
        params.add("lat",lat);
        String token = UserHolderUtil.getUserHolder(context).getAutoAuth();
        params.add("auth_token",UserHolderUtil.getUserHolder(context).getAutoAuth());

        params.configSignatrue(Constants.COURSE_SUBJECTS(),token);
        ClientHolder.client.post(context, Constants.COURSE_SUBJECTS(), params,new ApiResultListener<SearchResultModel>(MyGson.gson,new TypeToken<ApiResultModel<SearchResultModel>>(){},listener));
    }

    /**
     * 附近老师
     * @param context
     * @param listener
     */
    public static void teacherNearBy(Context context, String q,String city_id, String lng,String lat,
            final ApiResultCallback<SearchResultModel> listener) {
        // Sends q, city_id and coordinates without checks, with the user-holder token, and uses
        // the teacher-nearby endpoint for signing and posting.
        MyDebugParams params = new MyDebugParams();
        params.add("q",q);
        params.add("city_id",city_id);
        params.add("lng",lng);
        params.add("lat",lat);
        String token = UserHolderUtil.getUserHolder(context).getAutoAuth();
        params.add("auth_token",UserHolderUtil.getUserHolder(context).getAutoAuth());

        params.configSignatrue(Constants.TEACHER_NEARBY(),token);
        ClientHolder.client.post(context, Constants.TEACHER_NEARBY(), params,new ApiResultListener<SearchResultModel>(MyGson.gson,new TypeToken<ApiResultModel<SearchResultModel>>(){},listener));
    }

    /**
     * 老师科目
     * @param context
     * @param listener
     */
    public static void teacherSubjects(Context context, String q,String city_id, String lng,String lat,
            final ApiResultCallback<SearchResultModel> listener) {
        // Has the same field set as teacherNearBy but targets the teacher-subjects endpoint.
        MyDebugParams params = new MyDebugParams();
        params.add("q",q);
        params.add("city_id",city_id);
        params.add("lng",lng);
        params.add("lat",lat);
        String token = UserHolderUtil.getUserHolder(context).getAutoAuth();
        params.add("auth_token",UserHolderUtil.getUserHolder(context).getAutoAuth());

        params.configSignatrue(Constants.TEACHER_SUBJECTS(),token);
        ClientHolder.client.post(context, Constants.TEACHER_SUBJECTS(), params,new ApiResultListener<SearchResultModel>(MyGson.gson,new TypeToken<ApiResultModel<SearchResultModel>>(){},listener));
    }

    /**
     * 当前位置
     * @param context
     * @param lat
     * @param lng
     * @param listener
     */
    public static void requestCurrentPoi(Context context, String lat, String lng,
            final ApiResultCallback<LocationModel> listener) {
        // lng and lat are each left out when null or empty, so the request may carry only
        // auth_token.
        MyDebugParams params = new MyDebugParams();
        if(!TextUtils.isEmpty(lng)){
            params.add("lng",lng);
        }
        if(!TextUtils.isEmpty(lat)){
            params.add("lat",lat);
        }
        String token = UserHolderUtil.getUserHolder(context).getAutoAuth();
        params.add("auth_token",UserHolderUtil.getUserHolder(context).getAutoAuth());

        params.configSignatrue(Constants.CURRENT_POI(),token);
        // The reply is decoded as ApiResultModel<LocationModel>.
        ClientHolder.client.post(context, Constants.CURRENT_POI(), params,new ApiResultListener<LocationModel>(MyGson.gson,new TypeToken<ApiResultModel<LocationModel>>(){},listener));
    }



    /**
	 * 解析 ApiResultModel 并回调结果
	 */
	
	public static class ApiResultListener<T> implements AsyncHttpResponseHandler{
		/**
		 * These three fields are set once by the constructor and read on every reply. Any of them
		 * may be null as far as this class is concerned, but only listener is checked.
		 */
		Gson gson;
		TypeToken<ApiResultModel<T>> token;
		ApiResultCallback<T> listener;
		public ApiResultListener(Gson gson,TypeToken<ApiResultModel<T>> token,ApiResultCallback<T> listener){
			this.gson = gson;
			this.token = token;
			this.listener = listener;
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] body) {
			// The body is used twice: as text for logging, and as a stream read by Gson through a
			// JsonReader. Both use the platform default charset.
			JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(body)));
			String jsonString = new String(body);

			Log.i("API", jsonString);
			// token.getType() carries the full generic type, so the payload inside the result is
			// built as T.
			ApiResultModel<T> result = gson.fromJson(reader, token.getType());
			// A null parse result is reported to the callback as the same -1 network failure used
			// for transport errors.
			if(result != null){
				// These three codes set the shared MyGson.CANCEL_LOGIN flag to 1 before any
				// callback runs. They then still reach onFailed like any other code that is not 1.
				if(result.code == 1004 || result.code == 1003|| result.code == 1005){	
					MyGson.CANCEL_LOGIN = 1;
				}
				
				// 将 common 数据通过事件分发出去
				if (result.common != null) {
		             // The event goes out before the listener is called and whatever the result
		             // code is. The common block is turned back into JSON under the key COMMON.
		             MyEventBusType myEventBusType = new MyEventBusType(MyEventBusType.POP_DIALOG);
		             myEventBusType.addParmas("COMMON", gson.toJson(result.common, CommonModel.class));
		             EventBus.getDefault().post(myEventBusType);
		         }
				
				
				// On code 1 the second argument is the server message, not the raw body. The typed
				// result carries the payload.
				if(result.code == 1){
					// Each callback is guarded, so a null listener silently drops the result.
					if(listener != null){
						listener.onSuccess(result, result.message);
					}
				}else{
					if(listener != null){
						listener.onFailed(result.code, result.message);
					}
				}
			}else{
				if(listener != null){
					listener.onFailed(-1, "连接失败，请检查网络");
				}
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] body,
				Throwable error) {
			// A transport failure becomes code -1 with the fixed network message, matching the
			// older handlers.
			if(listener != null){
				listener.onFailed(-1, "连接失败，请检查网络");
			}
		}
		
	}
	/**
	 * onSuccess runs only for code 1. onFailed receives the server's code, or -1 for transport
	 * failures and a null parse result.
	 */
	public interface ApiResultCallback<T> {
		void onFailed(int code, String message);
		
		void onSuccess(ApiResultModel<T> result, String message);
		
	}

    /**
     * 点击统计
     * @param context
     * @param qid
     * @param q
     * @param tid
     * @param rank
     * @param sType
     * @param item_id
     * @param location
     * @param c_rank
     * @param ad_res_type
     */
    public static void sendQid(Context context,String qid,String q,String tid,String rank,String sType,String item_id,String location,String c_rank,String ad_res_type){
        // Sends a search-result click as a GET to the statistics endpoint. Both response handlers
        // are empty, so success and failure are equally silent.
        MyDebugParams params = new MyDebugParams();
        params.add("q", q);
        // t is the time the request is built, in milliseconds since the epoch, as decimal text.
        params.add("t", Long.valueOf(System.currentTimeMillis()).toString());
        params.add("uid", "");
        params.add("qid", qid);
        // user_id is added only when both a user holder and its user exist. getUserHolder is
        // called up to three times to check and read them.
        if(UserHolderUtil.getUserHolder(context) != null && UserHolderUtil.getUserHolder(context).getUser() != null){
            params.add("user_id",UserHolderUtil.getUserHolder(context).getUser().number);
        }
        params.add("tid", tid);
        params.add("rank", rank);
        // type is always the fixed value "mobile". stype, item_id and the ranking fields are
        // passed on as given.
        params.add("type", "mobile");
        params.add("stype", sType);
        params.add("item_id", item_id);
        params.add("ad_res_type", ad_res_type);
        params.add("location", location);
        params.add("c_rank", c_rank);
        ClientHolder.client.get(context, Constants.STATIC_SEARCH_CLICK(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {

            }
        });

    }

    /**
     * Sends a GET with an empty parameter set to whatever full URL the caller passes, and ignores
     * the outcome.
     */
    public static void sendCal(Context context,String URL){
		MyDebugParams params = new MyDebugParams();
		ClientHolder.client.get(context, URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {

			}
		});
	}




}
