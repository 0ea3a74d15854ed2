package com.valravia.plugins.database.table;

import java.util.HashMap;

/**
 * One row of a free query, column name to text value.
 */
public class DbModel {
    private final HashMap<String, String> dataMap = new HashMap<>();

    public void add(String column, String value) {
        dataMap.put(column, value);
    }

    public HashMap<String, String> getDataMap() {
        return dataMap;
    }

    public String getString(String column) {
        return dataMap.get(column);
    }

    /** 0 for a null or missing value. */
    public int getInt(String column) {
        String v = dataMap.get(column);
        return v == null ? 0 : (int) Double.parseDouble(v);
    }

    public long getLong(String column) {
        String v = dataMap.get(column);
        return v == null ? 0 : (long) Double.parseDouble(v);
    }

    public boolean isEmpty(String column) {
        return dataMap.get(column) == null;
    }
}
