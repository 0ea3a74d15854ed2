/*
 * Static wrappers for course-video endpoints: course detail, adding a free course, cloud playback
 * and cloud course info, live video info, the playback list, setting a stage_number for a course
 * number, playback schedules, and a check whether a video course is a live playback. Most follow
 * one pattern: build MyDebugParams, sign with the endpoint constant, post through
 * ClientHolder.client, parse with ClientHolder.gson, and send code 1 to onSuccess and anything
 * else to onFailed. getLiveVideoInfo and checkVideoCourseIsLiveBack read the auth token from
 * UserHolderUtil instead of taking it as an argument. getLiveVideoInfo passes the raw reply on
 * without parsing it.
 */
package com.dralania.student.api;

import android.content.Context;

import com.baijiahulian.network.RequestParams;
import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.UserHolderUtil;

import org.apache.http.Header;

public class VideoApi{
	
	/**
	 * Posts the course number with the token; the reply must carry code 1 to reach onSuccess.
	 */
	public static void getVideoCourseDetail(final Context context,String authToken,String number,
			final ApiListener listener){
		MyDebugParams params=new MyDebugParams();
		params.add("auth_token", authToken);
		params.add("number", number);
		params.configSignatrue(Constants.GET_VIDEO_COURSE_DETAIL(), authToken);
		ClientHolder.client.post(context, Constants.GET_VIDEO_COURSE_DETAIL(), params,
				new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(int status, Header[] headers, byte[] res) {
						String jsonString=new String(res);
						BaseResultModel result=(BaseResultModel) ClientHolder.gson.fromJson(context, jsonString, ResultModel.class);
						if(result.code==1){
							listener.onSuccess(result, jsonString);
						}else{
							listener.onFailed(result.code, result.message);
						}
					}

					@Override
					public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable throwable) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
			
		});
	}
	
	/**
	 * 添加课表
	 * @param context
	 * @param authToken
	 * @param number
	 * @param listener
	 */
	public static void addFree(final Context context,String authToken,String number,
			final ApiListener listener){
		// Only auth_token and the course number are sent, and the signature is configured after
		// both are added.
		MyDebugParams params=new MyDebugParams();
		params.add("auth_token", authToken);
		params.add("number", number);
		params.configSignatrue(Constants.VIDEO_ADD_FREE(), authToken);
		ClientHolder.client.post(context, Constants.VIDEO_ADD_FREE(), params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int status, Header[] headers, byte[] res) {
				String jsonString=new String(res);
				BaseResultModel result=(BaseResultModel) ClientHolder.gson.fromJson(context, jsonString, ResultModel.class);
				if(result.code==1){
					listener.onSuccess(result, jsonString);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}

			@Override
			public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable throwable) {
				listener.onFailed(-1, "连接失败，请检查网络");
			}
			
		});
	}
	
	public static void getCloudPlaybackInfo(final Context context,String authToken,String classId,String dummy_play,
			final ApiListener listener){
		MyDebugParams params=new MyDebugParams();
		// Here classid is added before auth_token, and dummy_play is passed through as given.
		params.add("classid", classId);
		params.add("auth_token", authToken);
		params.add("dummy_play", dummy_play);
		params.configSignatrue(Constants.GET_CLOUD_PLAYBACK_INFO(), authToken);
		ClientHolder.client.post(context, Constants.GET_CLOUD_PLAYBACK_INFO(), params,
				new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(int status, Header[] headers, byte[] res) {
						
						String jsonString=new String(res);
						BaseResultModel result=(BaseResultModel) ClientHolder.gson.fromJson(context, jsonString, ResultModel.class);
						if(result.code==1){
							listener.onSuccess(result, jsonString);
						}else{
							listener.onFailed(result.code, result.message);
						}
					}

					@Override
					public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable throwable) {	
						listener.onFailed(-1, "连接失败，请检查网络");
					}
			
		});
	}
	
	public static void getCloudVideoCourseInfo(final Context context,String authToken,String number,
			final ApiListener listener){
		MyDebugParams params=new MyDebugParams();
		params.add("number", number);
		params.add("auth_token", authToken);
		params.configSignatrue(Constants.GET_CLOUD_VIDEO_COURSE_INFO(), authToken);
		ClientHolder.client.post(context, Constants.GET_CLOUD_VIDEO_COURSE_INFO(), params,
				new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(int status, Header[] headers, byte[] res) {
						String jsonString=new String(res);
						BaseResultModel result=(BaseResultModel) ClientHolder.gson.fromJson(context, jsonString, ResultModel.class);
						if(result.code==1){
							listener.onSuccess(result, jsonString);
						}else{
							listener.onFailed(result.code, result.message);
						}
					}

					@Override
					public void onFailure(int httpStatus, Header[] headers, byte[] body,
							Throwable throwable) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
			
		});
	}	
	
	public static void getLiveVideoInfo(final Context context,String sectionId,
			final ApiListener listener){
		// The URL is read once into url so the signature and the post both use the identical
		// value.
		final String url=Constants.GET_LIVE_VIDEO_INFO();
		// The caller supplies no token; it is taken from the stored user holder for this context
		// via getAutoAuth.
		String authToken=UserHolderUtil.getUserHolder(context).getAutoAuth();
		MyDebugParams params=new MyDebugParams();
		// Marks the params for GET; getPlayBackList applies the same marking.
		params.setHttpMethod(RequestParams.HttpMethod.GET);
		params.add("auth_token", authToken);
		params.add("section_id", sectionId);
		params.configSignatrue(url, authToken);
		ClientHolder.client.post(context, url, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int status, Header[] headers, byte[] res) {
				String jsonString=new String(res);
				// No parsing or code check happens here: every reply that reaches onSuccess goes
				// to the listener with a null model and the raw JSON, whatever code it carries, so
				// the caller has only the JSON to inspect.
				listener.onSuccess(null, jsonString);
			}

			@Override
			public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable throwable) {
				listener.onFailed(-1, "连接失败，请检查网络");
			}
			
		});
	}
	
	
	/**
	 * 获取点播列表
	 * @param context
	 * @param authToken
	 * @param nextCursor
	 * @param classPbCount
	 * @param listener
	 */
	public static void getPlayBackList(final Context context,String authToken,String nextCursor,String classPbCount,
			final ApiListener listener){
		// Builds the playback-list request; like getLiveVideoInfo, its params are marked GET
		// before any field is added.
		MyDebugParams params=new MyDebugParams();
		params.setHttpMethod(RequestParams.HttpMethod.GET);
		params.add("auth_token", authToken);
		params.add("next_cursor", nextCursor);
		params.add("class_pb_count", classPbCount);
		params.configSignatrue(Constants.GET_PLAYBACK_LIST(), authToken);
		ClientHolder.client.post(context, Constants.GET_PLAYBACK_LIST(), params,
				new AsyncHttpResponseHandler(){
			
					@Override
					public void onSuccess(int status, Header[] headers, byte[] res) {
						String jsonString=new String(res);
						BaseResultModel result=(BaseResultModel) ClientHolder.gson.fromJson(context, jsonString, ResultModel.class);
						// A playback list reply counts as success only with code 1, the same rule
						// as the neighbouring methods.
						if(result.code==1){
							listener.onSuccess(result, jsonString);
						}else{
							listener.onFailed(result.code, result.message);
						}
					}

					@Override
					public void onFailure(int httpStatus, Header[] headers, byte[] body,
							Throwable throwable) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
			
		});
	}
	
	/**
	 * The course number goes out under the key number and stepNum under stage_number; the
	 * parameter names differ from the form keys.
	 */
	public static void setFenqiChoice(final Context context,String authToken,String num,String stepNum,
			final ApiListener listener){
		MyDebugParams params=new MyDebugParams();
		params.add("auth_token", authToken);
		params.add("number", num);
		params.add("stage_number", stepNum);
		params.configSignatrue(Constants.SET_FENQI_CHOICE(),authToken);
		ClientHolder.client.post(context, Constants.SET_FENQI_CHOICE(), params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int status, Header[] headers, byte[] res) {
				String jsonString=new String(res);
				BaseResultModel result=(BaseResultModel) ClientHolder.gson.fromJson(context, jsonString, ResultModel.class);
				if(result.code==1){
					listener.onSuccess(result, jsonString);
				}else{
					listener.onFailed(result.code, result.message);
				}
			}

			@Override
			public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable throwable) {
				listener.onFailed(-1, "连接失败，请检查网络");
			}
		});
	}
	
	/**
	 * Signs and posts to the PLAYBACK_COURSE_SCHEDULES endpoint with just the token and the course
	 * number.
	 */
	public static void getPlayBack(final Context context,String authToken,String number,
			final ApiListener listener){
		MyDebugParams params=new MyDebugParams();
		params.add("auth_token", authToken);
		params.add("number", number);
		params.configSignatrue(Constants.PLAYBACK_COURSE_SCHEDULES(), authToken);
		ClientHolder.client.post(context, Constants.PLAYBACK_COURSE_SCHEDULES(), params, 
				new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(int status, Header[] headers, byte[] res) {
						String jsonString=new String(res);
						BaseResultModel result=(BaseResultModel) ClientHolder.gson.fromJson(context, jsonString, ResultModel.class);
						if(result.code==1){
							listener.onSuccess(result, jsonString);
						}else{
							listener.onFailed(result.code, result.message);
						}
					}

					@Override
					public void onFailure(int httpStatus, Header[] headers, byte[] body,
							Throwable throwable) {
						listener.onFailed(-1, "连接失败，请检查网络");
					}
			
		});
	}
	
	/**
	 * 判断视频课程是否直播回放
	 * @param context
	 * @param number
	 * @param listener
	 */
	public static void checkVideoCourseIsLiveBack(final Context context,String number,
			final ApiListener listener){
		// Takes the token from the stored user holder, as getLiveVideoInfo does, rather than from
		// an argument.
		String authToken=UserHolderUtil.getUserHolder(context).getAutoAuth();
		MyDebugParams params=new MyDebugParams();
		params.add("auth_token", authToken);
		params.add("number", number);
		params.configSignatrue(Constants.IS_PLAY_BACK_VIDEO_COURSE(), authToken);
		ClientHolder.client.post(context, Constants.IS_PLAY_BACK_VIDEO_COURSE(), 
				params, new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(int status, Header[] headers,
							byte[] res) {
						String jsonString=new String(res);
						// Parses into BaseResultModel directly rather than ResultModel as the
						// other methods do, so the listener receives this model together with the
						// raw JSON.
						BaseResultModel result=(BaseResultModel) ClientHolder.gson.fromJson(context, jsonString, BaseResultModel.class);
						if(result.code==1){
							listener.onSuccess(result, jsonString);
						}else{
							listener.onFailed(result.code, result.message);
						}
					}

					@Override
					public void onFailure(int httpStatus, Header[] headers,
							byte[] body, Throwable throwable) {
						// A transport failure reports -1 with the same fixed connection-error
						// message used throughout.
						listener.onFailed(-1, "连接失败，请检查网络");
					}
			
		});
	}
}
