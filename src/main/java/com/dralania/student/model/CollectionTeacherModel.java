/*
 * Holds a saved teacher's profile as public string fields, Serializable so it can be written
 * whole; toString joins every field into one debug line, printing null for unset ones.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class CollectionTeacherModel implements Serializable {
	public String  id        ;
	public String  number    ;
	public String  name      ;
	public String  mobile    ;
	public String  sex       ;
	public String  avatar_url;
	public String  usertype  ;
	public String  easemob_username;
	public String  realname;
	public String  course_full_name;
	@Override
	public String toString() {
		return "CollectionTeacherModel [id=" + id + ", number=" + number
				+ ", name=" + name + ", mobile=" + mobile + ", sex=" + sex
				+ ", avatar_url=" + avatar_url + ", usertype=" + usertype
				+ ", easemob_username=" + easemob_username + ", realname="
				+ realname + ", course_full_name=" + course_full_name + "]";
	}
}
