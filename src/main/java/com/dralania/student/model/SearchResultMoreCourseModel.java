package com.dralania.student.model;

import java.io.Serializable;

/** A course of the "more courses" list of a search result. minPrice "0" means free. */
public class SearchResultMoreCourseModel implements Serializable {

    public String name;
    public String number;
    public String courseType;
    public String minPrice;
    public String sales;
    public String approachStr;
    public String cps_flag;
    public String detailUrl;
    public String detailUrl2;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getCourseType() {
        return courseType;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getSales() {
        return sales;
    }

    public String getApproachStr() {
        return approachStr;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
