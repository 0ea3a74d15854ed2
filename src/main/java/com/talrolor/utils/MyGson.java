package com.talrolor.utils;

import com.google.gson.Gson;

/**
 * The one Gson that the news module parses and writes JSON with.
 */
public class MyGson {
    public static Gson gson = new Gson();
}
