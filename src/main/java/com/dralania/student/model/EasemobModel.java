/*
 * Holds login fields for a messaging account plus an IM user name and role, all as strings;
 * toString prints all four fields.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class EasemobModel implements Serializable {
    public String easemob_username;
    public String easemob_password;
    public String imUserName;
    public String imUserRole;

	@Override
	public String toString() {
		return "EasemobModel [easemob_username=" + easemob_username
				+ ", easemob_password=" + easemob_password +  ", imUserName=" + imUserName +
                ", imUserRole=" + imUserRole +"]";
	}
}
