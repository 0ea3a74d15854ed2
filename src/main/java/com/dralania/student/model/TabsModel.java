/*
 * Describes one tab entry with title, sub_title, name, icon, url and an int open_type; toString
 * prints every field, and getters cover icon, sub_title, title and url.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class TabsModel implements Serializable {

    /**
     * Declared explicitly so serialized instances stay compatible when fields change, instead of
     * the JVM deriving the ID from the class shape.
     */
    public static final long serialVersionUID = 1011315811485006600L;

    public String title;

    public String icon;

    public String url;

    public int open_type;

    public String sub_title;

    public String name;

    @Override
    public String toString() {
        return "TabsModel{" +
                "icon='" + icon + '\'' +
                ", url='" + url + '\'' +
                ", open_type=" + open_type +
                ", title='" + title + '\'' +
                ", sub_title='" + sub_title + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public String getIcon() {
        return icon;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
