/*
 * Holds rating and comment data: average and per-aspect scores as Strings, face type counts, and
 * comment types and tags as CityModel items. It also keeps comment and purchase flags, the price,
 * and rates and counts per star.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class AddtionalModel implements Serializable {
    public String average;
    public String desc_match;    //描述相符
    public String service_attitude;  //服务态度     //综合服务
    public String teach_result;  //教学效果     //互动参与
    public String total_number;
    public AdditionalFaceTypeModel face_type;
    public String t1;
    public String t2;
    public String t3;
    public String t4;
    public List<CityModel> comment_type;
    public CityModel[] comment_tag;
    public boolean can_comment;
    public String user_id;
    public String price;
    public boolean is_free;
    public String purchase_id_video;
    public boolean has_comment;
    public String user_total_number; //用户总共的课时   //课时
    /**
     * Nests a second AddtionalModel for the overall score, so instances can form a chain.
     */
    public AddtionalModel total_score; // 总体评分
    /**
     * The rates for one to five stars are floats, while the matching counts in one to five below
     * are Strings.
     */
    public float one_rate;
    public float two_rate;
    public float three_rate;
    public float four_rate;
    public float five_rate;
    public String one;
    public String two;
    public String three;
    public String four;
    public String five;


    /**
     * Prints the fields up to user_total_number and leaves out has_comment, total_score and the
     * star rates and counts. comment_tag goes through Arrays.toString, so its items print instead
     * of the array reference.
     */
    @Override
    public String toString() {
        return "AddtionalModel{" +
                "average='" + average + '\'' +
                ", desc_match='" + desc_match + '\'' +
                ", service_attitude='" + service_attitude + '\'' +
                ", teach_result='" + teach_result + '\'' +
                ", total_number='" + total_number + '\'' +
                ", face_type=" + face_type +
                ", t1='" + t1 + '\'' +
                ", t2='" + t2 + '\'' +
                ", t3='" + t3 + '\'' +
                ", t4='" + t4 + '\'' +
                ", comment_type=" + comment_type +
                ", comment_tag=" + Arrays.toString(comment_tag) +
                ", can_comment=" + can_comment +
                ", user_id='" + user_id + '\'' +
                ", price='" + price + '\'' +
                ", is_free=" + is_free +
                ", purchase_id_video='" + purchase_id_video + '\'' +
                ", user_total_number='" + user_total_number + '\'' +
                '}';
    }
}
