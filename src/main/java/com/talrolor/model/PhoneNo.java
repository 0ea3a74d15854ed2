/*
 * Holds one phone number string, readable directly or via accessors.
 */
package com.talrolor.model;

public class PhoneNo {

	public String phoneNo;

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	
	
}
