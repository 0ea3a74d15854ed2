/*
 * Serializable push message with a title, a description and a nested custom-content object; fields
 * are public, and the getters return them as they are.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class QuestionPushModel implements Serializable {
	public String title;
	public String description;
	public QuestionPushCustomModel custom_content;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public QuestionPushCustomModel getCustom_content() {
		return custom_content;
	}
}
