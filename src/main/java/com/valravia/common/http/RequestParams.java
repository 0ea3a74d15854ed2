package com.valravia.common.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * One request: its URL, its method (GET by default) and its form values, in the order they were put.
 */
public class RequestParams {

    public enum HttpMethod {
        GET, POST
    }

    private String url;
    private HttpMethod httpMethod = HttpMethod.GET;
    private final List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public void put(String key, String value) {
        paramsList.add(new BasicNameValuePair(key, value));
    }

    public List<NameValuePair> getParamsList() {
        return paramsList;
    }
}
