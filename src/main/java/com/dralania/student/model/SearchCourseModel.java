/*
 * Carries one item of a search result list, filled by Gson from the JSON keys named in
 * @SerializedName, plus extra fields that have no @Expose. Display code reads the public fields
 * directly; getArtificialRank turns the rank text into a number, and setExpand changes the
 * expanded state.
 */
package com.dralania.student.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchCourseModel implements Serializable{
    @Expose
    @SerializedName("number")
    public String number;
    @Expose
    @SerializedName("avatar")
    public String imageUrl;
    @Expose
    @SerializedName("photo_url")
    public String photoUrl;
    @Expose
    @SerializedName("name")
    public String nameInfo;
    @Expose
    @SerializedName("detail_url")
    public String detailInfo;

    @Expose
    @SerializedName("detail_url2")
    public String detailUrl2;

    @Expose
    @SerializedName("tags")
    public List<String> tags;
    @Expose
    @SerializedName("cps_flag")
    public String cps_flag;
    @Expose
    @SerializedName("price")
    public String priceInfo;
    /**
     * totalPay and statusInfo are boxed Integers, so a missing key leaves them null rather than 0,
     * and unboxing them without a check throws NullPointerException.
     */
    @Expose
    @SerializedName("total_pay")
    public Integer totalPay;
    @Expose
    @SerializedName("distance")
    public String distanceInfo;
    @Expose
    @SerializedName("status")
    public Integer statusInfo;
    @Expose
    @SerializedName("lng")
    public String lng;
    @Expose
    @SerializedName("lat")
    public String lat;
    @Expose
    @SerializedName("online_stat")
    public String onlineStat;

    @Expose
    @SerializedName("course_type")
    public String course_type;

    @Expose
    @SerializedName("address")
    public String address;
    @Expose
    @SerializedName("organization_name")
    public String organizationName;
    @Expose
    @SerializedName("area_name")
    public String areaName;

    @Expose
    @SerializedName("score")
    public String score;

    @Expose
    @SerializedName("comment_count")
    public String commentCount;

    @Expose
    @SerializedName("info")
    public String info;

    @Expose
    @SerializedName("teacher")
    public TeacherInfoModel teacher;

    @Expose
    @SerializedName("org")
    public OrganizationModel org;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("market")
    public MarketModel marketInfo;

    @Expose
    @SerializedName("is_expand")
    public boolean isExpand;

    @Expose
    @SerializedName("has_more")
    public String hasMore;
    /**
     * aspect_ratio is a double that stays 0.0 when absent, so dividing by it needs a guard.
     */
    @Expose
    @SerializedName("aspect_ratio")
    public double aspect_ratio;
    public String color;
    @Expose
    @SerializedName("doc_type")
    public int doc_type;
    public String style;
    public String text;
    @SerializedName("top_icon")
    public String top_icon;
    public IndexClassifyModel ad_banner_list;
    @Expose
    @SerializedName("banner_img")
    public String banner_img;
    public List<SearchTopChannelMoel> recommend_query_list;
    /**
     * button is itself a SearchCourseModel, so an item can nest another item of the same shape.
     */
    public SearchCourseModel button;
    public String button_msg;
    public String button_url;
    public long class_begin_time;
    public String course_date;
    @Expose
    @SerializedName("courses")
    public List<SearchResultMoreCourseModel> courses;
    public String first_info;
    @SerializedName("school_age")
    public String school_age;
    public String second_info;
    public List<TeacherTagModel> tag_list;
    public String course_tag;

    @Expose
    @SerializedName("top_icon_list")
    public List<String> topIcon;

    @SerializedName("bottom_desc")
    @Expose
    public String bottom_desc;

    public String icon_url;
    @SerializedName("class_teacher")
    @Expose
    public String classTeacher;
    @SerializedName("arrangement")
    @Expose
    public String arrangementInfo;

    @SerializedName("teacher_number")
    public String teacherNumber;

    @Expose
    @SerializedName("qid")
    public String qid;

    @SerializedName("org_flag")
    @Expose
    public String orgflag;

    @SerializedName("city_dns")
    @Expose
    public String citydns;

    @SerializedName("retire_flag_true")
    @Expose
    public String retireFlagTrue;

    @SerializedName("retire_flag")
    @Expose
    public String retireFlag;

    @SerializedName("pay_course_url")
    @Expose
    public String payCourseUrl;

    @SerializedName("online_flag")
    @Expose
    public String onlineflag;

    /**
     * cutflag is filled from the key "has_coupon" and bootommsg from "bottom_msg", so these field
     * names differ from their keys.
     */
    @SerializedName("has_coupon")
    @Expose
    public String cutflag;


    @SerializedName("can_chaban")
    @Expose
    public boolean canChaBan;

    @SerializedName("chaban_price")
    @Expose
    public String chaBanPrice;

    @SerializedName("artificial_url")
    @Expose
    public String artificialUrl;

    @SerializedName("artificial_rank")
    @Expose
    public String artificialRank;

    @SerializedName("a_type")
    @Expose
    public String aType;

    @SerializedName("video_item_cnt")
    @Expose
    public String videoItemCnt;

    @SerializedName("class_course_number")
    @Expose
    public String classCourseNumber;

    @SerializedName("display_area")
    @Expose
    public String displayArea;


    @SerializedName("bottom_msg")
    @Expose
    public String bootommsg;

    @Expose
    @SerializedName("expire")
    public String expire;

    @Expose
    @SerializedName("short_introduce")
    public String shortIntroduce;

    @Expose
    @SerializedName("tag")
    public List<TeacherTagModel> tag;

    /**
     * pos starts at -1. Gson uses the implicit no-argument constructor here, so the initializer
     * runs and -1 remains whenever the JSON has no "pos" key.
     */
    @Expose
    @SerializedName("pos")
    public int pos = -1;


    public String sub_name;

    public String sub_id;
    @Expose
    @SerializedName("class_score")
    public String classScore;
    //大小班
    @Expose
    @SerializedName("max_student")
    public Integer maxStudent;

    /**
     * 课程安排
     */
    @Expose
    @SerializedName("arrangement_v2")
    public String arrangement_v2;
    @Expose
    @SerializedName("student_desc")
    public String studentDesc;

    @Expose
    @SerializedName("is_local")
    public boolean isLocal;

    @Expose
    @SerializedName("lesson_way")
    public String lessonWay;

    /**
     * is_ad and is_recommend_query are set to false explicitly, the same value Java would give
     * them anyway.
     */
    public boolean is_ad = false;

    public boolean is_living;

    public boolean is_recommend_query = false;

    public String klass_type;

    /**
     * Returns 0 when artificialRank is null or empty, and otherwise parses it as a decimal int, so
     * "12" gives 12. Text such as "abc" or " 3" throws NumberFormatException rather than falling
     * back to 0.
     */
    public Integer getArtificialRank(){
        return artificialRank != null && !artificialRank.isEmpty() ? Integer.parseInt(artificialRank) : 0;
    }

    public String getBottomDesc() {
        return bottom_desc;
    }

    /**
     * The only mutator for isExpand; the field is also public, so direct writes bypass this
     * method.
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }
}
