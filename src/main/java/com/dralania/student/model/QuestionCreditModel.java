/*
 * Serializable credit summary holding a message, the current and total credit as longs, and a tip.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class QuestionCreditModel implements Serializable{
	public String info;
	public long integral;
	public String tips;
	public long total_integral;
}
