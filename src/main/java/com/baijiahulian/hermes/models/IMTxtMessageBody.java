package com.baijiahulian.hermes.models;

public class IMTxtMessageBody extends IMMessageBody {

    public enum TxtMessageContentType {
        NORMAL, LINK
    }

    private String content;
    private TxtMessageContentType type = TxtMessageContentType.NORMAL;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** NORMAL when the stored body names no type. */
    public TxtMessageContentType getContentType() {
        return type == null ? TxtMessageContentType.NORMAL : type;
    }

    public void setContentType(TxtMessageContentType type) {
        this.type = type;
    }
}
