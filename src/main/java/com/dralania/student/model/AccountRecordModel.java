/*
 * Holds one balance change entry: operation type and amount, the balances and frozen amounts
 * before and after it, info and time, all as Strings.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class AccountRecordModel implements Serializable{
	
	public  String id;
	public  String user_id;
	public  String user_name;
	public  String op_type;
	public  String op_type_name;
	public	String  op_money;
	public 	String pre_balance;
	public  String curr_balance;
	public  String pre_freeze_money;
	public 	String curr_freeze_money;
	public 	String op_info;
	public 	String create_time;
	
	
}
