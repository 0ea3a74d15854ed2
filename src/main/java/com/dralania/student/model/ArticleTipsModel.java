/*
 * Holds a tip's summary, image url, link url and md5 as Strings; unlike its neighbours it is not
 * Serializable.
 */
package com.dralania.student.model;

public class ArticleTipsModel {

    public String summary;
    public String img_url;
    public String md5;
    public String url;
}
