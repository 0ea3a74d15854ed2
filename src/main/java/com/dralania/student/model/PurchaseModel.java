/*
 * Serializable purchase or order record, with fields named after their JSON keys. Amounts, hours
 * and most ids are kept as strings, so any arithmetic needs parsing first. It nests a user, bank
 * card list, a button model and a list of further purchases, letting one record carry its
 * sub-courses. toString prints most fields for debugging.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class PurchaseModel implements Serializable {
    public String purchase_id;
    public String status;
    /**
     * Money values such as this, price, need_pay_money and money stay as text, so comparing them
     * as strings orders "10" before "9".
     */
    public String pay_money;
    public String create_time;
    public String course_id;
    public String course_name;
    public String lesson_way;
    public String price;
    public String real_student;
    public String lesson_way_name;
    public String status_name;
    public UserModel user;
    public String order_detail_url;
    public String course_type_name;
    public String teacher_user_name;
    public String course_detail;
    public String combo_detail;
    /**
     * Hour counts like this, hours, total_hours and has_hours are strings too and must be parsed
     * before adding or subtracting.
     */
    public String available_hours;
    public String hours;
    public String detail_url;
    public String use_hours; //已用课时
    public String teacher_id;
    /**
     * Holds nested records of the same type, forming a tree; each child is serialized with this
     * class and printed through its own toString.
     */
    public List<PurchaseModel> course_list;
    public String teacher_number;
    public String is_class;
    public String total_hours;
    public String has_hours;
    public String need_pay_money;
    public String course_type;
    /**
     * Bank card entries for the purchase; left null when the data has none.
     */
    public List<BankCardModel> card_info;
    public String display_info;
    public String course_tips;
    /**
     * Button state for the purchase, printed through PurchaseButtonModel's own toString.
     */
    public PurchaseButtonModel button;
    public String money;
    /**
     * Kept as a string flag rather than a boolean, so checks must compare text.
     */
    public String fenqi_flag;
    public String total_prices; //处理过团购退款价格(即实付价格)
    public boolean pay_succ; //订单支付成功标识
    public String learn_flow_url;
    public String learn_flow_msg;
    public String display_name;
    public boolean has_purchase_teacher;
    public boolean reviewed;//老师角色课程评价标示
    public String video_url; //购买成功对外地学生开放视频网址
    public String video_tips; //对外地学生视频提示
    public String teacher_title; //老师title
    public String integral_desc;
    public String learn_low_tag; //缺课标签
    public String video_course_number;

    @Override
    public String toString() {
        // Leaves out detail_url, fenqi_flag, pay_succ, learn_flow_url, learn_flow_msg,
        // display_name, integral_desc and learn_low_tag, so those never show in logs. Nested
        // course_list entries print recursively, and null fields print as "null".
        return "PurchaseModel{" +
                "purchase_id='" + purchase_id + '\'' +
                ", status='" + status + '\'' +
                ", pay_money='" + pay_money + '\'' +
                ", create_time='" + create_time + '\'' +
                ", course_id='" + course_id + '\'' +
                ", course_name='" + course_name + '\'' +
                ", lesson_way='" + lesson_way + '\'' +
                ", price='" + price + '\'' +
                ", real_student='" + real_student + '\'' +
                ", lesson_way_name='" + lesson_way_name + '\'' +
                ", status_name='" + status_name + '\'' +
                ", user=" + user +
                ", order_detail_url='" + order_detail_url + '\'' +
                ", teacher_user_name='" + teacher_user_name + '\'' +
                ", course_detail='" + course_detail + '\'' +
                ", combo_detail='" + combo_detail + '\'' +
                ", available_hours='" + available_hours + '\'' +
                ", hours='" + hours + '\'' +
                ", use_hours='" + use_hours + '\'' +
                ", is_class='" + is_class + '\'' +
                ", teacher_number='" + teacher_number + '\'' +
                ", teacher_id='" + teacher_id + '\'' +
                ", course_list=" + course_list +
                ", total_hours='" + total_hours + '\'' +
                ", has_hours='" + has_hours + '\'' +
                ", need_pay_money='" + need_pay_money + '\'' +
                ", course_type='" + course_type + '\'' +
                ", card_info=" + card_info +
                ", display_info='" + display_info + '\'' +
                ", course_type_name='" + course_type_name + '\'' +
                ", course_tips='" + course_tips + '\'' +
                ", button=" + button +
                ", money='" + money + '\'' +
                ", total_prices='" + total_prices + '\'' +
                ", has_purchase_teacher=" + has_purchase_teacher +
                ", reviewed=" + reviewed +
                ", video_tips='" + video_tips + '\'' +
                ", video_url='" + video_url + '\'' +
                ", teacher_title='" + teacher_title + '\'' +
                ", video_course_number='" + video_course_number + '\'' +
                '}';
    }
}
