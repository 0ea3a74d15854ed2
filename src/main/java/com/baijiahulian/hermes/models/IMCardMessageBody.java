package com.baijiahulian.hermes.models;

public class IMCardMessageBody extends IMMessageBody {
    private String title;
    private String content;
    private String url;
    private String thumb;
    private int type;
    private String number;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }

    public int getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }
}
