/*
 * Bundles the teacher, course, comment and student parts of a shared comment; each part also
 * implements Serializable, so the bundle serializes whole.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class CommentShareModel implements Serializable {
	public CourseShareTeacherInfoModel     teacher;
	public CourseShareCourseInfoModel      course;
	public CommentShareInfoModel           comment;
	public CommentShareStudentInfoModel    student;

}
