package com.dralania.student.util;

import com.dralania.student.model.HttpModel;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * Asks the address without following a redirect: the answer code, and the address it
     * redirects to (or the address itself). Code 0 when it can't be reached.
     */
    public static HttpModel fetch302Url(String url) {
        HttpModel model = new HttpModel();
        model.url = url;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            model.responseCode = conn.getResponseCode();
            String location = conn.getHeaderField("Location");
            if (location != null) {
                model.url = location;
            }
        } catch (Exception e) {
            model.responseCode = 0;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return model;
    }
}
