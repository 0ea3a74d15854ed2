package com.dralania.student.model;

import java.io.Serializable;

public class NewTeacherInfoCasesItemModel implements Serializable {

    public String date;
    public String title;
    public String content;
}
