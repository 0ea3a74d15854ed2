/*
 * Pairs the course and teacher parts of a course share, both Serializable.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class CourseShareModel implements Serializable {
	public CourseShareCourseInfoModel course;
	public CourseShareTeacherInfoModel teacher;
}
