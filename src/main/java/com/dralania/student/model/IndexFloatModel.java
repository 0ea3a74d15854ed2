/*
 * Serializable holder of avatar, status text, status and url strings, and toString prints all
 * four.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class IndexFloatModel implements Serializable{

	public String teacher_avatar;
	public String status_text;
	public String status;
	public String url;
	
	@Override
	public String toString() {
		return "IndexFloatModel [teacher_avatar=" + teacher_avatar
				+ ", status_text=" + status_text + ", status=" + status
				+ ", url=" + url + "]";
	}
	
	
	
}
