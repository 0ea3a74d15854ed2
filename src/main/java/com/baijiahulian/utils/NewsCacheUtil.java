/*
 * Tracks which news articles have been read as a list of identifier strings. The list is kept in
 * memory and saved as JSON through AppCacheHolder with a one-year expiry. The list, the cache
 * holder and the instance are static. The first getInstance call loads any saved, unexpired list,
 * and later calls reuse it.
 */
package com.baijiahulian.utils;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class NewsCacheUtil {
    private static AppCacheHolder appCache;
    private static volatile NewsCacheUtil newsInstance = null;
    private static List<String> readNewsNumber = new ArrayList<String>();
    private static final String APP_NEWS_READ_NUMBERS = "APP_NEWS_READ_NUMBERS";

    private static byte[] mLock = new byte[0];

    public static NewsCacheUtil getInstance(Context context) {
        if (newsInstance == null) {
            // Double-checked locking on mLock, with newsInstance volatile, loads the saved list
            // only once across threads.
            synchronized (mLock) {
                if (newsInstance == null) {
                    appCache = AppCacheHolder.getAppCacheHolder(context);
                    String news = appCache.getValueForKey(APP_NEWS_READ_NUMBERS);
                    if (news != null) {
                        readNewsNumber = MyGson.gson.fromJson(news, new TypeToken<ArrayList<String>>() {
                        }.getType());
                    }
                    newsInstance = new NewsCacheUtil();
                }
            }
        }

        return newsInstance;

    }

    /**
     * 将文章索引保存
     *
     * @param number
     */
    public void saveReadArticleNumber(String number) {
        // An identifier already present is ignored, so the list holds no duplicates.
        if (!readNewsNumber.contains(number)) {
            readNewsNumber.add(number);
            // The whole list is rewritten each time, which restarts the one-year expiry from now.
            // The 1000L keeps the product in long arithmetic.
            appCache.saveKeyValueForTime(APP_NEWS_READ_NUMBERS, MyGson.gson.toJson(readNewsNumber),
                    1000L * 60 * 60 * 24 * 365);
        }
    }

    /**
     * 判断该文章是否被阅读
     *
     * @param number
     * @return
     */
    public boolean isRead(String number) {
        return readNewsNumber.contains(number);
    }
}
