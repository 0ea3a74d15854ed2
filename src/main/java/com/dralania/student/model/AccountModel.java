/*
 * Holds one bank account record of a user as public String fields, Serializable so instances can
 * go through Java serialization.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class AccountModel implements Serializable {

	public String id;
	public String user_id;
	public String bank_name;
	public String card_owner_name;
	public String card_num;
	public String bank_no;
	public String card_open_location;
	public String region;
	public String scholarship;
	public String create_time;
	
	
}
