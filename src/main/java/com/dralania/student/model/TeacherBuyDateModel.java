/*
 * A titled int array of days; TeacherInfoModel uses it as busy_date.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class TeacherBuyDateModel implements Serializable {
    public String title;
    public int[] date;
}
