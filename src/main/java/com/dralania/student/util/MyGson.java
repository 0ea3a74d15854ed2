/*
 * Parses JSON server replies into result models and turns any failure into a result with code 0
 * and a message. A successful parse also records the codes 1003, 1004 and 1005 in the static
 * CANCEL_LOGIN, and posts a POP_DIALOG event when the reply carries a common block.
 */
package com.dralania.student.util;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.CommonModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;

public class MyGson {
	public static Gson gson = new Gson();
	public Gson getGson(){
		return gson;
	}

	/**
	 * Set to 1 here but never reset by this class.
	 */
	public static int CANCEL_LOGIN = 0; //返回码为1003、1004、1005时置为1

	public static <T> T fromJson(Context context,String json, Type type) {

		if (gson == null) {
			gson = new Gson();
		}
		T modelObj = null;
		try {
			// This first parse assumes type is a BaseResultModel subtype; any other type, or a
			// null json that parses to null, throws and goes to the catch.
			BaseResultModel baseResultModel = gson.fromJson(json, type);
			if(baseResultModel.code == 1004 || baseResultModel.code == 1003 || baseResultModel.code == 1005){
				CANCEL_LOGIN = 1;
			}
			if(baseResultModel instanceof ResultModel){
				ResultModel resultModel = (ResultModel)baseResultModel;
				if(resultModel.common!=null){
					MyEventBusType mEvent = new MyEventBusType(MyEventBusType.POP_DIALOG);
					mEvent.addParmas("COMMON", gson.toJson(resultModel.common, CommonModel.class));
					EventBus.getDefault().post(mEvent);
				}
			}
			// The reply is parsed a second time to produce the returned T.
			modelObj = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			BaseResultModel baseResultModel = new BaseResultModel();
			try {
				// Parsing "{}" gives an empty instance of the requested type, so the caller's cast
				// to T still holds when that type is a BaseResultModel.
				Object emptyModel = gson.fromJson("{}", type);
				if (emptyModel instanceof BaseResultModel) {
					baseResultModel = (BaseResultModel) emptyModel;
				}
			} catch (Exception ignored) {
			}
			baseResultModel.code = 0;
			if (Constants.APP_CONFIG_STATUS != Constants.APP_CONFIG_STATUS_FORMAL) {
				e.printStackTrace();
				baseResultModel.message= "JSON解析出错啦!";
			}else{
				baseResultModel.message= "服务器连接出错，请稍后重试!";
			}
			modelObj = (T) baseResultModel;
		}
		return modelObj;
	}
}
