// Stand-in for the live-class core SDK (com.baijiahulian.livecore), a video engine that no registry serves.
package com.baijiahulian.livecore.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

public class LPJsonUtils {
    private static final Gson GSON = new Gson();

    /** Parses json into clazz; text that is not such JSON gives an IOException. */
    public static <T> T parseString(String json, Class<T> clazz) throws IOException {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }
}
