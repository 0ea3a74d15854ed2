/*
 * Serializable wrapper for one case item plus a link to see more.
 */
package com.dralania.student.model;

import java.io.Serializable;

/**
 * 案例 model
 */
public class NewTeacherInfoCasesModel implements Serializable{
	
	public NewTeacherInfoCasesItemModel item;
	public String more_url;
	
}
