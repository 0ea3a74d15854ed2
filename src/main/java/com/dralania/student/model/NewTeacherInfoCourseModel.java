/*
 * Serializable teacher course section: header text, course item lists, combo bookings and
 * normal_all, a nested section of the same type.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

/**
 * 课程model
 */
public class NewTeacherInfoCourseModel implements Serializable {
	
	public String headline;
	public String subhead;
	public String more_text;
	public List<NewTeacherInfoCourseItemModel> list;
	
	/**
	 * 老师近期课程
	 */
	public String total_course_count;
	public String can_order_course_count;
	
	/**
	 * 分页数据是否展示全部课程数据
	 */
	public List<NewTeacherInfoCourseItemModel> courses;
	
	/**
	 * 预约组合课列表
	 */
	public List<TeacherInfoComboesModel> comboes;
	
	/**
	 * 老师的课程类型
	 */
	public String course_type;
	
	/**
	 * 类似于课程列表的一种聚合,课程类型minor 分两块
	 */
	public NewTeacherInfoCourseModel normal_all;

}
