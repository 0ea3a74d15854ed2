package com.dralania.student.model;

import java.io.Serializable;

public class NewTeacherInfoExperienceItemModel implements Serializable {

    public String start_date;
    public String end_date;
    public String content;
}
