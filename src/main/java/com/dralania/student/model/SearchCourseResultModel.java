/*
 * Extends SearchResultModel with the course lists of a search result: entries under
 * "class_course_list" land in courseModels and grouped courses in groupCourseModel, alongside
 * banner, channel and recommended-query lists. ad_banner_list and recommend_query_list carry no
 * annotations.
 */
package com.dralania.student.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchCourseResultModel extends SearchResultModel {

    @Expose
    @SerializedName("class_course_list")
    public List<SearchCourseModel> courseModels;

    @Expose
    @SerializedName("search_banner_list")
    public List<SearchCourseModel> search_banner_list ;

    @Expose
    @SerializedName("group_class_course_list")
    public List<SearchGroupCourseModel> groupCourseModel;

    @Expose
    @SerializedName("top_channel_list")
    public List<SearchTopChannelMoel> top_channel_list;

    public IndexClassifyModel ad_banner_list;

    public List<SearchTopChannelMoel> recommend_query_list;

}
