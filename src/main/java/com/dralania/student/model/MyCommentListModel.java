/*
 * Serializable page of the user's comments; the total and the more-flag are both strings.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class MyCommentListModel implements Serializable {

	public List<CommentModel> my_comment_list;
	public String total_number;
	public String has_more;

	@Override
	public String toString() {
		// The list prints through each CommentModel's own toString.
		return "MyCommentListModel{" +
				"my_comment_list=" + my_comment_list +
				", total_number='" + total_number + '\'' +
				", has_more='" + has_more + '\'' +
				'}';
	}
}
