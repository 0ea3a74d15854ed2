/*
 * Holds a course detail response as public fields, with small inner classes for status, map
 * coordinates and certificates. Those inner classes are non-static, so each instance holds a
 * hidden reference to its CourseInfoModel and Java serialization writes the outer object along
 * with it. Prices and coordinates stay strings, while latest_course, content, photos and courses
 * nest other models.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class CourseInfoModel implements Serializable {

    public String arrangement;// 排课类型, 1: 连盘, 2: 自由排课
    public boolean need_login;

    public String course_type;//课程类型
    public String materials_url;
    public String total_materials;//"教材费 : 528元"
    public String intro;//排课服务介绍
    public String original_price;//课程原价
    public String price;//课程报名价格
    public address_url address_url;
    public boolean is_full; //报名人数已满, true, false,
    public boolean is_other; //是否超过用户报名限制（可以报名课程数量/选择学习时间等）

    public course_status course_status;
    public String number;// 课程 ID
    public String name;
    public List<PhotoModel> photos;//[{"photo_url":""}],
    public List<CourseContentModel> content;
    public String coupon;

    public certs certs;

    public String lesson_way;//"4",

    public String detail_url;
    public List<NewTeacherInfoCourseItemModel> courses;

    // 下面为新生排课相关
    public String c_id;
    public String c_role;
    public String title;
    public String group_id;
    public String tag;
    public boolean can_chaban;
    public String chaban_price;

    /**
     * A float, unlike most numeric values here, which are strings.
     */
    public float process;

    public int way;  // -1, 0, 1, 2, 3连盘完全选择
    public String way_detail;// [3, 7, 11, 14]连盘完全选择
    public boolean show_chaban; //新生课程表显示择班入口


    /**
     * Reports only tag and latest_course; latest_course prints through CourseModel.toString, or as
     * null.
     */
    @Override
    public String toString() {
        return "CourseInfoModel{" +
                "tag='" + tag + '\'' +
                ", latest_course=" + latest_course +
                '}';
    }

    public CourseModel latest_course;
    public boolean has_point;
    public String other_content;
    public String button_name;
    public String button_color;
    public String button_url;
    public boolean mode;


    /**
     * Non-static inner class, so creating one needs an enclosing CourseInfoModel instance.
     */
    public class course_status implements Serializable {
        public String status_name;
        public String status_color;

    }


    public class address_url implements Serializable {
        public String lat;
        public String lng;
    }

    /**
     * name is a string array, so several certificate names share one url.
     */
    public class certs implements Serializable {
        public String[] name;
        public String url;
    }
}
