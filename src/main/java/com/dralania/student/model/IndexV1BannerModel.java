/*
 * Serializable triple of event, target url and image url strings.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class IndexV1BannerModel implements Serializable{

	public String event; // 跳转逻辑
	public String url; // 跳转地址
	public String img_url; // 图标地址
}
