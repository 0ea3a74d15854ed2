package com.dralania.student.util;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A URL split into protocol, host and query parameters (decoded). parseQuery reads a
 * query alone ("a=1&b=2", with or without a leading address and "?").
 */
public class BJUrl {

    private String protocol;
    private String host;
    private final Map<String, String> parameters = new LinkedHashMap<String, String>();

    public static BJUrl parse(String url) {
        BJUrl bjUrl = new BJUrl();
        if (url == null) {
            return bjUrl;
        }
        Uri uri = Uri.parse(url);
        bjUrl.protocol = uri.getScheme();
        bjUrl.host = uri.getHost();
        int q = url.indexOf('?');
        if (q >= 0) {
            bjUrl.readQuery(url.substring(q + 1));
        }
        return bjUrl;
    }

    public static BJUrl parseQuery(String query) {
        BJUrl bjUrl = new BJUrl();
        if (query == null) {
            return bjUrl;
        }
        int q = query.indexOf('?');
        bjUrl.readQuery(q >= 0 ? query.substring(q + 1) : query);
        return bjUrl;
    }

    private void readQuery(String query) {
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            parameters.put(Uri.decode(key), Uri.decode(value));
        }
    }

    /** The URL without the named query parameters. */
    public static String removeParameters(String url, List<String> names) {
        if (url == null) {
            return null;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return url;
        }
        String base = url.substring(0, q);
        String query = url.substring(q + 1);
        String fragment = "";
        int hash = query.indexOf('#');
        if (hash >= 0) {
            fragment = query.substring(hash);
            query = query.substring(0, hash);
        }
        StringBuilder kept = new StringBuilder();
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = Uri.decode(eq >= 0 ? pair.substring(0, eq) : pair);
            if (names != null && names.contains(key)) {
                continue;
            }
            kept.append(kept.length() == 0 ? "" : "&").append(pair);
        }
        return base + (kept.length() == 0 ? "" : "?" + kept) + fragment;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
