/*
 * Builds request parameters that are filled with app and device fields from Constants when
 * created, and lets callers add a signature. Every value goes through add, which stores it and,
 * outside the formal build, prints the key and value.
 */
package com.dralania.student.util;

import com.baijiahulian.network.RequestParams;
import com.baijiahulian.common.utils.StringUtils;
import com.dralania.student.api.GetSignatrueApi;
import com.dralania.student.common.Constants;

@SuppressWarnings("serial")
public class MyDebugParams extends RequestParams {
	public  MyDebugParams(){
		super();
		add("version",Constants.VERSION);
		add("platform",Constants.PLATFORM);
		// uuid and l-imei both take Constants.IMEI.
		add("uuid",Constants.IMEI);
		add("os",Constants.OS);
		add("channel",Constants.CHANNEL);
		add("l-imei",Constants.IMEI);
		add("l-mac",Constants.MAC);
		add("cid",Constants.CHANNEL_ID);
		// The city and location fields are sent only when they are non-empty.
		if (!StringUtils.isEmpty(Constants.CITY_ID)) {
			add("a_city_id",Constants.CITY_ID);
		}
		if (!StringUtils.isEmpty(Constants.LNG)) {
			add("a_lng",Constants.LNG);
		}
		if (!StringUtils.isEmpty(Constants.LAT)) {
			add("a_lat",Constants.LAT);
		}
		if(!StringUtils.isEmpty(Constants.UMENG_UDID)){
		    add("umengudid", Constants.UMENG_UDID);
		}
		
	}
	public void add(String key,String value){
		super.put(key, value);
		if (Constants.APP_CONFIG_STATUS != Constants.APP_CONFIG_STATUS_FORMAL) {
			System.out.println("HTTP_DEBUG:KEY="+key);
			System.out.println("HTTP_DEBUG:VALUE="+value);
		}
	}
	public void configSignatrue(String urlPath,String token) {
		// One timestamp feeds both the signature and the "timestamp" field, so the two always
		// match.
		Long timestamp = System.currentTimeMillis();
		add("signature", GetSignatrueApi.getSignatrue(urlPath, token, timestamp));
		add("timestamp", timestamp.toString());
	}
}
