package com.talrolor.model;

import java.util.List;

/**
 * A block (置顶区块) of a channel.
 */
public class StickBlockInside {
    private int id;
    private int channelId;
    private String title;
    private List<StickModuleItem> modules;
    private List<XXTT_ItemArticleModel> items;

    public List<StickModuleItem> getModules() {
        return modules;
    }

    public List<XXTT_ItemArticleModel> getItems() {
        return items;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
