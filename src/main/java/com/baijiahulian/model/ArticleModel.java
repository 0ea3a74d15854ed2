/*
 * Plain serializable holder for one news article's fields; every field is a public string except
 * covers, which is a list of image addresses.
 */
package com.baijiahulian.model;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻中文章状态的实体类
 */
public class ArticleModel implements Serializable
{
	public String article_form;
	public String article_number;
	public String like_times;

	public String qid;


	public String url;
	public String headline;
	public String subhead;
	public String cover;

	public String search_form;

	public String create_at;

	public List<String> covers;
}
