/*
 * Serializable channel record; visible starts as true, and the channel grid adapters draw an item
 * invisible when it is false.
 */
package com.baijiahulian.model;

import java.io.Serializable;

/**
 * 新闻中添加新频道的实体类
 */

public class NewsChannelModel implements Serializable
{
	public String name;
	public String channel_id;
	public String url;

	public boolean visible = true;
}
