/*
 * Holds one day of a schedule as three LessonInfoModel arrays for morning, afternoon and night,
 * plus fields for a single session with live, playback and comment links. toString uses
 * Arrays.toString, which prints each element and prints null for a null array, and skips the
 * session fields.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.Arrays;

public class DayCourseModel implements Serializable {
    public String date;
    public LessonInfoModel[] morning;
    public LessonInfoModel[] afternoon;
    public LessonInfoModel[] night;
    public String section;
    public String time;
    public String status;
    public String live_url;
    public String serial_number;
    public String schedule_id;
    public String course_number;
    public String cloud_playback_url;   // 云点播回看
    public String cloud_playback_url2;   //云点播回看
    public String cloud_playback_url3;   //云点播回看
    public String is_finished;
    public String room_no;
    public String comment_url;

	@Override
	public String toString() {
		return "DayCourseModel [date=" + date + ", morning="
				+ Arrays.toString(morning) + ", afternoon="
				+ Arrays.toString(afternoon) + ", night="
				+ Arrays.toString(night) + "]";
	}
}
