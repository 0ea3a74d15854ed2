/*
 * Serializable question record with its subject, text, picture, answer stats and read state.
 * Counts and status are ints while ids and times stay strings. newMsgFlag is the only camelCase
 * field, so its JSON key must match that spelling.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class QuestionInfoModel implements Serializable{
	public String subject_id;
	public String subject_name;
	public String content;
	public String pic;
	public String pic_url;
	public String number;
	public String create_time;
	public String update_time;
	public String best_answer_id;
	public int status;
	public int integral;
	public int answer_count;
	public int  answer_users;
	public String detail_url;
	public String read_status;
	public String display_time;
	public boolean newMsgFlag;
}
