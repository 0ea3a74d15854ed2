/*
 * Serializable lesson record holding schedule, status, teacher and live-class fields, many of them
 * strings. toString prints a subset of these fields and nests the output of the user and button
 * objects.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class LessonInfoModel implements Serializable {

    /**
     * An int flag, while class_type below is a string code, so each must be compared in its own
     * type.
     */
    public int is_class;// 1：课程类型，0：预约类型
    public String begin_time;
    public String end_time;
    public String id;  // 课程id
    public String status_name; // 课后交作业 deststroy_homework destroy_appeal destroy_scheduling destroy_notification
    public boolean is_expired;// 是否过期
    public String name;// 课名
    public String serial_number; // 第几节课
    /**
     * Unlike begin_time and end_time, which are strings, this is a long, so the two kinds of time
     * fields need different handling.
     */
    public long expire_time;
    // 特殊字段
    public String start_time; // 列表参数, 例如：明天10：30
    public String course_name; // 例如：某某课程
    public String lesson_way_name;   // 上课方式
    public String length; // 时长
    public int status; // 0：未开始，1：上课中，2：已结束（还没有评价），70：学生已评价，80：老师取消，
    // 85学生迟到，87老师迟到，90：老师请假，95：学生请假,91：维护课
    public UserModel user; // 老师信息
    public boolean disabled;
    public int update_reserve_times;
    public AppealButton button;//是否显示申诉按钮
    public String class_id;
    public String course_type;
    public String index;
    public String preface;
    public String teacher_display_name;


    //直播课
    public String native_live_status; // 0：未开始，1：上课中，2：已结束，3 未开课（用户端功能同未开始），4 已中断（老师断开），5 未结束（老师断开）
    public String live_url; // 直播间的链接
    public String class_type; // 0:IM课，1：直播课
    public String teacher_number;
    /**
     * A float, so fractional hours such as 1.5 fit.
     */
    public float max_hours; // 申请的课时
    public String purchase_id;
    public int is_mobile_live;//是否 手机直播， 0 不支持， 1 直播间, 2 回放

    //tinman  直播相关
    public String use_plat_ensure;//"use_plat_ensure": "true | false"//是否使用百家直播
    public String display_title;//"display_title": "",//显示列表 主标题
    public String comment_status_name;//"comment_status_name": "",//课后评价的标题文字
    public String schedule_id;//课时id
    public boolean can_download;
    public boolean can_playback;
    public String playback_url;
    public boolean can_comment;//是否能够评价

    /**
     * Prints 25 fields and leaves out begin_time, expire_time, name, is_expired, class_id,
     * course_type, index, preface, teacher_display_name, schedule_id and the playback and download
     * fields. button prints through AppealButton, which has no toString of its own here.
     */
    @Override
    public String toString() {
        return "LessonInfoModel{" +
                "id='" + id + '\'' +
                ", serial_number='" + serial_number + '\'' +
                ", status=" + status +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", course_name='" + course_name + '\'' +
                ", lesson_way_name='" + lesson_way_name + '\'' +
                ", length='" + length + '\'' +
                ", status_name='" + status_name + '\'' +
                ", user=" + user +
                ", is_class=" + is_class +
                ", purchase_id='" + purchase_id + '\'' +
                ", max_hours=" + max_hours +
                ", update_reserve_times=" + update_reserve_times+
                ", disabled="+ disabled +
                ", button="+button+
                ", native_live_status='" + native_live_status + '\'' +
                ", live_url='" + live_url + '\'' +
                ", class_type='" + class_type + '\'' +
                ", is_mobile_live=" + is_mobile_live +
                ", use_plat_ensure='" + use_plat_ensure + '\'' +
                ", display_title='" + display_title + '\'' +
                ", comment_status_name='" + comment_status_name + '\'' +
                ", teacher_number='" + teacher_number + '\'' +
                ", can_comment=" + can_comment +
                '}';
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing LessonInfoModel
     * and can only be created through one. Serializing a button therefore also serializes its
     * enclosing lesson.
     */
    public class AppealButton implements Serializable{
        public boolean is_appeal;
    }
}
