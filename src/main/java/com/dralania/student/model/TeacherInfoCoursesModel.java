/*
 * One teacher course service with ids, titles, timestamps, a detail URL, now and original price
 * strings, a price block, tags, and button text and colour; it has no toString override.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class TeacherInfoCoursesModel implements Serializable {
    public String id;
    public String user_id;
    public String subject_id;
    public String subject_all_name;
    public TeacherInfoLessonModel price;
    public String course_number;
    public String name;
    public String headline;
    public String subhead;
    public String course_type;
    public String create_time;
    public String update_time;
    public String courses_detail_url;
    public String now_price;
    public String original_price;
    public String[] tags;
    public String button_text;
    public String button_color;
    public String lesson_way;
}
