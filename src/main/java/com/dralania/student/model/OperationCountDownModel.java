/*
 * Serializable tip text with an expiry time kept as a string.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class OperationCountDownModel implements Serializable {
	
	public String tip;
	public String expired_at;
	
	@Override
	public String toString() {
		return "OperationCountDownModel [tip=" + tip + ", expired_at="
				+ expired_at + "]";
	}

}
