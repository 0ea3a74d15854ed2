/*
 * Gson-mapped teacher search response that adds teacher and banner lists, grouped teachers,
 * channels and a famous-teacher block to the paging and filter fields inherited from
 * SearchResultModel.
 */
package com.dralania.student.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchTeacherResultModel extends SearchResultModel {

    /**
     * This field and recommend_query_list are unannotated, so a Gson instance that reads only
     * exposed fields leaves both null.
     */
    public IndexClassifyModel ad_banner_list;

    @Expose
    @SerializedName("teacher_list")
    public List<SearchTeacherModel> teacherModels;

    @Expose
    @SerializedName("search_banner_list")
    public List<SearchTeacherModel> search_banner_list;

    @Expose
    @SerializedName("group_teacher_list")
    public List<SearchGroupTeacherModel> groupTeacherModel;

    public List<SearchTopChannelMoel> recommend_query_list;

    @Expose
    @SerializedName("top_channel_list")
    public List<SearchTopChannelMoel> top_channel_list;

    @Expose
    @SerializedName("famous_teachers")
    public SearchFamousTeacherModel famous_teacher;

    public static class SearchFamousTeacherModel implements Serializable {
        public FamousTeachersModel aggregation_famous_teachers;
        public FamousTeachersModel single_famous_teachers;
        public FamousTeachersModel general_famous_teachers;

        public static class FamousTeachersModel implements Serializable {
            public int pos;
            public String ad_res_type;
            public List<SearchTeacherModel> res;
        }
    }

}
