/*
 * Keeps the read article numbers in a static list backed by AppCacheHolder. getInstance loads the
 * saved JSON list once, under a lock, and must run before the instance methods are used. Each new
 * number rewrites the whole list to the cache.
 */
package com.dralania.student.util;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class NewsCacheUtil {
	private static AppCacheHolder appCache;
	private static volatile NewsCacheUtil newsInstance;
	private static List<String> readNewsNumber = new ArrayList<String>();
	private static final String APP_NEWS_READ_NUMBERS = "APP_NEWS_READ_NUMBERS";
	private static byte[] mLock = new byte[0];

	public static NewsCacheUtil getInstance(Context context) {
		// Double-checked locking; the volatile field makes the fully built instance visible to
		// other threads.
		if (null == newsInstance) {
			synchronized (mLock) {
				if (null == newsInstance) {
					appCache = AppCacheHolder.getAppCacheHolder(context);
					String value = appCache
							.getValueForKey(APP_NEWS_READ_NUMBERS);
					if (value != null) {
						readNewsNumber = MyGson.gson.fromJson(value,
								new TypeToken<ArrayList<String>>() {
								}.getType());
					}
					newsInstance = new NewsCacheUtil();
				}
			}
		}
		return newsInstance;
	}

	/**
	 * 记录已读文章编号并写入缓存（保存一年）
	 * 
	 * @param number
	 */
	public void saveReadArticleNumber(String number) {
		// The contains check keeps duplicates out and skips the cache write for numbers already
		// recorded.
		if (!readNewsNumber.contains(number)) {
			readNewsNumber.add(number);
			// 365L keeps the product in long arithmetic; the result of 31,536,000,000 ms would
			// overflow an int.
			appCache.saveKeyValueForTime(APP_NEWS_READ_NUMBERS, MyGson.gson
					.toJson(readNewsNumber), 365L * 24 * 3600 * 1000);
		}
	}

	public boolean isRead(String number) {
		return readNewsNumber.contains(number);
	}
}
