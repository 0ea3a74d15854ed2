/*
 * Holds one category, its subject ids, name, icon, url, description, subtitle and hot icon, as
 * Strings, with getters for four of them.
 */
package com.dralania.student.model;

import java.io.Serializable;

/**
 * 分类
 */
public class CategoryModel implements Serializable {

    /**
     * Fixed stream version id; Java serialization rejects stored data written under a different
     * value, so change it only when old serialized data may be dropped.
     */
    public static final long serialVersionUID = 4671117370517409731L;
    public String subject_ids;
    public String name;
    public String icon;
    public String url;
	public String desc;
	public String subtitle;
	public String hot_icon;

    /**
     * Prints only subject_ids, name, icon and url; desc, subtitle and hot_icon are left out.
     */
    @Override
    public String toString() {
        return "CategoryModel{" +
                "subject_ids='" + subject_ids + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getSubject_ids() {
        return subject_ids;
    }

    public String getUrl() {
        return url;
    }
}
