/*
 * One page of a teacher's working week: cursors to the previous and next page, a has_more int
 * flag, and week_info holding the day range and busy dates.
 */
package com.dralania.student.model;

import java.io.Serializable;

/**
 * 老师上班时间切换的model
 */
public class TeacherWeekWorkModel implements Serializable {
    public int previous_cursor;
    public int next_cursor;
    public int has_more;
    public WeekWorkData week_info;

    /**
     * Calls week_info.toString() directly, so week_info must be non-null or printing throws
     * NullPointerException; WeekWorkData likewise requires busy_date.
     */
    @Override
    public String toString() {
        return "ResultDataTeacherWeekWorkModel [previous_cursor="
                + previous_cursor + ", next_cursor=" + next_cursor
                + ", has_more=" + has_more + ", week_info="
                + week_info.toString();
    }

    public static class WeekWorkData {
        public String start_day;
        public String end_day;
        public TeacherBuyDateModel busy_date;

        @Override
        public String toString() {
            return "ResultDataTeacherWeekWorkModel.WeekWorkData [start_day="
                    + start_day + ", end_day=" + end_day + ", busy_date="
                    + busy_date.toString();
        }
    }
}
