/*
 * Serializable element type of IndexClassifyModel's list, category, typeFilter and courseFilter.
 * Its fields are grouped under the page features named in the code's comments: general display,
 * waterfall layout, organization, homework and recommended-teacher course data. Almost every value
 * is a string, is_living is an int, and a few fields are lists.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class IndexClassifyItemModel implements Serializable
{
	public String title;
	public String thumb;
	public String tag;
	public String url;
	public String type;
	public String subtitle;
	public String icon;
	public String value;
	public String name;
	public String seq;
	public String subhead;
	public String headline;
	public String detail_url;

	// 瀑布流类型
	public String avatar_url;
	/**
	 * Width and height are strings, so they must be parsed before any size arithmetic.
	 */
	public String width;
	public String height;
	public String timestamp;
	public String webUrl;
	public String teacher_name;
	public String score; // 机构是浮点数,
	// 教师是整数
	public int is_living;
	/**
	 * These live items use IndexBlockItemModel, not this class.
	 */
	public List<IndexBlockItemModel> live_data;
	public String comment_count;
	public String student_comment_count;
	public String space;
	public String margin_top;
	public String imgUrl;
	public List<String> top_icon_list;
	public String android_thumb;
	public String sub;
	public List<TeacherTagModel> teacher_tag;
	public String pay_status;

	// 机构
	public String bg_color;
	public String org_name;
	public String org_area;
	public String distance;
	public String org_avatar;
	public String org_brief;
	public String hot_icon;

	public String org_number;
	public String org_score;

	//交作业
	public String display_area;
	public String user_number;

	//发现页推荐老师
	public String course_number;
	public String course_name;
	public String price;
	public String total_pay;
	public String photo_url;
	public String course_type;
}
