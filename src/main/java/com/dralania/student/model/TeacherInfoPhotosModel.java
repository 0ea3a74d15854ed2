package com.dralania.student.model;

import java.io.Serializable;

public class TeacherInfoPhotosModel implements Serializable {

    public String img;
}
