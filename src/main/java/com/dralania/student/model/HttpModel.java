package com.dralania.student.model;

/**
 * 将网络信息传递给h5页面的model，现在主要包括：
 * responseCode
 */
public class HttpModel {

    /**
     * responseCode
     */
    public int responseCode;

    /**
     * base url
     */
    public String url;

}
