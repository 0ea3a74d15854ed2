package com.dralania.student.model;

import java.io.Serializable;

public class IndexRecommendLessonModel implements Serializable{

	public String name ; // 课程名字
	public String price; // 现价
	public String number; // 课程number
	/**
	 * Boolean here, while LiveTodayItemModel sends is_living as a string.
	 */
	public boolean is_living;//直播中
	public String class_begin_time;
	/**
	 * Compare course_type against the listed codes. -1 marks a course outside its valid period.
	 */
	public int course_type;//课程类型（-1(不在有效期内) 1(未过期体验课) 8(直播课),6(预约上课)）
	public String sub_name; // 所属科目
	public String sub_id; // 所属科目number
	public String photo_url; // 头像
	public String arrangement; // 上课形式
	public String sales; // 销量
	/**
	 * A string flag, so test for "1" rather than parsing.
	 */
	public String can_chaban; // 0:不可插班 ， 1：可以插班
	/**
	 * A string here, while GoodCourseModel.Course uses a nullable Double.
	 */
	public String chaban_price; // 插班价格
	public String user_number;
	public String is_trial; // 是否是体验课
}
