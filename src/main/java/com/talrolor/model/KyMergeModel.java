package com.talrolor.model;

import java.io.Serializable;

/**
 * Third-party content merged into a feed item.
 */
public class KyMergeModel implements Serializable {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
