/*
 * One label held in name; TeacherInfoModel uses it for both certification and tag.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class TeachersInfoCertificationModel implements Serializable {
    public String name;

    @Override
    public String toString() {
        return "ResultDataTeachersCertification [name=" + name + "]";
    }

}
