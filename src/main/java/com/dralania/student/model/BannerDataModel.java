/*
 * Holds the extra data of a banner, here only a teacher number, readable directly or through its
 * getter.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class BannerDataModel implements Serializable {
    public String teacher_number;

    public String getTeacher_number() {
        return teacher_number;
    }
}
