/*
 * Four strings, one per lesson way, reused elsewhere as both lesson_ways and price.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class TeacherInfoLessonModel implements Serializable {
    public String online;
    public String teacher;
    public String student;
    public String discuss;
}
