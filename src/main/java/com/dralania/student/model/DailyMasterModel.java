/*
 * Holds one featured video item with ids, thumbnails, uploader fields, links and a nested
 * TeacherInfoVideosModel; every scalar is a string. toString prints the scalar fields except
 * play_url and leaves out video, so those never show in its output. Java serialization of this
 * object also needs TeacherInfoVideosModel to be serializable.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class DailyMasterModel implements Serializable {
	public String id                 ;

    public String title              ;

    public String thumb              ;

    public String thumb_square       ;

    public String daily_number       ;

    public String letv_id            ;

    public String user_name          ;

    public String user_tag           ;

    public String user_number        ;

    public String avatar_url         ;

    public String updatetime         ;

    public String url                ;

    public TeacherInfoVideosModel   video ;

    public String play_url           ;

	@Override
	public String toString() {
		return "DailyMasterModel [id=" + id + ", title=" + title + ", thumb="
				+ thumb + ", thumb_square=" + thumb_square + ", daily_number="
				+ daily_number + ", letv_id=" + letv_id + ", user_name="
				+ user_name + ", user_tag=" + user_tag + ", user_number="
				+ user_number + ", avatar_url=" + avatar_url + ", updatetime="
				+ updatetime + ", url=" + url + "]";
	}
}
