/*
 * Groups one channel's articles and banners under its channel_id; the constructor stores the given
 * list references as they are, without copying them.
 */
package com.baijiahulian.model;

import java.util.List;

/**
 * 新闻详情中文章记录的实体类
 */
public class NewsPagerModel
{
	public String channel_id;

	public List<ArticleModel> news;
	
	public List<BannerModel> banner;

	public NewsPagerModel()
	{
	}
	
	public NewsPagerModel(String channel_id, List<ArticleModel> news, List<BannerModel> banner)
	{
		this.channel_id = channel_id;
		this.news = news;
		this.banner = banner;
	}
}
