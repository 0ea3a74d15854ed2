/*
 * Process-wide API client and JSON parser shared by the API classes.
 */
package com.baijiahulian.api;

import com.baijiahulian.utils.MyGson;

public class ClientHolder {
    public static ApiManager client = new ApiManager();
    public static MyGson gson = new MyGson();
}
