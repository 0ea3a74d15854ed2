/*
 * Holds one advertisement's thumb, image, link url and description as Strings; toString prints all
 * four fields, quoting each value.
 */
package com.dralania.student.model;

import java.io.Serializable;

/**
 * 广告
 */
public class AdModel implements Serializable {

    public String thumb;
    public String url;
    public String description;
    public String img;

    @Override
    public String toString() {
        return "AdModel{" +
                "thumb='" + thumb + '\'' +
                ", url='" + url + '\'' +
                ", description='" + description + '\'' +
                ", img='" + img + '\'' +
                '}';
    }
}
