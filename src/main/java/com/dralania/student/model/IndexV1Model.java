/*
 * Item holder whose private fields are read and written through getters and setters. It can hold
 * banner, category and ad lists, a list of GoodCourseModel.Course entries, a single Course, and a
 * tag. The setters store the references they are given without copying, so later changes to a
 * passed-in list show up through the matching getter.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

/**
 * 单个item - 控制器
 */
public class IndexV1Model  implements Serializable{
	private List<IndexV1BannerModel> bannerModels;
	private List<IndexV1CategoryModel> categoryModels;
	private List<IndexV1BannerModel> adModels;
	private List<GoodCourseModel.Course> openLessonModels;
	private GoodCourseModel.Course goodCourseModel;
	private String tag;

	/**
	 * Stays false until setShowTop changes it.
	 */
	private boolean isShowTop = false; // 默认底部

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isShowTop() {
		return isShowTop;
	}

	public void setShowTop(boolean showTop) {
		isShowTop = showTop;
	}

	/**
	 * Public even though it also has a getter and setter, so other code can write it directly and
	 * bypass setPublic_record.
	 */
	public String public_record;

	public String getPublic_record() {
		return public_record;
	}

	public void setPublic_record(String public_record) {
		this.public_record = public_record;
	}

	public List<IndexV1BannerModel> getBannerModels() {
		return bannerModels;
	}

	public void setBannerModels(List<IndexV1BannerModel> bannerModels) {
		this.bannerModels = bannerModels;
	}

	public List<IndexV1CategoryModel> getCategoryModels() {
		return categoryModels;
	}

	public void setCategoryModels(List<IndexV1CategoryModel> categoryModels) {
		this.categoryModels = categoryModels;
	}

	public List<IndexV1BannerModel> getAdModels() {
		return adModels;
	}

	public void setAdModels(List<IndexV1BannerModel> adModels) {
		this.adModels = adModels;
	}

	public List<GoodCourseModel.Course> getOpenLessonModels() {
		return openLessonModels;
	}

	public void setOpenLessonModels(List<GoodCourseModel.Course> openLessonModels) {
		this.openLessonModels = openLessonModels;
	}

	public GoodCourseModel.Course getGoodCourseModel() {
		return goodCourseModel;
	}

	public void setGoodCourseModel(GoodCourseModel.Course goodCourseModel) {
		this.goodCourseModel = goodCourseModel;
	}
}
