// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
package com.valravia.player.sdk.entity;

import java.io.Serializable;

/** One item of a play list: a video of the server (by key) or a local file. */
public class PlayItemBuilder implements Serializable {
    public final String key;
    public final String localPath;
    public String vid;
    public String title;
    public String number;
    public String sectionId;
    public String payStatus;
    public String index;
    public int startPosition;
    public int definition;
    public byte[] confusion;

    public PlayItemBuilder(String key) {
        this.key = key;
        this.localPath = null;
    }

    public PlayItemBuilder(String localPath, boolean online) {
        this.key = null;
        this.localPath = localPath;
    }

    public PlayItemBuilder setVid(String vid) {
        this.vid = vid;
        return this;
    }

    public PlayItemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public PlayItemBuilder setNumber(String number) {
        this.number = number;
        return this;
    }

    public PlayItemBuilder setSectionId(String sectionId) {
        this.sectionId = sectionId;
        return this;
    }

    public PlayItemBuilder setPayStatus(String payStatus) {
        this.payStatus = payStatus;
        return this;
    }

    public PlayItemBuilder setIndex(String index) {
        this.index = index;
        return this;
    }

    public PlayItemBuilder setStartPosition(int startPosition) {
        this.startPosition = startPosition;
        return this;
    }

    public PlayItemBuilder setDefinition(int definition) {
        this.definition = definition;
        return this;
    }

    public PlayItemBuilder setConfusion(byte[] confusion) {
        this.confusion = confusion;
        return this;
    }
}
