/*
 * Serializable course item for a teacher page: identifiers, subject, titles, tags, prices, button
 * text and color, timestamps and an optional dialog. Every field except tags, price and dialog is
 * a plain string, including ids and prices.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

/**
 * 课程model
 */
public class NewTeacherInfoCourseItemModel implements Serializable {

    /**
     * id: 课程id subject_all_name: 科目全称 headline：headline subhead：标识 course_type：课程类型
     * name：课程名称 tags：课程标签 price：课程价格 button_text:课程按钮文字 courses_detail_url：详情页面路径
     * button_color：课程按钮颜色 create_time：
     */

    public String id;
    public String subject_all_name;
    public String headline;
    public String subhead;
    public String course_type;
    public String name;
    public List<String> tags;
    /**
     * price is a structured object, while original_price and now_price sit beside it as plain
     * strings.
     */
    public TeacherInfoLessonModel price;
    public String button_text;
    public String courses_detail_url;
    public String button_color;
    public String create_time;
    public String course_number;
    public String user_id;
    public String lesson_way;
    public String original_price;
    public String subject_id;
    public String now_price;
    public String update_time;

    /**
     * dialog 文案
     */
    public DialogModel dialog;
}
