/*
 * One organization entry in search results, filled by Gson from the @SerializedName keys into
 * public fields that display code reads directly; getArtificialRank converts the rank text to a
 * number.
 */
package com.dralania.student.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchOrganizationModel implements Serializable{

    @Expose
    @SerializedName("qid")
    public String qid;

    @Expose
    @SerializedName("avatar")
    public String imageUrl;

    @Expose
    public String name;

    @Expose
    @SerializedName("number")
    public String number;

    @Expose
    @SerializedName("min_price")
    public String priceInfo;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("distance")
    public String distanceInfo;

    @Expose
    @SerializedName("lat")
    public String lat;

    @Expose
    @SerializedName("lng")
    public String lng;

    @Expose
    @SerializedName("number_of_comment")
    public String commentInfo;

    @Expose
    @SerializedName("has_more")
    public String hasMore;

    @Expose
    @SerializedName("is_expand")
    public boolean isExpand;


    @Expose
    @SerializedName("is_local")
    public boolean isLocal;

    @Expose
    @SerializedName("number_of_teacher")
    public String teacherInfo;


    @Expose
    @SerializedName("name_campus")
    public String nameCampus;

    @Expose
    @SerializedName("top_icon_list")
    public List<String> icons;

    @Expose
    @SerializedName("detail_url")
    public String detailUrl;

    @Expose
    @SerializedName("display_area")
    public String displayArea;

    @Expose
    @SerializedName("courses")
    public List<SearchResultMoreCourseModel> courses;


    @Expose
    @SerializedName("artificial_url")
    public String artificialUrl;
    @Expose
    @SerializedName("artificial_rank")
    public String artificialRank;

    @Expose
    @SerializedName("aspect_ratio")
    public double aspect_ratio;
    public boolean is_hero;
    public IndexClassifyModel ad_banner_list;
    @Expose
    @SerializedName("banner_img")
    public String banner_img;
    public String ad_res_type;
    public List<SearchTopChannelMoel> recommend_query_list;
    public boolean is_ad;
    /**
     * pos defaults to -1 and keeps that value when the JSON lacks "pos", because the implicit
     * no-argument constructor runs the initializer.
     */
    @Expose
    @SerializedName("pos")
    public int pos = -1;
    public boolean is_recommend_query ;

    /**
     * Same conversion as in SearchCourseModel: null or empty gives 0, "5" gives 5, and non-numeric
     * text throws NumberFormatException.
     */
    public Integer getArtificialRank(){
        return artificialRank != null && !artificialRank.isEmpty() ? Integer.parseInt(artificialRank) : 0;
    }
}
