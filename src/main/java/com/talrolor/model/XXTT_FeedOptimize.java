package com.talrolor.model;

import java.io.Serializable;

/**
 * Optimised card (优化卡片) of a feed item: a cover, a title and the link it opens.
 */
public class XXTT_FeedOptimize implements Serializable {
    private int id;
    private String title;
    private String cover;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
