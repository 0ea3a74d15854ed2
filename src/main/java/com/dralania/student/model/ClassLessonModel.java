/*
 * Holds one course listing as plain public fields that callers or a JSON mapper fill directly,
 * with OrganizationModel and MarketModel nested for related data. No method here checks or
 * converts values, so numbers such as price, total_pay and max_student stay strings and any
 * parsing is left to readers. Because the class is Serializable, the nested org and market objects
 * must be serializable too for Java serialization of a whole lesson to succeed.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class ClassLessonModel implements Serializable {

    public String number;   //课程number
    public String name;   //课程的名字
    public String price; //保留两位小数课程的价格
    public String address;   //课程地址
    public String str_time;    //课程开始时间
    public String detail_url;    //课程详情链接地址
    public String pay_course_url;
    public String pay_course_url2;
    /**
     * Numeric status code kept next to the display strings status_name and status_info; nothing
     * here ties the three together, so whoever fills them keeps them consistent.
     */
    public int status;
    public String lesson_way; //课程形式:1提唱班2高端商务3全日课程 4 社区 5小组课 6上门
    public String subject_id;    //课程类别id
    public String course_len_str;    //课程时长
    public String max_student;  //最大人数
    public String student_desc;
    public String total_pay; //支付总金额
    public String status_name; //课程状态名
    public String status_info; //课程状态text
    public String retire_flag; //(0\1)退费状态
    /**
     * Set separately from retire_flag; neither field is derived from the other here.
     */
    public String retire_flag_true;  //true/false
    public OrganizationModel org; //机构信息
    public MarketModel market;
    public boolean can_order;
    public int button_type;
    public boolean show_chaban_price;
    public String easemob_username;
    public String photo_url;   //课程的图片资源
    public String arrangement;//连盘排课：1，自由排课：2
    public String can_chaban; //是否可以老生赠送课位;1:可以;0:不可以
    public String chaban_price;//老生赠送课位的价格


    @Override
    public String toString() {
        // Builds a one-line debug string by concatenation, printing null for unset fields; it
        // includes area_name but leaves out retire_flag_true, org and market.
        return "ClassLessonModel [number=" + number + ", name=" + name
                + ", price=" + price + ", address=" + address
                + ", str_time=" + str_time + ", detail_url=" + detail_url
                + ", pay_course_url=" + pay_course_url + ", pay_course_url2="
                + pay_course_url2 + ", status=" + status + ", lesson_way="
                + lesson_way + ", subject_id=" + subject_id
                + ", course_len_str=" + course_len_str + ", max_student="
                + max_student + ", student_desc=" + student_desc
                + ", total_pay=" + total_pay + ", status_name=" + status_name
                + ", status_info=" + status_info + ", can_order=" + can_order
                + ", button_type=" + button_type + ", show_chaban_price="
                + show_chaban_price + ", easemob_username=" + easemob_username
                + ", photo_url=" + photo_url + ", arrangement=" + arrangement
                + ", retire_flag=" + retire_flag + ", area_name=" + area_name
                + ", can_chaban=" + can_chaban + ", chaban_price=" + chaban_price
                + "]";
    }

    /**
     * Declared after toString but still an ordinary instance field; toString reads it at call
     * time, so declaration order has no effect.
     */
    public String area_name;

}
