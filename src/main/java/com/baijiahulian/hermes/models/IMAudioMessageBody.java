package com.baijiahulian.hermes.models;

public class IMAudioMessageBody extends IMMessageBody {
    /** Local path of the recording. */
    private String file;
    private String url;
    /** Length in seconds. */
    private int length;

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

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
