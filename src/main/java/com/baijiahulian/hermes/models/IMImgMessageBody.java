package com.baijiahulian.hermes.models;

public class IMImgMessageBody extends IMMessageBody {
    /** Local path of the image, set on the sender's side. */
    private String file;
    private String url;
    private int width;
    private int height;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
