package com.talrolor.api;

import com.talrolor.xxtt.ToutiaoApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Form fields of one request. configSig, called after the last put, adds the session fields and
 * a signature: "sig" is the MD5 (hex) of the fields sorted by name as name=value joined with '&',
 * followed by the secret key.
 */
public class MyRequestParam {
    private final TreeMap<String, String> params = new TreeMap<String, String>();
    private final TreeMap<String, File> files = new TreeMap<String, File>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /**
     * A file to upload: the request then goes as multipart/form-data.
     */
    public void put(String key, File file) {
        if (key != null && file != null) {
            files.put(key, file);
        }
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public void configSig() {
        params.remove("sig");
        put("sessionKey", ToutiaoApplication.session_key == null ? "" : ToutiaoApplication.session_key);
        put("timestamp", String.valueOf(System.currentTimeMillis()));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(ToutiaoApplication.secret_key == null ? "" : ToutiaoApplication.secret_key);
        params.put("sig", md5(sb.toString()));
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The fields URL-encoded as a form body, e.g. "a=1&b=x%20y".
     */
    public String toFormString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
