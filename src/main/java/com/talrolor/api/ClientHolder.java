package com.talrolor.api;

import com.google.gson.Gson;
import com.talrolor.utils.MyGson;

/**
 * The shared ApiManager and Gson of the news module's API classes.
 */
public class ClientHolder {
    public static ApiManager client = new ApiManager();
    public static Gson gson = MyGson.gson;
}
