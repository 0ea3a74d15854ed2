package com.baijiahulian.utils;

import android.content.Context;

import com.baijiahulian.api.common.Constants;
import com.baijiahulian.model.ResultModel;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class MyGson {
	public static Gson gson = new Gson();
	public  MyGson() {

	}

	public Gson getGson(){
		return gson;
	};
	
	
	public static int CANCEL_LOGIN = 0;

	/**
	 * gson解析,错误时候在ResultModel中设置错误信息
	 * @param context
	 * @param json
	 * @param classOfT
	 * @return
	 */
	public static<T> T fromJson(Context context, String json, Type classOfT){
		T result;
		
		if (gson == null) {
			gson = new Gson();
		}

		ResultModel model = null;
		// Parses once to read the code. On any failure, including a type that is not a
		// ResultModel or an empty body, an empty ResultModel stands in.
		try {
			result = gson.fromJson(json, classOfT);
			model = (ResultModel) result;
			if (model == null) {
				throw new JsonParseException("empty JSON");
			}
		} catch (Exception e) {
			e.printStackTrace();
			model = new ResultModel();
			result = (T) model;
		}
		// Codes 1003-1005 set CANCEL_LOGIN to 1; it is never reset here.
		if(model.getCode() == 1004 || model.getCode() == 1003 || model.getCode() == 1005 ){
			CANCEL_LOGIN = 1;
		}
		
		try {
			T parsed = gson.fromJson(json, classOfT);
			if (parsed == null) {
				throw new JsonParseException("empty JSON");
			}
			result = parsed;
		} catch (Exception e) {
			model.setCode(0);
			if(Constants.APP_CONFIG_STATUS != Constants.APP_CONFIG_STATUS_FORMAL){
				model.setMessage("JSON解析出错啦!");
			}else{
				model.setMessage("服务器连接出错，请稍后重试!");
			}

		}
		
		return result;
	}
}
