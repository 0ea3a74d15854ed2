package com.baijiahulian.hermes.models;

public class IMEmojiMessageBody extends IMMessageBody {

    public enum EmojiMessageContentType {
        IMG, GIF
    }

    private EmojiMessageContentType type;
    /** URL of the emoji image. */
    private String content;
    private String name;

    public EmojiMessageContentType getType() {
        return type;
    }

    public void setType(EmojiMessageContentType type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
