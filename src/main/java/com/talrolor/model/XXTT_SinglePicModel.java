package com.talrolor.model;

import java.io.Serializable;

/**
 * Single picture item (美图); stored in article_table like articles.
 */
public class XXTT_SinglePicModel implements Serializable {
    private int id;
    private long itemId;
    private String title;
    private String content;
    private String oriPictureUrl;
    private int viewheight;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOriPictureUrl() {
        return oriPictureUrl;
    }

    public void setOriPictureUrl(String oriPictureUrl) {
        this.oriPictureUrl = oriPictureUrl;
    }

    public int getViewheight() {
        return viewheight;
    }

    public void setViewheight(int viewheight) {
        this.viewheight = viewheight;
    }

}
