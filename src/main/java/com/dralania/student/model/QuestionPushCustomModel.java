/*
 * Serializable holder for the custom fields of a push payload, set directly through public fields.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class QuestionPushCustomModel implements Serializable {
	public String cc;
	public String c;
	public int t;
	public String p;
	public String s;
}
