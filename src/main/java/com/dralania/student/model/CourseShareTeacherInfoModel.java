/*
 * Holds the teacher part of a share: name, avatar, a tag array and a short introduction.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class CourseShareTeacherInfoModel implements Serializable {
	public String  name;
    public String  avatar;
    public String[]  tags;
    public String  short_introduce;
}
