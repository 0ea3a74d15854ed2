/*
 * Serializable section with a theme, tag, titles, a statistic, a layout item, four lists of
 * IndexClassifyItemModel, and search key and refresh time strings. Only list and tag have
 * accessors, and setList stores the given reference without copying it.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class IndexClassifyModel implements Serializable
{
	public String theme; // photowall
	public String tag;
	public String title;
	public List<IndexClassifyItemModel> list;
	public List<IndexClassifyItemModel> category;//找课程的category数
	public List<IndexClassifyItemModel> typeFilter;//找课程筛选分类
	public List<IndexClassifyItemModel> courseFilter;//找课程筛选分类
	public String subtitle;
	public String name;
	public StatisticModel statistic;
	public IndexClassifyItemModel layout;

	public String searchKey;
	public String refresh_time;

	public MoreModel more;
	public List<IndexClassifyItemModel> getList() 
	{
		return list;
	}
	public String getTag() 
	{
		return tag;
	}
	public void setList(List<IndexClassifyItemModel> list) 
	{
		this.list = list;
	}
	public void setTag(String tag) 
	{
		this.tag = tag;
	}
	
}
