package com.dralania.student.model;

import java.io.Serializable;

public class IndexV1CategoryModel implements Serializable{

	public String url; // 跳转地址
	public String name; // 名字
	public String icon_url; // 图标地址
	/**
	 * Separate from url.
	 */
	public String hot_url; // 王牌地址
	public String event; // 事件
}
