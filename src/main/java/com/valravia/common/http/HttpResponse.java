package com.valravia.common.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A successful answer of the API, {"code":..,"message":..,"result":{..}}.
 */
public class HttpResponse {

    public final int code;
    public final String message;
    private final JSONObject json;

    HttpResponse(JSONObject json) {
        this.json = json;
        this.code = json.getIntValue("code");
        this.message = json.getString("message");
    }

    /** "result" read as the given class (null when the answer has none). */
    public <T> T getResult(Class<T> cls) {
        Object result = json.get("result");
        return result == null ? null : JSON.parseObject(JSON.toJSONString(result), cls);
    }
}
