/*
 * Pairs a favorite type code with its display name; toString prints both.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class FavoriteTypeModel implements Serializable {
	public String type_name;
	public String type;
	@Override
	public String toString() {
		return "FavoriteTypeModel [type_name=" + type_name + ", type=" + type
				+ "]";
	}
}
