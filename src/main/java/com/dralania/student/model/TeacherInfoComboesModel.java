/*
 * One lesson bundle a teacher offers, with id, name, hours and discount all as strings; toString
 * prints the four fields.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class TeacherInfoComboesModel implements Serializable {

    public String id;
    public String name;
    public String hours;
    public String discount;

    @Override
    public String toString() {
        return "ResultDataTeacherDetailComboesModel [id=" + id + ", name="
                + name + ", hours=" + hours + ", discount=" + discount + "]";
    }

}
