/*
 * Wraps one SharedPreferences file, xxtt_app_cache, behind a lazily created singleton that stores
 * strings, booleans, ints and Gson-serialized objects under string keys. Each time-limited entry
 * also keeps two companion longs, key + DURATION and key + LAST_TIME, which compareTime checks
 * before the timed getters return a value. Per-user helpers prefix keys with the current user id.
 * The static share is created inside getAppCacheHolder, so each static helper goes through it
 * first.
 */
package com.talrolor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.dralania.student.util.SharedPreferencesUtil;
import com.talrolor.xxtt.ToutiaoApplication;

import java.lang.reflect.Type;

public class AppCacheHolder {

	private static AppCacheHolder utilApp = null;

	protected static SharedPreferencesUtil share;

	public static AppCacheHolder getAppCacheHolder() {
		return AppCacheHolder.getAppCacheHolder(ToutiaoApplication.getContext());
	}

	/**
	 * The static share is built once, from whichever context arrives first; later contexts are not
	 * used.
	 */
	public static AppCacheHolder getAppCacheHolder(Context context) {
		if (utilApp == null) {
			utilApp = new AppCacheHolder();
		}
		if (share == null) {
			share = SharedPreferencesUtil.cerateShare(context, "xxtt_app_cache");
		}
		return utilApp;
	}

	/**
	 * Stores the value together with its lifetime in milliseconds and the time it was saved; an
	 * empty key is logged and nothing is written.
	 */
	public void saveKeyValueForTime(String key, String value, long time) {
		if (StringUtils.isEmpty(key)) {
			Log.e("APPCacheHolder", "key:" + key + "value:" + value);
		} else {
			share.save(key, value);
			share.saveLong(key + "DURATION", time);
			share.saveLong(key + "LAST_TIME", System.currentTimeMillis());
		}
	}

	public void saveKeyValueForTime(String key, Boolean value, long time) {
		if (StringUtils.isEmpty(key)) {
			Log.e("APPCacheHolder", "key:" + key + "value:" + value);
		} else {
			share.saveBoolean(key, value);
			share.saveLong(key + "DURATION", time);
			share.saveLong(key + "LAST_TIME", System.currentTimeMillis());
		}
	}

	public void saveKeyValue(String key, String value) {
		if (StringUtils.isEmpty(key)) {
			Log.e("APPCacheHolder", "key:" + key + "value:" + value);
		} else {
			share.save(key, value);
		}
	}

	public static void save(String key, String value) {
		getAppCacheHolder().saveKeyValue(key, value);
	}

	public void saveKeyValue(String key, Boolean value) {
		if (StringUtils.isEmpty(key)) {
			Log.e("APPCacheHolder", "key:" + key + "value:" + value);
		} else {
			share.saveBoolean(key, value);
		}
	}

	/**
	 * Returns null when the entry is missing or has outlived its duration.
	 */
	public String getValueForKeyTime(String key) {
		String value = null;
		if (compareTime(key)) {
			value = share.read(key);
		}
		return value;
	}

	public String getValueForKey(String key) {
		return share.read(key);
	}

	public static String getStringValue(String key) {
		return getAppCacheHolder().getValueForKey(key);
	}

	public static int getIntValue(String key) {
		return getAppCacheHolder().getValueIntForKey(key);
	}

	public static void baseSaveKeyValue(String key, int value) {
		getAppCacheHolder().saveKeyValue(key, value);
	}

	public Boolean getValueBooleanForKey(String key) {
		return share.readBoolean(key);
	}

	public Boolean getValueBooleanForKeyTime(String key) {
		Boolean value = false;
		if (compareTime(key)) {
			value = share.readBoolean(key);
		}
		return value;
	}

	/**
	 * True only while the stored string is non-null and the duration exceeds the time since
	 * saving. E.g. an entry saved at T with 60000 ms passes a read at T+30000 (60000 > 30000) but
	 * fails at T+60000, because the check is strict.
	 */
	private boolean compareTime(String key) {

		return (share.read(key) != null)
				&& (share.readLong(key + "DURATION") > (System
						.currentTimeMillis() - share.readLong(key + "LAST_TIME")));
	}

	public int getValueIntForKey(String key) {
		return share.readInt(key);
	}

	public void saveKeyValue(String key, int value) {
		if (StringUtils.isEmpty(key)) {
			Log.e("APPCacheHolder", "key:" + key + "value:" + value);
		} else {
			share.saveInt(key, value);
		}
	}

	/**
	 * Serializes the object to JSON and saves it as a string; a null object writes nothing. A call
	 * with a String argument resolves to the more specific String overload, not to this one.
	 */
	public static void saveKeyValue(String key, Object object) {
		if (object != null) {
			String value = MyGson.gson.toJson(object);
			if (value != null) {
				getAppCacheHolder().saveKeyValue(key, value);
			}
		}
	}

	/**
	 * Returns null when the key has no value; otherwise Gson parses the stored JSON into the given
	 * type.
	 */
	public static <T> T getValueObjForKey(String key, java.lang.reflect.Type clazz) {
		T t = null;
		String value = getAppCacheHolder().getValueForKey(key);
		if (value != null) {
			t = MyGson.gson.fromJson(value, clazz);
		}
		return t;
	}

	/**
	 * user:by userID save:data
	 * 
	 * @param key
	 */
	public static void saveUserKeyValue(String key, Object object) {

		// Plain concatenation, so a user id of 12 and key cfg are stored under 12cfg.
		saveKeyValue(ToutiaoApplication.userId + key, object);
	}

	/**
	 * 同上
	 * 
	 * @param key
	 * @param clazz
	 * @param <T>
	 * @return
	 */
	public static <T> T getUserValueObjForKey(String key, Class<T> clazz) {
		return getValueObjForKey(ToutiaoApplication.userId + key, clazz);
	}

	/**
	 * 当前用户的该key没有保存值时返回true
	 * @param key
	 * @return
	 */
	public static boolean isUserKeyValue(String key) {
		// True when the user-prefixed value is missing or an empty string.
		String value=getAppCacheHolder().getValueForKey(ToutiaoApplication.userId+key);
		MyLog.d("AppCacheHolder","key:   "+key+"---value:   "+value);
		return TextUtils.isEmpty(value);
	}

	public static SharedPreferences getSharedPreferences(){
		// Called only to make sure share exists before it is used.
		getAppCacheHolder();
		return share.getSharePerences();
	}
}
