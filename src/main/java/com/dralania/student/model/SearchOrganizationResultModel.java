/*
 * Gson-mapped organization search response that adds banner, organization, grouped-organization
 * and channel lists to the paging and filter fields it inherits from SearchResultModel.
 */
package com.dralania.student.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchOrganizationResultModel extends SearchResultModel {


    public IndexClassifyModel ad_banner_list;

    @Expose
    @SerializedName("cityhero_org_list")
    public List<SearchOrganizationModel> cityhero_org_list;

    @Expose
    @SerializedName("search_banner_list")
    public List<SearchOrganizationModel> search_banner_list;

    @Expose
    @SerializedName("organization_list")
    public List<SearchOrganizationModel> organizationModels;

    @Expose
    @SerializedName("group_organization_list")
    public List<SearchGroupOrganizationModel> groupOrganizationModel;

    public List<SearchTopChannelMoel> recommend_query_list;

    @Expose
    @SerializedName("top_channel_list")
    public List<SearchTopChannelMoel> top_channel_list;

}
