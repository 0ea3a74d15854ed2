package com.dralania.student.model;

import java.io.Serializable;

/** An entry of the home page's focus strip: its tag, title and address. */
public class IndexfocusItemModel implements Serializable {

    public String tag;
    public String title;
    public String url;

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
