package com.baijiahulian.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the news module in its own shared preferences file.
 */
public class SharedPreferencesUtil {
    private static final String NAME = "baijiahulian_news";
    private final SharedPreferences sp;

    private SharedPreferencesUtil(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtil cerateShare(Context context) {
        return new SharedPreferencesUtil(context);
    }

    public void save(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String read(String key) {
        return sp.getString(key, null);
    }

    public void saveLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public long readLong(String key) {
        return sp.getLong(key, 0);
    }

    public void clean(String key) {
        sp.edit().remove(key).apply();
    }
}
