/*
 * Holds a bank card's details, mostly as Strings, plus a fast-pay flag, a password flag and an int
 * count of withdrawals still available. Amounts such as balance and freeze stay Strings.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class BankCardModel implements Serializable{
	public String mobile;
	public String name;
	public String code;
	public String card_no;
	public String title;
	public String card_name;
	public String unique_id;
	public String card_type;
	public String icon_url;
	public String balance;
    public boolean pay_fast;
	public String owner_mobile;
    public String pay_each;
    public String pay_day;
	public String card_exp;
	public String pay_info;
	public int available_withdraw_count;
	public boolean has_password;
    public String freeze;
}
