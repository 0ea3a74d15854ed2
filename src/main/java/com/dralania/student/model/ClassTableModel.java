/*
 * Maps a timetable response into a date plus a list of schedule entries, each split into a left
 * area (schedule, progress, begin time, progress status) and a right area (course, teacher, links
 * and buttons). fastjson @JSONField names bind snake_case keys to camelCase fields, while
 * unannotated fields such as date, schdules and buttons bind by their own names. ClassTableDetail
 * also has a three-argument constructor for locally built entries that carry only dayInfo and the
 * isEmpty/isToday flags.
 */
package com.dralania.student.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ClassTableModel {

    public String date;
    /**
     * Unannotated, so it binds to the key spelled schdules exactly as the field is named.
     */
    public List<ClassTableDetail> schdules;

    public static class RightArea{
        @JSONField(name = "teacher_avatar")
        public String teacherAvatar;
        @JSONField(name = "course_cover")
        public String courseCover;
        @JSONField(name = "course_name")
        public String courseName;
        @JSONField(name = "teacher_name")
        public String teacherName;
        @JSONField(name = "str_type")
        public String strType;
        @JSONField(name = "detail_url")
        public String detailUrl;
        @JSONField(name = "chat_url")
        public String chatUrl;
        public List<ButtonModel> buttons;
    }

    public static class LeftArea {
        @JSONField(name = "str_schedule")
        public String schedule;
        @JSONField(name = "str_progress")
        public String progress;
        @JSONField(name = "str_begin_time")
        public String beginTime;
        /**
         * 课程状态（0：不再此区域显示；1：待开课区域显示；2：学习中课程区域显示；）
         */
        @JSONField(name = "progress_status")
        public int progressStatus;
    }

    public static class ClassTableDetail {
        @JSONField(name = "left_button")
        public LeftArea leftArea;
        @JSONField(name = "right_button")
        public RightArea rightArea;
        //此日期class可以忽略
        public String dayInfo;
        public boolean isEmpty;
        public boolean isToday;

        /**
         * Explicit no-argument constructor so a mapper can instantiate the class; declaring the
         * other constructor would otherwise remove the implicit one.
         */
        public ClassTableDetail() {
        }

        /**
         * Builds a placeholder entry whose leftArea and rightArea stay null, so readers null-check
         * both before use.
         */
        public ClassTableDetail(String dayInfo, boolean isEmpty, boolean isToday) {
            this.dayInfo = dayInfo;
            this.isEmpty = isEmpty;
            this.isToday = isToday;
        }
    }
}
