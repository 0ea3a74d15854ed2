package com.dralania.student.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file of the app. Reads of a key never saved give null, false or 0.
 */
public class SharedPreferencesUtil {

    private static final String NAME = "student_app_cache";

    private final SharedPreferences sp;

    private SharedPreferencesUtil(Context context, String name) {
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtil cerateShare(Context context) {
        return new SharedPreferencesUtil(context, NAME);
    }

    /** A file of another module's own (the news module keeps keys, such as search_history, in shapes of its own). */
    public static SharedPreferencesUtil cerateShare(Context context, String name) {
        return new SharedPreferencesUtil(context, name);
    }

    public void save(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public String read(String key) {
        return sp.getString(key, null);
    }

    public void saveBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public boolean readBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void saveInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public int readInt(String key) {
        return sp.getInt(key, 0);
    }

    public void saveLong(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public long readLong(String key) {
        return sp.getLong(key, 0);
    }

    public void clean(String key) {
        sp.edit().remove(key).commit();
    }

    public SharedPreferences getSharePerences() {
        return sp;
    }
}
