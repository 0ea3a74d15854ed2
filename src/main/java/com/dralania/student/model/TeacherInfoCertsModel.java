/*
 * One certificate entry, an id and an img string, both printed by toString.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class TeacherInfoCertsModel implements Serializable {

    public String id;
    public String img;

    @Override
    public String toString() {
        return "ResultDataTeacherDetailCertsModel [id=" + id + ", img=" + img
                + "]";
    }

}
