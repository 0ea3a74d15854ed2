/*
 * Serializable card for one purchased course, holding teacher details, course progress, tips,
 * buttons and several navigation URLs. The class is reused recursively: button is itself a
 * NewCourseListModel, and time_tips and links are lists of it. A nested instance can therefore
 * fill just a few fields such as text, color and url. Progress counts like lesson_total and
 * lesson_learned are strings and must be parsed before any arithmetic.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class NewCourseListModel implements Serializable {

    /**
     * id字段
     */
    public String purchase_id;
    // 老师名称
    public String teacher_display_name;
    // 老师头像
    public String teacher_avatar;
    // 老师详情页面
    public String teacher_detail_url;
    // 老师问答主页
    public String teacher_homepage_url;
    /**
     * 提示
     */
    public String tips;
    /**
     * tag标签
     */
    public String tag;

    /**
     * 课程名称
     */
    public String course_name;

    /**
     * 共courses节课
     */
    public String lesson_total;
    /**
     * 已消耗courses节
     */
    public String lesson_learned;
    /**
     * 已学完多少节,1/总节数 暂时没有 已用
     */
    public String is_finished;
    /**
     * 已学完的多少节课
     */
    public String current_index;

    /**
     * 课程时间燕系
     */
    public String course_tips;

    /**
     * 按钮信息
     */
    public ButtonModel[] buttons;

    /**
     * 课程样式：
     */
    public String course_type;

    /**
     * 老师userNumber
     */
    public String teacher_user_number;

    /**
     * 购买详情页面
     */
    public String order_url;

    public String course_number;
    public String org_name;
    /**
     * Recursive reference: this single button reuses the enclosing class, unlike the buttons array
     * above, which holds ButtonModel.
     */
    public NewCourseListModel button;
    public String org_number;
    // 点击整体跳转
    public String url;

    public String text;

    public String color;

    public String hit_url;
    public String hit_url2;



    // 默认的课表走向, 课表走向接口课程列表预约接口
    public String url2;
    public String url3;

    // 预约按钮走向 跳转直播或者点评的跳转目标老师，跳转下一堂直播，跳转上一堂直播
    public String type; // live: 直播；comment: 点评

    public String detail_url;

    /**
     * 时间信息列表
     */
    public List<NewCourseListModel> time_tips;

    /**
     * tip列表
     */
    public List<NewCourseListModel> links;

    @Override
    public String toString() {
        // Covers only part of the fields: the teacher URLs, is_finished, current_index,
        // course_tips, the url variants, type, the nested button, time_tips and links are omitted.
        // Arrays.toString is used so the buttons array prints its elements, and a null array
        // prints as null.
        return "NewCourseListModel{" +
               "purchase_id='" + purchase_id + '\'' +
               ", teacher_display_name='" + teacher_display_name + '\'' +
               ", teacher_avatar='" + teacher_avatar + '\'' +
               ", tips='" + tips + '\'' +
               ", tag='" + tag + '\'' +
               ", course_name='" + course_name + '\'' +
               ", lesson_total='" + lesson_total + '\'' +
               ", lesson_learned='" + lesson_learned + '\'' +
               ", buttons=" + Arrays.toString(buttons) +
               ", course_type='" + course_type + '\'' +
               ", teacher_user_number='" + teacher_user_number + '\'' +
               ", order_url='" + order_url + '\'' +
               ", course_number='" + course_number + '\'' +
               '}';
    }

    public String getCourse_type() {
        return course_type;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public String getOrder_url() {
        return order_url;
    }

    public String getTeacher_user_number() {
        return teacher_user_number;
    }
}
