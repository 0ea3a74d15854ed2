/*
 * Holds the avatar, name and recommendation text for the student part of CommentShareModel.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class CommentShareStudentInfoModel implements Serializable {
	public String  avatar        ;
	public String  name          ;
	public String  recommend_info;
}
