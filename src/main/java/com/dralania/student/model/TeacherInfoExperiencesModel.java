/*
 * One experience entry in which start_date and end_date bound the free-text content, all strings;
 * toString prints all three.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class TeacherInfoExperiencesModel implements Serializable {
    public String start_date;
    public String end_date;
    public String content;

    @Override
    public String toString() {
        return "ResultDataTeacherDetailExperiencesModel [start_date="
                + start_date + ", end_date=" + end_date + ", content="
                + content + "]";
    }

}
