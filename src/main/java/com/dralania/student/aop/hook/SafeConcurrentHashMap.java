/*
 * ConcurrentHashMap whose put reports any exception to Bugly and returns null instead of throwing,
 * for example the NullPointerException for a null key or value. Other methods are inherited
 * unchanged.
 */
package com.dralania.student.aop.hook;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.ConcurrentHashMap;

public class SafeConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {

    public SafeConcurrentHashMap() {
    }

    @Override
    public V put(K key, V newValue) {
        V value = null;
        try {
            value = super.put(key, newValue);
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
        return value;
    }
}
