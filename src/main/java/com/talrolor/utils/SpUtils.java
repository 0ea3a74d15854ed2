/*
 * Keeps one private SharedPreferences file per SPType and hands out cached instances through
 * getInstance, so each type reuses one SharedPreferences and one Editor. Typed save methods stage
 * a value on the shared editor and commit it at once, returning false without writing when the key
 * is null or empty; the matching getters read back with fixed defaults. Objects are stored as Gson
 * JSON strings. saveObjectNoEditor only stages a value, so a later commit() is needed to write it,
 * and several staged values can be committed together.
 */
package com.talrolor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.talrolor.xxtt.ToutiaoApplication;

import java.lang.reflect.Type;

/**
 * SharePerferenc管理类
 */
public class SpUtils {

    /**
     * Each constant carries the file name passed to getSharedPreferences; the single constant uses
     * its own name as the file name.
     */
    public static enum SPType {
        xxhSubscribeList("xxhSubscribeList");
        public String name;
        SPType(String name) {
            this.name=name;
        }


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    private static final int MODE = Context.MODE_PRIVATE;
    // 按类型缓存实例-防止多个内存对象被申请

    private static final LruCache<SPType,SpUtils> lruSputils=new LruCache<>(5);
    /**
     * Double-checked lookup: the unlocked get serves the common case, and the second get inside
     * the lock stops two threads that both missed from building two instances for the same type.
     * The cache holds up to five entries, and with one enum constant it never evicts.
     */
    public static SpUtils getInstance(SPType spType) {
        SpUtils spUtils = lruSputils.get(spType);
        if (spUtils == null) {
            synchronized (SpUtils.class) {
                spUtils = lruSputils.get(spType);
                if (spUtils == null) {
                    spUtils = new SpUtils(ToutiaoApplication.getContext(), spType);
                    lruSputils.put(spType,spUtils);
                }
            }
        }
        return spUtils;
    }

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private SpUtils spUtils;
    /**
     * Construction
     *
     * @param context
     * @param spType
     */
    @SuppressWarnings("static-access")
    private SpUtils(Context context,SPType spType) {
        if (sp == null) {
            sp = context.getSharedPreferences(spType.getName(), MODE);// 私有数据
        }
        // One editor is created here and shared by every save, saveObjectNoEditor, commit and
        // clean call on this instance, so edits staged by one caller are written by the next
        // commit from any caller.
        editor = sp.edit();// 获取编辑器
    }

    /**
     * 保存String类型的Key-Value
     *
     * @param key key
     * @param value value
     * @return
     */
    public boolean save(String key, String value) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(key)) {
        } else {
            editor.putString(key, value);
            // commit() writes synchronously and its result becomes the return value; a null or
            // empty key skips the write and returns false.
            isSuccess = editor.commit();
        }
        return isSuccess;
    }

    /**
     * 通过Key获取到String value
     *
     * @param key key
     * @return String value
     */
    public String getString(String key) {
        // Returns null when the key is absent; getObject relies on that to skip parsing.
        return sp.getString(key, null);
    }

    /**
     * 保存boolean key-value
     *
     * @param key key
     * @param value value
     * @return
     */
    public boolean save(String key, boolean value) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(key)) {
        } else {
            editor.putBoolean(key, value);
            isSuccess = editor.commit();
        }
        return isSuccess;
    }

    /**
     * 通过key获取value boolean
     *
     * @param key
     * @return boolean value
     */
    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    /**
     * 保存long key-value
     *
     * @param key key
     * @param value value
     * @return
     */
    public boolean save(String key, long value) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(key)) {
        } else {
            editor.putLong(key, value);
            isSuccess = editor.commit();
        }
        return isSuccess;
    }

    /**
     * 通过key获取value long
     *
      * @param key key
     * @return long value
     */
    public long getLong(String key) {
        return sp.getLong(key, 0);
    }

    /**
     * 保存int key-value
     *
     * @param key key
     * @param value value
     * @return boolean isFlag
     */
    public boolean save(String key, int value) {
        boolean isSuccess = false;
        if (StringUtils.isEmpty(key)) {
        } else {
            editor.putInt(key, value);
            isSuccess = editor.commit();
        }
        return isSuccess;
    }

    /**
     * 通过key获取value int
     *
     * @param key key
     * @return int value
     */
    public int getInt(String key) {
        return sp.getInt(key, 0);
    }
    /**
     * 保存byte key-value
     *
     * @param key key
     * @param value value
     * @return boolean isFlag
     */
    public boolean save(String key, byte value) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(key)) {
        } else {
            // The byte is widened to int for storage, so getByte must read it back with getInt.
            editor.putInt(key, value);
            isSuccess = editor.commit();
        }
        return isSuccess;
    }

    /**
     * 通过key获取value byte
     *
     * @param key key
     * @return byte value
     */
    public byte getByte(String key) {
        // Narrows the stored int: a byte saved as -56 reads back -56, but an int 300 saved under
        // the same key through save(String,int) reads back 44 (300 - 256).
        return (byte) sp.getInt(key, 0);
    }

    /**
     * Returns null when the key is absent; otherwise parses the stored JSON into the given type,
     * which must match what saveObject wrote.
     */
    public <T> T  getObject(String key,Type type){
        T t = null;
        String jsonString=getString(key);
        if(jsonString!=null){
            t= MyGson.gson.fromJson(jsonString,type);
        }
        return t;
    }
    public  boolean saveObject(String key,Object object){
        boolean status=false;
        if(!TextUtils.isEmpty(key)&&object!=null){
            String jsonString=MyGson.gson.toJson(object);
            editor.putString(key, jsonString);
            status = editor.commit();
        }
        return status;
    }
    /**
     * Stages the JSON without committing and returns the shared editor, or null when the key is
     * empty or the object is null; the value only reaches storage after commit().
     */
    public   SharedPreferences.Editor saveObjectNoEditor(String key,Object object){
        SharedPreferences.Editor  editor=null;
        if(!TextUtils.isEmpty(key)&&object!=null){
            String jsonString=MyGson.gson.toJson(object);
            editor= this.editor.putString(key, jsonString);
        }
        return editor;
    }
    public boolean commit(){
        return editor.commit();
    }
    /**
     * 判断是否包含此key
     * @param key
     * @return
     */
    public boolean contains(String key) {
        return sp.contains(key);
    }

    /**
     * Removes the key and commits, discarding the commit result.
     */
    public void clean(String key) {
        editor.remove(key);
        editor.commit();
    }
    public SharedPreferences getSharePerences(){
        return sp;
    }

}
