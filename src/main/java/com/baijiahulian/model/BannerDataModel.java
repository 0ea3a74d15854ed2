/*
 * Serializable holder for a banner's nested data, exposing its single teacher_number value.
 */
package com.baijiahulian.model;

import java.io.Serializable;

public class BannerDataModel implements Serializable{

	public String teacher_number;

	public String getTeacher_number() {
		return teacher_number;
	}
}
