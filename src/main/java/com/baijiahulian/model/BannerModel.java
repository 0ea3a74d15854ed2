/*
 * Serializable banner record that is read through its getters; IndexAdGalleryAdapter loads
 * android_thumb as the image, opens webUrl on click and returns name and webUrl by position.
 */
package com.baijiahulian.model;

import java.io.Serializable;

/**
 * 新闻中轮播的实体类
 */
public class BannerModel implements Serializable
{
	public String name;

	public String url;

	public String type;

	public BannerDataModel data;

	public String imgUrl;

	public String android_thumb;

	public String webUrl;

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	/**
	 * Unlike the other fields, thumb is private and is reached only through getThumb and setThumb.
	 */
	private String thumb;

	public String getAndroid_thumb() {
		return android_thumb;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}

	public BannerDataModel getData() {
		return data;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public String getName() {
		return name;
	}
}
