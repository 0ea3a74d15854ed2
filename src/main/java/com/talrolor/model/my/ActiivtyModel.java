package com.talrolor.model.my;

/**
 * One activity (活动): name, picture and the page it opens.
 */
public class ActiivtyModel {
    private String name;
    private String pictures;
    private String entry;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

}
