/*
 * Serializable holder of three lists, where ads and banners share IndexV1BannerModel and
 * categories use IndexV1CategoryModel.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class IndexV1CateryAndBannerModel implements Serializable{
	public List<IndexV1BannerModel> ads; // 广告
	public List<IndexV1BannerModel> banners; // 轮播
	public List<IndexV1CategoryModel> categories; // 分类
}
