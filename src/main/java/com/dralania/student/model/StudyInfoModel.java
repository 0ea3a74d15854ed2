/*
 * Carries study time, subject and integral as strings; toString prints all three, and getIntegral
 * exposes integral through a bean-style getter.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class StudyInfoModel implements Serializable {
    public String study_time;
    public String study_subject;
    public String integral;

    @Override
    public String toString() {
        return "StudyInfoModel [study_time=" + study_time + ", study_subject="
                + study_subject + ", integral=" + integral + "]";
    }

    public String getIntegral() {
        return integral;
    }
}
