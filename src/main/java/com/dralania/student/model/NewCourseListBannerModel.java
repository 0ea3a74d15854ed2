/*
 * Serializable banner link with text, url and a string jump type, carrying paging fields has_more
 * and next_cursor alongside.
 */
package com.dralania.student.model;

import java.io.Serializable;

/**
 * 广告model
 */
public class NewCourseListBannerModel implements Serializable{

	/**
	 * text  跳转标题
		url 跳转链接
		type 跳转类型 0 为客户端对应跳转 1为直接跳转h5老师主页 2直接跳转NA老师主页 3 直接跳转NAnew助教主页
	 */
	
    public String text;
	public String url;
	public String type;
	public String has_comment;
	public String is_finished;
	public int has_more;
	public String next_cursor;
	
	
	@Override
	public String toString() {
		// Prints only has_comment and text; url, type and the paging fields are left out.
		return "NewCourseListBannerModel [has_comment=" + has_comment
				+ ", text=" + text + "]";
	}

    public String getHas_comment() {
        return has_comment;
    }

    public String getText() {
        return text;
    }
}
