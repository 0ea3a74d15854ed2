/*
 * One content section of a course, with title, teacher name, time and text fields all kept as
 * strings.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class CourseContentModel implements Serializable {
    public String title;
    public String teacher_name;
    public String time;
    public String extension;
    public String content;
    public String main;
}
