/*
 * Gson-mapped teacher entry in search results, carrying display text, icons, prices, location,
 * course and tag lists, and flags for ad, local and nationwide placement. Most values, including
 * numeric ones such as score, lat and lng, arrive as Strings and are left for callers to parse;
 * getArtificialRank is the only method here that converts one. A few fields have no Gson
 * annotations and start at their Java defaults. countrywide_teacher_othercity_list nests further
 * SearchTeacherModel items, so one entry can carry a tree of teachers.
 */
package com.dralania.student.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchTeacherModel implements Serializable {

    @Expose
    @SerializedName("number")
    public String number;

    @Expose
    @SerializedName("comment_count")
    public String commentCount;

    @Expose
    @SerializedName("avatar")
    public String imageUrl;

    @Expose
    @SerializedName("banner_img")
    public String banner_img;

    /**
     * A double that stays 0.0 when the key is absent, so dividing by it then gives Infinity or
     * NaN.
     */
    @Expose
    @SerializedName("aspect_ratio")
    public double aspect_ratio;

    @Expose
    @SerializedName("score")
    public String score;

    @Expose
    @SerializedName("name")
    public String nameInfo;
    @Expose
    @SerializedName("artificial_url")
    public String artificialUrl;
    @Expose
    @SerializedName("number_of_free_course")
    public String freeCourse;
    @Expose
    @SerializedName("min_price")
    public String priceInfo;

    @Expose
    @SerializedName("market")
    public MarketModel marketInfo;

    @Expose
    @SerializedName("courses")
    public List<SearchResultMoreCourseModel> courses;

    @Expose
    @SerializedName("artificial_rank")
    public String artificialRank;

    @Expose
    @SerializedName("school_age")
    public String schoolAge;

    @Expose
    @SerializedName("vip_icon_url")
    public String vip_icon_url;

    @Expose
    @SerializedName("detail_url")
    public String detailUrl;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("distance")
    public String distanceInfo;

    @Expose
    @SerializedName("is_local")
    public boolean isLocal;

    @Expose
    @SerializedName("is_online")
    public boolean isonLine;

    @Expose
    @SerializedName("has_course")
    public boolean hasCourse;

    @Expose
    @SerializedName("item_list")
    public String[] itemList;

    @Expose
    @SerializedName("show_subject")
    public String subjectName;

    @Expose
    @SerializedName("lat")
    public String lat;

    @Expose
    @SerializedName("lng")
    public String lng;

    @Expose
    @SerializedName("tag")
    public List<TeacherTagModel> tag;

    /**
     * A String here, unlike the int has_more in SearchResultModel, so the two cannot be compared
     * directly.
     */
    @Expose
    @SerializedName("has_more")
    public String hasMore;

    @Expose
    @SerializedName("left_top_icon")
    public String leftTopIcon;

    @Expose
    @SerializedName("qid")
    public String qid;

    @Expose
    @SerializedName("top_icon_list")
    public List<String> topIcon;

    @Expose
    @SerializedName("right_icon_list")
    public List<String> rightIcon;

    @Expose
    @SerializedName("footer_item_list")
    public List<String> footerItemList;

    @Expose
    @SerializedName("area_name")
    public String areaName;

    @Expose
    @SerializedName("display_area")
    public String displayArea;

    public boolean is_ad = false;
    public boolean is_recommend_query = false;

    @Expose
    @SerializedName("ad_res_type")
    public String ad_res_type;

    @Expose
    @SerializedName("ad_title")
    public String ad_title;

    @Expose
    @SerializedName("is_expand")
    public boolean isExpand;

    /**
     * Gson builds this class through its implicit no-argument constructor, so -1 survives when pos
     * is absent and can be told apart from a real position 0.
     */
    @Expose
    @SerializedName("pos")
    public int pos = -1;

    @Expose
    @SerializedName("countrywide_teacher_box1")
    public boolean countrywide_teacher_box1;


    @Expose
    @SerializedName("has_nationwide_teacher")
    public boolean has_nationwide_teacher;

    @Expose
    @SerializedName("is_local_famous")
    public boolean is_local_famous;

    @Expose
    @SerializedName("countrywide_teacher_othercity_box2")
    public boolean countrywide_teacher_othercity_box2;

    /**
     * Has the same type as the enclosing class, so an entry can nest further teacher entries to
     * any depth.
     */
    @Expose
    @SerializedName("countrywide_teacher_othercity_list")
    public List<SearchTeacherModel> countrywide_teacher_othercity_list;

    /**
     * Converts artificialRank: null or "" gives 0, "12" gives 12, and any text Integer.parseInt
     * rejects, such as "1.5" or " 3", throws NumberFormatException.
     */
    public Integer getArtificialRank() {
        if (artificialRank == null || artificialRank.isEmpty()) {
            return 0;
        } else {
            return Integer.parseInt(artificialRank);
        }
    }

    @Expose
    @SerializedName("has_video_introduction")
    public boolean hasVideo;

    /**
     * ad_banner_list and recommend_query_list carry no Gson annotations, like is_ad above.
     */
    public IndexClassifyModel ad_banner_list;

    public List<SearchTopChannelMoel> recommend_query_list;

    @Expose
    @SerializedName("organization_name")
    public String organizationName;

    @Expose
    @SerializedName("online_stat")
    public int onlineStat;

    @Expose
    @SerializedName("short_introduce")
    public String shortIntroduce;

    /**
     * The only setter in the class; every other field is assigned directly.
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }
}
