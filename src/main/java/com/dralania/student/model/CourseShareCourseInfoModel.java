/*
 * Holds the course part of a share payload; type is an int code with type_cn beside it, is_live
 * and is_free are booleans, and arrangement stays a string.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class CourseShareCourseInfoModel implements Serializable {
	public String  full_subject_name;
	public String  name             ;
	public String  number           ;
	public String  type_cn          ;
	public String  cover            ;
	public String  subject_id       ;
	public int   type            ;
	public String  detail_url       ;
	public boolean is_live          ;
	public String  arrangement      ;
	public boolean is_free          ;
}
