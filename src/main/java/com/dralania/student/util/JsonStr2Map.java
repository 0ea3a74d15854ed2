package com.dralania.student.util;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON object as a map of its top-level names to their values written as text.
 */
public class JsonStr2Map {

    public static HashMap<String, String> strJson2strMap(String json) {
        HashMap<String, String> map = new HashMap<String, String>();
        JSONObject object = JSONObject.parseObject(json);
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            map.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return map;
    }
}
