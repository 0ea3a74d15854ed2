package com.baijiahulian.common.networkv2;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

/**
 * A request body.
 */
public class BJRequestBody {

    final RequestBody body;

    private BJRequestBody(RequestBody body) {
        this.body = body;
    }

    /** application/x-www-form-urlencoded body of the map's pairs; null values are sent empty. */
    public static BJRequestBody createWithFormEncode(Map<String, String> params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return new BJRequestBody(builder.build());
    }
}
