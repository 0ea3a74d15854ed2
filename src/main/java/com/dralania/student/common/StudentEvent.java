/*
 * Pairs an integer event ID with string parameters that callers add and later read by key.
 */
package com.dralania.student.common;

import java.util.HashMap;

/**
 * 记录全局事件的类
 *
 */

public class StudentEvent {

    private HashMap<String, String> parmas;
    public int EventID;

    public StudentEvent(int eventID){
        this.EventID = eventID;
        parmas = new HashMap<>();
    }

    /**
     * Adding an existing key replaces its earlier value.
     */
    public void addParmas(String key, String value){
        parmas.put(key, value);
    }

    /**
     * Yields null for a key never added.
     */
    public String getValueForKey(String key){
        return parmas.get(key);
    }
}
