package com.baijiahulian.hermes.models;

public class IMNotificationMessageBody extends IMMessageBody {
    private String content;

    public String getContent() {
        return content;
    }
}
