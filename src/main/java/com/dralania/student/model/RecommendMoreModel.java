/*
 * Serializable link target for a recommendation's "more" entry, exposing its tag and URL through
 * getters.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class RecommendMoreModel implements Serializable {
    public String tag;
    public String url;

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }
}
