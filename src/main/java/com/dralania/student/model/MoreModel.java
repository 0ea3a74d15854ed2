package com.dralania.student.model;

import java.io.Serializable;

/** The "more" link of a block: where it leads and the tag its click is counted under. */
public class MoreModel implements Serializable {

    public String tag;
    public String url;

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }
}
