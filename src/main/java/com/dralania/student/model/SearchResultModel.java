/*
 * Common search response fields used by the teacher and organization result subclasses: a paging
 * cursor and counts, locality, course type, and the subject, sort and nearby filter option lists,
 * each bound to its JSON key by @SerializedName.
 */
package com.dralania.student.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchResultModel implements Serializable {

    @Expose
    @SerializedName("next_cursor")
    public int nextPageIndex;

    @Expose
    @SerializedName("has_more")
    public int hasMore;

    @Expose
    @SerializedName("total_number")
    public int totalCount;

    @Expose
    @SerializedName("is_local")
    public boolean isLocal;

    @Expose
    @SerializedName("course_type")
    public int courseType;

    @Expose
    @SerializedName("subject_list")
    public List<SearchSubjectModel> subjectModels;

    @Expose
    @SerializedName("sort_list")
    public List<SearchSortModel> sortModels;

    @Expose
    @SerializedName("nearby_options")
    public List<SearchNearbyOptionsModel> nearbyOptions;

    @Expose
    @SerializedName("map_mode_bar")
    public String mapModeBar;

}
