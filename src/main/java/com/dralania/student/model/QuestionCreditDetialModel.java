/*
 * Serializable entry of one credit change, with before and after balances and the amount, all kept
 * as strings. toString prints every field except display_time.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class QuestionCreditDetialModel implements Serializable{
	public String id;
	/**
	 * Balance after the change, paired with pre_integral for the balance before; both are text and
	 * need parsing before subtracting.
	 */
	public String curr_integral;
	public String pre_integral;
	public String op_type;
	public String op_integral;
	public String op_info;
	public String create_time;
	public String refer_id;
	public String display_time;

	@Override public String toString() {
		return "QuestionCreditDetialModel [id=" + id + ", curr_integral=" + curr_integral + ", pre_integral=" + pre_integral + ", op_type=" + op_type + ", op_integral=" + op_integral + ", op_info=" + op_info + ", create_time=" + create_time + ", refer_id=" + refer_id + "]";
	}
}
