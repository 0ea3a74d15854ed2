/*
 * Holds one channel's banners and articles.
 */
package com.dralania.student.model;

import java.util.List;

/**
 * 文章+通知列表
 */
public class NewsPagerModel {

    /**
     * banner列表
     */
    public List<BannerModel> banner;

    /**
     * 文章
     */
    public List<ArticleModel> news;
    
    /**
     * 频道id
     */
    public String channel_id;

    /**
     * Leaves all three fields null.
     */
    public NewsPagerModel() {}

    /**
     * Stores the given lists by reference, so later changes to those lists show through here.
     */
    public NewsPagerModel(String channel_id, List<ArticleModel> news, List<BannerModel> banner) {
        this.channel_id = channel_id;
        this.news = news;
        this.banner = banner;
    }
}
