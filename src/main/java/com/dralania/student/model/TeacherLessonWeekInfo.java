/*
 * A labelled week range: a title plus start_day and end_day strings.
 */
package com.dralania.student.model;

import java.io.Serializable;

/**
 * 时间选择中周几的model
 */
public class TeacherLessonWeekInfo implements Serializable {
    public String title;
    public String start_day;
    public String end_day;
}
