/*
 * Holds the comment part of a share payload; the three sub-scores stay strings while total_score
 * is a float, and nothing here combines them.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class CommentShareInfoModel implements Serializable {
	public String  id            ;
	public String  content       ;
	public String  desc_match    ;
	public String  service_attitude;
	public String  teach_result  ;
	public float   total_score   ;
}
