package com.baijiahulian.network;

import android.os.Bundle;
import android.text.TextUtils;

import com.squareup.okhttp.MediaType;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 封装了请求网络需要的各种参数
 */
public class RequestParams {
    /**
     * 请求网络使用的方法
     */
    public enum HttpMethod {
        GET,
        POST
    }

    private static final String HTTP_PROTOCOL = "http://";
    /**
     * 需要表现层确认是否要对这个response进行缓存
     */
    public boolean needSaveCache = true;

    public String entryContent;
    /**
     * Every constructor overwrites this through setHttpMethod; the one-argument and no-argument
     * constructors pass POST.
     */
    public HttpMethod method = HttpMethod.GET;
    private String url = null;
    public Bundle paramBundle = new Bundle();
    private boolean security;
    private boolean needGZIP = true;

    /**
     * ConcurrentHashMap holds no null keys or values, which is why put(String, String) filters
     * nulls first.
     */
    protected ConcurrentHashMap<String, String> urlParams;
    protected ConcurrentHashMap<String, FileWrapper> fileParams;
    private AgePeriod period;

    /**
     * Stays null until the first addRequestHeader, so getRequestHeaders returns null rather than
     * an empty map.
     */
    private Map<String, String> mRequestHeaders = null;

    public static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");
    public static final MediaType MEDIA_TYPE_AUDIO = MediaType.parse("audio/mp3");
    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");

    public RequestParams(String url, HttpMethod m) {
        needSaveCache = true;
        // Both maps must exist before setHttpMethod runs below, because it reads
        // fileParams.isEmpty().
        urlParams = new ConcurrentHashMap<String, String>();
        fileParams = new ConcurrentHashMap<String, FileWrapper>();
        this.setUrl(url);
        this.setHttpMethod(m);
    }

    public String toString() {
        return "RequestParams [method=" + method + ", url=" + url
                + ", urlParams=" + this.getParamString() + "]";
    }

    public RequestParams() {
        this(null);
    }

    public RequestParams(String url) {
        this(url, HttpMethod.POST);
    }

    /**
     * 新建一个请求
     *
     * @param url
     * @return
     */
    public static RequestParams CreateRequestParams(String url) {
        // The no-argument constructor passes POST, so this request is POST until setHttpMethod
        // changes it.
        RequestParams params = new RequestParams();
        params.setUrl(url);
        return params;
    }

    /**
     * 新建一个POST请求
     *
     * @param url
     * @return
     */
    public static RequestParams CreatePostRequestParams(String url) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(HttpMethod.POST);
        params.setUrl(url);
        return params;
    }

    /**
     * 不填写地址
     *
     * @return
     */
    public static RequestParams CreateRequestParams() {
        return new RequestParams();
    }

    /**
     * 返回数据是否需要保存缓存
     *
     * @return
     * @throws SecurityException
     */
    public boolean canSaveCache() throws SecurityException {
        return this.needSaveCache;
    }

    /**
     * 设置请求的URL
     *
     * @param url
     * @return
     */
    public RequestParams setUrl(String url) {
        this.url = url;
        this.verifySecurity();
        return this;
    }

    /**
     * 设置HTTP的方法
     *
     * @param m
     * @return
     */
    public RequestParams setHttpMethod(HttpMethod m) {
        this.method = m;
        // A registered file overrides the requested method: setHttpMethod(GET) after put(key,
        // file) still leaves POST.
        if (!this.fileParams.isEmpty())
            this.method = HttpMethod.POST;
        return this;
    }

    /**
     * 添加请求参数
     *
     * @param key
     * @param value
     */
    public void put(String key, String value) {
        // Null keys or values are silently dropped; a repeated key replaces the earlier value.
        if (key != null && value != null) {
            this.urlParams.put(key, value);
        }
    }

    public static class FileWrapper {
        public File file;
        public MediaType contentType;

        /**
         * Save file name to requests
         */
        public String fileName;

        public FileWrapper(File file, MediaType contentType) {
            this.file = file;
            this.contentType = contentType;
            // The file must not be null, since getName() is called on it.
            this.fileName = file.getName();
        }

        public String getFileName() {
            // fileName is public and may be set to null later; the placeholder name is used then.
            return this.fileName != null ? this.fileName : "nofilename";
        }
    }

    public void put(String key, File file) {
        put(key, file, null);
    }

    /**
     * 添加上传的文件
     *
     * @param key
     * @param file
     * @param contentType
     */
    public void put(String key, File file, MediaType contentType) {
        // A null key is ignored and a repeated key replaces the earlier file; a null file fails in
        // the FileWrapper constructor.
        if (key != null) {
            this.fileParams.put(key, new FileWrapper(file, contentType));
            this.setHttpMethod(HttpMethod.POST);
        }
    }

    /**
     * 清除key对应的url参数
     *
     * @param key
     */
    public void removeUrlPamamKey(String key) {
        if (!TextUtils.isEmpty(key) && this.urlParams.containsKey(key)) {
            this.urlParams.remove(key);
        }
    }

    /**
     * 是否请求https
     *
     * @return
     */
    public boolean isSecurity() {
        return this.security;
    }

    public void setAge(long age, AgePeriod.PeriodType type) {
        // Each call replaces the earlier AgePeriod; getAge returns null until this runs.
        this.period = new AgePeriod(age, type);
    }

    public AgePeriod getAge() {
        return this.period;
    }

    /**
     * security是否用https
     */
    public void setSecurity(boolean sec) {
        this.security = sec;
        // Turning security on upgrades the stored URL at once; turning it off leaves an https URL
        // as https.
        this.verifySecurity();
    }

    /**
     * 返回所有的GET请求的参数的列表
     *
     * @return
     */
    public List<BasicNameValuePair> getParamsList() {
        List<BasicNameValuePair> lparams = new LinkedList<BasicNameValuePair>();

        // ConcurrentHashMap iteration order is unspecified, so parameter order can differ from
        // insertion order.
        for (ConcurrentHashMap.Entry<String, String> entry : urlParams.entrySet()) {
            lparams.add(new BasicNameValuePair(entry.getKey(), entry
                    .getValue()));
        }

        return lparams;
    }

    /**
     * 返回所有上传的文件列表
     *
     * @return
     */
    public ConcurrentHashMap<String, FileWrapper> getFileList() {
        // Returns the live map, so changes made by the caller alter this request.
        return this.fileParams;
    }

    /**
     * 是否是文件上传的请求
     *
     * @return
     */
    public boolean isMultipart() {
        return !this.fileParams.isEmpty();
    }

    /**
     * 根据urlParams生成一个参数的查询字符串
     *
     * @return
     */
    public String getParamString() {
        // Encodes names and values as UTF-8 form data joined by "&": {"q":"a b","n":"1"} yields
        // "q=a+b&n=1" in some order, and no parameters yield "".
        return URLEncodedUtils.format(getParamsList(), "UTF-8");
    }

    /**
     * 返回组装了参数的url
     *
     * @return
     */
    public String getUrlWithParams() {
        String paramString = this.getParamString();

        // With no parameters the URL is returned as is, so no trailing "?" appears.
        if (TextUtils.isEmpty(paramString)) {
            return this.url;
        }
        return this.url + "?" + getParamString();

    }

    public String getUrl() {
        return this.url;
    }

    /**
     * 根据security设置修改URL使用protocol
     */
    public void verifySecurity() {
        if (this.security && url != null && url.startsWith(HTTP_PROTOCOL)) {
            url = "https" + url.substring(4);
        }
    }

    public boolean isGZIP() {
        return needGZIP;
    }

    public void setGZIP(boolean gzip) {
        this.needGZIP = gzip;
    }

    public Map<String, String> getRequestHeaders() {
        return mRequestHeaders;
    }

    public void addRequestHeader(String key, String value) {
        if (mRequestHeaders == null) {
            // Header names and values must not be null in a ConcurrentHashMap; a repeated name
            // replaces the earlier value.
            mRequestHeaders = new ConcurrentHashMap<String, String>();
        }
        mRequestHeaders.put(key, value);
    }

    public void removeRequestHeader(String key) {
        if (mRequestHeaders != null) {
            mRequestHeaders.remove(key);
        }
    }
}
