/*
 * Serializable holder of an int interval, a list of IndexfocusItemModel items and five strings,
 * with getters for image and list.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class IndexFocusModel implements Serializable{

    public int interval; // 切换的时间
    public List<IndexfocusItemModel> list;
    public String logo_url;
    public String title;
    public String content;
    public String url;
    public String image;

    public String getImage() {
        return image;
    }

    public List<IndexfocusItemModel> getList() {
        return list;
    }
}
