/*
 * Builds the push tag list from global constants and the cached city name. It returns null when
 * either push ID constant is empty. Otherwise each tag is added only when its source is set, so
 * the list can be empty.
 */
package com.dralania.student.util;

import android.content.Context;

import com.dralania.student.common.Constants;

import java.util.ArrayList;
import java.util.List;

public class BaiduPushTagUtils {
	public static List<String> getUserTag(Context context){
		if(StringUtils.isEmpty(Constants.BAIDU_PUSH_CID) || StringUtils.isEmpty(Constants.BAIDU_PUSH_UID)){
			return null;
		}
		String city_name = AppCacheHolder.getAppCacheHolder(context).getValueForKey("CACHE_CITY_NAME");
		List<String> lst = new ArrayList<String>();
		// Needs both a city ID and a cached name, but the tag uses the name: city X gives "CT_X".
		if(Constants.CITY_ID != null && !StringUtils.isEmpty(city_name)){
			lst.add("CT_" + city_name);
		}
		if(!StringUtils.isEmpty(Constants.CHANNEL)){
			lst.add("CH_" + Constants.CHANNEL);
		}
		if(!StringUtils.isEmpty(Constants.VERSION)){
			lst.add("V_" + Constants.VERSION);
		}
		return lst;
	}
}
