/*
 * Sends the question features' requests (subjects, credit, submitting and listing questions,
 * answers, daily sign-in, audio upload) as signed POSTs through the shared ClientHolder.client.
 * Each method builds a MyDebugParams holding auth_token and any fields that are set, calls
 * configSignatrue with the endpoint URL and token, and posts to that same URL. Every success body
 * goes through the same translation: decode the bytes, parse a ResultModel, then call
 * listener.onSuccess with the model and raw JSON when code is 1, or listener.onFailed with the
 * server's code and message otherwise. Transport failures always call onFailed with -1, so callers
 * can tell them apart from server codes. Results come back only through the ApiListener, since
 * every method is void.
 */
package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.MyGson;

import java.io.File;

import com.squareup.okhttp.MediaType;

import org.apache.http.Header;

/**
 * Only static methods and no fields, so calls share no state beyond ClientHolder.client.
 */
public class QuestionApi {
	public static void getAllSubject(final Context context,String authToken,final ApiListener listener)
	{
		MyDebugParams params=new MyDebugParams();
		params.add("auth_token", authToken);
		// The signature is set up after auth_token is added, with the same URL constant that the
		// post uses.
		params.configSignatrue(Constants.QUESTION_ALL_SUBJECT(), authToken);
		
		ClientHolder.client.post(context, Constants.QUESTION_ALL_SUBJECT(),params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// No charset is passed, so the body is decoded with the platform default charset.
				String json=new String(arg2);
				// Of all the handlers here, only getAllSubject logs the raw response before
				// parsing it.
				MyDebug.print(json);
				// The reply is parsed as ResultModel, but only code and message are read here; the
				// raw json string is also passed on so the caller can read any payload itself.
				BaseResultModel model=(BaseResultModel) MyGson.fromJson(context, json,ResultModel.class);
				// Only code 1 counts as success; for example code 0 with a message calls
				// onFailed(0, message), and the model is not passed on.
				if (model.code==1) {
					listener.onSuccess(model,json);
				}
				else {
					listener.onFailed(model.code, model.message);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Status, headers, body and exception are all dropped; the listener gets only -1
				// and a fixed message.
				listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
			}
		});
	}
	
	/**
	 * Fetches the user's question credit.
	 * @param context
	 * @param authToken
	 * @param listener
	 */
	public static void getQuestionCredit(final Context context,String authToken,final ApiListener listener)
	{
		MyDebugParams params=new MyDebugParams();
		params.add("auth_token", authToken);
		params.configSignatrue(Constants.QUESTION_GET_CREDIT(), authToken);
		
		ClientHolder.client.post(context, Constants.QUESTION_GET_CREDIT(),params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json=new String(arg2);
				BaseResultModel model=(BaseResultModel) MyGson.fromJson(context, json,ResultModel.class);
				if (model.code==1) {
					listener.onSuccess(model,json);
				}
				else {
					listener.onFailed(model.code, model.message);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
			}
		});
	}
	
	/**
	 * Submits a new question.
	 * @param context
	 * @param authToken
	 * @param subjectId
	 * @param content
	 * @param pic
	 * @param integral
	 * @param num
	 * @param role
	 * @param listener
	 */
	public static void submitQuestion(final Context context,String authToken,int subjectId,String content,String pic,int integral,String num,String role,final ApiListener listener)
	{
		MyDebugParams params=new MyDebugParams();
		params.add("auth_token", authToken);
		// The int becomes text through string concatenation, so subjectId 5 is sent as "5".
		params.add("subject_id", subjectId+"");
		// content and pic are optional: when null, their keys are left out of the request.
		if (content!=null) {
			params.add("content", content);
		}
		if (pic!=null) {
			params.add("pic", pic);
		}
		// integral, user_number and user_role are added without a null check, unlike content and
		// pic.
		params.add("integral", integral+"");
		params.add("user_number", num);
		params.add("user_role", role);
		// Here the signature is set up after every field is added.
		params.configSignatrue(Constants.QUESTION_SUBMIT(), authToken);
		
		ClientHolder.client.post(context, Constants.QUESTION_SUBMIT(),params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json=new String(arg2);
				BaseResultModel model=(BaseResultModel) MyGson.fromJson(context, json,ResultModel.class);
				if (model.code==1) {
					listener.onSuccess(model,json);
				}
				else {
					listener.onFailed(model.code, model.message);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
			}
		});
		
	}
	
	
	public static void getQuestionList(final Context context,String authToken,String cursor,final ApiListener listener)
	{
		MyDebugParams params=new MyDebugParams();
		params.add("auth_token", authToken);
		// With a null cursor, next_cursor is left out; any other value is sent unchanged.
		if (cursor!=null) {
			params.add("next_cursor", cursor);
		}
		params.configSignatrue(Constants.QUESTION_LIST(), authToken);
		
		ClientHolder.client.post(context, Constants.QUESTION_LIST(),params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json=new String(arg2);
				BaseResultModel model=(BaseResultModel) MyGson.fromJson(context, json,ResultModel.class);
				if (model.code==1) {
					listener.onSuccess(model,json);
				}
				else {
					listener.onFailed(model.code, model.message);
				}				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
			}
		});
		
	}
	
	public static void sendAnswer(final Context context,String authToken,String number,String content,String pic,String audio,String len,String teach_num,String num,String role,final ApiListener listener)
	{
		MyDebugParams params=new MyDebugParams();
		params.add("auth_token", authToken);
		// question_number and teacher_number are added without a null check; content, pic and
		// audio are optional.
		params.add("question_number", number);
		params.add("teacher_number",teach_num);
		if (content!=null) {
			params.add("content", content);
		}
		if (pic!=null) {
			params.add("pic", pic);
		}
		// audio_length is sent only together with audio, so len is ignored when audio is null.
		if (audio!=null) {
			params.add("audio", audio);
			params.add("audio_length", len);
		}
		params.add("user_number", num);
		params.add("user_role", role);
		params.configSignatrue(Constants.QUESTION_SEND_ANSWER(), authToken);
		
		ClientHolder.client.post(context, Constants.QUESTION_SEND_ANSWER(),params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json=new String(arg2);
				BaseResultModel model=(BaseResultModel) MyGson.fromJson(context, json,ResultModel.class);
				if (model.code==1) {
					listener.onSuccess(model,json);
				}
				else {
					listener.onFailed(model.code, model.message);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
			}
		});
		
	}
	
	public static void daliySignIn(final Context context,String authToken,final ApiListener listener)
	{
		MyDebugParams params=new MyDebugParams();
		params.add("auth_token", authToken);
		params.configSignatrue(Constants.QUESTION_DALIY_SIGN_IN(), authToken);
		
		ClientHolder.client.post(context, Constants.QUESTION_DALIY_SIGN_IN(),params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json=new String(arg2);
				BaseResultModel model=(BaseResultModel) MyGson.fromJson(context, json,ResultModel.class);
				if (model.code==1) {
					listener.onSuccess(model,json);
				}
				else {
					listener.onFailed(model.code, model.message);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
			}
		});
		
	}
	
	public static void uploadAudio(final Context context,String authToken,File audio,final ApiListener listener)
	{
		MyDebugParams params=new MyDebugParams();
		params.add("auth_token", authToken);
		// The signature is set up before the attachment is added and before the file is checked.
		params.configSignatrue(Constants.UPLOAD_AUDIO(), authToken);
		// With a null file, the request still goes out with only auth_token. If put throws,
		// nothing is sent and the listener is told of the failure.
		if (audio!=null) {
			try {
				// The file goes under the key "attachment", with its content type parsed by
				// OkHttp's MediaType.parse as audio/mp3.
				params.put("attachment", audio,MediaType.parse("audio/mp3"));
			} catch (Exception e) {
				e.printStackTrace();
				listener.onFailed(-1, "音频文件读取失败");
				return;
			}
		}
		ClientHolder.client.post(context,Constants.UPLOAD_AUDIO() ,params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json=new String(arg2);
				BaseResultModel model=(BaseResultModel) MyGson.fromJson(context, json,ResultModel.class);
				if (model.code==1) {
					listener.onSuccess(model,json);
				}
				else {
					listener.onFailed(model.code, model.message);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
			}
		});
		
	}
}
