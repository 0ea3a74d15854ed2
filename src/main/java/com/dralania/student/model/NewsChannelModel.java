/*
 * Serializable channel entry with id, name and url.
 */
package com.dralania.student.model;

import java.io.Serializable;

/**
 * 文章通知channel
 */
public class NewsChannelModel implements Serializable {

    /**
     * channel_id 与后端一致
     */
    public String channel_id;

    /**
     * 名称
     */
    public String name;

    /**
     * url路径
     */
    public String url;

    /**
     * Starts true, so a channel is visible until something clears the flag.
     */
    public boolean visible = true;

}
