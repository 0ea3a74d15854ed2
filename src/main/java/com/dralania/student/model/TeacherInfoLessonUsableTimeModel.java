/*
 * Groups the reservable slots for one part of the day, picked by index, each slot with a start
 * time, end time and course name.
 */
package com.dralania.student.model;

/**
 * 课程时间查询接口——>可预约时间
 */
public class TeacherInfoLessonUsableTimeModel {
    public int index;//0-上午 1-下午 2-晚上
    public UsableTimeInfo[] reserve_info;
    public boolean flags;

    public static class UsableTimeInfo {
        public String start_time;
        public String end_time;
        public String course_name;
    }
}
