/*
 * Serializable result of a news query holding a page of articles and banners, a channel, two
 * channel lists and paging state. The paging state is has_more, an int flag, and next_cursor, the
 * string cursor for loading more articles. Getters and setters mirror the public fields, except
 * banner_list, which has none.
 */
package com.baijiahulian.model;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻中询问标准数据的实体类
 */
public class ResultDataModel implements Serializable{

    /**
     * 是否有更多
     */
    public int has_more;

    /**
     * Article entries for this page; set directly or through setArticle_list.
     */
    public List<ArticleModel> article_list;

    /**
     * Banner entries, reachable only as a public field because no accessor is declared.
     */
    public List<BannerModel> banner_list;

    /**
     * 频道对象
     */
    public NewsChannelModel channel;

    /**
     * 加载更多文章下标
     */
    public String next_cursor;

    /**
     * 频道列表
     */
    public List<NewsChannelModel> channel_list;

    /**
     * 其他频道列表
     */
    public List<NewsChannelModel> other_channels;

    public int getHas_more() {
        return has_more;
    }

    public void setHas_more(int has_more) {
        this.has_more = has_more;
    }

    public List<NewsChannelModel> getChannel_list() {
        return channel_list;
    }

    public void setChannel_list(List<NewsChannelModel> channel_list) {
        this.channel_list = channel_list;
    }

    public List<NewsChannelModel> getOther_channels() {
        return other_channels;
    }

    public void setOther_channels(List<NewsChannelModel> other_channels) {
        this.other_channels = other_channels;
    }

    public NewsChannelModel getChannel() {
        return channel;
    }

    public void setChannel(NewsChannelModel channel) {
        this.channel = channel;
    }

    public List<ArticleModel> getArticle_list() {
        return article_list;
    }

    public void setArticle_list(List<ArticleModel> article_list) {
        this.article_list = article_list;
    }

    public String getNext_cursor() {
        return next_cursor;
    }

    public void setNext_cursor(String next_cursor) {
        this.next_cursor = next_cursor;
    }

}
