/*
 * Holds one banner: a name, thumbnails, a link, web and image urls, a type string and a nested
 * data object.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class BannerModel implements Serializable{
    public String name;
    public String android_thumb;
    public String thumb;
    public String url;
    public String webUrl;
    public String imgUrl;
    public String type;
    public BannerDataModel data;
}
