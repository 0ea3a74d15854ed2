package com.dralania.student.model;

import java.io.Serializable;

/** A success case of a teacher. */
public class TeacherInfoResultModel implements Serializable {

    public String date;
    public String title;
    public String content;

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
