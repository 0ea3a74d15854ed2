package com.talrolor.model.home;

/**
 * An article of the older home list.
 */
public class NewArticleModel {
    private long itemId;
    private String title;

    public long getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }
}
