/*
 * Serializable wrapper for one trial item plus a link to see more.
 */
package com.dralania.student.model;

import java.io.Serializable;

/**
 * 试听课 model
 */
public class NewTeacherInfoExperienceModel implements Serializable {
 
	public NewTeacherInfoExperienceItemModel item;
	public String more_url;
	
}
