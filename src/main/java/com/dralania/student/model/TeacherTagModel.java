package com.dralania.student.model;

import java.io.Serializable;

public class TeacherTagModel implements Serializable {

    public String name;
    public String text;
    /** "1" draws the tag highlighted. */
    public String highLight;
    public String color;
    public String bg_color;
    public String border_color;
}
