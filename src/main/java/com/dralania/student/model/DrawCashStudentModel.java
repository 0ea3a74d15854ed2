/*
 * Holds identity and verification details for a cash withdrawal, plus a token and the payout
 * channel in third_type.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class DrawCashStudentModel implements Serializable {
	public String  name         ;
	public boolean is_passport  ;
	public String  id_number    ;
	public String  id           ;
	public String  token;
	public boolean is_pass_verify;
	public String third_type; //微信为weixin,支付宝为aliphone

	@Override
	public String toString() {
		// Prints name, both flags and id_number, but not id, token or third_type.
		return "DrawCashStudentModel [name=" + name + ", is_pass_verify="
				+ is_pass_verify + ", id_number=" + id_number + ", is_passport="
				+ is_passport + "]";
	}
}
