package com.talrolor.model;

/**
 * One saved search text.
 */
public class SearchHistoryModel {
    private String title;

    public SearchHistoryModel() {
    }

    public SearchHistoryModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
